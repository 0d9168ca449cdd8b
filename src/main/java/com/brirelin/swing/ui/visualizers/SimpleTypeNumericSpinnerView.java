package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.wrapper.JAXJSpinner;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor component for simple types. This extends the editor component with a
 * <code>JSpinner</code>. The types <code>int</code> and <code>integer</code>
 * are supported only.
 */
public class SimpleTypeNumericSpinnerView extends SimpleTypeNumericView
		implements ChangeListener
{
	/**
	 * Constructs and empty editor
	 */
	public SimpleTypeNumericSpinnerView()
	{
		// The model stays null, so populateView does nothing until a model is set.
		super( null );
	}

	/**
	 * Constructs an editor component for the element or attribute it gets as
	 * parameter.
	 * 
	 * @param element
	 *           Element or Attribute
	 */
	public SimpleTypeNumericSpinnerView( Type element )
	{
		super( ( SimpleType )element );
	}

	public SimpleTypeNumericSpinnerView( SimpleType st, Type context )
	{
		super( st, context );
	}

	public void setModel( Type simpleType )
	{
		super.setModel( simpleType );
	}

	/**
	 * Creates and registers all needed callback handlers.
	 * 
	 * @return JComponent Editor component created.
	 */
	protected JComponent createEditorComponent()
	{
		JAXJSpinner spinner = new JAXJSpinner();
		// Every change of the spinner value is written through to the model by stateChanged.
		spinner.addChangeListener( this );
		_editorComponent = spinner;
		return spinner;
	}
	
    /**
     * @see AbstractSimpleTypeView#getText
     */
    public String getText() {
        // The spinner value is returned as its string form, so this view's text is always a plain
        // integer such as "42".
        return ((JAXJSpinner)_editorComponent).getValue().toString();
    }

	/**
	 * Populates the view with the data from the data model.
	 */
	public void populateView()
	{
		if ( getModel() != null )
		{
			String modelValue = ( ( SimpleType )getModel() ).getValue();
			// The display value must parse as an integer, because Integer.valueOf turns it into
			// the spinner value.
			modelValue = this.getDOM().getGlobalDefinition().getValueFormatter()
					.formatToDisplay( modelValue, getModel() );
			// An empty model value leaves the spinner as it is.
			if ( modelValue != null && modelValue.length() > 0 )
			( ( JAXJSpinner )_editorComponent )
					.setValue( Integer.valueOf( modelValue ) );
		}
	}

	/**
	 * Populates the data model with the data from the view.
	 */
	public void stateChanged( ChangeEvent evt )
	{
		try
		{
			// If any step throws, the model keeps its previous value.
			Integer value = ( Integer )( ( JAXJSpinner )evt.getSource() )
					.getValue();
			( ( SimpleType )getModel() ).setValue( value.toString() );
		}
		catch ( Throwable thw )
		{
		}
	}

}
