/*
 * Tests JavaSwingFactory, the installed TypeVisualizerFactory, on views.xsd and plugins.xsd: which
 * view class each simple field gets, that a system property can swap the string view for
 * MappedStringView, and that every view writes typed or chosen input back to the document. Helpers
 * build documents through DOMBuilder, fetch views and read values by XPath. After each test the
 * mapping property is cleared and all windows are disposed, so a mapping cannot reach the next
 * test. The dialog test shows the document in a frame and drives each dialog on the EDT, waiting
 * for it to appear or hide between steps.
 */
package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static com.brirelin.swing.ui.ComponentFinder.find;
import static com.brirelin.swing.ui.GuiTestSupport.click;
import static com.brirelin.swing.ui.GuiTestSupport.disposeAll;
import static com.brirelin.swing.ui.GuiTestSupport.leave;
import static com.brirelin.swing.ui.GuiTestSupport.onEdt;
import static com.brirelin.swing.ui.GuiTestSupport.waitFor;
import static com.brirelin.swing.ui.GuiTestSupport.waitUntilHidden;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.ui.editor.EditorPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Through the program's factory each kind of simple field of views.xsd (views.xui shows "side"
 * as radio buttons) gets the view its createView names, and a mapping replaces one; the plug-ins
 * of plugins.xui and the colour view too. Each view writes what is typed or chosen into the
 * document (the time in JTimeOneField: DateTimeBeansTest).
 */
public class JavaSwingFactoryTest
{
	/**
	 * The system property key is the factory's mapping prefix followed by "SimpleTypeStringView";
	 * its value names the class used in place of the string view.
	 */
	private static final String MAPPING = TypeVisualizerFactory.MAPPING_PROPERTY_PREFIX
			+ SimpleTypeStringView.class.getSimpleName();

	/** the view a mapping names instead of the string view */
	public static class MappedStringView
			extends SimpleTypeStringView
	{
		public MappedStringView(SimpleType type, Type context)
		{
			super(type, context);
		}
	}

	private static Document views() throws Exception
	{
		return DOMBuilder.getInstance().build(null, JavaSwingFactoryTest.class.getResource("/views.xsd"),
				JavaSwingFactoryTest.class.getResource("/views.xml"),
				JavaSwingFactoryTest.class.getResource("/views.xui"), null);
	}

	/** plugins.xsd in a document of its own, with the code set its code shows */
	private static Document plugins() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, JavaSwingFactoryTest.class.getResource("/plugins.xsd"),
				null, JavaSwingFactoryTest.class.getResource("/plugins.xui"), null);
		// The code set "codes" pairs a with Alpha and b with Beta; the code field's combo shows
		// the texts while the document stores the code.
		dom.getSchema().getCodeTables().addCodeSet("codes", new String[][] { { "a", "Alpha" }, { "b", "Beta" } });
		return dom;
	}

	private static AbstractSimpleTypeView view(Document dom, String xpath)
	{
		// the view shown, else a new one
		return (AbstractSimpleTypeView) TypeVisualizerFactory.getInstance().getVisualizer(dom.getType(xpath), true);
	}

	private static String value(Document dom, String xpath)
	{
		return ((SimpleType) dom.getType(xpath)).getValue();
	}

	private static Class viewClass(Document dom, String xpath)
	{
		// getImplementation unwraps the visualizer to the view object itself, whose class the
		// assertions compare.
		return TypeVisualizerFactory.getInstance().getVisualizer(dom.getType(xpath)).getImplementation().getClass();
	}

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@After
	public void clearMapping() throws Exception
	{
		// Without clearing, the property would stay set in the JVM and string fields built by
		// later tests would get MappedStringView.
		System.clearProperty(MAPPING);
		disposeAll();
	}

	@Test
	public void eachSimpleKindGetsItsViewAndAMappingReplacesOne() throws Exception
	{
		// The rest of the checks assume the Swing factory is the one in use.
		assertSame(JavaSwingFactory.class, TypeVisualizerFactory.getInstance().getClass());
		Document dom = views();
		assertEquals(SimpleTypeStringView.class, viewClass(dom, "/views/text"));
		assertEquals(SimpleTypeNumericView.class, viewClass(dom, "/views/count"));
		assertEquals(SimpleTypeBooleanView.class, viewClass(dom, "/views/flag"));
		assertEquals(SimpleTypeComboView.class, viewClass(dom, "/views/level"));
		assertEquals(SimpleTypeRadioView.class, viewClass(dom, "/views/side"));
		assertEquals(SimpleTypeDateView.class, viewClass(dom, "/views/day"));
		assertEquals(SimpleTypeTimeView.class, viewClass(dom, "/views/at"));
		assertEquals(SimpleTypeDateTimeView.class, viewClass(dom, "/views/stamp"));
		assertEquals(SimpleTypeDurationView.class, viewClass(dom, "/views/span"));
		assertEquals(KeyView.class, viewClass(dom, "/views/entry[1]/@code"));
		assertEquals(SimpleTypeListView.class, viewClass(dom, "/views/tag"));

		// A second document is built after the property is set; its text field then gets the
		// mapped class.
		System.setProperty(MAPPING, MappedStringView.class.getName());
		Document other = views();
		Visualizer mapped = TypeVisualizerFactory.getInstance().getVisualizer(other.getType("/views/text"));
		assertEquals(MappedStringView.class, mapped.getImplementation().getClass());
		// The mapped view is bound to the very type it was asked for.
		assertSame(other.getType("/views/text"), mapped.getModel());
	}

	@Test
	public void theNewViewsWriteTheirValuesToTheDocument() throws Exception
	{
		Document dom = views();
		TypeVisualizerFactory factory = TypeVisualizerFactory.getInstance();

		SimpleTypeBooleanView flag = (SimpleTypeBooleanView) factory.getVisualizer(dom.getType("/views/flag"));
		// focus passing through writes nothing
		flag.populateModel();
		// An untouched check box writes no value: the field stays null rather than becoming false.
		assertEquals(null, ((SimpleType) dom.getType("/views/flag")).getValue());
		((javax.swing.JCheckBox) flag.getEditorField()).doClick();
		assertEquals("true", ((SimpleType) dom.getType("/views/flag")).getValue());

		SimpleTypeDateView day = (SimpleTypeDateView) factory.getVisualizer(dom.getType("/views/day"));
		((javax.swing.JFormattedTextField) day.getEditorField()).setText("07.03.2021");
		// Day, month and year typed as 07.03.2021 are stored in ISO order as 2021-03-07.
		day.populateModel();
		assertEquals("2021-03-07", ((SimpleType) dom.getType("/views/day")).getValue());

		SimpleType stampType = (SimpleType) dom.getType("/views/stamp");
		stampType.setValue("2020-01-02T03:04:05Z");
		SimpleTypeDateTimeView stamp = (SimpleTypeDateTimeView) factory.getVisualizer(stampType);
		// The view shows the stored date-time as it is.
		assertEquals("2020-01-02T03:04:05Z", stamp.getText());
		((javax.swing.JFormattedTextField) stamp.getEditorField()).setText("03.02.2020");
		stamp.populateModel();
		// Only the date was edited: 03.02.2020 replaces the date while the time 03:04:05Z is kept,
		// giving 2020-02-03T03:04:05Z.
		assertEquals("2020-02-03T03:04:05Z", stampType.getValue());

		SimpleTypeDurationView span = (SimpleTypeDurationView) factory.getVisualizer(dom.getType("/views/span"));
		javax.swing.JTextField spanField = (javax.swing.JTextField) span.getEditorField();
		spanField.setText("p1dt2h");
		spanField.replaceSelection("x");
		// After the lower-case text and an inserted "x", the field holds P1DT2H: the x is not kept
		// and the letters are upper case.
		assertEquals("P1DT2H", spanField.getText());
		span.populateModel();
		assertEquals("P1DT2H", ((SimpleType) dom.getType("/views/span")).getValue());
		// The serialized document carries the value as the text of the span element.
		assertTrue(dom.serialize(false).toString().contains("<span>P1DT2H</span>"));
	}

	@Test
	public void eachViewWritesWhatIsTypedOrChosen() throws Exception
	{
		Document dom = views();
		AbstractSimpleTypeView text = view(dom, "/views/text");
		((JTextComponent) text.getEditorField()).setText("typed");
		// Text views write when focus leaves them, so every edit below is followed by leave.
		leave(text.getFirstFocusableComponent());
		assertEquals("typed", value(dom, "/views/text"));
		AbstractSimpleTypeView count = view(dom, "/views/count");
		((JTextComponent) count.getEditorField()).setText("42");
		leave(count.getFirstFocusableComponent());
		assertEquals("42", value(dom, "/views/count"));
		AbstractSimpleTypeView level = view(dom, "/views/level");
		((JComboBox) level.getEditorComponent()).setSelectedItem("high");
		leave(level.getFirstFocusableComponent());
		assertEquals("high", value(dom, "/views/level"));
		// A radio button writes on its click alone, with no leave.
		find(view(dom, "/views/side"), JRadioButton.class, "right").doClick();
		assertEquals("right", value(dom, "/views/side"));

		Document plugins = plugins();
		// plugins.xui gives the steps field a spinner view.
		assertEquals(SimpleTypeNumericSpinnerView.class, view(plugins, "/plugins/steps").getClass());
		((JSpinner) view(plugins, "/plugins/steps").getEditorComponent()).setValue(3);
		// The spinner writes its new value at once, again with no leave.
		assertEquals("3", value(plugins, "/plugins/steps"));
		AbstractSimpleTypeView shade = view(plugins, "/plugins/shade");
		assertEquals(SimpleTypeColorView.class, shade.getClass());
		((JTextComponent) shade.getEditorField()).setText("0,128,255");
		leave(shade.getFirstFocusableComponent());
		assertEquals("0,128,255", value(plugins, "/plugins/shade"));
		// the code set shows texts beside the codes; the code is written
		AbstractSimpleTypeView code = view(plugins, "/plugins/code");
		assertEquals(CodeSetMultiColumComboBox.class, code.getClass());
		((JComboBox) code.getEditorComponent()).setSelectedItem("b");
		leave(code.getFirstFocusableComponent());
		assertEquals("b", value(plugins, "/plugins/code"));
		AbstractSimpleTypeView pick = view(plugins, "/plugins/pick");
		assertEquals(SimpleChooserBean.class, pick.getClass());
		((JTextComponent) pick.getEditorField()).setText("picked");
		leave(pick.getFirstFocusableComponent());
		assertEquals("picked", value(plugins, "/plugins/pick"));
	}

	@Test
	public void theColourImageAndTextDialogsWriteWhatIsChosen() throws Exception
	{
		// A 2 by 1 pixel GIF is written to the temporary folder for the image view to choose
		// later.
		final File gif = _folder.newFile("dot.gif");
		ImageIO.write(new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB), "gif", gif);
		final Document dom = plugins();
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				// The document is shown in an EditorPanel inside a visible 800 by 600 frame, so
				// the buttons clicked below are on screen.
				JFrame frame = new JFrame();
				frame.getContentPane().add(new EditorPanel(dom));
				frame.setSize(800, 600);
				frame.setVisible(true);
				return null;
			}
		});
		final AbstractSimpleTypeView shade = view(dom, "/plugins/shade");
		// The "..." button opens the colour panel; waitFor returns it once it appears.
		click(find(shade, JButton.class, "..."));
		final Window colours = waitFor(SimpleTypeColorView.ColorPanel.class, null);
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				find(colours, JColorChooser.class, null).setColor(new Color(0, 128, 255));
				find(colours, JButton.class, "Select").doClick();
				// the colour is written when the user leaves the field
				leave(shade.getFirstFocusableComponent());
				return null;
			}
		});
		assertEquals("0,128,255", value(dom, "/plugins/shade"));

		click(find(view(dom, "/plugins/pick"), JButton.class, "..."));
		// The chooser of the pick field is the dialog titled "select"; the chosen text goes into
		// its text area.
		final JDialog chooser = waitFor(JDialog.class, "select");
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				find(chooser, JTextArea.class, null).setText("chosen");
				return null;
			}
		});
		click(find(chooser, JButton.class, "Ok"));
		// The value is checked only after the dialog has closed.
		waitUntilHidden(chooser);
		assertEquals("chosen", value(dom, "/plugins/pick"));

		// a click on the image chooses its file
		final Component image = find(view(dom, "/plugins/picture").getEditorComponent(), JLabel.class, null);
		// The click is posted with invokeLater, so the test thread goes on to wait for the file
		// dialog instead of waiting on the click.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				image.dispatchEvent(new MouseEvent(image, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
		});
		final JDialog files = waitFor(JDialog.class, "File Selection");
		onEdt(new Callable<Object>()
		{
			public Object call()
			{
				JFileChooser fileChooser = find(files, JFileChooser.class, null);
				fileChooser.setSelectedFile(gif);
				// Approving the chooser selects the GIF file set just before.
				fileChooser.approveSelection();
				return null;
			}
		});
		waitUntilHidden(files);
		// The picture is stored as zipped Base64 text, and decoding it must give back the GIF
		// file's bytes exactly.
		assertArrayEquals(Files.readAllBytes(gif.toPath()), TextTools.decodeBase64Ziped(value(dom, "/plugins/picture")));
	}
}
