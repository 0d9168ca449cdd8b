/*
 * Checks the controller's dirty flag. A value set as a default leaves it clear, and a change made
 * while dirty marking is blocked is remembered but does not set it. A change after unblocking sets
 * it.
 */
package com.brirelin.core.type;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;

import org.junit.Test;

public class TypeControllerTest
{
	@Test
	public void defaultsDoNotMarkDirtyAndBlockedChangesAreRemembered() throws Exception
	{
		Document dom = TestDocuments.order(true);
		TypeController controller = dom.getController();
		SimpleType quantity = (SimpleType) dom.getType("/order/quantity");
		quantity.setValue(null, "5", true);
		assertFalse(controller.hasChanged());

		controller.blockDirtyChange(true);
		quantity.setValue("6");
		assertFalse(controller.hasChanged());
		assertTrue(controller.changeWhileBlocking());
		controller.blockDirtyChange(false);
		quantity.setValue("7");
		assertTrue(controller.hasChanged());
	}
}
