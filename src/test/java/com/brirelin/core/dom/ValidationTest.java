/*
 * Validates the order document, breaks three values, checks which types hold the errors and which
 * validation events were fired, then repairs the values and expects no errors.
 */
package com.brirelin.core.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.error.Error;
import com.brirelin.core.error.ErrorController;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.ValidationChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class ValidationTest
{
	@Test
	public void anInvalidValueAndAMissingRequiredFieldGiveErrorsOnTheirTypes() throws Exception
	{
		Document dom = TestDocuments.order(true);
		ErrorController errors = dom.getController().getErrorController();
		List<ValidationChangeEvent> told = new ArrayList<ValidationChangeEvent>();
		errors.addValidationChangeListener(told::add);
		// The test document starts out valid.
		assertTrue(dom.validate());

		SimpleType quantity = (SimpleType) dom.getType("/order/quantity");
		SimpleType customer = (SimpleType) dom.getType("/order/customer");
		SimpleType id = (SimpleType) dom.getType("/order/item[2]/@id");
		// Three faults: a non-numeric quantity, a missing customer, and an item id of "0".
		quantity.setValue("many");
		customer.setValue(null);
		id.setValue("0");
		assertFalse(dom.validate());

		Set<Type> holders = new HashSet<Type>();
		for (Object error : errors.getAllErrors())
		{
			holders.add(((Error) error).getErrorHolder());
		}
		// Comparing sets means the test checks which types hold errors, not how many errors each
		// one holds.
		assertEquals(new HashSet<Type>(Arrays.asList(quantity, customer, id)), holders);
		// An occurring event must have been fired for the customer's error.
		assertTrue(told.stream().anyMatch(e -> e.isOccuring() && e.getError().getErrorHolder() == customer));

		quantity.setValue("3");
		customer.setValue("Ada");
		id.setValue("2");
		assertTrue(dom.validate());
		assertTrue(errors.getAllErrors().isEmpty());
		// After repair no errors remain, and an event that is not occurring reports that the
		// quantity's error has gone.
		assertTrue(told.stream().anyMatch(e -> !e.isOccuring() && e.getError().getErrorHolder() == quantity));
	}
}
