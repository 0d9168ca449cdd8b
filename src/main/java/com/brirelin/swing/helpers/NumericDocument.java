package com.brirelin.swing.helpers;

import com.brirelin.core.schema.SchemaSimpleType;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document that takes only the text of one XML Schema numeric type. An insert is refused
 * (with a beep when error sound is on) if the resulting text is not the beginning of a number of
 * that form, or if it leaves the type's range or the facets set on it in a way that typing more
 * digits cannot repair: above a maximum while not negative, below a minimum while negative.
 * Facet bounds are unset while NaN; the type's own range is always checked. The whitespace type
 * is a SchemaSimpleType.WS_* value or -1; with replace or collapse, whitespace typed is dropped.
 */
public class NumericDocument extends PlainDocument {

	/**
	 * Beep on a refused insert when true.
	 */
	private final boolean _useErrorSound;
	private final short _whiteSpaceType;
	private final boolean _signed;
	private final boolean _fraction;
	private final boolean _floating;
	private final BigDecimal _typeMin;
	private final BigDecimal _typeMax;

	/**
	 * NaN means the facet is unset.
	 */
	private double _minInclValue = Double.NaN;
	private double _minExclValue = Double.NaN;
	private double _maxInclValue = Double.NaN;
	private double _maxExclValue = Double.NaN;
	/**
	 * -1, or any value up to 0, sets no limit.
	 */
	private int _totalDigit = -1;
	private boolean _allowInvalidMinValues = false;
	/**
	 * English by default, so the separator is '.'.
	 */
	private DecimalFormatSymbols _decimalSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);

	/**
	 * _partialForm takes any text on the way to a number, _completeForm only a finished one.
	 */
	private Pattern _partialForm;
	private Pattern _completeForm;

	/**
	 * @param signed    whether a minus sign may be typed
	 * @param fraction  whether a decimal separator may be typed
	 * @param floating  whether an exponent and INF, -INF, NaN may be typed
	 * @param typeMin   the type's lowest value, null for none
	 * @param typeMax   the type's highest value, null for none
	 */
	protected NumericDocument(boolean useErrorSound, short whiteSpaceType, boolean signed,
			boolean fraction, boolean floating, BigDecimal typeMin, BigDecimal typeMax) {
		_useErrorSound = useErrorSound;
		_whiteSpaceType = whiteSpaceType;
		_signed = signed;
		_fraction = fraction;
		_floating = floating;
		_typeMin = typeMin;
		_typeMax = typeMax;
		// The forms depend on the flags and the separator, so they are built once these are set.
		buildForms();
	}

	public void setMinInclValue(double minInclValue) {
		_minInclValue = minInclValue;
	}

	public void setMinExclValue(double minExclValue) {
		_minExclValue = minExclValue;
	}

	public void setMaxInclValue(double maxInclValue) {
		_maxInclValue = maxInclValue;
	}

	public void setMaxExclValue(double maxExclValue) {
		_maxExclValue = maxExclValue;
	}

	/**
	 * The most digits the text may hold; 0 or less for no limit.
	 */
	public void setTotalDigit(int totalDigit) {
		_totalDigit = totalDigit;
	}

	/**
	 * With true, text below the minimum facets is taken, since it may be the start of a larger
	 * value.
	 */
	public void setAllowInvalidMinValues(boolean allowInvalidMinValues) {
		_allowInvalidMinValues = allowInvalidMinValues;
	}

	/**
	 * The decimal separator typed in the field is the one of these symbols.
	 */
	public void setDecimalSymbols(DecimalFormatSymbols decimalSymbols) {
		if (decimalSymbols != null) {
			_decimalSymbols = decimalSymbols;
			// Rebuilt because the separator is part of both patterns; text already in the document
			// is not checked again.
			buildForms();
		}
	}

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null || str.length() == 0) {
			return;
		}
		String inserted = str;
		if (_whiteSpaceType == SchemaSimpleType.WS_REPLACE || _whiteSpaceType == SchemaSimpleType.WS_COLLAPSE) {
			// a number holds no whitespace; replace and collapse drop what surrounds it
			inserted = str.replaceAll("\\s", "");
			// An insert of only whitespace is dropped without a beep.
			if (inserted.length() == 0) {
				return;
			}
		}
		String current = getText(0, getLength());
		// The whole text after the insert is judged, so an insert in the middle is checked in
		// context.
		String candidate = current.substring(0, offs) + inserted + current.substring(offs);
		if (isAcceptable(candidate)) {
			super.insertString(offs, inserted, a);
		} else if (_useErrorSound) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Whether the text is the beginning of a value of this document's type.
	 */
	protected boolean isAcceptable(String text) {
		if (!_partialForm.matcher(text).matches()) {
			return false;
		}
		// Example: with 3 total digits, "1234" is refused even while incomplete.
		if (_totalDigit > 0 && countDigits(text) > _totalDigit) {
			return false;
		}
		// A text like "-", "." or "1e" has no value yet and is taken.
		if (!_completeForm.matcher(text).matches()) {
			return true;
		}
		// NaN is never range-checked.
		if (text.endsWith("NaN")) {
			return true;
		}
		if (text.endsWith("INF")) {
			// infinity is outside any finite bound of its side
			boolean negative = text.startsWith("-");
			return negative ? Double.isNaN(_minInclValue) && Double.isNaN(_minExclValue)
					: Double.isNaN(_maxInclValue) && Double.isNaN(_maxExclValue);
		}
		BigDecimal value = new BigDecimal(
				text.replace(String.valueOf(_decimalSymbols.getDecimalSeparator()), ".").replace('e', 'E'));
		// Type bounds apply only on the side typing cannot leave: in a byte "-129" is refused,
		// "-12" is taken.
		if (_typeMin != null && value.compareTo(_typeMin) < 0 && value.signum() <= 0) {
			return false;
		}
		// In a byte "128" is refused.
		if (_typeMax != null && value.compareTo(_typeMax) > 0 && value.signum() >= 0) {
			return false;
		}
		// typing more digits only moves a negative value down and a positive one up
		if (value.signum() >= 0 && (above(value, _maxInclValue, false) || above(value, _maxExclValue, true))) {
			return false;
		}
		// Example: with minInclusive -100, "-101" is refused unless invalid minimums are allowed.
		if (!_allowInvalidMinValues && value.signum() < 0
				&& (below(value, _minInclValue, false) || below(value, _minExclValue, true))) {
			return false;
		}
		return true;
	}

	private static boolean above(BigDecimal value, double bound, boolean exclusive) {
		// An infinite bound limits nothing.
		if (Double.isNaN(bound) || Double.isInfinite(bound)) {
			return false;
		}
		// new BigDecimal(double) is the exact binary value: a bound of 0.1 is slightly above 0.1,
		// so "0.1" passes an exclusive maximum of 0.1.
		int cmp = value.compareTo(new BigDecimal(bound));
		// Exclusive: a value equal to the bound is already out.
		return exclusive ? cmp >= 0 : cmp > 0;
	}

	private static boolean below(BigDecimal value, double bound, boolean exclusive) {
		if (Double.isNaN(bound) || Double.isInfinite(bound)) {
			return false;
		}
		int cmp = value.compareTo(new BigDecimal(bound));
		return exclusive ? cmp <= 0 : cmp < 0;
	}

	/**
	 * Example: "-007.50e12" counts 7, 5, 0 as 3; exponent digits are not counted.
	 */
	private static int countDigits(String text) {
		int count = 0;
		boolean leading = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == 'e' || c == 'E') {
				break;
			}
			if (Character.isDigit(c)) {
				// leading zeros are no digits of the value
				if (leading && c == '0') {
					continue;
				}
				leading = false;
				count++;
			}
		}
		return count;
	}

	private void buildForms() {
		// Unsigned types still take a '+'.
		String sign = _signed ? "[+-]?" : "\\+?";
		String sep = Pattern.quote(String.valueOf(_decimalSymbols.getDecimalSeparator()));
		String partial;
		String complete;
		if (_floating) {
			String mantissa = "(\\d+(" + sep + "\\d*)?|" + sep + "\\d+)";
			// The sign applies only to the first group, so "-IN" is on the way to "-INF" but
			// "+NaN" is refused. The empty text also matches.
			partial = sign + "(\\d*(" + sep + "\\d*)?|" + mantissa + "[eE][+-]?\\d*|I|IN|INF)|N|Na|NaN";
			complete = sign + "(" + mantissa + "([eE][+-]?\\d+)?|INF)|NaN";
		} else if (_fraction) {
			partial = sign + "\\d*(" + sep + "\\d*)?";
			complete = sign + "(\\d+(" + sep + "\\d*)?|" + sep + "\\d+)";
		} else {
			partial = sign + "\\d*";
			complete = sign + "\\d+";
		}
		_partialForm = Pattern.compile(partial);
		_completeForm = Pattern.compile(complete);
	}
}
