/*
 * Applies a rule with a condition to the order items and checks what its actions change and which
 * events are announced; it also checks that the default action announces its name, rule id and
 * source.
 */
package com.brirelin.core.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

public class RuleTest
{
	/** marks the name of its item */
	public static class MarkAction
			implements Action
	{
		/**
		 * Appends "!" to the name of the target item, so that the rule's effect can be seen in the
		 * test.
		 */
		public void perform(Type source, Type target, EventObject event)
		{
			SimpleType name = (SimpleType) target.getDirectChild("name");
			name.setValue(name.getValue() + "!");
		}
	}

	/**
	 * JUnit makes a new test instance for each test method, so every test starts with an empty
	 * list.
	 */
	private final List<ActionPerformEvent> _events = new ArrayList<ActionPerformEvent>();

	private Document listenedDocument() throws Exception
	{
		Document dom = TestDocuments.order(true);
		dom.addActionPerformListener(new ActionPerformListener()
		{
			public void actionPerformed(ActionPerformEvent event)
			{
				_events.add(event);
			}
		});
		return dom;
	}

	@Test
	public void performsItsActionsWhereItsConditionHoldsAndAnnouncesThem() throws Exception
	{
		Document dom = listenedDocument();
		// Three definitions: a real action, a class that cannot be found, and a class that is not
		// an Action.
		Rule rule = new Rule("mark", "price > 1", Arrays.asList(new ActionDefinition(MarkAction.class.getName(), "setEnumeration"),
			new ActionDefinition("no.such.Action", "lost"), new ActionDefinition(String.class.getName(), "noAction")));
		Type pen = dom.getType("/order/item[1]");
		// Pen costs 1.50, more than 1, so the rule applies; item 2 has no price, so it does not.
		assertTrue(rule.apply(pen, null));
		assertFalse(rule.apply(dom.getType("/order/item[2]"), null));
		assertEquals("Pen!", ((SimpleType) dom.getType("/order/item[1]/name")).getValue());
		assertEquals("Book", ((SimpleType) dom.getType("/order/item[2]/name")).getValue());
		// One event only: the definitions that are missing or are not actions announce nothing.
		assertEquals(1, _events.size());
		assertEquals("setEnumeration", _events.get(0).getName());
		assertSame(pen, _events.get(0).getTarget());
		assertEquals("mark", _events.get(0).getRuleId());
		// A malformed condition makes apply return false instead of throwing.
		assertFalse(new Rule("bad", "price >", new ArrayList<ActionDefinition>()).apply(pen, null));
	}

	@Test
	public void theDefaultActionAnnouncesItsCommandAndRuleOnItsType() throws Exception
	{
		Document dom = listenedDocument();
		DefaultActionImpl action = new DefaultActionImpl();
		action.putValue("ACTION_NAME", "setCodeSetValues");
		action.putValue("ACTION_SOURCE", dom.getRootType());
		action.setRuleId("codes");
		// The announced event takes its name from ACTION_NAME and its target from ACTION_SOURCE.
		action.actionPerformed(new ActionEvent(this, 0, null));
		assertEquals(1, _events.size());
		assertEquals("setCodeSetValues", _events.get(0).getName());
		assertEquals("codes", _events.get(0).getRuleId());
		assertSame(dom.getRootType(), _events.get(0).getTarget());
	}
}
