package com.brirelin.core.dom;

import com.brirelin.core.type.Type;

import java.util.HashMap;
import java.util.Map;

/**
 * Code sets of a schema: per code set name, rows of a code (column 0) and its text (column 1).
 * A text starting with {@link #INVALID_MARK} marks a code no longer valid.
 */
public class CodeTables
{
	public static final String INVALID_MARK = "!";

	/**
	 * A code set added again under the same name replaces the earlier one.
	 */
	private final Map<String, String[][]> _codeSets = new HashMap<String, String[][]>();

	public void addCodeSet(String name, String[][] items)
	{
		_codeSets.put(name, items);
	}

	/** the rows of the code set, or an empty array */
	public String[][] getCodeItems(Type type, String codeSetName)
	{
		String[][] items = _codeSets.get(codeSetName);
		// An unknown code set behaves as an empty one, so the lookups below return null or an
		// empty array.
		return items == null ? new String[0][] : items;
	}

	/** the texts (asText) or codes of the code set */
	public String[] getItems(boolean asText, Type type, String codeSetName, String language)
	{
		String[][] items = getCodeItems(type, codeSetName);
		String[] result = new String[items.length];
		for (int i = 0; i < items.length; i++)
		{
			// A row with only a code column uses the code as its text.
			result[i] = asText && items[i].length > 1 ? items[i][1] : items[i][0];
		}
		return result;
	}

	/** the text of the code, or null when the code set has no such code */
	public String getText(Type type, String codeSetName, String code, String language)
	{
		for (String[] row : getCodeItems(type, codeSetName))
		{
			if (row[0].equals(code))
			{
				return row.length > 1 ? row[1] : row[0];
			}
		}
		return null;
	}

	/** the code of the text, or null */
	public String getId(Type type, String codeSetName, String text, String language)
	{
		for (String[] row : getCodeItems(type, codeSetName))
		{
			// With duplicate texts the first row's code is returned.
			if ((row.length > 1 ? row[1] : row[0]).equals(text))
			{
				return row[0];
			}
		}
		return null;
	}

	/** the code of the row, or null */
	public String getId(Type type, String codeSetName, int row, String language)
	{
		String[][] items = getCodeItems(type, codeSetName);
		// An index outside the rows, negative ones included, gives null.
		return row >= 0 && row < items.length ? items[row][0] : null;
	}

	public static boolean isValueInvalid(String text, String language)
	{
		return text != null && text.startsWith(INVALID_MARK);
	}
}
