/*
 * Declares what a resource chooser provides: XML, XSD and XUI URLs with setters, a root name, a
 * dialog with cancel state, saving of a document and its NLS texts, save-as and a title.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.xui.NLS;

import java.net.URL;

public interface ResourceChooser {

	String getRootName();

	// get urls
	URL getXmlURL();

	URL getXsdURL();

	URL getXuiURL();

	// cancel support
	boolean isCancelled();

	void show();

	// save
	public void save( URL saveURL, Document dom );

	public void saveNLS( Document xui, URL xuiURL, NLS nls, String rootName );

	// save as
	public URL saveAsChooser( URL url, URL saveXUIURL, AbstractEditorPanel xmlEditor );

	// nls handling
	String getTitle( boolean xuiHasChanged );

	void setXsdURL( URL url );

	void setXmlURL( URL url );

	void setXuiURL( URL url );

}
