/*
 * Shows an image held in a SimpleType's string value and lets the user replace it with an image
 * file. The model stores the image bytes in the form produced by TextTools.encodeBase64Ziped.
 * populateView decodes the model value into _imageData and the label icon, and populateModel
 * encodes _imageData through getText and writes it back when it differs. Clicking the label or the
 * select button first flushes the current bytes to the model. It then opens a file dialog, reads
 * the chosen file and checks it against the optional height and width limits. If accepted, the
 * image is shown and written to the model. The label and the button are both created lazily on
 * first access.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.FileSelector;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImageVisualizer extends AbstractSimpleTypeView implements MouseListener
{
	private FileSelector _fileSelector = null;
	private JButton _selectFileButton = null;
	/**
	 * Decides whether the select button is visible when the editor is built; a decode or read
	 * failure makes it visible anyway.
	 */
	private boolean _showSelect = false;
	private JLabel _imageLabel = null;
	/**
	 * Raw image bytes; null means no image, in which case getText returns an empty string.
	 */
	private byte[] _imageData = null; 
	/**
	 * -1 means that dimension is unlimited; both limits stay -1 unless the two-value constructor
	 * sets them.
	 */
	private int _maxHeight = -1;
	private int _maxWidth = -1;
	
	public ImageVisualizer()
	{
		super();
	}
	
    public ImageVisualizer(SimpleType simpleType)
    {
        super();
        setModel(simpleType);
    }
    
	/**
	 * Uses a maximum of 600 pixels in height and 800 in width.
	 */
	public ImageVisualizer(boolean showSelect)
	{
		this(showSelect, 600, 800);
	}
	
	public ImageVisualizer(boolean showSelect, int maxImageHeight, int maxImageWidth)
	{
		super();
		_showSelect = showSelect;
		_maxHeight = maxImageHeight;
		_maxWidth = maxImageWidth;
	}
	
	/**
	 * The result is also kept in _editorComponent; the button is created and wired here but hidden
	 * unless _showSelect was set.
	 */
	protected JComponent createEditorComponent () 
	{
	   JPanel editorPanel = new JPanel (new BorderLayout()); 	
	   editorPanel.add (getImageLabel(), BorderLayout.CENTER);
	   createSelectButton (editorPanel);
	   setSelectButtonVisible(_showSelect);
	   _editorComponent = editorPanel; 
	   return _editorComponent;
	}	
	
	private void setSelectButtonVisible(boolean visible)
	{
		getSelectFileButton().setVisible(visible);
	}
	
	private void createSelectButton(JPanel editorPanel)
	{
		// Only the gif and jpg filters are set here; addFileFilter can add more only after this
		// runs, because the selector is null until then.
		final FileSelector fileSelector = new FileSelector(GUIComponentNLS.getInstance().getNLSText("dialog_fileselection", "File Selection"));
        fileSelector.setCurrentFileFilter("gif", ".gif", false);
        fileSelector.addFileFilter("jpg", ".jpg", false);
		setFileSelector(fileSelector);
		
        editorPanel.add(getSelectFileButton(), BorderLayout.SOUTH);
		initActions();
	}
	
    protected void defaultBuild()
    {
        super.defaultBuild();
    }

	public void addFileFilter(String suffix, String description, boolean allowDirectories)
	{
		if (getFileSelector() != null)
			getFileSelector().addFileFilter(suffix, description, allowDirectories);
	}
	  /**
	   * to populate the model with values from vizualizer
	   */ 	
	public void populateModel ()
	{  
		// A null model value counts as empty, so a view without an image (getText gives "") does
		// not overwrite a null model with an empty string.
		String oldModelValue = getValue();
		if (oldModelValue == null)
		  oldModelValue = "";
		String newValue = getText();
		if (newValue == null || !oldModelValue.equals(newValue))
		  setValue(newValue);
	}
	
	  /**
	   * to populate the visualizer with values from containing model
	   */  

	public void populateView ()
	{
		// A null model value leaves the current image in place instead of clearing it.
		if (getValue() != null)
		  setText(getValue());
	}
	
	private void setText(String value)
	{
		if (value != null)
		{
		    try
		    {
                // If decoding throws, _imageData keeps its previous bytes and the icon is not
                // changed; only the button is revealed so another file can be picked.
                _imageData = TextTools.decodeBase64Ziped(value);
                getImageLabel().setIcon (new javax.swing.ImageIcon(_imageData));
            }
            catch (IOException e)
            {
                LogRegistry.getInstance().error(getClass(), e);
                getSelectFileButton().setVisible(true);
            }
        }
    }
    
	private void setButtonLabel()
	{
		String text = GUIComponentNLS.getInstance().getNLSText("button_select", "Select"); //$NON-NLS-1$ //$NON-NLS-2$
		// With the 600 by 800 limits the text reads "Select (h:600,w:800)" (using the default
		// text); when both limits are -1 no suffix is added.
		if (_maxHeight != -1 || _maxWidth != -1)
			text += " (h:" + _maxHeight + ",w:" + _maxWidth + ")";
		_selectFileButton.setText(text);
	}
	
	private void setValue(String value)
	{
		  //update the model
		  ((SimpleType)getModel()).setValue(value);
	}	
	
	private void showDialog()
	{
		// Without an editor panel for the model's document there is no parent window, and no
		// dialog is opened.
		EditablePanel editablePanel = getModel().getDOM().getEditor();
		if (editablePanel != null)
		{
            // The dialog starts in the last opened folder taken from the application properties.
            getFileSelector().setRootDir(BrireLinProperties.getInstance().getLastOpenedFolder().getFile());
			getFileSelector().showOpenDialog(editablePanel.getWindow());
            // Continues only when a file is selected and the selector reports that the selection
            // changed.
            if (getFileSelector().getSelectedFile() != null && getFileSelector().hasSelectionChanged())
			{
				String currentValue = null;
				currentValue = getFileSelector().getSelectedFile().toString();
				// Example: C:\img\a.gif becomes file:/C:/img/a.gif, /img/a.gif becomes file:/img/a.gif.
				currentValue = TextTools.replace(currentValue, "\\", "/");
				currentValue = (currentValue.startsWith("/") ? "file:" : "file:/") + currentValue;
				try
				{
					byte[] previousImageData = _imageData;
					// The previous bytes are kept so that an oversized image can be rolled back.
					_imageData = FileHelper.readFile(currentValue);
					ImageIcon imageIcon = new ImageIcon(_imageData);
					
					boolean isImageOversized = false;
					// check for height and width
					if (imageIcon != null && (_maxHeight != -1 || _maxWidth != -1))
					{
						int height = imageIcon.getIconHeight();
						int width = imageIcon.getIconWidth();

						
						// Each limited dimension is checked separately; for example, with limits
						// 600 and 800, an image 700 high and 500 wide is oversized because of its
						// height alone.
						if ((_maxHeight != -1 && height > _maxHeight) || (_maxWidth != -1 && width > _maxWidth))
							isImageOversized = true;
						
					}
					
					// An oversized image is not shown; the button text reports it and the old icon
					// stays visible.
					if (isImageOversized)
						_selectFileButton.setText("Image to big.");
					else
					{
                        getImageLabel().setIcon(imageIcon);
						setButtonLabel();
					}
					if (imageIcon != null)
					{
						// A height of -1 drops the data, and the populateModel call that follows
						// writes an empty value. An oversized image keeps the stored one, which is
						// still shown.
						if (imageIcon.getIconHeight() == -1 || isImageOversized)
						{
							_imageData = isImageOversized ? previousImageData : null;
							setSelectButtonVisible(true);
						}
					}
					// Runs for accepted and rejected images alike, so the model ends up matching
					// whatever _imageData now holds.
					populateModel();
				}
				catch (IOException e)
				{
					// A read failure leaves _imageData with its previous bytes and skips the model
					// update; only the button is revealed.
					getSelectFileButton().setVisible(true);
				}
			}
		}
	}

	/**
	 * init actions
	 */
	public void initActions ()
	{
		  //init the actions
		  getSelectFileButton().addActionListener 
		  (
		    new AbstractAction ()
		    {
		      public void actionPerformed (ActionEvent e) 
		      {
                populateModel(); // if content has been changed -> update the model
		        showDialog();
              }
		    }
		  );
	}

	private void setFileSelector(FileSelector _fileSelector) {
		this._fileSelector = _fileSelector;
	}

	private FileSelector getFileSelector() {
		return _fileSelector;
	}
	
	/**
	 * The button's enabled state also gates mouseClicked, so a disabled view ignores clicks on the
	 * image as well.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (getEditorField() != null)
			getEditorField().setEnabled(enabled);
		if (getSelectFileButton() != null)
			getSelectFileButton().setEnabled(enabled);
	}
    
    public String getText()
    {
        // Gives the encoded form of _imageData, or an empty string when there is no image or
        // encoding fails.
        if (_imageData != null)
        {
            try
            {
                return TextTools.encodeBase64Ziped(_imageData);
            }
            catch (IOException e)
            {
                LogRegistry.getInstance().error(getClass(), e);
            }
        }
        return "";
    }

	private String getValue() 
	{
		// Null when no model is attached yet.
		if (getModel() != null)
			return((SimpleType)getModel()).getValue();
		return null;
	}
	
	/**
	 * The required flags have no effect on this view.
	 */
	public void setApplicationRequired (boolean b) 
	{
	}
	
	public void setRequired (boolean b) 
	{
	}

	protected void setImageLabel(JLabel imageLabel) 
	{
		_imageLabel = imageLabel;
	}
    
	protected JLabel getImageLabel()
	{
		// Registering this view as mouse listener is what makes a click on the image open the file
		// dialog.
		if (_imageLabel == null)
		{
			_imageLabel = new JLabel();
			_imageLabel.addMouseListener(this);
		}
		return _imageLabel;
	}

	public void mouseClicked(MouseEvent e)
	{
		if (!getSelectFileButton().isEnabled())
			return;
		populateModel(); // if content has been changed -> update the model
		showDialog();
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	protected JButton getSelectFileButton() 
	{
		if (_selectFileButton == null)
		{
			// The label text, including any size-limit suffix, is set as soon as the button is
			// created.
			_selectFileButton = new JButton();
			setButtonLabel();
		}
		return _selectFileButton;
	}
}
