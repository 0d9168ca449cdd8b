/*
 * Checks that sorting gives an index permutation in stable order while leaving the input list as
 * it is, that a second form sorts a Vector in place from a start index, and how the table column
 * comparator orders values by the column's class.
 */
package com.brirelin.core.util.sort;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

/**
 * The order the table lines sort in.
 */
public class FastQSortTest
{
	/**
	 * Builds two-column lines, a fixed label and the value, so the comparator works on column 1.
	 */
	private static List<List<String>> lines(String... values)
	{
		List<List<String>> lines = new ArrayList<List<String>>();
		for (String value : values)
		{
			lines.add(Arrays.asList("label", value));
		}
		return lines;
	}

	/**
	 * Maps the returned indexes back to column values so orders compare as strings.
	 */
	private static List<String> sorted(List<List<String>> lines, Class columnClass, boolean ascending)
	{
		int[] indexes = new FastQSort().sort(lines, new TableColumnComparator(columnClass, 1, ascending));
		List<String> values = new ArrayList<String>();
		for (int index : indexes)
		{
			values.add(lines.get(index).get(1));
		}
		return values;
	}

	@Test
	public void indexesFollowAStableSortAndTheListStaysAsItIs()
	{
		// A fixed seed gives the same 200 values on every run.
		Random random = new Random(7);
		List<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < 200; i++)
		{
			values.add(random.nextInt(20));
		}
		List<Integer> copy = new ArrayList<Integer>(values);
		// by tens: equal keys must keep their order
		int[] indexes = new FastQSort().sort(values, (a, b) -> (Integer) a / 10 - (Integer) b / 10);

		List<Integer> expected = new ArrayList<Integer>(values);
		// Collections.sort is stable, so its result is the reference the indexes must match, with
		// equal tens kept in list order.
		Collections.sort(expected, (a, b) -> a / 10 - b / 10);
		List<Integer> actual = new ArrayList<Integer>();
		for (int index : indexes)
		{
			actual.add(values.get(index));
		}
		assertEquals(expected, actual);
		// Comparing with the copy shows the index form does not reorder the list.
		assertEquals(copy, values);
	}

	@Test
	public void sortsInPlaceFromTheStartIndex()
	{
		Vector<String> keys = new Vector<String>(Arrays.asList("", "b", "C", "a"));
		// Sorting starts at index 1, so the empty string at index 0 stays first; the comparator
		// ignores case, so "C" follows "b".
		new FastQSort().sort(keys, String.CASE_INSENSITIVE_ORDER, 1);
		assertEquals(Arrays.asList("", "a", "b", "C"), keys);
	}

	@Test
	public void aColumnComparesAsItsClassSaysWithEmptyValuesFirst()
	{
		List<List<String>> lines = lines("10", "9", "", "2.5", "x");
		// As Double the empty value sorts first, then "x", then numbers by value.
		assertEquals(Arrays.asList("", "x", "2.5", "9", "10"), sorted(lines, Double.class, true));
		// Descending reverses the numbers, but the empty value and "x" stay together at the end in
		// the same order, not reversed.
		assertEquals(Arrays.asList("10", "9", "2.5", "", "x"), sorted(lines, Double.class, false));
		// As String the values compare as text, so "10" comes before "2.5" and "9".
		assertEquals(Arrays.asList("", "10", "2.5", "9", "x"), sorted(lines, String.class, true));
		assertEquals(Arrays.asList("false", "true"), sorted(lines("true", "false"), Boolean.class, true));
		// Text compares without regard to case here, so "Banana" falls between "apple" and
		// "cherry".
		assertEquals(Arrays.asList("apple", "Banana", "cherry"), sorted(lines("cherry", "Banana", "apple"), String.class, true));
	}
}
