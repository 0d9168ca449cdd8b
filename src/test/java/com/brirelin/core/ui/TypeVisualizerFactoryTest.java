/*
 * Drives a factory subclass whose createView methods each return a TestView tagged with a kind
 * string, so a test can read which method made the view for a type. The tests cover dispatch by
 * kind of type, the virtual visualizer used when no view is made, and the recursion view for an
 * unbuilt recursive part. They also cover the cache keyed by type and context with its release
 * calls, a view class mapped through a system property, and plug-ins named by a style file. The
 * mapping property is cleared after every test so that it cannot leak into the next one.
 */
package com.brirelin.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.dom.TestDocuments;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.xui.PluginException;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/**
 * The factory's choice of view by the kind of type, its cache per type and context, plug-ins and
 * mappings; through a factory whose views tell which createView made them.
 */
public class TypeVisualizerFactoryTest
{
	/**
	 * System property naming the class that replaces StringView. It is read through
	 * getVisualizerMapping in the factory's simple-type createView.
	 */
	private static final String MAPPING = TypeVisualizerFactory.MAPPING_PROPERTY_PREFIX + "StringView";

	/** a view that records what was done with it */
	public static class TestView
			extends VirtualVisualizer
	{
		/**
		 * Which createView made this view, such as simple or recursion; the tests compare it.
		 */
		final String _kind;

		Type _model;

		Type _context;

		/**
		 * Counts of build and postInitialization calls, used to show that a cached view is built
		 * and initialized once.
		 */
		int _builds;

		int _initializations;

		boolean _released;

		/**
		 * Whether the model reported isVisualizing during build, used to show that the factory
		 * sets the flag around building.
		 */
		boolean _modelVisualizingWhileBuilt;

		public TestView(String kind, Type model, Type context)
		{
			_kind = kind;
			_model = model;
			_context = context;
		}

		@Override
		public Type getModel()
		{
			return _model;
		}

		@Override
		public Type getContext()
		{
			return _context;
		}

		@Override
		public void build()
		{
			_builds++;
			_modelVisualizingWhileBuilt = _model.isVisualizing();
		}

		@Override
		public void postInitialization()
		{
			_initializations++;
		}

		@Override
		public void release()
		{
			_released = true;
		}

		@Override
		public boolean isViewReleased()
		{
			return _released;
		}
	}

	/** the class a mapping names */
	public static class MappedView
			extends TestView
	{
		public MappedView(SimpleType model, Type context)
		{
			super("mapped", model, context);
		}
	}

	/** the class a style names as plug-in */
	public static class PlugInView
			extends TestView
	{
		public PlugInView(Type model, Type context)
		{
			super("plug-in", model, context);
		}
	}

	static class KindFactory
			extends TypeVisualizerFactory
	{
		/**
		 * One shared visualizer returned for types that get no view, which isVirtualVisualizer
		 * then recognizes.
		 */
		private final Visualizer _virtual = new VirtualVisualizer();

		public Visualizer createRecursiveView(Type type, Type context, Visualizer parent)
		{
			return new TestView("recursion", type, context);
		}

		public Visualizer createView(ComplexGroup type, Type context, Visualizer parent)
		{
			return new TestView("complex group", type, context);
		}

		public Visualizer createView(ComplexGroupList type, Type context, Visualizer parent)
		{
			return new TestView("complex group list", type, context);
		}

		public Visualizer createView(SimpleGroup type, Type context, Visualizer parent)
		{
			return new TestView("simple group", type, context);
		}

		public Visualizer createView(SimpleGroupList type, Type context, Visualizer parent)
		{
			return new TestView("simple group list", type, context);
		}

		/** no view for a time, a mapped one before the default */
		public Visualizer createView(SimpleType type, Type context, Visualizer parent)
		{
			// Time types get no view, so the factory falls back to the virtual visualizer.
			if (type.isTime())
			{
				return null;
			}
			// A mapped class, when the property names one that can be made, wins over the default;
			// otherwise the lookup gives null and the default TestView is used.
			Visualizer vis = getVisualizerMapping("StringView", type, context);
			return vis != null ? vis : new TestView("simple", type, context);
		}

		public Visualizer createView(SimpleTypeList type, Type context, Visualizer parent)
		{
			return new TestView("simple list", type, context);
		}

		public Visualizer createView(VirtualType type, Type context, Visualizer parent)
		{
			return new TestView("virtual", type, context);
		}

		protected Visualizer getVirtualVisualizer()
		{
			return _virtual;
		}

		public void removeVisualizerStructure(Type type, boolean includeRoot)
		{
		}
	}

	/**
	 * JUnit creates a new test instance per method, so each test starts with a fresh factory and
	 * an empty cache.
	 */
	private final KindFactory _factory = new KindFactory();

	@After
	public void clearMapping()
	{
		System.clearProperty(MAPPING);
	}

	private String kind(Document dom, String xpath)
	{
		// Casts the factory's view to TestView and returns the kind of the createView that made
		// it.
		return ((TestView) _factory.getVisualizer(dom.getType(xpath)))._kind;
	}

	@Test
	public void eachKindOfTypeGetsTheViewOfItsCreateMethod() throws Exception
	{
		Document dom = TestDocuments.order(true);
		assertEquals("complex group", kind(dom, "/order"));
		assertEquals("simple", kind(dom, "/order/customer"));
		assertEquals("simple list", kind(dom, "/order/note"));
		assertEquals("simple group", kind(dom, "/order/address"));
		assertEquals("simple group list", kind(dom, "/order/item"));
		// a type the factory has no view for gets the virtual visualizer, which is not kept
		Type time = dom.getType("/order/time");
		Visualizer none = _factory.getVisualizer(time);
		assertTrue(_factory.isVirtualVisualizer(none));
		// With false the lookup does not create a view, so it finds nothing here.
		assertNull(_factory.getVisualizer(time, null, false));
		// the "none" entry of a selection has no view either
		assertTrue(_factory.isVirtualVisualizer(_factory.createVisualizerFor(
				((CompositeType) dom.getRootType()).getEmptyType(), null, null)));
	}

	@Test
	public void aRecursionNotBuiltYetGetsTheRecursionView() throws Exception
	{
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("shapes.xsd"),
				TestDocuments.url("shapes.xml"), null, null);
		CompositeType folder = (CompositeType) ((ListType) dom.getType("/drawing/folder/folder[1]/folder"))
				.addNewChild();
		// A new folder entry is recursive and not yet built, so createRecursiveView makes its
		// view. After buildRecursion, the lookup with the folder as context, unlike the first
		// lookup's none, gets the complex group view.
		assertEquals("recursion", ((TestView) _factory.getVisualizer(folder))._kind);
		folder.buildRecursion();
		assertEquals("complex group", ((TestView) _factory.getVisualizer(folder, folder))._kind);
	}

	@Test
	public void theCacheKeepsOneBuiltViewPerTypeAndContextUntilReleased() throws Exception
	{
		Document dom = TestDocuments.order(true);
		Type customer = dom.getType("/order/customer");
		Type address = dom.getType("/order/address");
		// Nothing is cached yet, and neither lookup form creates a view.
		assertNull(_factory.getVisualizer(customer, null, false));
		assertNull(_factory.getVisualizer(customer, false));

		// The first lookup builds and initializes the view once and caches it under a null
		// context. customer is marked visualizing during build and not afterwards.
		TestView plain = (TestView) _factory.getVisualizer(customer);
		assertSame(plain, _factory.getVisualizer(customer, null));
		assertEquals(1, plain._builds);
		assertEquals(1, plain._initializations);
		assertTrue("the model is visualizing while its view is built", plain._modelVisualizingWhileBuilt);
		assertFalse(customer.isVisualizing());

		// Another context gives a second view. The first cached view is still the one returned
		// when no context is given, and getAllVisualizers lists both in creation order.
		TestView inAddress = (TestView) _factory.getVisualizer(customer, address);
		assertNotSame(plain, inAddress);
		assertSame(address, inAddress.getContext());
		assertSame(plain, _factory.getFirstCachedVisualizer(customer));
		assertSame(plain, _factory.getVisualizer(customer, false));
		assertEquals(Arrays.asList(plain, inAddress), _factory.getAllVisualizers(customer));
		// The document now has three views, two for customer and one for address, while another
		// document has none.
		Visualizer ofAddress = _factory.getVisualizer(address);
		assertEquals(3, _factory.getAllVisualizers(dom).size());
		assertTrue(_factory.getAllVisualizers(TestDocuments.order(false)).isEmpty());

		// disconnected only
		_factory.releaseCache(customer, address, false);
		assertFalse(inAddress._released);
		assertEquals(Arrays.asList(plain), _factory.getAllVisualizers(customer));
		// released
		_factory.releaseCache(customer);
		assertTrue(plain._released);
		assertNull(_factory.getVisualizer(customer, null, false));
		// Releasing by document releases the address view and leaves no views for the document.
		_factory.releaseCache(dom, false);
		assertTrue(((TestView) ofAddress)._released);
		assertTrue(_factory.getAllVisualizers(dom).isEmpty());
	}

	@Test
	public void aMappingReplacesTheDefaultViewAndABadOneIsIgnored() throws Exception
	{
		Document dom = TestDocuments.order(true);
		Type customer = dom.getType("/order/customer");
		Type address = dom.getType("/order/address");
		// The mapped class is built with the model and context passed to the lookup.
		System.setProperty(MAPPING, MappedView.class.getName());
		TestView mapped = (TestView) _factory.getVisualizer(customer, address);
		assertEquals(MappedView.class, mapped.getClass());
		assertSame(customer, mapped.getModel());
		assertSame(address, mapped.getContext());

		// A mapping to a class that does not exist is ignored, and the default simple view is
		// made.
		System.setProperty(MAPPING, "com.brirelin.core.ui.NoSuchView");
		assertEquals("simple", ((TestView) _factory.getVisualizer(dom.getType("/order/priority")))._kind);
	}

	@Test
	public void aStyleNamesAPlugInAndAPlugInThatCannotBeMadeFallsBack() throws Exception
	{
		// The xui file passed to the builder supplies styles: customer gets PlugInView, priority
		// has no plug-in, and quantity's plug-in cannot be made.
		Document dom = DOMBuilder.getInstance().build(null, TestDocuments.url("test.xsd"),
				TestDocuments.url("test.xml"), TestDocuments.url("visualizers.xui"), null);
		Type customer = dom.getType("/order/customer");
		assertEquals(PlugInView.class, _factory.getPluginFor(customer, null, null).getClass());
		assertEquals("plug-in", kind(dom, "/order/customer"));
		assertNull(_factory.getPluginFor(dom.getType("/order/priority"), null, null));

		Type quantity = dom.getType("/order/quantity");
		try
		{
			// getPluginFor throws a PluginException naming the class, yet getVisualizer falls back
			// to the default simple view.
			_factory.getPluginFor(quantity, null, null);
			throw new AssertionError("no PluginException");
		}
		catch (PluginException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("NoSuchView"));
		}
		assertEquals("simple", kind(dom, "/order/quantity"));
	}
}
