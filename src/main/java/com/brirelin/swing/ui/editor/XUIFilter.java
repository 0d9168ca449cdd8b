package com.brirelin.swing.ui.editor;

/**
 * The file chooser filter of XUI files (*.xui).
 */
public class XUIFilter extends GenericSuffixFilter {

	/**
	 * This accepts folders and files with the xui suffix.
	 */
	public XUIFilter() {
		super( "xui", "XUI (*.xui)" );
	}
}
