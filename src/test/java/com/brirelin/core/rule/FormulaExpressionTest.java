/*
 * Evaluates formulas against the order document and checks the result each kind of expression
 * gives, paths relative to the source type, moving to another source, names in a namespaced
 * document, and the errors raised for malformed formulas.
 */
package com.brirelin.core.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.type.Type;

import java.util.Arrays;

import org.junit.Test;

public class FormulaExpressionTest
{
	@Test
	public void givesStringNumberBooleanAndNodeSetResultsRelativeToItsSource() throws Exception
	{
		Document dom = TestDocuments.order(true);
		Type item1 = dom.getType("/order/item[1]");
		// Evaluated from the root, customer "Ada" and quantity 2 make "Ada x2".
		assertEquals("Ada x2", new FormulaExpression(dom.getRootType(), "concat(customer, ' x', quantity)").evaluate());
		FormulaExpression total = new FormulaExpression(item1, "price * ../quantity");
		// Item 1's price 1.50 times the order quantity 2 gives 3.0 as a Double.
		assertEquals(Double.valueOf(3), total.evaluateObject());
		// As a string, the whole number is written without a decimal part: "3".
		assertEquals("3", total.evaluate());
		assertEquals(Double.class, total.getResultClassForSort());
		assertEquals(Boolean.TRUE, new FormulaExpression(item1, "@id = 1").evaluateObject());
		// A path that matches several nodes gives the list of their values.
		assertEquals(Arrays.asList("first", "second"), new FormulaExpression(item1, "../note").evaluateObject());
		// From an attribute, ".." is its item, so ../name reaches the item's name.
		assertEquals("Pen", new FormulaExpression(dom.getType("/order/item[1]/@id"), "../name").evaluate());
		assertEquals(Arrays.asList("Pen", "1"), new FormulaExpression(item1, "array(name, string(@id))").evaluateObject());
	}

	@Test
	public void followsItsSourceAndTheDocument() throws Exception
	{
		Document dom = TestDocuments.order(true);
		FormulaExpression name = new FormulaExpression(dom.getType("/order/item[1]"), " concat(name, '\n ', @id) ");
		// evaluate(true) turns the newline and space into one space, "Pen 1", while plain evaluate
		// keeps "Book\n 2"; the outer blanks of the formula are ignored.
		assertEquals("Pen 1", name.evaluate(true));
		// setSource makes the same formula work against item 2.
		name.setSource(dom.getType("/order/item[2]"));
		assertEquals("Book\n 2", name.evaluate());
		// price is empty in item 2: evaluated in its place
		Type price = dom.getType("/order/item[2]/price");
		assertEquals("Book|", new FormulaExpression(price, "concat(../name, '|', .)").evaluate());
		((com.brirelin.core.type.SimpleType) price).setValue("4");
		// A new expression sees the value that was just set.
		assertEquals("Book|4", new FormulaExpression(price, "concat(../name, '|', .)").evaluate());
	}

	@Test
	public void namesNeedNoPrefixInADocumentOfATargetNamespace() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"), TestDocuments.url("shapes.xml"), null, null);
		// Unprefixed names find elements of the target namespace; count(folder//name) counts the
		// name elements at any depth below folder, here 2.
		assertEquals("3 sq 2", new FormulaExpression(dom.getRootType(), "concat(circle/r, ' ', square/label, ' ', count(folder//name))").evaluate());
	}

	@Test
	public void badFormulasThrowFormulaException() throws Exception
	{
		Type root = TestDocuments.order(true).getRootType();
		// Unclosed calls, an unclosed predicate, an unknown function, and array calls missing a
		// parenthesis; each must throw a FormulaException whose message holds the formula.
		for (String formula : new String[] {"concat(customer", "customer[", "unknown(1)", "array(customer, (quantity)", "array(customer"})
		{
			try
			{
				new FormulaExpression(root, formula).evaluateObject();
				fail(formula);
			}
			catch (FormulaException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains(formula));
			}
		}
	}
}
