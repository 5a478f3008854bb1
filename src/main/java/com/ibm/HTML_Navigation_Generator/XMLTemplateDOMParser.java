package com.ibm.HTML_Navigation_Generator;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLTemplateDOMParser {
  /**
   * The href is resolved against the written file's location. Because each file lands in the title
   * folder, "../" points back to the working directory.
   */
  private String xslStylesheet = "../HTML_Navigation_Stylesheet.xsl.xml";
  
	/**
	 * These defaults are overwritten on every populateXMLFileForNavigation call. They only hold
	 * template values after that call.
	 */
	private String title_EN_US = "Default title_EN_US";
	private String title_NLS   = "Default title_NLS";

  // the parsed XML template document
  private Document templateDocument = null;
  
  private DocumentBuilderFactory factory = null;
  private DocumentBuilder builder = null;
  
  // Constructor:
  // uses DOM to read a XML file (the HTML navigation generator template).
  // When an Error is generated, the application is not stopped and
  // output with error prompts will be generated to the monitor.
	XMLTemplateDOMParser(String xmlTemplateFileName) {
    // Parse the XML file to a templateDocument
    try {
      // If a feature below is unsupported, setFeature throws into the catch below, and no document
      // is parsed.
      factory = DocumentBuilderFactory.newInstance();
      // do not resolve external entities or external DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      builder = factory.newDocumentBuilder();
      // The template is parsed once here, and every later method reads this document.
      templateDocument = builder.parse(new File(xmlTemplateFileName));
    } catch (Exception domParserError) {
      System.out.println("ERROR - XMLTemplateDOMParser - domParserError: " + domParserError);
      domParserError.printStackTrace();
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  // only copy the caption_NLS value of the first_level_navigator_node
  // into the XML output file
  ///////////////////////////////////////////////////////////////////////////////
  private void copyCaptionOfFirstLevelNavigatorNodeToXMLOutputDocument(
                        Node first_level_navigator_node, 
                     Element workspace_navigation_definition_output_xml,
                    Document outputXMLDocument) {
    // The output element takes the template node's own tag name, first_level_navigator.
    Element first_level_navigator_output_xml_element = outputXMLDocument.createElement(first_level_navigator_node.getNodeName());

    // retrieve the value of the XML node caption_NLS
    String caption_NLS = getValueOfChildNode(first_level_navigator_node, "caption_NLS");
    // assign the XML node caption_NLS as an attribute of the XML element
    first_level_navigator_output_xml_element.setAttribute("caption_NLS", caption_NLS);
    
    workspace_navigation_definition_output_xml.appendChild(first_level_navigator_output_xml_element);
  }
  ///////////////////////////////////////////////////////////////////////////////
  
  ///////////////////////////////////////////////////////////////////////////////
  // this function will copy and reformat the first_level_navigator_node 
  // from the XML template file into the outputXMLDocument.
  private void copyEntireFirstLevelNavigatorNodeToXMLOutputDocument(
                        Node first_level_navigator_node, 
                     Element workspace_navigation_definition_output_xml,
                    Document outputXMLDocument) {
    // Only direct child elements become attributes. Text and comments between them are skipped.
    Element first_level_navigator_output_xml_element = outputXMLDocument.createElement(first_level_navigator_node.getNodeName());
    
    // iterate over all nearest child nodes of the XML first_level_navigator_node
    NodeList first_level_navigator_child_list = first_level_navigator_node.getChildNodes();    
    for (int i = 0; i < first_level_navigator_child_list.getLength(); i++) {
      Node first_level_navigator_child_node = first_level_navigator_child_list.item(i);
      // if it is an XML element (not just a text element...), then
      // we'll handle it as an attribute of the XML element that we'll be creating
      if (first_level_navigator_child_node instanceof Element) {
        String first_level_navigator_child_node_name = first_level_navigator_child_node.getNodeName();
        // The value is looked up again by name. If two children share a name, ignoring case, the
        // attribute is set twice and both get the last child's text.
        String first_level_navigator_child_node_value = getValueOfChildNode(first_level_navigator_node, first_level_navigator_child_node_name);
        // assign the XML template node as the attribute of the XML element
        first_level_navigator_output_xml_element.setAttribute(first_level_navigator_child_node_name, first_level_navigator_child_node_value);
      }
    }
    workspace_navigation_definition_output_xml.appendChild(first_level_navigator_output_xml_element);
  }
  ///////////////////////////////////////////////////////////////////////////////

  ///////////////////////////////////////////////////////////////////////////////
  private void createXMLFileForNavigation(int selectedFirstLevelNavigator) {
    // A new document is built per navigator, so nothing from earlier files carries over.
    Document outputXMLDocument = builder.newDocument();
    // This must run before getXMLFileName and writeXMLFileForNavigation, because it refreshes
    // title_EN_US, which both read to build the folder and file path.
    populateXMLFileForNavigation(selectedFirstLevelNavigator, outputXMLDocument);
    
    String fileName = getXMLFileName(selectedFirstLevelNavigator);
    
    writeXMLFileForNavigation(fileName, outputXMLDocument);
  }
  ///////////////////////////////////////////////////////////////////////////////
  
  ///////////////////////////////////////////////////////////////////////////////
  // This is the main function to generate the XML files for the HTML navigation
  ///////////////////////////////////////////////////////////////////////////////
  public void createXMLFilesForNavigation() {
    int count = 0;
    // the template could not be parsed: its error prompt is already printed, so nothing is written
    if (templateDocument == null) return;
    // The count is re-queried on every pass. It stays fixed because the template document is only
    // read here. Output file i always matches navigator i in document order.
    while (count < getFirstLevelNavigatorCount()) {
      createXMLFileForNavigation(count);
      // iteration counter
		  count++;
		}
  }
  ///////////////////////////////////////////////////////////////////////////////
  
  ///////////////////////////////////////////////////////////////////////////////
  private int getFirstLevelNavigatorCount() {
    // Counts first_level_navigator elements at any depth in the template, not only direct children
    // of the root.
    NodeList first_level_navigator_list = templateDocument.getElementsByTagName("first_level_navigator");
    return (first_level_navigator_list.getLength());
  }
  ///////////////////////////////////////////////////////////////////////////////
  
  ///////////////////////////////////////////////////////////////////////////////
  private String getXMLFileName(int selectedFirstLevelNavigator) {
    NodeList first_level_navigator_list = templateDocument.getElementsByTagName("first_level_navigator");
    Node firstLevelNavigatorNode = first_level_navigator_list.item(selectedFirstLevelNavigator);

    // retrieve the value of the XML node caption_EN_US
    String caption_EN_US = getValueOfChildNode(firstLevelNavigatorNode, "caption_EN_US");
    // return the file name for the XML output file for navigation
    
    String folderAndFileName = title_EN_US + "/" + caption_EN_US;
    folderAndFileName = folderAndFileName + ".xml";
    
    // the File String Name cannot be with spaces, therefore, replace spaces with _ underscore.
    folderAndFileName = folderAndFileName.replaceAll(" ", "_");
    
    return (folderAndFileName);
  }
  ///////////////////////////////////////////////////////////////////////////////
  
  ///////////////////////////////////////////////////////////////////////////////
  private void populateXMLFileForNavigation(int selectedFirstLevelNavigator, Document outputXMLDocument) {
    Element workspace_navigation_definition = templateDocument.getDocumentElement();
    // create the top level element for outputXMLDocument
    Element workspace_navigation_definition_output_xml = outputXMLDocument.createElement(workspace_navigation_definition.getTagName());
    // use getValueOfChildNode() function to retrieve the value from the XML template
    title_EN_US = getValueOfChildNode(workspace_navigation_definition, "title_EN_US");
    title_NLS   = getValueOfChildNode(workspace_navigation_definition, "title_NLS");
    // then use the value from the XML template to assign as the 
    // attribute of the top level element for outputXMLDocument
    workspace_navigation_definition_output_xml.setAttribute("title_EN_US", title_EN_US);
    workspace_navigation_definition_output_xml.setAttribute("title_NLS",   title_NLS);
    outputXMLDocument.appendChild(workspace_navigation_definition_output_xml);
    
    NodeList first_level_navigator_list = templateDocument.getElementsByTagName("first_level_navigator");
    for (int i = 0; i < first_level_navigator_list.getLength(); i++) {
      Node first_level_navigator_node = first_level_navigator_list.item(i);
      // Index i follows the same getElementsByTagName order used for the file name, so the
      // selected navigator and its file correspond.
      if (i == selectedFirstLevelNavigator) {
        // this navigator is the selected one, therefore, 
        // only its caption is output into the outputXMLDocument
        copyCaptionOfFirstLevelNavigatorNodeToXMLOutputDocument(
          first_level_navigator_node, 
          workspace_navigation_definition_output_xml, 
          outputXMLDocument);
      } else {
        // every other navigator is output entirely
        // into the outputXMLDocument
        copyEntireFirstLevelNavigatorNodeToXMLOutputDocument(
          first_level_navigator_node, 
          workspace_navigation_definition_output_xml, 
          outputXMLDocument);
      }
    }
    
    // Add an external XSL stylesheet to be used via PI...
    Node pi = outputXMLDocument.createProcessingInstruction(
                  "xml-stylesheet", 
                  "type=\"text/xsl\" href=\"" + xslStylesheet + "\"");
    // The stylesheet instruction must precede the root element to be applied, so it is inserted in
    // front of the already appended root.
    outputXMLDocument.insertBefore(pi, workspace_navigation_definition_output_xml);
  }
  ///////////////////////////////////////////////////////////////////////////////
  
  ///////////////////////////////////////////////////////////////////////////////
  private void writeXMLFileForNavigation(String fileName, Document outputXMLDocument) {
    try {
      // need to make sure that this directory exists, otherwise, create it
      File titleFolder = new File(title_EN_US.replaceAll(" ", "_"));
      // The folder name must equal the prefix built by getXMLFileName, or FileOutputStream cannot
      // open the file.
      if (!titleFolder.exists()) {
        titleFolder.mkdirs();
      }
      
      // writing the outputXMLDocument to an XML file
      Transformer t = TransformerFactory.newInstance().newTransformer();
      System.out.println("Writing XML file:" + fileName);
      try (FileOutputStream xmlFileOutputStream = new FileOutputStream(fileName)) {
        t.transform(new DOMSource(outputXMLDocument),
                    new StreamResult(xmlFileOutputStream));
      }
    } catch(Exception xmlFileWriteError) {
      System.out.println("ERROR - when writing the outputXMLDocument: " + xmlFileWriteError);
      xmlFileWriteError.printStackTrace();
    }
  }
  ///////////////////////////////////////////////////////////////////////////////
  
  ///////////////////////////////////////////////////////////////////////////////
  private String getValueOfChildNode(Node parentNode, String childNodeName) {
    // Stays "" when no direct child element matches. When several children match
    // (case-insensitively), the last one wins because the loop never stops early.
    String childNodeValue = "";
    // iterate over all nearest child nodes of the parentNode
    NodeList child_node_list = parentNode.getChildNodes();    
    for (int i = 0; i < child_node_list.getLength(); i++) {
      Node child_node = child_node_list.item(i);
      // only XML elements (not just text elements...) are compared by name
      if (child_node instanceof Element) {
        // cast the Node child_node to be an XML Element
        Element child_element = (Element)child_node;
        // check if the Element child_node' tag name is the same as childNodeName,
        if (child_element.getTagName().equalsIgnoreCase(childNodeName)) {
          // All text of this caption_XX XML child node: comments are skipped, "" when it is empty
          // obtain the childNodeValue, without surrounding quotes
          childNodeValue = child_element.getTextContent().trim();
	        // For example, a template value of "Main Menu" in quotes yields Main Menu.
	        if (childNodeValue.startsWith("\"") && childNodeValue.endsWith("\"")) {
		        childNodeValue = childNodeValue.substring(1);
		        childNodeValue = childNodeValue.substring(0, childNodeValue.length() - 1);
	        }
		    }
      }
    }
    return (childNodeValue);
  }
  ///////////////////////////////////////////////////////////////////////////////

}
