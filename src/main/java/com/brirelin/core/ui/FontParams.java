package com.brirelin.core.ui;

import com.brirelin.core.xui.TableCell;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * A font definition: family, style and size (and a colour), each of them optional. A definition
 * reads "Family,Style,Size", e.g. "Arial,Bold,12", "Arial,12" or "Arial,Italic". What it leaves
 * open comes from a Swing default font (a UIManager key such as "Label.font").
 */
public class FontParams
{
	private static final Font FALLBACK_FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

	private String _family;

	/** -1: not set */
	private int _style = -1;

	/** -1: not set */
	private int _size = -1;

	private Color _color;

	/** the UIManager key of the font that fills what is not set, or null */
	private String _defaultKey;

	/** @param definition "Family[,Style][,Size]", or null for an empty definition */
	public FontParams(String definition)
	{
		if (definition != null)
		{
			// The first part is the family. Later parts starting with a digit are the size, others
			// the style: "Arial,Bold,12" gives Arial, BOLD, 12.
			String[] parts = definition.split(",");
			for (int i = 0; i < parts.length; i++)
			{
				String part = parts[i].trim();
				// Empty parts are skipped, so ",Bold" sets only the style and leaves the family
				// open.
				if (part.isEmpty())
				{
					continue;
				}
				if (i == 0)
				{
					_family = part;
				}
				else if (Character.isDigit(part.charAt(0)))
				{
					// A part such as "12pt" starts with a digit but does not parse, so the size
					// stays -1.
					_size = getFontSizeAsInt(part);
				}
				else
				{
					// An unknown style name gives -1, leaving the style open.
					_style = getFontStyleAsInt(part);
				}
			}
		}
	}

	/** the definition of the Swing default font of the key, e.g. "Label.font" */
	public static FontParams getDefaultParams(String uiManagerKey)
	{
		FontParams params = new FontParams(null);
		params._defaultKey = uiManagerKey;
		return params;
	}

	/** Font.PLAIN, BOLD, ITALIC or BOLD|ITALIC for the name (any case), -1 for null or another */
	public static int getFontStyleAsInt(String style)
	{
		if (style == null)
		{
			return -1;
		}
		// Locale.ROOT keeps the lower-casing the same under every default locale.
		switch (style.trim().toLowerCase(Locale.ROOT))
		{
			case "plain":
				return Font.PLAIN;
			case "bold":
				return Font.BOLD;
			case "italic":
				return Font.ITALIC;
			case "bolditalic":
				return Font.BOLD | Font.ITALIC;
			default:
				return -1;
		}
	}

	/** "Plain", "Bold", "Italic" or "BoldItalic" */
	public static String getFontStyleAsString(int style)
	{
		switch (style)
		{
			case Font.BOLD:
				return "Bold";
			case Font.ITALIC:
				return "Italic";
			case Font.BOLD | Font.ITALIC:
				return "BoldItalic";
			default:
				// Any other value, -1 included, is written as "Plain".
				return "Plain";
		}
	}

	/** the size in points, -1 for null or no number */
	public static int getFontSizeAsInt(String size)
	{
		try
		{
			return size == null ? -1 : Integer.parseInt(size.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/** sets the family, style, size that are given (not null, not negative) */
	public FontParams updateFontDefinition(String family, int style, int size)
	{
		if (family != null)
		{
			_family = family;
		}
		// Negative values, such as -1 from a failed parse, leave the current setting as it is.
		if (style >= 0)
		{
			_style = style;
		}
		if (size >= 0)
		{
			_size = size;
		}
		return this;
	}

	/** also sets the colour when it is given */
	public FontParams updateFontDefinition(String family, int style, int size, Color color)
	{
		// A null colour keeps the current colour.
		if (color != null)
		{
			_color = color;
		}
		return updateFontDefinition(family, style, size);
	}

	/** takes over the label font of the form layout cell */
	public FontParams updateFont(TableCell cell)
	{
		return updateFontDefinition(cell.getLabelFontName(), getFontStyleAsInt(cell.getLabelFontStyle()),
				getFontSizeAsInt(cell.getLabelFontSize()), cell.getLabelFontColor());
	}

	/** the colour, or null */
	public Color getColor()
	{
		return _color;
	}

	/** the font, what is not set taken from the default font */
	public Font createFont()
	{
		return createFont(null, _defaultKey);
	}

	/**
	 * The font, what is not set taken from the Swing default font of the component type (e.g.
	 * "Label" for "Label.font"), else from this definition's default font.
	 */
	public Font createFont(String componentType)
	{
		return createFont(componentType == null ? null : componentType + ".font", _defaultKey);
	}

	private Font createFont(String key, String defaultKey)
	{
		// Order of the base font: the component's key, then the definition's default key, then
		// Dialog plain 12.
		Font base = key == null ? null : UIManager.getFont(key);
		if (base == null && defaultKey != null)
		{
			base = UIManager.getFont(defaultKey);
		}
		if (base == null)
		{
			base = FALLBACK_FONT;
		}
		return new Font(_family != null ? _family : base.getFamily(), _style >= 0 ? _style : base.getStyle(),
				_size >= 0 ? _size : base.getSize());
	}

	@Override
	public String toString()
	{
		// Without a family the text starts with a comma, e.g. ",Bold,12". The constructor reads
		// that back unchanged, since it skips the empty first part. Colour and default key are not
		// written.
		StringBuilder definition = new StringBuilder(_family == null ? "" : _family);
		if (_style >= 0)
		{
			definition.append(',').append(getFontStyleAsString(_style));
		}
		if (_size >= 0)
		{
			definition.append(',').append(_size);
		}
		return definition.toString();
	}
}
