package com.brirelin.swing.ui.editor;

/**
 * The file chooser filter of XML files (*.xml).
 */
public class XMLFilter extends GenericSuffixFilter {

	/**
	 * This accepts folders and files with the xml suffix.
	 */
	public XMLFilter() {
		super( "xml", "XML Instance (*.xml)" );
	}
}
