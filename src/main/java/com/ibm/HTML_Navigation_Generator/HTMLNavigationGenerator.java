/*
 * Passes the trimmed first argument to the parser, which writes one navigation XML file per
 * first_level_navigator element in that template.
 */
package com.ibm.HTML_Navigation_Generator;

public class HTMLNavigationGenerator {

	public static void main(String[] args) {
		// With no argument, only an error is printed and nothing is parsed.
		if (args.length == 0 || args[0] == null) System.out.println("ERROR: No XML template file entered as the 1st argument.");
		else {
			String xmlTemplateFileName = args[0].trim();
			XMLTemplateDOMParser parser = new XMLTemplateDOMParser(xmlTemplateFileName);
			parser.createXMLFilesForNavigation();
		}
	}

}
