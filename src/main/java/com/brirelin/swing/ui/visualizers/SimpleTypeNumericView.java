/*
 * Provides a numeric text editor for a simple-type model. createEditorComponent checks the style's
 * leaf mask: if one is set it builds a JFormattedTextField with a MaskFormatter configured from
 * the style, otherwise a JTextField backed by a NumericDocument that initNumericType picks from
 * the model's XML Schema primitive type and limits by the model's facets. populateView formats the
 * model value for display and writes it into the field, while populateModel lets the superclass
 * update the model and then refreshes the field when the model's display value differs from the
 * typed text. initNumericType reads the model, so a model is needed before the editor is created.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.helpers.ByteDocument;
import com.brirelin.swing.helpers.DecimalDocument;
import com.brirelin.swing.helpers.DoubleDocument;
import com.brirelin.swing.helpers.FloatDocument;
import com.brirelin.swing.helpers.IntDocument;
import com.brirelin.swing.helpers.IntegerDocument;
import com.brirelin.swing.helpers.LongDocument;
import com.brirelin.swing.helpers.NegativeIntegerDocument;
import com.brirelin.swing.helpers.NonNegativeIntegerDocument;
import com.brirelin.swing.helpers.NonPositiveIntegerDocument;
import com.brirelin.swing.helpers.NumericDocument;
import com.brirelin.swing.helpers.PositiveIntegerDocument;
import com.brirelin.swing.helpers.ShortDocument;
import com.brirelin.swing.helpers.UnsignedByteDocument;
import com.brirelin.swing.helpers.UnsignedIntDocument;
import com.brirelin.swing.helpers.UnsignedLongDocument;
import com.brirelin.swing.helpers.UnsignedShortDocument;

import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

import org.apache.xerces.xs.XSConstants;

/**
 * Editor component for simple types. This extends the editor component with a
 * <code>JTextField</code> to allow editing of different data types.
 */
public class SimpleTypeNumericView extends AbstractSimpleTypeView
{
	/**
	 * Input filter built by initNumericType; it becomes the field's document only when no mask is
	 * defined, and release drops it.
	 */
	private NumericDocument _numericDocument = null;

	/**
	 * Constructs an editor component for the simple type within the given
	 * context.
	 */
	public SimpleTypeNumericView( SimpleType st, Type context )
	{
		// The context goes to the superclass before the model is set.
		super( context );
		setModel( st );
	}
	/**
	 * Constructs an editor component for the element or attribute it gets as
	 * parameter.
	 * 
	 * @param element
	 *           Element or Attribute
	 */
	public SimpleTypeNumericView( SimpleType element )
	{
		setModel( element );
	}
	/**
	 * Creates and registers the needed callback handler for the editor
	 * component. If the style defines a leaf mask, a
	 * <code>JFormattedTextField</code> using that mask is created, otherwise a
	 * <code>JTextField</code> backed by a numeric document matching the
	 * primitive data type.
	 */
	protected JComponent createEditorComponent()
	{
		StyleDefinition style = getStyle();
		String mask = style.getLeafMask();

		// Document for numeric data
		initNumericType();

		// Both a null and an empty mask select the plain numeric field; the numeric document is
		// built in either case.
		if ( mask != null && !mask.equals( "" ) )
		{
			String validChars = style.getLeafMaskValidChars();
			String invalidChars = style.getLeafMaskInvalidChars();
			String placeHolder = style.getLeafMaskPlaceHolder();
			boolean allowInvalid = style.getLeafMaskAllowInvalid();
			boolean commitOnValidEnd = style.getLeafMaskCommitOnValidEnd();
			boolean overwriteMode = style.getLeafMaskOverwriteMode();

			MaskFormatter formatter = null;
			try
			{
				formatter = new MaskFormatter( mask );
			}
			catch ( ParseException e )
			{
			}

			// Each optional mask setting is applied only when non-empty, so the formatter keeps
			// its Swing defaults otherwise.
			if ( validChars != null && validChars.length() > 0 )
			{
				formatter.setValidCharacters( validChars );
			}

			if ( invalidChars != null && invalidChars.length() > 0 )
			{
				formatter.setInvalidCharacters( invalidChars );
			}

			if ( placeHolder != null && placeHolder.length() > 0 )
			{
				// Only the first character of the placeholder string is used, e.g. "_#" yields
				// '_'.
				formatter.setPlaceholderCharacter( placeHolder.toCharArray()[ 0 ] );
			}

			// The three boolean style flags are always applied, with no emptiness check.
			formatter.setAllowsInvalid( allowInvalid );
			formatter.setCommitsOnValidEdit( commitOnValidEnd );
			formatter.setOverwriteMode( overwriteMode );

			JFormattedTextField formattedField = new JFormattedTextField(
					formatter );
			// The field starts without a value rather than with one parsed from the mask.
			formattedField.setValue( null );
			setEditorField( formattedField );
		}
		else
		{
			// The numeric document filters each insertion; zero columns leaves the width to the
			// layout.
			setEditorField( new JTextField( _numericDocument, "", 0 ) );
		}
		// The view itself listens for keys on the field, whichever branch created it.
		getEditorField().addKeyListener( this );
		setFirstFocusableComponent( getEditorComponent() );

		setEditorComponent( getEditorField() );

		return _editorComponent;
	}

	/**
    * @see AbstractSimpleTypeView#getText
    */
	public String getText() 
	{
	    // The cast holds in both branches because JFormattedTextField extends JTextField.
	    return (( JTextField )_editorComponent).getText();
	}

	private void initNumericType()
	{
		// The error-sound flag from the global definition is handed to whichever document is
		// built.
		boolean useErrorSound = getDOM().getGlobalDefinition().isErrorSound();

		int primitiveType = ( ( SimpleType )getModel() )
				.getPrimitiveDataType();
		// Facet bounds and the digit count are read once and copied into the chosen document after
		// the switch.
		double maxIncl = ( ( SimpleType )getModel() ).getMaxInclValue();
		double maxExcl = ( ( SimpleType )getModel() ).getMaxExclValue();
		double minIncl = ( ( SimpleType )getModel() ).getMinInclValue();
		double minExcl = ( ( SimpleType )getModel() ).getMinExclValue();
		int totalDigit = ( ( SimpleType )getModel() ).getTotalDigit();

		// Each Xerces primitive type code maps to its own document class; the byte and
		// unsignedByte documents take no whitespace type.
		switch ( primitiveType )
		{
			case XSConstants.DECIMAL_DT:
				_numericDocument = new DecimalDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.FLOAT_DT:
				_numericDocument = new FloatDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.DOUBLE_DT:
				_numericDocument = new DoubleDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.INTEGER_DT:
				_numericDocument = new IntegerDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.NONPOSITIVEINTEGER_DT:
				_numericDocument = new NonPositiveIntegerDocument(
						useErrorSound, getWhiteSpaceType() );
				break;
			case XSConstants.NEGATIVEINTEGER_DT:
				_numericDocument = new NegativeIntegerDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.LONG_DT:
				_numericDocument = new LongDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.INT_DT:
				_numericDocument = new IntDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.SHORT_DT:
				_numericDocument = new ShortDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.BYTE_DT:
				_numericDocument = new ByteDocument( useErrorSound );
				break;
			case XSConstants.NONNEGATIVEINTEGER_DT:
				_numericDocument = new NonNegativeIntegerDocument(
						useErrorSound, getWhiteSpaceType() );
				break;
			case XSConstants.UNSIGNEDLONG_DT:
				_numericDocument = new UnsignedLongDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.UNSIGNEDINT_DT:
				_numericDocument = new UnsignedIntDocument( useErrorSound,
						getWhiteSpaceType() );
				break;
			case XSConstants.UNSIGNEDSHORT_DT:
				_numericDocument = new UnsignedShortDocument(
						useErrorSound, getWhiteSpaceType() );
				break;
			case XSConstants.UNSIGNEDBYTE_DT:
				_numericDocument = new UnsignedByteDocument( useErrorSound );
				break;
			case XSConstants.POSITIVEINTEGER_DT:
				_numericDocument = new PositiveIntegerDocument(
						useErrorSound, getWhiteSpaceType() );
				break;
		}
		_numericDocument.setMinInclValue( minIncl );
		_numericDocument.setMinExclValue( minExcl );
		// Values below the minimum are allowed while typing; the maximum facets get no such flag.
		_numericDocument.setAllowInvalidMinValues( true );
		_numericDocument.setMaxInclValue( maxIncl );
		_numericDocument.setMaxExclValue( maxExcl );
		_numericDocument.setTotalDigit( totalDigit );
		// Decimal symbols come from the global decimal format, so separators typed here match the
		// rest of the application.
		_numericDocument.setDecimalSymbols( getDOM().getGlobalDefinition().getDecimalFormat().getDecimalFormatSymbols() );
	}

	/**
	 * Populates the view using the data from the data model. The model value
	 * is converted to its display format before it is shown.
	 */
	public void populateView()
	{
		// Without a model the field is left untouched.
		if ( getModel() != null )
		{
			String modelValue = ( ( SimpleType )getModel() ).getValue();
			// The stored value is converted to its display form before it replaces the field text.
			modelValue = this.getDOM().getGlobalDefinition().getValueFormatter()
					.formatToDisplay( modelValue, getModel() );

			( ( JTextField )_editorComponent ).setText( modelValue );
		}
	}
	/**
	 * Populates the model and refreshes the view if the model's display value
	 * differs from the entered text.
	 */
	public void populateModel()
	{
		// The superclass writes the entered text into the model first, so the comparison below
		// sees the updated model.
		super.populateModel();
		String modelViewValue = ((SimpleType)getModel()).getDisplayValue();
		// If the model shows a different form than was typed, e.g. "007" displayed as "7",
		// populateView rewrites the field with the model's form.
		if(!modelViewValue.equals(getText()))
		{
			populateView();
		}
	}

	/**
	 * Releases all created callback handles needed for this component.
	 */
	public void release()
	{
	   super.release();
	   // The editor field is null when no editor component was ever created, so there is no
	   // listener to remove.
	   if( _editorField != null ) 
	   {
		   _editorField.removeKeyListener( this );
	   }
	   _numericDocument = null;
	}

}
