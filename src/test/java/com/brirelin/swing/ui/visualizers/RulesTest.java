/*
 * Opens test.xsd and test.xml with rules.xui and checks that an initialization rule runs Star on
 * the customer once when the editor opens. It also checks that the "Star" button runs its rule
 * again. Star appends "*" to a simple target, or to the customer child of a group.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.disposeAll;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;
import static com.brirelin.swing.ui.GuiTestSupport.openEditor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.Action;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.editor.EditorPanel;

import java.util.EventObject;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/**
 * The rules of rules.xui in the editor of test.xsd.
 */
public class RulesTest {

	/** appends a star to its target's value, to a group's customer */
	public static class Star implements Action {
		public void perform(Type source, Type target, EventObject event) {
			// A simple target is changed itself and any other target through its customer child,
			// so one class serves rules on a field and on a group.
			SimpleType value = (SimpleType) (target instanceof SimpleType ? target : target.getDirectChild("customer"));
			value.setValue(value.getValue() + "*");
		}
	}

	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	@Test
	public void anInitializationRuleFiresOnceAndAButtonRunsItsRule() throws Exception {
		EditorPanel editor = openEditor("test.xsd", "test.xml", "rules.xui").getEditor();
		Document dom = editor.getDOM();
		Type customer = dom.getType("/order/customer");
		assertEquals("Ada*", ((SimpleType) customer).getValue());
		// another view of the customer does not fire it again
		onEdt(() -> TypeVisualizerFactory.getInstance().getVisualizer(customer, dom.getType("/order/address")));
		assertFalse(dom.getNotFiredInitializationRules().containsKey(customer));
		assertEquals("Ada*", ((SimpleType) customer).getValue());

		onEdt(() -> {
			find(editor, JButton.class, "Star").doClick();
			return null;
		});
		// The button's rule adds a second star, giving "Ada**".
		assertEquals("Ada**", ((SimpleType) customer).getValue());
	}
}
