package com.brirelin.swing.ui.editor;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileFilter;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.w3c.dom.Document;

/**
 * A panel, holding a combo box, to enter or select a url and a button to show the file chooser.
 * The name is the text of the panel label. The last files (absolute url Strings) will added to the
 * combo box. The property change (from combo box or file chooser) will fire on the panel.
 */
public class FileNameChooserModern extends JPanel implements ActionListener, FocusListener, FileLocationChooser {

	public static final String SUFFIX_XSD = "xsd";
	public static final String SUFFIX_XML = "xml";

	public static final String SUFFIX_XUI = "xui";

	// last file name a change was fired for
	private String _oldFileName;
	// file suffix
	private String _suffix;
	// label name, also used as filter description
	private String _name;
	private JComboBox _comboField;
	private JCheckBox _fileDeselectorCheckBox;
	// opens the file chooser
	private JButton _button;
	// helper
	private PropertyChangeSupport _propertyChangeSupport;
	// helper
	private JFileChooser _fileChooser;

	private File _defaultDirectory;

	private boolean _isSaveDialog;

	/**
	 * @param name the left side label
	 * @param fileName the selected (url) String
	 * @param lastFiles the last files for the combo box
	 * @param suffix "xsd", "xml", "xui" or any other file suffix
	 */
	public FileNameChooserModern( String name, String fileName, Vector lastFiles, String suffix,
			boolean useFileDeselector, boolean isSaveDialog ) {

		_name = name;
		_suffix = suffix;
		_isSaveDialog = isSaveDialog;

		// lastFiles must not be null, because init iterates it. A given fileName is appended to
		// the caller's vector when it is missing, so that vector is changed in place.
		if ( fileName != null ) {
			if ( !lastFiles.contains( fileName ) ) {
				lastFiles.add( fileName );
			}
		} else if ( lastFiles != null && lastFiles.size() > 0 ) {
			// With no fileName, the first entry of lastFiles becomes the initial selection.
			fileName = (String)lastFiles.get( 0 );
		}
		init( lastFiles, fileName, name, useFileDeselector );
	}

	public JComboBox getComboField() {
		return _comboField;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed( ActionEvent e ) {

		if ( e.getSource() == _button ) {

			int result = 0;

			if ( _isSaveDialog ) {
				result = getFileChooser().showSaveDialog( this );
			} else {
				result = getFileChooser().showOpenDialog( this );
			}

			if ( result != JFileChooser.CANCEL_OPTION ) {
				try {
					// The chosen file is kept as an absolute URL string, the same form as the
					// lastFiles entries.
					String fileName = getFileChooser().getSelectedFile().toURL().toExternalForm();
					if ( fileName != null ) {
						_comboField.addItem( fileName );
						_comboField.setSelectedItem( fileName );
						_comboField.requestFocus();

						// The old value is a fixed placeholder, so listeners get the event even
						// when the same file is picked again.
						getPropertyChangeSupport()
								.firePropertyChange( "property", "", fileName );
					}
				} catch ( MalformedURLException ex ) {
				}
			}
		} else if ( e.getSource() == _fileDeselectorCheckBox ) {
			// if checked enable the inputs
			// if unchecked disable them
			if ( _fileDeselectorCheckBox.isSelected() ) {
				// setEnabled also sets the check box, and JCheckBox.setSelected fires no
				// ActionEvent, so this does not re-enter actionPerformed.
				setEnabled( true );
				_comboField.getEditor().selectAll();

			} else {
				setEnabled( false );
			}

		} else {

			// Any other source is the combo box, after a selection or an edit is confirmed. An
			// editable combo box also holds an entry that is not in its (maybe empty) list.
			if ( _comboField.getItemCount() > 0 || _comboField.isEditable() ) {
				String newValue = (String)_comboField.getSelectedItem();
				if ( newValue != null ) {
					getPropertyChangeSupport().firePropertyChange( "property", "", newValue );
					_oldFileName = newValue;
				}
			}
		}

	}

	/**
	 * The panel's own enabled state is left as is. Disabling the combo box makes getText return
	 * null and makes setText a no-op.
	 */
	public void setEnabled( boolean enabled ) {

		if ( _comboField != null ) {
			_comboField.setEnabled( enabled );
			_comboField.setEditable( enabled );
		}

		if ( _button != null ) {
			_button.setEnabled( enabled );
		}

		if ( _fileDeselectorCheckBox != null ) {
			_fileDeselectorCheckBox.setSelected( enabled );
		}

	}

	/**
	 * @see java.awt.Component#addPropertyChangeListener(PropertyChangeListener)
	 */
	public void addPropertyChangeListener( PropertyChangeListener listener ) {
		// Listeners go to this class's own support, so they receive only the "property" events
		// fired here.
		getPropertyChangeSupport().addPropertyChangeListener( listener );
	}

	/**
	 * @see java.awt.event.FocusListener#focusGained(FocusEvent)
	 */
	public void focusGained( FocusEvent e ) {
		// nothing to do
	}

	/**
	 * @see java.awt.event.FocusListener#focusLost(FocusEvent)
	 */
	public void focusLost( FocusEvent e ) {
		// While the combo box is disabled, getText is null: nothing fires and _oldFileName is
		// kept.
		if ( getText() != null ) {
			if ( _oldFileName == null || !getText().equals( _oldFileName ) ) {
				getPropertyChangeSupport().firePropertyChange( "property", _oldFileName, getText() );

			}
			_oldFileName = getText();
		}
	}

	public Document getDOM() {
		return null;
	}

	/**
	 * The filter is picked once, when the chooser is first created, so _suffix must not be null.
	 * If setFileFilter ran first, the chooser already exists and this suffix filter is never set.
	 */
	private JFileChooser getFileChooser() {
		if ( _fileChooser == null ) {
			_fileChooser = new JFileChooser();
			if ( _suffix.equals( SUFFIX_XSD ) ) {
				_fileChooser.setFileFilter( new XSDFilter() );
			} else if ( _suffix.equals( SUFFIX_XML ) ) {
				_fileChooser.setFileFilter( new XMLFilter() );
			} else if ( _suffix.equals( SUFFIX_XUI ) ) {
				_fileChooser.setFileFilter( new XUIFilter() );
			} else {
				_fileChooser.setFileFilter( new GenericSuffixFilter( _suffix, _name ) );
			}
		}

		// The start directory is refreshed on every call from the current text. JFileChooser uses
		// the parent when it is given a file.
		if ( getText() != null && getText().length() > 0 ) {
			if ( getURL() != null && getURL().getProtocol().equalsIgnoreCase( "file" ) ) {
				// URL.getFile keeps escapes; "file:/C:/My%20Docs/a.xsd" gives "/C:/My Docs/a.xsd".
				String fileName = TemplateFileChooser.decodePath( getURL().getFile() );
				_fileChooser.setCurrentDirectory( new File( fileName ) );
			}
		} else if ( getDefaultDirectory() != null ) {
			_fileChooser.setCurrentDirectory( getDefaultDirectory() );
		}

		return _fileChooser;
	}

	private PropertyChangeSupport getPropertyChangeSupport() {
		if ( _propertyChangeSupport == null ) {
			_propertyChangeSupport = new PropertyChangeSupport( this );
		}
		return _propertyChangeSupport;
	}

	public String getSelectedItem() {
		return null;
	}

	/**
	 * @return String text field value (returns null if the text field is disabled)
	 */
	public String getText() {
		String temp = null;
		if ( _comboField.isEnabled() ) {
			temp = (String)_comboField.getEditor().getItem();
		}
		return temp;
	}

	/**
	 * @param text the text to show in the editor (ignored if the text field is disabled)
	 */
	public void setText( String text ) {
		if ( _comboField.isEnabled() ) {
			_comboField.getEditor().setItem( text );
		}
	}

	public void setFileFilter( String fileFilter ) {
		// This only works before the chooser exists. Later calls are ignored.
		if ( _fileChooser == null ) {
			_fileChooser = new JFileChooser();
			FileFilter ff = new FileFilter( fileFilter, fileFilter );
			_fileChooser.setFileFilter( ff );
		}
	}

	/**
	 * @return URL of the entered text, or null
	 */
	public URL getURL() {
		URL url = null;
		if ( getText() != null && getText().length() > 0 ) {
			url = URLHelper.getUserURL( getText() );
			if ( url == null ) {
				// Only the leading dot is replaced: "./a.xml" with user.dir "/home/u" becomes
				// "/home/u/a.xml".
				if ( getText().startsWith( "." ) ) {
					// it seems to be a relative path!
					String newUrl = System.getProperty( "user.dir" )
							+ getText().substring( 1, getText().length() );
					url = URLHelper.getUserURL( newUrl );
				} else {
					url = URLHelper.getUserURL( getText() );
				}
			}
			if ( url == null && LogRegistry.getInstance().logWarnings() ) {
				LogRegistry.getInstance().warn( this.getClass(),
						"can't create url from: " + getText() );
			}
		}
		return url;
	}

	/**
	 * @param lastFiles the last input abs. urls (Strings)
	 * @param currentName 
	 * @param labelName
	 * @param useFileDeselector 
	 */
	private void init( Vector lastFiles, String currentName, String labelName,
			boolean useFileDeselector ) {

		// Fixed widths for label, check box, combo box and button. Column 2 stays reserved even
		// without the check box, so stacked panels line up.
		FormLayout newLayout = new FormLayout( "113,r:15,410,40", // columns
				"f:p" );
		setLayout( newLayout );

		_fileDeselectorCheckBox = new JCheckBox();
		_fileDeselectorCheckBox.addActionListener( this );
		// Starts ticked, in step with the enabled inputs.
		_fileDeselectorCheckBox.setSelected( true );

		_comboField = new JComboBox();

		// The JMenuItem only carries the text. Only the string is added.
		for ( int i = 0; i < lastFiles.size(); i++ ) {
			String fileName = (String)lastFiles.get( i );
			JMenuItem label = new JMenuItem( fileName );
			label.setToolTipText( fileName );
			_comboField.addItem( label.getText() );
		}

		_comboField.setEditable( true );
		// The listeners are attached before the initial selection below, so selecting currentName
		// runs actionPerformed and fires a change.
		_comboField.addActionListener( this );
		_comboField.addFocusListener( this );
		// The editor component is the part that holds focus, so focus loss has to be observed
		// there too.
		_comboField.getEditor().getEditorComponent().addFocusListener( this );

		if ( currentName != null ) {
			_comboField.setSelectedItem( currentName );
		}

		ImageIcon openIcon = BrireLinProperties
				.getImageIcon( "com/brirelin/core/images/files/openFile_16x16.gif" );
		_button = new JButton( openIcon );
		_button.setPreferredSize( new Dimension( 16, 16 ) );
		_button.addActionListener( this );

		add( new JLabel( labelName + ":" ), "1,1" );
		if ( useFileDeselector ) {
			add( _fileDeselectorCheckBox, "2,1" );
		}
		add( _comboField, "3,1" );
		add( _button, "4,1" );
	}

	/**
	 * @see FileLocationChooser#setItems(String[])
	 */
	public void setItems( String[] items ) {
		// nothing todo
	}

	/**
	 * @see FileLocationChooser#setSelectedItem(String)
	 */
	public void setSelectedItem( String name ) {
		if ( _comboField != null ) {
			_comboField.setSelectedItem( name );
		}
	}

	public void setDefaultDirectory( File directory ) {
		_defaultDirectory = directory;
	}

	public File getDefaultDirectory() {
		return _defaultDirectory;
	}

	public void setIsSaveDialog( boolean isSaveDialog ) {
		_isSaveDialog = isSaveDialog;
	}
}
