package com.brirelin.swing.ui.editor;

/**
 * The file chooser filter of XSD files (*.xsd).
 */
public class XSDFilter extends GenericSuffixFilter {

	/**
	 * This accepts folders and files with the xsd suffix.
	 */
	public XSDFilter() {
		super( "xsd", "XML Schema (*.xsd)" );
	}
}
