package com.brirelin.swing.ui.editor;

import com.brirelin.core.util.io.FileFilter;

/**
 * The file chooser filter of one file suffix: folders and the files with that suffix.
 */
public class GenericSuffixFilter extends FileFilter {

	/**
	 * @param suffix the suffix, e.g. "jax"
	 * @param description the text the chooser shows for the filter
	 */
	public GenericSuffixFilter( String suffix, String description ) {
		// The suffix is given without the dot, as the subclasses pass "xml".
		super( suffix, description );
	}
}
