/*
 * Checks a type computed from an XPath formula: the total starts at 3, then after item 2's price
 * is set to 2.25 and quantity to 4 it reads 15, that is (1.5 + 2.25) * 4, while a formula that
 * cannot be parsed gives null.
 */
package com.brirelin.core.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;

import org.junit.Test;

public class VirtualTypeTest
{
	@Test
	public void showsItsFormulasValueAfterTheValueItReadsChanges() throws Exception
	{
		Document dom = TestDocuments.order(true);
		VirtualType total = new VirtualType(dom.getRootType(), "total", "sum(item/price) * quantity");
		assertEquals("3", total.getValue());
		((SimpleType) dom.getType("/order/item[2]/price")).setValue("2.25");
		((SimpleType) dom.getType("/order/quantity")).setValue("4");
		assertEquals("15", total.getDisplayValue());
		assertNull(new VirtualType(dom.getRootType(), "bad", "sum(").getValue());
	}
}
