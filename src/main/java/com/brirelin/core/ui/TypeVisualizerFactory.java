package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.EmptyType;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.VirtualType;
import com.brirelin.core.xui.PluginException;
import com.brirelin.core.xui.StyleDefinition;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Creates the visualizer of a type and keeps it, one per type and context, until its cache is
 * released. The kind of view comes from the createView methods of the program's factory
 * ({@link #getInstance()}); a plug-in of the type's style or a mapping of the default view's name
 * to another class replaces it.
 * <p>
 * Settings (Java system properties): {@value #FACTORY_PROPERTY} names the factory class (by default
 * {@value #DEFAULT_FACTORY}); {@value #MAPPING_PROPERTY_PREFIX} followed by the simple name of a
 * default view (e.g. <code>SimpleTypeStringView</code>) names the visualizer class that replaces it.
 */
public abstract class TypeVisualizerFactory
{
	public static final String FACTORY_PROPERTY = "brirelin.visualizerFactory";

	public static final String DEFAULT_FACTORY = "com.brirelin.swing.ui.visualizers.JavaSwingFactory";

	public static final String MAPPING_PROPERTY_PREFIX = "brirelin.visualizer.";

	/**
	 * Set and read only inside the synchronized getInstance.
	 */
	private static TypeVisualizerFactory _instance;

	/** the visualizers per type: a list of {context, visualizer} pairs in creation order */
	private final Map<Type, List<Object[]>> _cache = new IdentityHashMap<Type, List<Object[]>>();

	/** the editor of each document */
	private final Map<Document, EditablePanel> _editors = new HashMap<Document, EditablePanel>();

	/**
	 * The program's one factory, created on first use from the class the setting
	 * {@value #FACTORY_PROPERTY} names.
	 */
	public static synchronized TypeVisualizerFactory getInstance()
	{
		if (_instance == null)
		{
			// The setting is read only until a factory has been made; later changes have no
			// effect.
			String className = System.getProperty(FACTORY_PROPERTY, DEFAULT_FACTORY);
			try
			{
				_instance = (TypeVisualizerFactory) Class.forName(className).getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				// _instance stays null after a failure, so the next call tries again.
				throw new IllegalStateException("visualizer factory " + className + " cannot be created", e);
			}
		}
		return _instance;
	}

	// creating views

	public abstract Visualizer createRecursiveView(Type type, Type context, Visualizer parent);

	public abstract Visualizer createView(ComplexGroup type, Type context, Visualizer parent);

	public abstract Visualizer createView(ComplexGroupList type, Type context, Visualizer parent);

	public abstract Visualizer createView(SimpleGroup type, Type context, Visualizer parent);

	public abstract Visualizer createView(SimpleGroupList type, Type context, Visualizer parent);

	public abstract Visualizer createView(SimpleType type, Type context, Visualizer parent);

	public abstract Visualizer createView(SimpleTypeList type, Type context, Visualizer parent);

	public abstract Visualizer createView(VirtualType type, Type context, Visualizer parent);

	/** the visualizer that stands for types without a view */
	protected abstract Visualizer getVirtualVisualizer();

	/**
	 * Releases the caches of the type and of all types below it.
	 * 
	 * @param includeRoot false keeps the cache of the type itself
	 */
	public abstract void removeVisualizerStructure(Type type, boolean includeRoot);

	/**
	 * A new visualizer of the type: the plug-in of its style, a view of its recursion when that is
	 * not built yet, else the view the createView method for its kind gives. Never null: a type
	 * without a view gets the virtual visualizer.
	 */
	public Visualizer createVisualizerFor(Type type, Type context, Visualizer parent)
	{
		Visualizer vis = null;
		try
		{
			vis = getPluginFor(type, context, parent);
		}
		catch (PluginException e)
		{
			// A plug-in that fails is logged, and the default view for the type's kind is made
			// instead.
			LogRegistry.getInstance().error(getClass(), e.getMessage());
		}
		if (vis == null)
		{
			// An unbuilt recursion is tested before the kind, so a recursive composite of any kind
			// gets the recursive view.
			if (type instanceof CompositeType && type.isRecursive()
					&& !((CompositeType) type).hasRecursionBeenBuilt())
			{
				vis = createRecursiveView(type, context, parent);
			}
			else if (type instanceof ComplexGroup)
			{
				vis = createView((ComplexGroup) type, context, parent);
			}
			else if (type instanceof SimpleGroup)
			{
				vis = createView((SimpleGroup) type, context, parent);
			}
			else if (type instanceof ComplexGroupList)
			{
				vis = createView((ComplexGroupList) type, context, parent);
			}
			else if (type instanceof SimpleGroupList)
			{
				vis = createView((SimpleGroupList) type, context, parent);
			}
			else if (type instanceof SimpleTypeList)
			{
				vis = createView((SimpleTypeList) type, context, parent);
			}
			else if (type instanceof VirtualType)
			{
				vis = createView((VirtualType) type, context, parent);
			}
			else if (type instanceof SimpleType && !(type instanceof EmptyType))
			{
				// An EmptyType gets no view of its own and ends with the virtual visualizer.
				vis = createView((SimpleType) type, context, parent);
			}
		}
		return vis != null ? vis : getVirtualVisualizer();
	}

	/**
	 * The plug-in the type's style names, made for the type and context; null when the style uses
	 * none.
	 * 
	 * @throws PluginException when the plug-in class cannot be loaded or made, or is no visualizer
	 */
	public Visualizer getPluginFor(Type type, Type context, Visualizer parent)
		throws PluginException
	{
		StyleDefinition style = type.getStyle();
		// Without a style or plug-in the result is null and the caller makes the default view.
		if (style == null || !style.isUsingPlugIn())
		{
			return null;
		}
		String className = style.getPlugIn();
		try
		{
			return createVisualizer(className, type, context);
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			// A ClassCastException here means the class is no Visualizer. The type's location goes
			// into the message.
			throw new PluginException("plug-in " + className + " for " + type.getXPathLocation()
					+ " cannot be created: " + e, e);
		}
	}

	/**
	 * The visualizer that replaces the default view of that simple class name, as the setting
	 * {@value #MAPPING_PROPERTY_PREFIX}<code>viewName</code> names it; null when none is set or it
	 * cannot be made.
	 */
	protected Visualizer getVisualizerMapping(String viewName, Type type, Type context)
	{
		String className = System.getProperty(MAPPING_PROPERTY_PREFIX + viewName);
		// A blank setting counts as unset; the class name is trimmed.
		if (className == null || className.trim().length() == 0)
		{
			return null;
		}
		try
		{
			return createVisualizer(className.trim(), type, context);
		}
		catch (ReflectiveOperationException | ClassCastException e)
		{
			LogRegistry.getInstance().warn(getClass(),
					"visualizer " + className + " for " + viewName + " cannot be created: " + e);
			// A mapping that cannot be made only warns; null lets the caller keep its default
			// view.
			return null;
		}
	}

	/**
	 * A new visualizer of the named class, loaded by the document's class loader: by its
	 * constructor taking the type and the context, else by the one taking the type, else by the one
	 * without arguments (then the model and context are set).
	 */
	protected Visualizer createVisualizer(String className, Type type, Type context)
		throws ReflectiveOperationException
	{
		// The document's own class loader comes first, so classes it brings can be found; else the
		// factory's loader.
		ClassLoader loader = type.getDOM() != null ? type.getDOM().getCustomClassloader() : null;
		if (loader == null)
		{
			loader = getClass().getClassLoader();
		}
		// Loading initializes the class, so its static initializers run here.
		Class<?> visClass = Class.forName(className, true, loader);
		for (Constructor<?> constructor : visClass.getConstructors())
		{
			Class<?>[] params = constructor.getParameterTypes();
			// Only public constructors count. The first parameter must accept this type, the
			// second any Type. getConstructors has no fixed order, so which of two matching
			// constructors wins is not fixed.
			if (params.length == 2 && params[0].isInstance(type) && params[1].isAssignableFrom(Type.class))
			{
				return (Visualizer) constructor.newInstance(type, context);
			}
		}
		for (Constructor<?> constructor : visClass.getConstructors())
		{
			Class<?>[] params = constructor.getParameterTypes();
			if (params.length == 1 && params[0].isInstance(type))
			{
				Visualizer vis = (Visualizer) constructor.newInstance(type);
				vis.setContext(context);
				return vis;
			}
		}
		// Without a matching constructor this throws NoSuchMethodException.
		Visualizer vis = (Visualizer) visClass.getConstructor().newInstance();
		vis.setModel(type);
		vis.setContext(context);
		return vis;
	}

	// the cache

	/** the visualizer of the type without context, created when there is none */
	public Visualizer getVisualizer(Type type)
	{
		// null is a context of its own: the view is kept under null.
		return getVisualizer(type, null, true);
	}

	/** the visualizer of the type in the context, created when there is none */
	public Visualizer getVisualizer(Type type, Type context)
	{
		return getVisualizer(type, context, true);
	}

	/**
	 * A visualizer of the type in any context; with create true one is made ({@link #getVisualizer(Type)})
	 * when there is none.
	 */
	public Visualizer getVisualizer(Type type, boolean create)
	{
		// The first view kept in any context, not necessarily the one without context.
		Visualizer vis = getFirstCachedVisualizer(type);
		if (vis == null && create)
		{
			vis = getVisualizer(type);
		}
		return vis;
	}

	/**
	 * The visualizer of the type in the context. With create true one is made when there is none:
	 * it is kept (unless it is the virtual visualizer), then built and initialized.
	 * 
	 * @return null when there is none and create is false, or the type is null
	 */
	public Visualizer getVisualizer(Type type, Type context, boolean create)
	{
		if (type == null)
		{
			return null;
		}
		Visualizer vis = getCachedVisualizer(type, context);
		if (vis == null && create)
		{
			vis = createVisualizerFor(type, context, null);
			// The virtual visualizer is shared and never kept, so each request for such a type
			// asks the factory again.
			if (isVirtualVisualizer(vis))
			{
				return vis;
			}
			// Kept before building, so a lookup made during build finds this view instead of
			// making a second one.
			putCachedVisualizer(type, context, vis);
			// changes the view makes to its model while it is built do not come back to it
			boolean wasVisualizing = type.isVisualizing();
			// The earlier flag is restored even when build throws, so a nested build leaves an
			// outer one visualizing.
			setVisualizing(type, true);
			try
			{
				vis.build();
			}
			finally
			{
				setVisualizing(type, wasVisualizing);
			}
			// Runs after the flag is restored, so its changes to the model are handled as usual.
			vis.postInitialization();
			// a view made while its type has an error shows the mark the editor gives it
			if (type.getDOM() != null)
			{
				for (Object error : type.getDOM().getController().getErrorController().getErrorsForType(type))
				{
					// Only an error (not a warning) marks the view, and it is marked once.
					if (Error.ERROR.equals(((Error) error).getMessageClassification()))
					{
						vis.markError();
						break;
					}
				}
			}
		}
		return vis;
	}

	private static void setVisualizing(Type type, boolean visualizing)
	{
		if (type instanceof AbstractType)
		{
			((AbstractType) type).setVisualizing(visualizing);
		}
	}

	private Visualizer getCachedVisualizer(Type type, Type context)
	{
		List<Object[]> entries = _cache.get(type);
		if (entries != null)
		{
			for (Object[] entry : entries)
			{
				// Contexts are compared by identity; null matches only null.
				if (entry[0] == context)
				{
					return (Visualizer) entry[1];
				}
			}
		}
		return null;
	}

	private void putCachedVisualizer(Type type, Type context, Visualizer vis)
	{
		List<Object[]> entries = _cache.get(type);
		if (entries == null)
		{
			// Room for one pair, the common case of one context per type.
			entries = new ArrayList<Object[]>(1);
			_cache.put(type, entries);
		}
		// No duplicate check: a pair is only put after a lookup missed.
		entries.add(new Object[] {context, vis});
	}

	/** the visualizer of the type made first of those kept, or null */
	public Visualizer getFirstCachedVisualizer(Type type)
	{
		List<Object[]> entries = _cache.get(type);
		return entries == null || entries.isEmpty() ? null : (Visualizer) entries.get(0)[1];
	}

	/** the kept visualizers of the type, in all contexts */
	public List<Visualizer> getAllVisualizers(Type type)
	{
		List<Visualizer> result = new ArrayList<Visualizer>();
		getAllVisualizers(result, type);
		return result;
	}

	/** adds the kept visualizers of the type to the list */
	public void getAllVisualizers(List<Visualizer> result, Type type)
	{
		List<Object[]> entries = _cache.get(type);
		if (entries != null)
		{
			for (Object[] entry : entries)
			{
				result.add((Visualizer) entry[1]);
			}
		}
	}

	/** the kept visualizers of all types of the document */
	public List<Visualizer> getAllVisualizers(Document dom)
	{
		List<Visualizer> result = new ArrayList<Visualizer>();
		// A copy of the keys, so the cache may change while the document's types are collected.
		for (Type type : new ArrayList<Type>(_cache.keySet()))
		{
			if (type.getDOM() == dom)
			{
				getAllVisualizers(result, type);
			}
		}
		return result;
	}

	/** true for the virtual visualizer, also when another visualizer wraps it */
	public boolean isVirtualVisualizer(Visualizer vis)
	{
		// Compared by identity with the instance getVirtualVisualizer returns.
		return vis != null && (vis == getVirtualVisualizer() || vis.getImplementation() == getVirtualVisualizer());
	}

	/** drops and releases the visualizers of the type */
	public void releaseCache(Type type)
	{
		// Removed from the cache before releasing, so a release that asks for the type's views
		// does not find them.
		List<Object[]> entries = _cache.remove(type);
		if (entries != null)
		{
			for (Object[] entry : entries)
			{
				release((Visualizer) entry[1]);
			}
		}
	}

	/**
	 * Drops the visualizer of the type in the context.
	 * 
	 * @param release true releases it too; false only disconnects it from the cache
	 */
	public void releaseCache(Type type, Type context, boolean release)
	{
		List<Object[]> entries = _cache.get(type);
		if (entries == null)
		{
			return;
		}
		// Every pair with that context goes, not only the first.
		for (Iterator<Object[]> it = entries.iterator(); it.hasNext();)
		{
			Object[] entry = it.next();
			if (entry[0] == context)
			{
				it.remove();
				if (release)
				{
					release((Visualizer) entry[1]);
				}
			}
		}
		// An emptied list is dropped, so the type no longer counts as kept.
		if (entries.isEmpty())
		{
			_cache.remove(type);
		}
	}

	/** drops and releases the visualizers of all types of the document, and its editor */
	public void releaseCache(Document dom)
	{
		releaseCache(dom, true);
	}

	/**
	 * Drops and releases the visualizers of all types of the document.
	 * 
	 * @param releaseEditor whether the document's editor goes too (done by the factories that make
	 *            editors)
	 */
	public void releaseCache(Document dom, boolean releaseEditor)
	{
		// A copy of the keys, because releaseCache(type) removes keys during the loop.
		for (Type type : new ArrayList<Type>(_cache.keySet()))
		{
			if (type.getDOM() == dom)
			{
				releaseCache(type);
			}
		}
	}

	private static void release(Visualizer vis)
	{
		// A view already released is skipped, so this factory releases each view at most once.
		if (!vis.isViewReleased())
		{
			vis.release();
		}
	}

	// editors

	/** the editor shown for the document, or null */
	public EditablePanel getEditor(Document dom)
	{
		// Documents are keys by equals.
		return _editors.get(dom);
	}

	/** the editors by document */
	public Map<Document, EditablePanel> getEditors()
	{
		// The live map: changes to it change the factory's editors.
		return _editors;
	}
}
