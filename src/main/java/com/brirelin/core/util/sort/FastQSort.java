package com.brirelin.core.util.sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Quicksort (median of three, insertion sort for short ranges) of an index array by the elements
 * it points to. Equal elements keep their order.
 */
public class FastQSort
{
	private static final int SHORT = 8;

	private List _list;

	private Comparator _comparator;

	/**
	 * The order of the list's elements, which stay in place: position i holds the index of the
	 * element that sorts to position i.
	 */
	public int[] sort(List list, Comparator comparator)
	{
		int[] indexes = new int[list.size()];
		for (int i = 0; i < indexes.length; i++)
		{
			indexes[i] = i;
		}
		_list = list;
		_comparator = comparator;
		try
		{
			// An empty list gives high -1, which both loops skip.
			sort(indexes, 0, indexes.length - 1);
		}
		finally
		{
			// Cleared even on failure, so the sorter keeps no list; one sorter cannot run two
			// sorts at once, as both share these fields.
			_list = null;
			_comparator = null;
		}
		return indexes;
	}

	/** sorts the list in place, the elements from index start on */
	public void sort(List list, Comparator comparator, int start)
	{
		// The copy keeps the elements unchanged while the list is written back.
		List part = new ArrayList(list.subList(start, list.size()));
		int[] indexes = sort(part, comparator);
		for (int i = 0; i < indexes.length; i++)
		{
			list.set(start + i, part.get(indexes[i]));
		}
	}

	private int compare(int a, int b)
	{
		int result = _comparator.compare(_list.get(a), _list.get(b));
		// Ties fall back to the original index, which makes the sort stable; e.g. equal elements
		// at 4 and 2 keep 2 first. a - b cannot overflow, as both are list indexes.
		return result != 0 ? result : a - b;
	}

	private void sort(int[] indexes, int low, int high)
	{
		// Ranges of up to 8 elements are left to the insertion sort below.
		while (high - low >= SHORT)
		{
			// The unsigned shift halves the sum even if low + high overflows.
			int middle = (low + high) >>> 1;
			// median of three to indexes[middle]
			if (compare(indexes[middle], indexes[low]) < 0)
			{
				swap(indexes, middle, low);
			}
			if (compare(indexes[high], indexes[middle]) < 0)
			{
				swap(indexes, high, middle);
				if (compare(indexes[middle], indexes[low]) < 0)
				{
					swap(indexes, middle, low);
				}
			}
			// After the median of three, indexes[low] <= pivot <= indexes[high], so the inner
			// scans stop inside the range.
			int pivot = indexes[middle];
			int i = low;
			int j = high;
			while (i <= j)
			{
				while (compare(indexes[i], pivot) < 0)
				{
					i++;
				}
				while (compare(indexes[j], pivot) > 0)
				{
					j--;
				}
				if (i <= j)
				{
					swap(indexes, i++, j--);
				}
			}
			// the shorter part recursively, the longer in the loop
			if (j - low < high - i)
			{
				sort(indexes, low, j);
				low = i;
			}
			else
			{
				sort(indexes, i, high);
				high = j;
			}
		}
		for (int i = low + 1; i <= high; i++)
		{
			int index = indexes[i];
			int j = i - 1;
			while (j >= low && compare(indexes[j], index) > 0)
			{
				indexes[j + 1] = indexes[j];
				j--;
			}
			indexes[j + 1] = index;
		}
	}

	private static void swap(int[] indexes, int a, int b)
	{
		int index = indexes[a];
		indexes[a] = indexes[b];
		indexes[b] = index;
	}
}
