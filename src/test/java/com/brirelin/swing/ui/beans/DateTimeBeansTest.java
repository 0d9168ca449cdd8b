/*
 * Drives the date and time editors as a user would and checks the value written into the schema
 * document. The calendar test shows an editor panel on the EDT and clicks with queued clicks, so
 * the modal popup can open. It waits for the popup to close before reading the document, and an
 * emptied date then disappears from the serialized output. The time tests set text directly and
 * fire focus-lost by hand, since the fields write their value when left.
 */
package com.brirelin.swing.ui.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.click;
import static com.brirelin.swing.ui.GuiTestSupport.disposeAll;
import static com.brirelin.swing.ui.GuiTestSupport.leave;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;
import static com.brirelin.swing.ui.GuiTestSupport.waitFor;
import static com.brirelin.swing.ui.GuiTestSupport.waitUntilHidden;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.swing.ui.editor.EditorPanel;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.wrapper.JAXJDialog;

import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * The date and time beans write what is chosen or typed into the document: a day chosen in
 * the JCalendarPopUp's calendar and a time typed in JTimeOneField (test.xsd), a time typed in JTime
 * (the dateTime of views.xsd).
 */
public class DateTimeBeansTest {

	/**
	 * Closes any popup or frame a failed test left open, so the next waitFor cannot pick it up.
	 */
	@After
	public void tearDown() throws Exception {
		disposeAll();
	}

	private static AbstractSimpleTypeView view(Document dom, String xpath) {
		// the view shown, else a new one
		return (AbstractSimpleTypeView) TypeVisualizerFactory.getInstance().getVisualizer(dom.getType(xpath), true);
	}

	/**
	 * Reads the value the view wrote back; the cast holds only for simple-typed paths.
	 */
	private static String value(Document dom, String xpath) {
		return ((SimpleType) dom.getType(xpath)).getValue();
	}

	@Test
	public void aDayChosenInTheCalendarIsWrittenAndAnEmptiedDateClearsIt() throws Exception {
		final Document dom = TestDocuments.order(true);
		onEdt(new Callable<Object>() {
			public Object call() {
				JFrame frame = new JFrame();
				frame.getContentPane().add(new EditorPanel(dom));
				frame.setSize(800, 600);
				frame.setVisible(true);
				return null;
			}
		});
		// Taken after the frame is shown, so this is the view inside the panel, whose editor
		// component is the date popup field.
		final JCalendarPopUp date = (JCalendarPopUp) view(dom, "/order/date").getEditorComponent();
		// the button beside the field opens the calendar at the date of the field, 1 May 2024
		click(find(date, JButton.class, null));
		// A null title accepts any visible dialog of this class; the wait polls for up to 20 s.
		final JAXJDialog popup = waitFor(JAXJDialog.class, null);
		// With May 2024 shown, the button labelled 8 picks the 8th, giving 2024-05-08.
		click(find(popup.getContentPane(), JButton.class, "8"));
		// Besides waiting for the hide, this flushes the EDT, so the write to the document has
		// finished before the asserts.
		waitUntilHidden(popup);
		assertFalse(popup.isVisible());
		assertEquals("2024-05-08", value(dom, "/order/date"));
		// The field shows day.month.year, while the document holds the ISO form.
		assertEquals("08.05.2024", date.getTextField().getText());

		onEdt(new Callable<Object>() {
			public Object call() {
				date.getTextField().setValue(null);
				// Runs inside the same EDT call, so the null value is committed by the focus-lost
				// handlers before the check.
				leave(date.getTextField());
				return null;
			}
		});
		assertEquals("", value(dom, "/order/date"));
		// An empty date leaves no date element in the serialized document.
		assertFalse(dom.serialize(false).toString().contains("<date"));
	}

	@Test
	public void aTimeTypedInTheTimeFieldsIsWritten() throws Exception {
		Document order = TestDocuments.order(true);
		AbstractSimpleTypeView time = view(order, "/order/time");
		((JTextComponent) time.getEditorField()).setText("08:15:00");
		// Focus-lost on the first focusable component is what commits the typed time.
		leave(time.getFirstFocusableComponent());
		assertEquals("08:15:00", value(order, "/order/time"));

		// A second document, whose stamp holds a full dateTime edited through a JTime.
		Document views = DOMBuilder.getInstance().build(null, DateTimeBeansTest.class.getResource("/views.xsd"),
				DateTimeBeansTest.class.getResource("/views.xml"), null, null);
		((SimpleType) views.getType("/views/stamp")).setValue("2020-01-02T03:04:05Z");
		JTime stamp = find(view(views, "/views/stamp"), JTime.class, null);
		// The first text field found in the JTime is the one that edits the hour, as the final
		// assert shows.
		JTextField hours = find(stamp, JTextField.class, null);
		// a letter is refused, one digit is enough
		hours.setText("7x");
		assertEquals("", hours.getText());
		hours.setText("7");
		leave(hours);
		// Only the hour changes, from 03 to 07; the date, minutes, seconds and Z stay as set.
		assertEquals("2020-01-02T07:04:05Z", value(views, "/views/stamp"));
	}
}
