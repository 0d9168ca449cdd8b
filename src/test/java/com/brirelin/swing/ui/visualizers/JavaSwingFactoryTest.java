package com.brirelin.swing.ui.visualizers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import org.junit.After;
import org.junit.Test;

/**
 * J2: through the program's factory each kind of simple field of views.xsd (views.xui shows "side"
 * as radio buttons) gets the view its createView names, and a mapping replaces one.
 */
public class JavaSwingFactoryTest
{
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

	private static Class viewClass(Document dom, String xpath)
	{
		return TypeVisualizerFactory.getInstance().getVisualizer(dom.getType(xpath)).getImplementation().getClass();
	}

	@After
	public void clearMapping()
	{
		System.clearProperty(MAPPING);
	}

	@Test
	public void eachSimpleKindGetsItsViewAndAMappingReplacesOne() throws Exception
	{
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

		System.setProperty(MAPPING, MappedStringView.class.getName());
		Document other = views();
		Visualizer mapped = TypeVisualizerFactory.getInstance().getVisualizer(other.getType("/views/text"));
		assertEquals(MappedStringView.class, mapped.getImplementation().getClass());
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
		assertEquals(null, ((SimpleType) dom.getType("/views/flag")).getValue());
		((javax.swing.JCheckBox) flag.getEditorField()).doClick();
		assertEquals("true", ((SimpleType) dom.getType("/views/flag")).getValue());

		SimpleTypeDateView day = (SimpleTypeDateView) factory.getVisualizer(dom.getType("/views/day"));
		((javax.swing.JFormattedTextField) day.getEditorField()).setText("07.03.2021");
		day.populateModel();
		assertEquals("2021-03-07", ((SimpleType) dom.getType("/views/day")).getValue());

		SimpleType stampType = (SimpleType) dom.getType("/views/stamp");
		stampType.setValue("2020-01-02T03:04:05Z");
		SimpleTypeDateTimeView stamp = (SimpleTypeDateTimeView) factory.getVisualizer(stampType);
		assertEquals("2020-01-02T03:04:05Z", stamp.getText());
		((javax.swing.JFormattedTextField) stamp.getEditorField()).setText("03.02.2020");
		stamp.populateModel();
		assertEquals("2020-02-03T03:04:05Z", stampType.getValue());

		SimpleTypeDurationView span = (SimpleTypeDurationView) factory.getVisualizer(dom.getType("/views/span"));
		javax.swing.JTextField spanField = (javax.swing.JTextField) span.getEditorField();
		spanField.setText("p1dt2h");
		spanField.replaceSelection("x");
		assertEquals("P1DT2H", spanField.getText());
		span.populateModel();
		assertEquals("P1DT2H", ((SimpleType) dom.getType("/views/span")).getValue());
		assertTrue(dom.serialize(false).toString().contains("<span>P1DT2H</span>"));
	}
}
