/*
 * Checks that MultiColumnComboBoxRenderer, given an array formula, renders each value as a panel
 * with one label per array element, evaluated against that value. texts reads the labels in the
 * panel's order.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.rule.FormulaExpression;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.junit.Test;

public class MultiColumnComboBoxRendererTest
{
	private static List<String> texts(Component panel)
	{
		List<String> texts = new ArrayList<String>();
		for (Component label : ((java.awt.Container) panel).getComponents())
		{
			texts.add(((JLabel) label).getText());
		}
		return texts;
	}

	@Test
	public void showsTheColumnsOfItsArrayFormulaForEachType() throws Exception
	{
		Document dom = TestDocuments.order(true);
		// as KeyRefView and CodeSetMultiColumComboBox give it to their combo boxes
		ListCellRenderer renderer = (ListCellRenderer) new MultiColumnComboBoxRenderer(
			new FormulaExpression(dom.getType("/order/item[1]"), "array(name, concat('#', @id), price)"));
		JList list = new JList();
		// For item 1 the formula yields the name Pen, "#" joined to the id 1, and the price 1.50.
		assertEquals(List.of("Pen", "#1", "1.50"),
			texts(renderer.getListCellRendererComponent(list, dom.getType("/order/item[1]"), 0, false, false)));
		// Item 2 has no price, so its last column is an empty label.
		assertEquals(List.of("Book", "#2", ""),
			texts(renderer.getListCellRendererComponent(list, dom.getType("/order/item[2]"), 1, false, false)));
	}
}
