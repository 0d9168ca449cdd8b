package com.brirelin.core.jep;

import java.util.ArrayList;

/**
 * A result of several values: the columns of one row (strings), or rows that are array results
 * themselves. A formula gives one for an {@code array(...)} expression or a node set.
 */
public class ArrayResult
		extends ArrayList<Object>
{
	private static final long serialVersionUID = 1L;
}
