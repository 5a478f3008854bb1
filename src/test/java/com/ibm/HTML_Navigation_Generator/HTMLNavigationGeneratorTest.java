/*
 * Two tests write a small navigation template into a JUnit temporary folder, run
 * HTMLNavigationGenerator.main on its path, and parse the XML files it writes under a folder named
 * after the English title. They check the file names, the stylesheet processing instruction, which
 * attributes each navigator keeps, and the HTML produced by applying the project's stylesheet to
 * one output file. A third test runs main with no argument, capturing standard output and
 * comparing the working directory's listing before and after.
 */
package com.ibm.HTML_Navigation_Generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Runs in target/test-run (surefire's working directory), where the program writes its folders.
class HTMLNavigationGeneratorTest {

  /**
   * The NLS title has an XML comment before its text, the second caption has spaces and quotes
   * around its text, and the first navigator has an empty tooltip; the asserts expect only the
   * bare text to survive.
   */
  private static final String TEMPLATE =
      "<workspace_navigation_definition>"
    + "<title_EN_US>Test Workspace</title_EN_US><title_NLS><!-- German -->Arbeitsbereich</title_NLS>"
    + "<first_level_navigator><caption_EN_US>Home</caption_EN_US><caption_NLS>Start</caption_NLS>"
    + "<url>home.html</url><tooltip_NLS/></first_level_navigator>"
    + "<first_level_navigator><caption_EN_US>User Settings</caption_EN_US>"
    + "<caption_NLS> \"Einstellungen\" </caption_NLS></first_level_navigator>"
    + "</workspace_navigation_definition>";

  @TempDir
  Path templateFolder;

  /**
   * A relative path, resolved against the working directory; its name is the English title with
   * the space replaced by an underscore.
   */
  private File titleFolder = new File("Test_Workspace");

  private void generate() throws Exception {
    // Clears files from an earlier test so the first test's listing holds only this run's output;
    // listFiles gives null while the folder does not exist yet.
    File[] earlier_files = titleFolder.listFiles();
    if (earlier_files != null) for (File file : earlier_files) file.delete();
    Path template = templateFolder.resolve("template.xml");
    Files.writeString(template, TEMPLATE);
    // The path is padded with spaces, so the asserts only hold if main ignores surrounding
    // whitespace in its argument.
    HTMLNavigationGenerator.main(new String[] { " " + template + " " });
  }

  @Test
  void writesOneFilePerNavigatorUnderTheTitleFolder() throws Exception {
    generate();
    assertEquals(Arrays.asList("Home.xml", "User_Settings.xml"), Arrays.asList(titleFolder.list()).stream().sorted().toList());

    Document home = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(titleFolder, "Home.xml"));
    Node stylesheet = home.getFirstChild();
    assertEquals("xml-stylesheet", stylesheet.getNodeName());
    assertEquals("type=\"text/xsl\" href=\"../HTML_Navigation_Stylesheet.xsl.xml\"", stylesheet.getNodeValue());
    Element root = home.getDocumentElement();
    assertEquals("Test Workspace", root.getAttribute("title_EN_US"));
    assertEquals("Arbeitsbereich", root.getAttribute("title_NLS"));

    NodeList navigators = root.getElementsByTagName("first_level_navigator");
    assertEquals(2, navigators.getLength());
    // Home.xml is Home's own page, so its navigator keeps only caption_NLS, while the other
    // navigator keeps both captions.
    Element selected = (Element) navigators.item(0);
    assertEquals(1, selected.getAttributes().getLength());
    assertEquals("Start", selected.getAttribute("caption_NLS"));
    Element other = (Element) navigators.item(1);
    assertEquals(2, other.getAttributes().getLength());
    assertEquals("User Settings", other.getAttribute("caption_EN_US"));
    assertEquals("Einstellungen", other.getAttribute("caption_NLS"));

    Element otherInSettings = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File(titleFolder, "User_Settings.xml")).getElementsByTagName("first_level_navigator").item(0);
    // Seen from User_Settings.xml, Home keeps caption_EN_US, caption_NLS, url and tooltip_NLS,
    // giving four attributes; the empty tooltip becomes an empty attribute.
    assertEquals(4, otherInSettings.getAttributes().getLength());
    assertEquals("home.html", otherInSettings.getAttribute("url"));
    assertEquals("", otherInSettings.getAttribute("tooltip_NLS"));
  }

  @Test
  void stylesheetLinksTheOtherNavigatorsFiles() throws Exception {
    generate();
    // The stylesheet is read from the directory named by the basedir system property, which
    // matches the ../ href in each generated file.
    File stylesheet = new File(System.getProperty("basedir"), "HTML_Navigation_Stylesheet.xsl.xml");
    StringWriter html = new StringWriter();
    TransformerFactory.newInstance().newTransformer(new StreamSource(stylesheet))
        .transform(new StreamSource(new File(titleFolder, "User_Settings.xml")), new StreamResult(html));

    // Stripping all whitespace makes the checks independent of indentation, which is why the
    // expected anchor reads ahref.
    String page = html.toString().replaceAll("\\s+", "");
    assertTrue(page.contains("<title>Arbeitsbereich</title>"), page);
    // The current page, Einstellungen, is a plain item, while Home becomes a link to its file
    // showing its NLS caption.
    assertTrue(page.contains("<li><ahref=\"Home.xml\">Start</a></li><li>Einstellungen</li>"), page);
  }

  @Test
  void noArgumentPromptsAndWritesNothing() {
    String[] before = new File(".").list();
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    PrintStream console = System.out;
    // Autoflush pushes each println into the buffer; the finally restores the console even if main
    // throws.
    System.setOut(new PrintStream(output, true));
    try {
      HTMLNavigationGenerator.main(new String[0]);
    } finally {
      System.setOut(console);
    }
    assertEquals("ERROR: No XML template file entered as the 1st argument." + System.lineSeparator(), output.toString());
    assertEquals(Arrays.asList(before), Arrays.asList(new File(".").list()));
  }
}
