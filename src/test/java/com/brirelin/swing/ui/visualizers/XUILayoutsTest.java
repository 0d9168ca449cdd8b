package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.GuiTestSupport;
import com.brirelin.swing.ui.beans.MessageTable;
import com.brirelin.swing.ui.beans.RowHeadedTable;
import com.brirelin.swing.ui.editor.EditorFrame;
import com.brirelin.swing.ui.tools.FunctionalPanel;
import com.brirelin.swing.ui.tools.HeaderPanel;
import com.brirelin.swing.ui.tools.JAXJSplitPanePanel;
import com.brirelin.swing.ui.wrapper.JAXJTabbedPane;

import java.awt.Color;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import com.jgoodies.forms.layout.FormLayout;

/**
 * The layouts a XUI file sets show as set in the running editor; a paging view goes
 * forward only while the page it leaves is valid.
 */
public class XUILayoutsTest {

	private EditorFrame _frame;

	@After
	public void tearDown() throws Exception {
		// Closes every editor a test opened, so each test starts with a fresh one.
		GuiTestSupport.disposeAll();
	}

	@Test
	public void aSplitterAHeaderASeparatorAndACollapsedPanelShowAsSet() throws Exception {
		_frame = GuiTestSupport.openEditor("layouts.xsd", "layouts.xml", "layouts.xui");
		// Swing components are read and changed only on the event dispatch thread, so all checks
		// run there.
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() throws Exception {
				// the owner's fields side by side, the divider in the middle
				JSplitPane split = find(view("/project/owner"), JAXJSplitPanePanel.class, null).getSplitPane();
				assertEquals(JSplitPane.HORIZONTAL_SPLIT, split.getOrientation());
				// The divider sits in the middle of the width left over by the divider itself. For
				// example, a width of 405 and a divider of 5 give 200. One pixel of tolerance
				// allows for rounding.
				assertEquals((split.getWidth() - split.getDividerSize()) / 2.0, split.getDividerLocation(), 1);
				assertEquals("Ada", find((Container) split.getLeftComponent(), JTextComponent.class, null).getText());
				assertEquals("Byron", find((Container) split.getRightComponent(), JTextComponent.class, null).getText());

				assertEquals(HeaderPanel.SEPARATOR_MODERN, style(find(view("/project/contact"), HeaderPanel.class, null)));
				assertEquals(HeaderPanel.HEADER, style(find(view("/project/budget"), HeaderPanel.class, null)));

				// the details are collapsed till the control at the right of their title is clicked
				FunctionalPanel details = view("/project/details").getBorderPanel();
				assertTrue(details.isCollapsed());
				Rectangle control = details.getExpandCollapseBorderActionSet().getPaintRectangle();
				// The paint rectangle's x is taken as counted from the right edge, 4 pixels in.
				// For example, a width of 300, x 20 and a width of 12 give 282, the centre of the
				// control.
				int x = details.getWidth() - 4 - control.x + control.width / 2;
				int y = control.y + control.height / 2;
				// The press and the release are both sent, as a real click would be.
				details.dispatchEvent(new MouseEvent(details, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
				details.dispatchEvent(new MouseEvent(details, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
				assertFalse(details.isCollapsed());
				return null;
			}
		});
	}

	@Test
	public void theTabsAndTheFormLayoutOfTestXuiShowAsSet() throws Exception {
		_frame = GuiTestSupport.openEditor("test.xsd", "test.xml", "test.xui");
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				JAXJTabbedPane tabs = find(view("/order"), JAXJTabbedPane.class, null);
				assertEquals(2, tabs.getTabCount());
				assertEquals("Delivery address", tabs.getTitleAt(0));
				assertEquals("item", tabs.getTitleAt(1));
				assertTrue(view("/order/address").isShowing());
				// The item view shows only once its tab is selected.
				tabs.setSelectedIndex(1);
				assertTrue(view("/order/item").isShowing());

				// the address: labels in the first column, fields in the third
				Container address = view("/order/address");
				JComponent street = text(address, "Main 1");
				FormLayout form = (FormLayout) street.getParent().getLayout();
				assertEquals(3, form.getColumnCount());
				// FormLayout counts columns and rows from 1, so spec 2 is the middle column and
				// gridX 3 is the last of three.
				assertEquals("f:150px:n", form.getColumnSpec(2).toShortString());
				assertEquals(3, form.getConstraints(street).gridX);
				assertEquals(1, form.getConstraints(street).gridY);
				// The city field lies on the row below the street.
				assertEquals(2, form.getConstraints(text(address, "Berne")).gridY);
				assertEquals(1, form.getConstraints(text(address, "City")).gridX);
				return null;
			}
		});
	}

	@Test
	public void aTaskShowsItsPagesInItsFocusOrderAndGoesForwardOnlyWithItsPageValid() throws Exception {
		_frame = GuiTestSupport.openEditor("layouts.xsd", "layouts.xml", "layouts.xui");
		final PagingView pages = GuiTestSupport.onEdt(new Callable<PagingView>() {
			public PagingView call() {
				// the user selects the first task in the list
				AbstractView tasks = view("/project/task");
				find(tasks, RowHeadedTable.class, null).getSelectionModel().setSelectionInterval(0, 0);
				return find(tasks, PagingView.class, null);
			}
		});
		GuiTestSupport.onEdt(new Callable<Object>() {
			public Object call() {
				assertTrue(pages.isShowing());
				// The XPath index counts from 1, so task[1] is the table's row 0.
				assertSame(dom().getType("/project/task[1]"), pages.getModel());
				assertEquals(0, pages._selectedPageIndex);
				JComponent name = field("/project/task[1]/name", pages);
				JComponent effort = field("/project/task[1]/effort", pages);
				assertTrue(SwingUtilities.isDescendingFrom(name, pages) && SwingUtilities.isDescendingFrom(effort, pages));
				// the focus goes from the effort to the name
				Container cycle = name.getFocusCycleRootAncestor();
				FocusTraversalPolicy policy = cycle.getFocusTraversalPolicy();
				// The XUI order puts the effort first, although the name comes first in the test's
				// names.
				assertSame(effort, policy.getFirstComponent(cycle));
				assertSame(name, policy.getComponentAfter(cycle, effort));

				// without its required name the task stays on its first page, the name marked
				type((JTextComponent) name, "");
				pages._nextButton.doClick();
				assertEquals(0, pages._selectedPageIndex);
				// A red etched border marks the invalid field.
				assertTrue(name.getBorder() instanceof EtchedBorder);
				assertEquals(Color.red, ((EtchedBorder) name.getBorder()).getHighlightColor());
				MessageTable messages = find(_frame.getEditor(), MessageTable.class, null);
				// Column 1 of the message table holds the XPath of the field that failed.
				assertEquals("/project/task[1]/name", messages.getValueAt(0, 1));

				type((JTextComponent) name, "Design");
				pages._nextButton.doClick();
				assertEquals(1, pages._selectedPageIndex);
				// Once the page is valid, its messages are gone.
				assertEquals(0, messages.getRowCount());
				// the second page: the id and the list of steps
				assertTrue(SwingUtilities.isDescendingFrom(field("/project/task[1]/@id", pages), pages));
				// The first page is hidden once the second shows.
				assertFalse(name.isShowing());
				RowHeadedTable steps = find(pages, RowHeadedTable.class, null);
				assertTrue(steps.isShowing());
				assertEquals("draw", ((SimpleType) steps.getDataTable().getValueAt(0, 0)).getValue());
				return null;
			}
		});
	}

	private Document dom() {
		return _frame.getEditor().getDOM();
	}

	private AbstractView view(String xpath) {
		return (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(dom().getType(xpath), false);
	}

	/** the field of the type's view in the context of the paging view's model (else in none) */
	private JComponent field(String xpath, PagingView context) {
		Type type = dom().getType(xpath);
		return ((AbstractView) TypeVisualizerFactory.getInstance()
				.getVisualizer(type, context == null ? null : context.getModel())).getEditorComponent();
	}

	/** the text component (a field or a form label) below the container showing the text */
	private static JTextComponent text(Container container, String text) {
		// Searches depth-first in component order and returns the first match, or null if none.
		for (java.awt.Component child : container.getComponents()) {
			if (child instanceof JTextComponent && text.equals(((JTextComponent) child).getText())) {
				return (JTextComponent) child;
			}
			if (child instanceof Container) {
				JTextComponent found = text((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** types the text into the field and leaves it, which writes it to the document */
	private static void type(JTextComponent field, String text) {
		field.setText(text);
		// Sends focusLost straight to each listener rather than moving the real focus, so the text
		// is written without a focused window.
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}

	/** HEADER or the SEPARATOR_* style the header panel draws */
	private static int style(HeaderPanel header) throws Exception {
		// _style is private and read by reflection, so renaming it breaks this test at run time.
		Field style = HeaderPanel.class.getDeclaredField("_style");
		style.setAccessible(true);
		return style.getInt(header);
	}
}
