package com.brirelin.core.schema.impl;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ErrorController;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The keys and key references of a document. The document's manager
 * ({@link Document#getKeyKeyRefManager()}) holds one container for each key and context (an
 * instance of the element the key is declared on): the types there holding the key's values and
 * the key reference types referring to them. The manager collects them again after the
 * document's structure changes, tells its KeyKeyRefListeners and checks the references.
 */
public class KeyContainer
{
	/**
	 * The event kinds handed to fire.
	 */
	private static final int ADDED = 0;

	private static final int CHANGED = 1;

	private static final int REMOVED = 2;

	// the document's manager

	private final Document _dom;

	private final List _listeners = new ArrayList();

	/** key name to (KeyContextWrapper to KeyContainer); null while to be collected again */
	private Map _containers;

	/**
	 * Errors shown by the last check, kept so the next check can take them off the controller.
	 */
	private final List _integrityErrors = new ArrayList();

	// one key in one context

	private final SchemaKey _schemaKey;

	private final KeyContextWrapper _context;

	/**
	 * Filled by the manager's collect in document order, empty values included; getKeyTypes leaves
	 * those out.
	 */
	private final Vector _keyTypes = new Vector();

	private final Vector _keyRefTypes = new Vector();

	/** the manager of the document's keys; it follows the document's changes */
	public KeyContainer(Document dom)
	{
		_dom = dom;
		_schemaKey = null;
		_context = null;
		// One object plays two roles: this constructor makes the manager, the other one a per-key
		// container. The fields of the other role stay null.
		dom.addDOMChangeListener(new DOMChangeListener()
		{
			public void domChanged(DOMChangeEvent event)
			{
				update(event);
			}
		});
	}

	/** the container of one key in one context */
	public KeyContainer(SchemaKey schemaKey, KeyContextWrapper context)
	{
		_dom = null;
		_schemaKey = schemaKey;
		_context = context;
	}

	// the manager

	public void addKeyKeyRefListener(KeyKeyRefListener listener)
	{
		// A listener added twice is told only once.
		if (!_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	public void removeKeyKeyRefListener(KeyKeyRefListener listener)
	{
		_listeners.remove(listener);
	}

	/** the container of the key in the context, or null when the context holds none of its types */
	public KeyContainer getKeyContainer(String keyName, KeyContextWrapper context)
	{
		Map byContext = (Map) getContainers().get(keyName);
		return byContext == null ? null : (KeyContainer) byContext.get(context);
	}

	/** the container of the key in the context, created when empty; null without a context */
	public KeyContainer getKeyContainer(SchemaKey key, KeyContextWrapper context)
	{
		// A type that no instance of the key's element encloses belongs to no container.
		if (context.getLastContextEntry() == null)
		{
			return null;
		}
		Map byContext = (Map) getContainers().get(key.getName());
		if (byContext == null)
		{
			byContext = new LinkedHashMap();
			// _containers is not null here: getContainers above has just filled it.
			_containers.put(key.getName(), byContext);
		}
		KeyContainer container = (KeyContainer) byContext.get(context);
		if (container == null)
		{
			container = new KeyContainer(key, context);
			byContext.put(context, container);
		}
		return container;
	}

	/**
	 * The containers of the keys whose value the key type holds, in the type's contexts.
	 * 
	 * @param schemaKeys the KeyDefinitions of the type's schema node by key name
	 */
	public List getKeyContainer(SimpleType keyType, Map schemaKeys)
	{
		List result = new Vector();
		for (Object definition : schemaKeys.values())
		{
			SchemaKey key = ((KeyDefinition) definition).getSchemakey();
			KeyContainer container = getKeyContainer(key, new KeyContextWrapper(createContext(keyType, key.getSchemaElement())));
			if (container != null)
			{
				result.add(container);
			}
		}
		return result;
	}

	/** the instances of the key's element that enclose the type (or are it), the outermost first */
	public static Vector createContext(Type type, SchemaNode keyElement)
	{
		// Walking upward and inserting at 0 puts the outermost first: a type inside A1, which sits
		// inside A0, gives [A0, A1].
		Vector entries = new Vector();
		for (Type t = type; t != null; t = t.getParent())
		{
			SchemaNode node = t.getSchemaElement();
			// A list shares its schema node with its entries, since createEntry uses the same
			// node. The list is skipped so each instance counts once. Declarations are compared by
			// identity.
			if (!t.isList() && node != null && node.getElementDeclaration() != null
				&& node.getElementDeclaration() == keyElement.getElementDeclaration())
			{
				entries.add(0, t);
			}
		}
		return entries;
	}

	/**
	 * Checks the key references of the document: a reference whose value no key of its context
	 * holds, and a key value held twice, are errors. The errors of the last check are removed.
	 * 
	 * @param showErrors true: the errors go to the document's error controller
	 * @return the errors found
	 */
	public List validateKeyRefIntegrity(boolean showErrors)
	{
		// Manager only; a per-key container has no document.
		ErrorController controller = _dom.getController().getErrorController();
		for (Object error : _integrityErrors)
		{
			controller.removeError((ValidationError) error);
		}
		_integrityErrors.clear();
		// Collected again so the check sees the present structure.
		_containers = null;
		List errors = new ArrayList();
		for (KeyContainer container : getAllContainers())
		{
			String keyName = container.getSchemaKey().getName();
			Map holders = new LinkedHashMap();
			// getKeyTypes leaves out empty values, so they are never duplicates and never satisfy
			// a reference.
			for (Object key : container.getKeyTypes())
			{
				String value = ((SimpleType) key).getPlainValue();
				if (!holders.containsKey(value))
				{
					holders.put(value, new ArrayList());
				}
				((List) holders.get(value)).add(key);
			}
			for (Object value : holders.keySet())
			{
				List keys = (List) holders.get(value);
				// Every holder of a duplicated value gets an error: three holders of "7" give
				// three errors.
				for (int i = 0; keys.size() > 1 && i < keys.size(); i++)
				{
					errors.add(createError("Duplicate value '" + value + "' of key '" + keyName + "'", (Type) keys.get(i)));
				}
			}
			for (Object keyRef : container.getKeyRefTypes())
			{
				String value = ((SimpleType) keyRef).getPlainValue();
				// A null or empty reference value is not reported.
				if (value != null && value.length() > 0 && !holders.containsKey(value))
				{
					errors.add(createError("No key '" + keyName + "' has the value '" + value + "'", (Type) keyRef));
				}
			}
		}
		// With showErrors false, the errors are only returned; the errors shown by the previous
		// check have still been removed above.
		if (showErrors)
		{
			_integrityErrors.addAll(errors);
			for (Object error : errors)
			{
				controller.addError((ValidationError) error);
			}
		}
		return errors;
	}

	private static ValidationError createError(String message, Type holder)
	{
		return new ValidationError(new ValidationException(message, holder), holder);
	}

	/**
	 * Refuses to remove a type holding key values that references still hold (unless another key
	 * of the context keeps the value).
	 * 
	 * @throws KeyRefException with those references
	 */
	public void checkRemoval(Type type) throws KeyRefException
	{
		// Checking contains keeps a reference found through several keys from being listed twice.
		Vector references = new Vector();
		for (KeyContainer container : getAllContainers())
		{
			for (Object key : container.getKeyTypes())
			{
				String value = ((SimpleType) key).getPlainValue();
				// Only key types that isDerivedFrom(type) accepts are checked. A value that
				// another, unaccepted key type of the same container also holds is skipped.
				if (!((Type) key).isDerivedFrom(type) || container.isKeptOutside(value, type))
				{
					continue;
				}
				for (Object keyRef : container.getAllReferencesFor(value))
				{
					// References that isDerivedFrom(type) accepts are not counted.
					if (!((Type) keyRef).isDerivedFrom(type) && !references.contains(keyRef))
					{
						references.add(keyRef);
					}
				}
			}
		}
		if (!references.isEmpty())
		{
			throw new KeyRefException(type.getName() + " holds key values that are referred to", type, references);
		}
	}

	private boolean isKeptOutside(String value, Type type)
	{
		for (Object key : getKeyTypes())
		{
			// value is never null here: it comes from getKeyTypes, which leaves out null values.
			if (!((Type) key).isDerivedFrom(type) && value.equals(((SimpleType) key).getPlainValue()))
			{
				return true;
			}
		}
		return false;
	}

	private List<KeyContainer> getAllContainers()
	{
		List<KeyContainer> result = new ArrayList<KeyContainer>();
		for (Object byContext : new ArrayList(getContainers().values()))
		{
			for (Object container : ((Map) byContext).values())
			{
				result.add((KeyContainer) container);
			}
		}
		return result;
	}

	private Map getContainers()
	{
		// Reset to null by update and validateKeyRefIntegrity. Without a root type the map stays
		// empty until the next reset.
		if (_containers == null)
		{
			_containers = new LinkedHashMap();
			if (_dom.getRootType() != null)
			{
				collect(_dom.getRootType());
			}
		}
		return _containers;
	}

	private void collect(Type type)
	{
		if (type.isSimple() && type.getSchemaElement() != null)
		{
			// One simple type can hold the values of several keys and at most one key reference.
			for (Object definition : type.getSchemaElement().getSchemaKeys().values())
			{
				SchemaKey key = ((KeyDefinition) definition).getSchemakey();
				KeyContainer container = getKeyContainer(key, new KeyContextWrapper(createContext(type, key.getSchemaElement())));
				if (container != null)
				{
					container._keyTypes.add(type);
				}
			}
			KeyRefDefinition keyRef = ((SimpleType) type).getKeyRefDefinition();
			if (keyRef != null)
			{
				SchemaKey key = keyRef.getSchemakeyRef().getKey();
				KeyContainer container = getKeyContainer(key, new KeyContextWrapper(createContext(type, key.getSchemaElement())));
				if (container != null)
				{
					container._keyRefTypes.add(type);
				}
			}
		}
		for (Object child : getPresentChildren(type))
		{
			collect((Type) child);
		}
	}

	/** the children in the document: of a choice or abstract element only the chosen one */
	private static List getPresentChildren(Type type)
	{
		if (!type.isComposite() || !(type.isChoice() || type.isAbstract()))
		{
			return type.getDirectChildren();
		}
		List result = new ArrayList();
		for (Object child : type.getDirectChildren())
		{
			// For a choice, the chosen child stays, and so do children whose schema node is not an
			// element. For an abstract type, only the chosen one stays.
			if (child == type.getChoosenType() || (!type.isAbstract() && !((Type) child).getSchemaElement().isElement()))
			{
				result.add(child);
			}
		}
		return result;
	}

	private void update(DOMChangeEvent event)
	{
		if (!(event.getSource() instanceof Type))
		{
			return;
		}
		Type source = (Type) event.getSource();
		// Containers are reset before the listeners are told, so they see the new structure.
		if (event.isAddingNode() && isInDocument(source))
		{
			_containers = null;
			fire(source, ADDED);
		}
		else if (event.isRemovingNode() && event.getParentList() != null && isInDocument(event.getParentList()))
		{
			_containers = null;
			fire(source, REMOVED);
		}
		else if (event.isChangingNode() && isInDocument(source))
		{
			// A value change leaves the structure as it is: containers keep their types and read
			// values afresh.
			if (source.isSimple())
			{
				fire(source, CHANGED);
			}
			else
			{
				// another member of a choice chosen
				_containers = null;
				// The keys of the member left are reported removed, those of the member chosen
				// added.
				if (event.getOldValue() instanceof Type)
				{
					fire((Type) event.getOldValue(), REMOVED);
				}
				if (event.getNewValue() instanceof Type)
				{
					fire((Type) event.getNewValue(), ADDED);
				}
			}
		}
		else if (event.isCancelled() || event.isFinishedBinding())
		{
			// Recollected without telling listeners.
			_containers = null;
		}
	}

	/** false for editing types, copies and removed entries */
	private boolean isInDocument(Type type)
	{
		// Each step needs the type among its parent's direct children. An editing type has its
		// list as parent but is not among its entries, so it gives false.
		Type t = type;
		while (t.getParent() != null)
		{
			boolean found = false;
			for (Object child : t.getParent().getDirectChildren())
			{
				// Compared by identity, not equals.
				found = found || child == t;
			}
			if (!found)
			{
				return false;
			}
			t = t.getParent();
		}
		return t == _dom.getRootType();
	}

	/** tells the listeners of the key and key reference types of the type and below it */
	private void fire(Type type, int kind)
	{
		if (_listeners.isEmpty())
		{
			return;
		}
		if (type.isSimple() && type.getSchemaElement() != null)
		{
			for (Object definition : type.getSchemaElement().getSchemaKeys().values())
			{
				fire(kind, ((KeyDefinition) definition).getSchemakey().getName(), type, false);
			}
			KeyRefDefinition keyRef = ((SimpleType) type).getKeyRefDefinition();
			if (keyRef != null)
			{
				fire(kind, keyRef.getKeyName(), type, true);
			}
		}
		// Members of a choice that are not chosen send no events.
		for (Object child : getPresentChildren(type))
		{
			fire((Type) child, kind);
		}
	}

	private void fire(int kind, String keyName, Type type, boolean keyRef)
	{
		// The event's source is the manager.
		KeyKeyRefEvent event = new KeyKeyRefEvent(this, keyName, type);
		// Listeners are told from a copy, so they may add or remove listeners meanwhile.
		for (Object listener : new ArrayList(_listeners))
		{
			KeyKeyRefListener l = (KeyKeyRefListener) listener;
			if (kind == ADDED)
			{
				if (keyRef)
					l.keyRefAdded(event);
				else
					l.keyAdded(event);
			}
			else if (kind == CHANGED)
			{
				if (keyRef)
					l.keyRefChanged(event);
				else
					l.keyChanged(event);
			}
			else if (keyRef)
			{
				l.keyRefRemoved(event);
			}
			else
			{
				l.keyRemoved(event);
			}
		}
	}

	// one key in one context

	public SchemaKey getSchemaKey()
	{
		return _schemaKey;
	}

	public KeyContextWrapper getContext()
	{
		return _context;
	}

	/** the types of the context holding a value of the key, in document order */
	public Vector getKeyTypes()
	{
		Vector result = new Vector();
		for (Object key : _keyTypes)
		{
			String value = ((SimpleType) key).getPlainValue();
			if (value != null && value.length() > 0)
			{
				result.add(key);
			}
		}
		return result;
	}

	/** the key reference types of the context referring to the key, with a value or not */
	public Vector getKeyRefTypes()
	{
		// A copy, so callers cannot change the container.
		return new Vector(_keyRefTypes);
	}

	/** the key reference types holding the value */
	public Vector getAllReferencesFor(String value)
	{
		Vector result = new Vector();
		for (Object keyRef : _keyRefTypes)
		{
			if (value != null && value.length() > 0 && value.equals(((SimpleType) keyRef).getPlainValue()))
			{
				result.add(keyRef);
			}
		}
		return result;
	}

	/** the first key type holding the value, or null */
	public SimpleType getKeyType(String value)
	{
		for (Object key : getKeyTypes())
		{
			// Key types here all have a value; a null argument matches none.
			if (((SimpleType) key).getPlainValue().equals(value))
			{
				return (SimpleType) key;
			}
		}
		return null;
	}

	/** the first list on the selector's path from the context: where new keys are added */
	public ListType getKeyHolderList()
	{
		Type current = _context.getLastContextEntry();
		// The selector path is walked step by step; the first list reached is where new entries
		// go. A missing step or no list gives null.
		String[] steps = SchemaKey.toLocationPath(_schemaKey.getSelectorXPath()).split("/");
		for (int i = 0; current != null && i < steps.length; i++)
		{
			current = TypePathExecuter.getInstance().getTypeForXPath(current, steps[i]);
			if (current != null && current.isList())
			{
				return (ListType) current;
			}
		}
		return null;
	}

	/** the type a new key value goes to: in the editing types of the lists on the path */
	public Type getPossibleKeyType()
	{
		String path = SchemaKey.toLocationPath(_schemaKey.getSelectorXPath()) + "/"
			+ SchemaKey.toLocationPath(_schemaKey.getFieldXPath());
		Type type = TypePathExecuter.getInstance().getTypeForXPath(_context.getLastContextEntry(), path, true, true);
		// For a composite target, its mixed content takes the value.
		return type != null && type.isComposite() ? ((CompositeType) type).getMixedContent() : type;
	}

	@Override
	public String toString()
	{
		// The manager has no key; a per-key container has no document.
		return _schemaKey == null ? "keys of " + _dom.getFingerPrint() : _schemaKey.getName() + " in " + _context;
	}
}
