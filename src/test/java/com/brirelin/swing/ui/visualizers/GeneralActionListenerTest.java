/*
 * Checks that GeneralActionListener, given a type, an Action class and a name, makes a new action
 * and runs it on that type when an event arrives. UpperCaseAction reads the name from the source's
 * ACTION_NAME client property, so the result "upper:ADA" shows both the name and the target
 * reached. A class that is not an Action leaves the document as it was.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.rule.Action;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.event.ActionEvent;
import java.util.EventObject;

import org.junit.Test;

public class GeneralActionListenerTest
{
	/** upper-cases the customer, as its command name says */
	public static class UpperCaseAction
			implements Action
	{
		public void perform(Type source, Type target, EventObject event)
		{
			SimpleType customer = (SimpleType) target.getDirectChild("customer");
			customer.setValue(source.getClientProperty("ACTION_NAME") + ":" + customer.getValue().toUpperCase());
		}
	}

	@Test
	public void runsANewInstanceOfTheActionClassOnItsType() throws Exception
	{
		Document dom = TestDocuments.order(true);
		Type root = dom.getRootType();
		// The test order's customer is Ada, so the action writes "upper", a colon and "ADA".
		new GeneralActionListener(root, UpperCaseAction.class, "upper").actionPerformed(new ActionEvent(this, 0, "x"));
		assertEquals("upper:ADA", ((SimpleType) dom.getType("/order/customer")).getValue());
		// no Action: logged, events are ignored
		new GeneralActionListener(root, String.class, "upper").actionPerformed(new ActionEvent(this, 0, "x"));
		assertEquals("upper:ADA", ((SimpleType) dom.getType("/order/customer")).getValue());
	}
}
