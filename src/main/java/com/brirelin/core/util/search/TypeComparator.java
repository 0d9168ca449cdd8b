package com.brirelin.core.util.search;

import com.brirelin.core.type.Type;

import java.util.regex.Pattern;

/**
 * Matches a type by its name or, for a simple type, by its value; the result is the type.
 */
public class TypeComparator implements SearchComparator {

	public Object match(Object candidate, Pattern pattern) {
		if (!(candidate instanceof Type))
			return null;
		Type type = (Type) candidate;
		if (type.getName() != null && pattern.matcher(type.getName()).find())
			return type;
		// The name is tried first, so a simple type matching by name and value is returned once.
		if (type.isSimple() && type.getDisplayValue() != null && pattern.matcher(type.getDisplayValue()).find())
			return type;
		return null;
	}
}
