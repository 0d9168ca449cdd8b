package com.brirelin.swing.ui.editor;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;

/**
 * A field to choose the location of a file, as the {@link ChooserTab} uses it: a change of the
 * location fires a property change.
 */
public interface FileLocationChooser {

	/**
	 * Listeners hear a property change whenever the chosen location changes.
	 */
	void addPropertyChangeListener( PropertyChangeListener listener );

	/** the URL of the chosen location, or null */
	URL getURL();

	/** the folder a file dialog starts in when no location is chosen */
	void setDefaultDirectory( File directory );

	/** a disabled chooser gives no location */
	void setEnabled( boolean enabled );

	/** the locations offered for choice */
	void setItems( String[] items );

	void setSelectedItem( String name );
}
