/*
 * A JComboBox with a FontFactory font, a popup whose horizontal scroll bar appears as needed, and
 * a reported width that never falls below the preferred width outside layout. For read-only
 * display it builds and caches a label showing the selected type's value, translated through a
 * code table and marked as default where that applies. setEditable can switch off the first child
 * component's focus and mouse handling while keeping its listeners to put back later. release
 * drops both cached objects so they are rebuilt on next use.
 */
package com.brirelin.swing.ui.wrapper;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.tools.FontFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboPopup;

public class JAXJComboBox extends JComboBox implements JAXJWrapper {

	long _eventFilter = 0x7FFFFFFFL;
	boolean _isEditable = true;

	/**
	 * Built on first use by getNonEditableComponent and reused until release.
	 */
	JComponent _nonEditableComponent;
	/**
	 * Listeners of the first child as seen on the first setEditable call; they are removed and
	 * re-added from this array.
	 */
	private MouseListener[] _mouseListeners;
	private int _focusOrder = -1;
	
	/**
	 * True only while doLayout runs; getSize reads it.
	 */
	private boolean layingOut = false;

	
	public JAXJComboBox(ComboBoxModel aModel) {
		super(aModel);
		setFont(FontFactory.getComboboxFontDefinition().createFont());
		// Every constructor sets the popup's horizontal policy once the UI exists.
		setHorizontalScrollPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	public JAXJComboBox(Object[] items) {
		super(items);
		setFont(FontFactory.getComboboxFontDefinition().createFont());
		setHorizontalScrollPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	public JAXJComboBox(Vector items) {
		super(items);
		setFont(FontFactory.getComboboxFontDefinition().createFont());
		setHorizontalScrollPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	public JAXJComboBox() {
		super();
		setFont(FontFactory.getComboboxFontDefinition().createFont());
		setHorizontalScrollPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}
	
	
	
	
	/**
	 * The label is built for the first type passed and cached; later calls return it unchanged,
	 * whatever type they pass, until release clears it.
	 */
	public JComponent getNonEditableComponent(Type selected){
		if(this._nonEditableComponent==null)
			_nonEditableComponent = createNonEditableEditorComponent(selected);
		return _nonEditableComponent;
	}
	
	private JComponent createNonEditableEditorComponent(Type selected){
		String value=null;
		// A simple type shows its raw value, or the code table text in the DOM's language when its
		// style uses a code set and a text is found.
		if(selected.isSimple()){
		value =((SimpleType)selected).getValue();
		String defaultValue = ((SimpleType)selected).getDefaultValue();
		
				if(value!=null){
					if(selected.getStyle().isUsingCodeSet()){
						String codeset = selected.getStyle().getCodeSetName();
						if(codeset != null && value!=null){
							String codeValue = selected.getDOM().getSchema().getCodeTables().getText(selected, codeset, value, selected.getDOM().getLanguage());
								if (codeValue != null)
									value = codeValue;
						}
					}
						
						// The comparison uses the value after the code lookup. Example: with value
						// "A", default value "A", prefix "(" and postfix ")", the label reads
						// "(A)".
						if(defaultValue!=null && value.equals(defaultValue)){
						    String prefix = selected.getDOM().getGlobalDefinition().getDefaultValuePreFix(); 
						    String postfix = selected.getDOM().getGlobalDefinition().getDefaultValuePostFix();
			                
							value = prefix + value + postfix;
						}
				}
		}else if (selected.isChoice() && selected.getChoosenType()!=null){
			// A choice shows the label text of its chosen type; anything else, including a choice
			// with nothing chosen, shows an empty label.
			value = selected.getChoosenType().getStyle().getLabelText();
		}else value = "";
		ImageIcon choiceImage = BrireLinProperties.getImageIcon("com/brirelin/core/images/files/radioButton_13x13.gif");
		JLabel editor = new JLabel(value, choiceImage, SwingConstants.LEFT);
		// The label is given the combo box's preferred size, so it is laid out at the same size.
		editor.setPreferredSize(this.getPreferredSize());
	
		return editor;		
	}
	
	
	
	/**
	 * allowCellEditing decides whether the text editing state follows editable; the enabled state
	 * always does.
	 */
	public void setEditable(boolean editable, boolean allowCellEditing) {
		if(allowCellEditing)
			  super.setEditable(editable);
		  setEnabled(editable);
		  
		
		  if(getComponent(0)!=null){
			  getComponent(0).setEnabled(true);
			  // The first child stays enabled but takes focus only while editable.
			  getComponent(0).setFocusable(editable);
			  
			  // Captured once, so the array holds the listeners present before any were removed.
			  if(_mouseListeners==null)
				  _mouseListeners = getComponent(0).getMouseListeners();
			  
			  if(!editable){
				  for (int i = 0; i < _mouseListeners.length; i++) {
					  getComponent(0).removeMouseListener(_mouseListeners[i]);	
				}
			  }else{
				  // Re-adding only when the child has no listeners avoids registering them twice
				  // on repeated setEditable(true) calls.
				  if(getComponent(0).getMouseListeners().length==0)
					  for (int i = 0; i < _mouseListeners.length; i++) {
						  getComponent(0).addMouseListener(_mouseListeners[i]);	
					}
			  }
		  }

	}


	
	
	/**
	 * The next use rebuilds the label and recaptures the listeners.
	 */
	public void release(){
		_nonEditableComponent=null;
		_mouseListeners= null;
	}

    public int getFocusIndex() {
        return _focusOrder;
    }

    public void setFocusIndex(int index) {
        _focusOrder = index;
    }
    
    public void setHorizontalScrollPolicy(int aScrollPolicy ){
    	// The UI's first accessible child is taken as the popup and its first component as the
    	// scroll pane; a popup whose first component is not a JScrollPane is left unchanged.
    	BasicComboPopup popup = (BasicComboPopup) this.getUI().getAccessibleChild(this, 0);
    	if(popup!=null){
			Component comp = popup.getComponent(0);
			if(comp instanceof JScrollPane){
				JScrollPane scrollpane = (JScrollPane) comp;
				scrollpane.setHorizontalScrollBarPolicy(aScrollPolicy);
			}
		}
    }

    /**
     * The flag makes getSize report the real size while the superclass lays out children; finally
     * resets it even if layout throws.
     */
    public void doLayout() {
    	try {
			layingOut = true;
			super.doLayout();
		}
    	finally {
    		layingOut = false;
    	}
    }
    
    public Dimension getSize() {
    	Dimension dim = super.getSize();
    	if (!layingOut) {
			// Example: an actual width of 80 with a preferred width of 120 gives 120 outside
			// layout and 80 during it; the height is never changed.
			dim.width = Math.max(dim.width,getPreferredSize().width);
    	}
        return dim;
    }
}
