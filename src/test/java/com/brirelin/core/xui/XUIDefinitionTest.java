/*
 * Builds the order document with or without an xui file and checks the style and global
 * definitions its types get: labels, visibility, tabs, captions, form and paging layouts, list
 * settings, colors and list actions. Without an xui every type gets a generated default; with one,
 * settings are read from the file per type. The styles of list entries are separate objects with
 * their own state, while sharing their list's settings.
 */
package com.brirelin.core.xui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.rule.DefaultActionImpl;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.type.Type;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;

import org.junit.Test;

public class XUIDefinitionTest
{
	/**
	 * Builds the order test document from the shared schema and data, attaching the named xui
	 * resource when one is passed.
	 */
	private static Document order(String xui) throws Exception
	{
		return DOMBuilder.getInstance().build(null, TestDocuments.url("test.xsd"), TestDocuments.url("test.xml"),
			xui == null ? null : TestDocuments.url(xui), null);
	}

	@Test
	public void withoutXUIEveryTypeHasThePlainGeneratedForm() throws Exception
	{
		Document dom = order(null);
		Type customer = dom.getType("/order/customer");
		StyleDefinition style = customer.getStyle();
		// With no xui the label is the element's own name.
		assertEquals("customer", style.getLabelText());
		assertTrue(style.isVisible() && style.isEditable() && !style.hasCaption());
		// a view asks the definition of its model's context, as AbstractView.getStyle does
		assertSame(style, customer.getXUIDefinition(dom.getRootType()).getStyle());

		StyleDefinition order = dom.getRootType().getStyle();
		// By default there are no tabs, no paging and no form layout.
		assertFalse(order.isTabHolder() || order.isPagingLayout() || dom.getType("/order/address").isRepresentedAsTab());
		assertNull(order.getTableLayoutManager());
		// The root draws its caption as a border and holds its own view, while the address is held
		// in its parent's view.
		assertTrue(order.hasCaption() && order.isCaptionTypeBorder() && order.isSelfViewHolder());
		assertTrue(dom.getType("/order/address").getStyle().isParentViewHolder());

		StyleDefinition items = dom.getType("/order/item").getStyle();
		assertTrue(items.isUsingTableList());
		// A list shows as a table by default, but without an xui it has no list or table info.
		assertNull(items.getListInfo());
		assertNull(items.getTableInfo());
		assertFalse(items.isDialogMode());

		GlobalDefinition global = dom.getGlobalDefinition();
		assertTrue(global.isShowingTree() && global.isEditable() && !global.isAllowingSavingWithErrors());
		assertEquals(5, global.getGlobalTopIndent());
		// Global defaults include a top indent of 5 and a vertical scroll bar shown as needed.
		assertEquals(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, dom.getVerticalScrollBarPolicy());
	}

	@Test
	public void xuiSetsCaptionTabsPagesAndFormLayout() throws Exception
	{
		Document dom = order("test.xui");
		assertTrue(dom.getRootType().getStyle().isTabHolder());
		// its groups and lists of groups are its tabs, its fields and its list of strings are not
		assertTrue(dom.getType("/order/address").isRepresentedAsTab());
		assertTrue(dom.getType("/order/item").getStyle().isRepresentedAsTab());
		assertFalse(dom.getType("/order/note").isRepresentedAsTab() || dom.getType("/order/customer").isRepresentedAsTab());
		assertEquals("Delivery address", dom.getType("/order/address").getStyle().getCaptionTitleLabel());
		assertFalse(dom.getGlobalDefinition().isShowingTree());
		// The xui hides the tree and raises the top indent to 10.
		assertEquals(10, dom.getGlobalDefinition().getGlobalTopIndent());

		FormLayoutInfo form = dom.getType("/order/address").getStyle().getTableLayoutManager();
		// Column sizes are read as doubles, with negative entries kept as given.
		assertEquals(Arrays.asList(-2.0, 150.0, -1.0), form.getColumns());
		assertEquals(2, form.getRows().size());
		List<TableCell> cells = form.getCells();
		assertEquals("label", cells.get(0).getLabelType());
		assertEquals("Street", cells.get(0).getLabel());
		assertEquals("xpath", cells.get(1).getLabelType());
		assertSame(dom.getType("/order/address/street"), cells.get(1).getXPathReferencedType());
		// The first cell is a plain label; the second refers to a type by XPath, resolved to the
		// document's street, and keeps its dimension as text.
		assertEquals("3,1", cells.get(1).getDimension());

		// the pages of the tasks hold for each entry, relative to it
		dom = DOMBuilder.getInstance().build(null, TestDocuments.url("layouts.xsd"), TestDocuments.url("layouts.xml"),
			TestDocuments.url("layouts.xui"), null);
		StyleDefinition second = dom.getType("/project/task[2]").getStyle();
		assertTrue(second.isPagingLayout());
		List<LayoutInfo> pages = second.getLayoutInfos();
		assertEquals(2, pages.size());
		// Page titles are asked for per entry: the first page's title is fixed, while the second's
		// depends on the entry passed in.
		assertEquals("Task", second.getPageTitle(dom.getType("/project/task[2]"), 0));
		assertEquals("2", second.getPageTitle(dom.getType("/project/task[2]"), 1));
		assertTrue(pages.get(0).contains(dom.getType("/project/task[2]/name")));
		assertFalse(pages.get(0).contains(dom.getType("/project/task[2]/@id")));
		assertTrue(pages.get(1).contains(dom.getType("/project/task[2]/@id")));
		// Each page holds only the types below its own entry, so the second task's page holds its
		// own id and not the first task's.
		assertFalse(pages.get(1).contains(dom.getType("/project/task[1]/@id")));
	}

	@Test
	public void entriesShareTheirListsSettingsButEachTypeKeepsItsOwnState() throws Exception
	{
		Document dom = order("test.xui");
		StyleDefinition first = dom.getType("/order/item[1]").getStyle();
		StyleDefinition second = dom.getType("/order/item[2]").getStyle();
		// Each entry gets its own style object, and asking again for the same type gives the same
		// one.
		assertNotSame(first, second);
		assertSame(first, dom.getType("/order/item[1]").getStyle());
		// The entry and its list see list info that allows reordering.
		assertTrue(first.getListInfo().allowReOrdering() && dom.getType("/order/item").getStyle().getListInfo().allowReOrdering());

		first.setVisible(false);
		first.setEnabled(false);
		assertFalse(dom.getType("/order/item[1]").getStyle().isVisible());
		// Changing one entry's style leaves the other's untouched.
		assertTrue(second.isVisible());
		// a disabled type disables the hierarchy below it
		assertFalse(first.isHierarchyEnabled(dom.getType("/order/item[1]/name")));
		assertTrue(second.isHierarchyEnabled(dom.getType("/order/item[2]/name")));
	}

	@Test
	public void valuesAreReadAsTheirKindAndUnreadableOnesFallBackToTheDefault() throws Exception
	{
		Document dom = order("test.xui");
		StyleDefinition customer = dom.getType("/order/customer").getStyle();
		assertEquals(Color.YELLOW, customer.getBackgroundColor());
		// The xui's background is read as a color, while the size comes back as -1 and the
		// foreground as null.
		assertEquals(-1f, customer.getComponentSize(), 0);
		assertNull(customer.getForegroundColor());
	}

	@Test
	public void aFileThatIsNoXUIIsRefused() throws Exception
	{
		try
		{
			// test.xml is a data file, not an xui, so building with it throws an
			// IllegalArgumentException whose message is checked.
			order("test.xml");
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("no XUI file"));
		}
	}

	@Test
	public void theListInfoDecidesWhatTheTreeMenuAndTheListMayDo() throws Exception
	{
		Document dom = order("test.xui");
		ButtonEnabling entry = StyleDefinition.checkEnabling(dom.getType("/order/item[1]"));
		// The item entry's list info allows adding, deleting and reordering but not copying.
		assertTrue(entry._canAdd && entry._canDelete && !entry._canCopy);
		assertTrue(entry._listInfo.allowReOrdering());
		// the global strategy applies where the list info names none
		assertNull(entry._listInfo.getListAddStrategy());
		// The global definition names END as the add strategy.
		assertEquals(ListInfo.ListAddStrategy.END, dom.getGlobalDefinition().getListAddStrategy());

		ButtonEnabling note = StyleDefinition.checkEnabling(dom.getType("/order/note[1]"));
		// Notes have no list info, so all three buttons are enabled.
		assertTrue(note._canAdd && note._canCopy && note._canDelete && note._listInfo == null);
		dom.getType("/order/note").getStyle().setEnabled(false);
		note = StyleDefinition.checkEnabling(dom.getType("/order/note[1]"));
		// Disabling the note list's style disables all three for its entries.
		assertFalse(note._canAdd || note._canCopy || note._canDelete);
	}

	@Test
	public void listActionsAreMadeFromTheirDefinitions() throws Exception
	{
		Document dom = order("test.xui");
		List<ActionDefinition> actions = dom.getType("/order/item").getStyle().getUserListActions();
		// The item list defines one user action.
		assertEquals(1, actions.size());
		// as AbstractListTypeView makes its list actions
		Object action = JavaAction.createActionObject(actions.get(0), dom.getCustomClassloader());
		// The definition yields a DefaultActionImpl whose name is "Check".
		assertTrue(action instanceof DefaultActionImpl);
		assertEquals("Check", ((DefaultActionImpl) action).getValue(javax.swing.Action.NAME));
		// A list with no user actions gives null, not an empty list.
		assertNull(dom.getType("/order/note").getStyle().getUserListActions());
	}
}
