package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.swing.ui.wrapper.JAXJButtonGroup;
import com.brirelin.swing.ui.wrapper.JAXJRadioButton;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor component for simple types. This extends the editor component with
 * a <code>JRadioButton</code>.
 */
public class SimpleTypeRadioView extends AbstractSimpleTypeView 
    implements ActionListener, ActionPerformListener  
{
  
  private JAXJButtonGroup _buttonGroup = null;
  /**
   * Horizontal by default; it becomes vertical only when the style orientation is exactly
   * "vertical". Horizontal layouts also get spacer labels between buttons.
   */
  private int _orientationType = BoxLayout.X_AXIS;
  
  /**
   * Constructs an editor component for the element or attribute it gets
   * as parameter.
   * 
   * @param st 		Element or Attribute
   */
  public SimpleTypeRadioView( SimpleType st )
  {
    setModel( st );
  }
  /**
   * Constructs an editor component for the element or attribute it gets
   * as parameter within the given context.
   * 
   * @param st		Element or Attribute
   * @param context		context type
   */
  public SimpleTypeRadioView( SimpleType st, Type context )
  {
  	super( context );
    setModel( st );
  }
  
	/**
	* Sets the background color to the color it gets as parameter.
	* 
	* @param bgColor background color
	*/  
  public void setBackground( Color bgColor )
  {
		if ( _buttonGroup != null )
		{		    
		   _buttonGroup.setBackground( bgColor );
		}	
  }
  
	/**
	* Sets the foreground color to the color it gets as parameter.
	* 
	* @param fgColor foreground color
	*/  
  public void setForeground( Color fgColor )
  {
    if ( _buttonGroup != null )
    {		    
       _buttonGroup.setForeground( fgColor );
    }	 
  }
  
  /**
   * Populates the model when a radio button is selected.
   */
  public void actionPerformed( ActionEvent ae )
  {
    populateModel();
  }

  /**
   * Creates and registers all needed callback handlers.
   *  
   * @return 	JComponent Editor component which is a <code>JPanel</code> holding the radio buttons.
   */
  protected JComponent createEditorComponent()
  {
    // Lets model events rebuild the buttons when the enumeration or code set values change; the
    // listener is removed in release.
    this.getDOM().addActionPerformListener(this);
    
    JPanel radioBtnPanel 	= new JPanel();
    String orientation = ((SimpleType)getModel()).getStyle().getLeafEnumerationOrientation();
    if(orientation != null && orientation.equals("vertical")) 
    {
      _orientationType = BoxLayout.Y_AXIS;
    }
    radioBtnPanel.setLayout(new BoxLayout(radioBtnPanel, _orientationType));
    buildEditorComponent( radioBtnPanel );

    _editorComponent = radioBtnPanel;
    
    return radioBtnPanel;
  }
  
  private void buildEditorComponent( JPanel radioBtnPanel )
  {
    // This runs again on every rebuild, so the old buttons and the old group (with this view's
    // listeners) are cleared before new ones are added.
    radioBtnPanel.removeAll();
    
    // release previous button group
    releaseButtonGroup();
    
    // enumeration values to be rendered
    String[] enumeration	= ((SimpleType)getModel()).getEnumeration();
    String defaultSelection = ((SimpleType)getModel()).getStyle().getLeafDefaultValue();
    String codeset = ((SimpleType)getModel()).getStyle().getCodeSetName();
    String currentCodeValue = ((SimpleType)getModel()).getValue();
    boolean useCodeSet = false;
    
    JAXJRadioButton invalidButton = null;
    boolean isFirstRadioButton = true;
    
    boolean useNone = false;
    
    // an empty first entry is shown as the "none" choice
    if(enumeration.length > 0 && enumeration[0] != null && enumeration[0].equals("")) 
    {
      useNone = true;
      // The empty first entry is shown with the localized "none" text; getText maps that text back
      // to null.
      enumeration[0] = GUIComponentNLS.getInstance().getNLSNoneText( getDOM() );
    }
   
    String[][] choices = getSimpleModel().getChoices();    	    
      
    defaultSelection = handleSelectFirstEnumeration(enumeration, defaultSelection, choices);
 
    String display = null;
    
    // build button group    
    for ( int i = 0; i < enumeration.length; i++ )
    {
      display = enumeration[i];
      // Null or empty entries get no button, but i still indexes the matching row of choices.
      if(display != null && !display.equals("")) 
      {
          display = enumeration[i];

					String value = display;
					// use code set
					if ( codeset != null && ( !useNone || i != 0 ) )
					{
                        // With a code set, the action command is the code from choices[i][0] while
                        // the label stays the enumeration text. The "none" entry keeps its label
                        // as its value.
                        value = choices[i][0];

						getDOM().getSchema().getCodeTables().getId( 
						    getModel(),
								codeset,
								i,
								getDOM().getLanguage() );
						useCodeSet = true;
          }

					// default selection
					// either use current value or default selection from data
					// model
					boolean selected = false;
					// A button starts selected when its value matches either the current model
					// value or the default selection.
					if ( value != null )
					{
						if ( value.equals( currentCodeValue ) )
						{
							selected = true;
						} else if ( value.equals( defaultSelection ) )
						{
							selected = true;
						} else
						{
							selected = false;
						}	
					}


                    JAXJRadioButton radioBtn = new JAXJRadioButton(display, selected);
					radioBtn.setActionCommand( value );
					getButtonGroup().add( radioBtn );
					radioBtn.addActionListener( this );
					radioBtn.addFocusListener( this );
          // Only the first button created becomes the focus target.
          if( isFirstRadioButton )
          {
						setFirstFocusableComponent( radioBtn );
          }
                    // Once a code set button has been built, useCodeSet stays true for all later
                    // buttons.
                    if( useCodeSet )
                    {
                        if((!getStyle().isEnumerationAllowingInvalidCodes())
				         && (CodeTables.isValueInvalid(radioBtn.getActionCommand(), getDOM().getLanguage())))
                        {
					        // Codes marked invalid are hidden unless the style allows them. The
					        // one matching the current value is remembered so it can be shown
					        // again.
					        radioBtn.setVisible(false);
					        if(radioBtn.getActionCommand().equals(currentCodeValue))
					        {
						        invalidButton = radioBtn;
					        }
                        }
                    }
                    
					if ( i > 0 && _orientationType == BoxLayout.X_AXIS )
					{
						JLabel spacer = new JLabel( "  " );
						radioBtnPanel.add( spacer );
					}
					radioBtnPanel.add( radioBtn );

					isFirstRadioButton = false;                               
      }
    }

    // ensure that an invalid current code still shows up, disabled and in front
    if(invalidButton != null)
    {
        // The invalid current code stays visible but disabled, so the stored value is shown
        // without being selectable.
        invalidButton.setEnabled(false);
        invalidButton.setVisible(true);
        Vector validButtons = new Vector();
        validButtons.add(invalidButton);
        Enumeration radiobtns = new Vector(Collections.list(getButtonGroup().getElements())).elements();
        JAXJRadioButton radioBtn = null;
        while( radiobtns.hasMoreElements() )
        {
	        radioBtn = ( JAXJRadioButton ) radiobtns.nextElement();
	        if(radioBtn != invalidButton)
	        {
		        validButtons.add(radioBtn);
	        }
	        getButtonGroup().remove( radioBtn );
	        radioBtnPanel.remove(radioBtn);
        }
        for (int i=0; i<validButtons.size(); i++)
        {
            radioBtn = ( JAXJRadioButton ) validButtons.get(i);
            getButtonGroup().add(radioBtn);
            radioBtnPanel.add(radioBtn);
        }
    }
  }
  
  private JAXJButtonGroup getButtonGroup()
  {
    // Created lazily; releaseButtonGroup resets it so each rebuild starts with an empty group.
    if ( _buttonGroup == null )
    {
      _buttonGroup = new JAXJButtonGroup(); 
    }
   
    return _buttonGroup;
  }
  
  private boolean isDefaultValue( String value )
  {
    boolean isDefaultValue = false;

    if ( value != null && value.equals( getSimpleModel().getDefaultValue() ) )
    {
      isDefaultValue = true;
    }
    
    return isDefaultValue;
  }
  
	/**
	 * Returns the action command of the selected radio button, or
	 * <code>null</code> if the "none" choice is selected.
	 */
	public String getText() {
		String currentValue = "";
		if (getButtonGroup().getSelection() != null) {
			currentValue = getButtonGroup().getSelection()
					.getActionCommand();

			// Nothing selected gives "", the "none" button gives null, and any other button gives
			// its action command.
			if (currentValue != null && currentValue.equals(GUIComponentNLS
					.getInstance().getNLSNoneText( getDOM() ))) {
				currentValue = null;
			}
		}
		return currentValue;
	}

	/**
	 * Populates the view using the data from the data model.
	 */
	public void populateView()
	{
		String value = ( ( SimpleType )getModel() ).getValue();
		String defaultValue = ( ( SimpleType )getModel() ).getDefaultValue();
		String defaultSelection = getStyle().getLeafEnumerationDefaultSelection();
		// if there's no current value, check default selection and default value
		if ( value == null || value.length() == 0 ) 
		{
			// For an empty value, the style default selection wins over the model default. The
			// chosen value is written to the model with this view as the source.
			if ( defaultSelection != null && defaultSelection.length() > 0 ) 
			{
				value = defaultSelection;
				( ( SimpleType )getModel() ).setValue( this, value, false );
			} else if (defaultValue != null && defaultValue.length() > 0) 
			{
				value = defaultValue;
				( ( SimpleType )getModel() ).setValue( this, value, false );
			}
		} else if (value != null && value.equals(defaultValue) && defaultSelection != null) 
		{
			// When the value equals the model default and a style default selection exists, that
			// selection is shown, but the model is left unchanged.
			value = defaultSelection;
		}
		
		Enumeration radiobtns = getButtonGroup().getElements();

		while ( radiobtns.hasMoreElements() )
		{
			JAXJRadioButton radioBtn = ( JAXJRadioButton )radiobtns.nextElement();

			if ( radioBtn.getActionCommand().equals( value ) )
			{
				radioBtn.setSelected( true );
			} 
			else
			{
				// A null value can only remain when there is no value and no default; then the
				// "none" button is selected.
				if(value == null 
				   && radioBtn.getActionCommand().equals(GUIComponentNLS.getInstance().getNLSNoneText(getDOM())))
				      radioBtn.setSelected(true);
			}			   
		}
	}

  /**
   * Enables or disables the view and all its radio buttons.
   */
  public void setEnabled(boolean enabled, boolean setOptionalToo) 
  {
	  super.setEnabled( enabled,setOptionalToo );
	  // Enable/Disable component
	  if ( _buttonGroup != null )
	  {
	    Enumeration groupElems = _buttonGroup.getElements();
	    	    
	    while ( groupElems.hasMoreElements() )
	    {
	    	    JComponent comp = ( JComponent )groupElems.nextElement(); 
	    	    comp.setEnabled( enabled );
	    }  
	  }
  }
   
  /**
   * Sets all radio buttons editable or not; non-editable buttons are not opaque.
   */
	public void setEditable( boolean editable ) 
	{
	   // set editable
	  if ( _buttonGroup != null )
    {
	    if ( editable )
	    {
	      setRequired( getModel().isRequired() );
	    }
	    
	    Enumeration groupElems = _buttonGroup.getElements();
	    
	    while ( groupElems.hasMoreElements() )
	    {
	    	    JAXJRadioButton comp = ( JAXJRadioButton )groupElems.nextElement();
	    	    comp.setEditable( editable ); 
				if ( !editable )
				{
					// Non-editable buttons are drawn transparent, editable ones opaque.
					comp.setOpaque( false );
				}
				else {
					comp.setOpaque( true );
				}
				
	    }
    }
	}	
	
  public void setRequired(boolean required)
  {
  }
	
  /**
   * Release component.
   */
  public void release()
  {
	// Listeners are detached and the group released before the superclass release runs.
	this.getDOM().removeActionPerformListener( this );
    
    // release button group
    releaseButtonGroup();
    
    super.release();
  }

  private void releaseButtonGroup()
  {
    if ( _buttonGroup != null )
    {
	    Enumeration buttons = _buttonGroup.getElements();

	    Object object = null;
	    JButton aBut = null;
	    
	    while ( buttons.hasMoreElements() )
	    {
	    		object = buttons.nextElement();
	    		
	    		if ( object instanceof JButton )
	    		{
	    			aBut = ( JButton )object;
	    			aBut.removeFocusListener( this );
	    			aBut.removeActionListener( this );
	    		}
	    }
    }
   
    _buttonGroup = null;    
  }
  
	/**
	 * Callback implementation to rebuild the radio buttons when the
	 * enumeration or the code set values of the model have changed
	 */
	public void actionPerformed( ActionPerformEvent event )
	{
		// Only events for this view's own model with one of these two names trigger a rebuild.
		if ( ( event.getTarget() == getModel() ) && ( "setEnumeration".equals( event.getName() ) || 
			    "setCodeSetValues".equals ( event.getName())))
		{
			// The rebuild reuses the existing panel, so the returned editor component stays the
			// same object.
			buildEditorComponent( ( JPanel )_editorComponent );
		}
	}

	public int getOrientationType() {
		return _orientationType;
	}
}
