/*
 * Checks the text KeyRefListCellRenderer puts into a list cell with rule.xui loaded: the renderer
 * made for the customer shows item 2 through its style's line formula as "Book #2". The one made
 * for the quantity has no formula and shows the plain display value "Ada".
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Test;

public class KeyRefListCellRendererTest
{
	@Test
	public void showsTheLineFormulaOfTheStyleOnOneLinePerEntry() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("test.xsd"), TestDocuments.url("test.xml"),
			TestDocuments.url("rule.xui"), null);
		KeyRefListCellRenderer renderer = new KeyRefListCellRenderer(dom.getType("/order/customer"));
		JList list = new JList();
		// The second item is rendered at index 1, neither selected nor focused.
		JLabel cell = (JLabel) renderer.getListCellRendererComponent(list, dom.getType("/order/item[2]"), 1, false, false);
		assertEquals("Book #2", cell.getText());
		// without the formula: the display value
		renderer = new KeyRefListCellRenderer(dom.getType("/order/quantity"));
		cell = (JLabel) renderer.getListCellRendererComponent(list, dom.getType("/order/customer"), 0, false, false);
		assertEquals("Ada", cell.getText());
	}
}
