package com.brirelin.core.dom;

import com.brirelin.core.error.ErrorController;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.rule.ActionPerformListener;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeController;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.undo.BrireLinUndoManager;
import com.brirelin.core.xui.GlobalDefinition;
import com.brirelin.core.xui.XUIDefinition;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;

import java.awt.Color;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Validator;

import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An XML document as a tree of types built from its schema. It tells its DOMChangeListeners of
 * every change, serializes and saves the tree as XML and validates it against the schema.
 */
public class Document
{
	/** the user data key under which the W3C elements of {@link #getW3CDocument()} hold their type */
	public static final String TYPE_KEY = "type";

	/**
	 * A Xerces property holding the element being validated, which getErrorHolder needs to find
	 * the type. A validator that does not know it throws from getProperty, and validate then
	 * reports one error on the root.
	 */
	private static final String CURRENT_ELEMENT_NODE = "http://apache.org/xml/properties/dom/current-element-node";

	/**
	 * Matches the English messages of the Xerces validator, e.g. "Attribute 'id' must appear"
	 * gives id.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("[Aa]ttribute '([^']+)'");

	/**
	 * E.g. "One of '{"urn:a":name, "urn:a":id}' is expected" gives the list of names as group 1.
	 */
	private static final Pattern EXPECTED = Pattern.compile("One of '\\{(.*?)\\}' is expected");

	/**
	 * Group 2 is the value, e.g. "cvc-pattern-valid: Value 'x1' is not facet-valid" gives x1.
	 */
	private static final Pattern VALUE_ERROR = Pattern.compile("^cvc-(datatype|type\\.3|min|max|length|pattern|enumeration|totalDigits|fractionDigits)[^:]*: (?:The )?(?:[Vv]alue )?'([^']*)'");

	private final XMLSchema _schema;

	private final FingerPrint _fingerPrint;

	private final ClassLoader _customClassLoader;

	private final TypeController _controller = new TypeController();

	private final List<DOMChangeListener> _listeners = new ArrayList<DOMChangeListener>();

	private final List<ActionPerformListener> _actionPerformListeners = new ArrayList<ActionPerformListener>();

	private final PropertyChangeSupport _propertyChangeSupport = new PropertyChangeSupport(this);

	/**
	 * Keys are types, values their lists of rules; DOMBuilder fills it.
	 */
	private final Map _notFiredInitializationRules = new HashMap();

	private Type _rootType;

	private XUIDefinition _xuiDefinition;

	private ClipBoard _clipBoard;

	private BrireLinUndoManager _undoManager;

	private KeyContainer _keyContainer;

	private AbstractEditorPanel _editor;

	private String _language = "en";

	private boolean _binding;

	private boolean _pasteMode;

	public Document(XMLSchema schema, FingerPrint fingerPrint, ClassLoader customClassLoader)
	{
		_schema = schema;
		_fingerPrint = fingerPrint;
		_customClassLoader = customClassLoader;
	}

	public static String getXUIVersionNo()
	{
		return "1.0";
	}

	public XMLSchema getSchema()
	{
		return _schema;
	}

	public FingerPrint getFingerPrint()
	{
		return _fingerPrint;
	}

	public ClassLoader getCustomClassloader()
	{
		return _customClassLoader;
	}

	public Type getRootType()
	{
		return _rootType;
	}

	public void setRootType(Type rootType)
	{
		_rootType = rootType;
	}

	/** the type at the absolute XPath location, or null */
	public Type getType(String xpath)
	{
		return TypePathExecuter.getInstance().getTypeForXPath(_rootType, xpath);
	}

	public TypeController getController()
	{
		return _controller;
	}

	public ClipBoard getClipBoard()
	{
		if (_clipBoard == null)
		{
			_clipBoard = new ClipBoard(this);
		}
		return _clipBoard;
	}

	/** the undo manager; it records the changes from its creation on */
	public BrireLinUndoManager getUndoManager()
	{
		// Created on first use and records from then on, so calling this while the tree is built
		// would record the building as changes.
		if (_undoManager == null)
		{
			_undoManager = new BrireLinUndoManager(this);
		}
		return _undoManager;
	}

	public KeyContainer getKeyKeyRefManager()
	{
		if (_keyContainer == null)
		{
			_keyContainer = new KeyContainer(this);
		}
		return _keyContainer;
	}

	/**
	 * Checks the key references: a reference to a value no key holds and a key value held twice
	 * are validation errors, on their types.
	 * 
	 * @param showErrors false: the errors are only removed
	 */
	public void validateKeyRefIntegrity(boolean showErrors)
	{
		getKeyKeyRefManager().validateKeyRefIntegrity(showErrors);
	}

	public XUIDefinition getXUIDefinition()
	{
		return _xuiDefinition;
	}

	public void setXUIDefinition(XUIDefinition xuiDefinition)
	{
		_xuiDefinition = xuiDefinition;
	}

	public GlobalDefinition getGlobalDefinition()
	{
		// Needs setXUIDefinition first; before that this throws a NullPointerException.
		return getXUIDefinition().getGlobalDefinition();
	}

	public AbstractEditorPanel getEditor()
	{
		return _editor;
	}

	public void setEditor(AbstractEditorPanel editor)
	{
		_editor = editor;
	}

	public String getLanguage()
	{
		return _language;
	}

	public void setLanguage(String language)
	{
		_language = language;
	}

	public PropertyChangeSupport getPropertyChangeSupport()
	{
		return _propertyChangeSupport;
	}

	/** the rules of the types (Type to List of Rule) not fired while the types were built */
	public Map getNotFiredInitializationRules()
	{
		return _notFiredInitializationRules;
	}

	public void addActionPerformListener(ActionPerformListener listener)
	{
		_actionPerformListeners.add(listener);
	}

	public void removeActionPerformListener(ActionPerformListener listener)
	{
		_actionPerformListeners.remove(listener);
	}

	public List<ActionPerformListener> getActionPerformListeners()
	{
		// A copy, so listeners can be added or removed while the copy is iterated.
		return new ArrayList<ActionPerformListener>(_actionPerformListeners);
	}

	// state flags

	/** true while a type is bound to the values of another (e.g. a copy restored) */
	public boolean isBinding()
	{
		return _binding;
	}

	public void setIsBinding(boolean binding)
	{
		_binding = binding;
	}

	/** true while the clip board pastes into the document */
	public boolean isPasteMode()
	{
		return _pasteMode;
	}

	public void setPasteMode(boolean pasteMode)
	{
		_pasteMode = pasteMode;
	}

	/**
	 * A hint that many XPath locations are asked for while the tree does not change; the model
	 * computes each location from the tree, so it keeps no cache to switch.
	 */
	public void setXPathCached(boolean cached)
	{
	}

	// settings of the editor

	public Color getErrorMarkingColor()
	{
		return Color.red;
	}

	public Color getSchemaRequiredFieldColor()
	{
		return new Color(255, 255, 210);
	}

	public Color getApplicationFieldColor()
	{
		return new Color(230, 240, 255);
	}

	public Color getOptionalFieldColor()
	{
		return Color.white;
	}

	public boolean isShowingTreeListContainer()
	{
		return true;
	}

	public boolean isUsingButtonBar()
	{
		return true;
	}

	public boolean isUsingStatusBar()
	{
		return true;
	}

	public boolean isUsingBackwardButton()
	{
		return true;
	}

	public boolean isUsingForwardButton()
	{
		return true;
	}

	/** the vertical scroll bar policy of the global definition */
	public int getVerticalScrollBarPolicy()
	{
		return getGlobalDefinition().getVerticalScrollBarPolicy();
	}

	/** true for the document of an XUI file edited in the editor */
	public boolean isXUIDOMInstance()
	{
		return false;
	}

	public boolean isXUIDebugMode()
	{
		return false;
	}

	public boolean useOptionalCheckBox()
	{
		return false;
	}

	public boolean systemExitOnClose()
	{
		return false;
	}

	// events

	public void addDOMChangeListener(DOMChangeListener listener)
	{
		// A listener is kept once, so adding it twice does not call it twice.
		if (!_listeners.contains(listener))
		{
			_listeners.add(listener);
		}
	}

	public void removeDOMChangeListener(DOMChangeListener listener)
	{
		_listeners.remove(listener);
	}

	/** tells the listeners; a change of the content marks the document dirty */
	public void fireDOMChanged(DOMChangeEvent event)
	{
		fireDOMChanged(event, true);
	}

	/**
	 * @param markDirty false: the document is not marked dirty (e.g. a default value, or changes
	 *            whose dirty state the caller handles)
	 */
	public void fireDOMChanged(DOMChangeEvent event, boolean markDirty)
	{
		// Iterating a copy lets listeners add or remove listeners while being told.
		for (DOMChangeListener listener : new ArrayList<DOMChangeListener>(_listeners))
		{
			listener.domChanged(event);
		}
		long type = event.getType();
		// Only DOM_ADD_NODE to DOM_SORTED (1 to 32) change content, and temporary events never
		// mark dirty. The listeners run before the dirty mark.
		if (markDirty && type <= DOMChangeEvent.DOM_SORTED && !event.isTemporary())
		{
			_controller.fireDirtyChange();
		}
	}

	/** discards the document as the user cancels it */
	public void cancelInstance()
	{
		// The cancel event does not mark dirty, and the controller is then told the document has
		// no changes.
		fireDOMChanged(DOMChangeEvent.DOM_CANCELLED(_rootType), false);
		_controller.hasChanged(false);
	}

	public void release()
	{
		if (_rootType instanceof AbstractType)
		{
			((AbstractType) _rootType).release();
		}
		_listeners.clear();
		_actionPerformListeners.clear();
		_notFiredInitializationRules.clear();
		_controller.getErrorController().removeAll();
		_editor = null;
		_clipBoard = null;
	}

	// XML

	/** a W3C DOM of the current tree; its elements hold their type as user data {@link #TYPE_KEY} */
	public org.w3c.dom.Document getW3CDocument()
	{
		// The root must be an AbstractType. A new W3C document is built on each call, so it does
		// not follow later changes.
		org.w3c.dom.Document doc = newW3CDocument();
		((AbstractType) _rootType).appendTo(doc);
		return doc;
	}

	static org.w3c.dom.Document newW3CDocument()
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** appends a new element for the type to the parent node (element or document) */
	public Element createElement(Node parent, Type type)
	{
		org.w3c.dom.Document owner = parent instanceof org.w3c.dom.Document ? (org.w3c.dom.Document) parent
			: parent.getOwnerDocument();
		SchemaNode node = type.getSchemaElement();
		// An empty namespace counts as none.
		String namespace = node.getNamespace() == null || node.getNamespace().length() == 0 ? null : node.getNamespace();
		Element element = owner.createElementNS(namespace, node.getName());
		// This lets getErrorHolder map a validated element back to its type.
		element.setUserData(TYPE_KEY, type, null);
		String parentNamespace = parent instanceof Element ? ((Element) parent).lookupNamespaceURI(null) : null;
		// xmlns is written only where the default namespace changes: a child in its parent's
		// namespace gets none, a root with a namespace always gets one, and a child without
		// namespace below a namespaced parent gets xmlns="".
		if (namespace == null ? parentNamespace != null : !namespace.equals(parentNamespace))
		{
			element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns", namespace == null ? "" : namespace);
		}
		if (node.hasDerivedType())
		{
			// A derived type is named by xsi:type with its namespace bound to the prefix xt; a
			// type without namespace is named without prefix.
			XSTypeDefinition derived = node.getSchemaType().getDefinition();
			String value = derived.getName();
			if (derived.getNamespace() != null)
			{
				element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xt", derived.getNamespace());
				value = "xt:" + value;
			}
			element.setAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi:type", value);
		}
		parent.appendChild(element);
		return element;
	}

	/** the XML of one type (several elements for a list), without declaration */
	public String serialize(Type type)
	{
		org.w3c.dom.Document doc = newW3CDocument();
		// The holder takes the several elements of a list; only its children are written, never
		// the holder.
		Element holder = doc.createElement("holder");
		doc.appendChild(holder);
		((AbstractType) type).appendTo(holder);
		StringBuffer buff = new StringBuffer();
		try
		{
			for (Node n = holder.getFirstChild(); n != null; n = n.getNextSibling())
			{
				buff.append(transform(n, false, false));
			}
		}
		catch (TransformerException e)
		{
			throw new IllegalStateException(e);
		}
		return buff.toString();
	}

	/** the XML of the document */
	public StringBuffer serialize(boolean indent) throws ValidationException
	{
		StringBuffer buff = new StringBuffer();
		serializeInternal(buff, indent, true);
		return buff;
	}

	public void serializeInternal(StringBuffer buff, boolean indent, boolean withDeclaration)
			throws ValidationException
	{
		try
		{
			buff.append(transform(getW3CDocument(), indent, withDeclaration));
		}
		catch (TransformerException e)
		{
			throw new ValidationException("unable to serialize the document: " + e.getMessage(), _rootType, e);
		}
	}

	/** writes the document as UTF-8 XML to the file, which becomes the document's XML file */
	public void saveAs(File file) throws ValidationException, IOException
	{
		// Neither persist event marks the document dirty.
		fireDOMChanged(new DOMChangeEvent(DOMChangeEvent.DOM_ABOUT_TO_PERSIST, _rootType), false);
		// Serializing before the file is opened means a failed serialization leaves the file
		// untouched.
		String xml = serialize(true).toString();
		OutputStream out = new FileOutputStream(file);
		try
		{
			out.write(xml.getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
		// The XML URL changes and the document counts as unchanged only after the write succeeded;
		// on failure no DOM_PERSISTENT is fired.
		_fingerPrint.setXMLURL(file.toURI().toURL());
		_controller.hasChanged(false);
		fireDOMChanged(new DOMChangeEvent(DOMChangeEvent.DOM_PERSISTENT, _rootType), false);
	}

	private static String transform(Node node, boolean indent, boolean withDeclaration) throws TransformerException
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		// the declaration is written here: the transformer's lacks a line break and has standalone
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		if (indent)
		{
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Namespace-qualified, so a transformer that does not know it ignores it instead of
			// throwing.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		}
		StringWriter writer = new StringWriter();
		if (withDeclaration)
		{
			// The declaration goes before the transformer output, with a line break after it.
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		}
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}

	// validation

	/**
	 * Validates the document against its schema. The errors replace the previous validation
	 * errors of the error controller, each on the type it belongs to.
	 * 
	 * @return true when the document is valid
	 */
	public boolean validate()
	{
		final ErrorController errors = _controller.getErrorController();
		// Old errors are removed before DOM_ABOUT_TO_VALIDATE, so listeners see none.
		errors.removeValidationErrors();
		fireDOMChanged(new DOMChangeEvent(DOMChangeEvent.DOM_ABOUT_TO_VALIDATE, _rootType), false);
		try
		{
			final Validator validator = _schema.getValidationSchema().newValidator();
			validator.setErrorHandler(new ErrorHandler()
			{
				// Warnings are dropped.
				public void warning(SAXParseException e)
				{
				}

				public void error(SAXParseException e) throws SAXException
				{
					// The holder is looked up while the validator still stands at the element the
					// error belongs to.
					Type holder = getErrorHolder((Node) validator.getProperty(CURRENT_ELEMENT_NODE), e.getMessage());
					errors.addError(new ValidationError(new ValidationException(e.getMessage(), holder), holder));
				}

				public void fatalError(SAXParseException e) throws SAXException
				{
					error(e);
				}
			});
			validator.validate(new DOMSource(getW3CDocument()));
		}
		catch (SAXException e)
		{
			// An exception that ends the validation becomes one error on the root, so the result
			// is false.
			errors.addError(new ValidationError(new ValidationException(e.getMessage(), _rootType), _rootType));
		}
		catch (IOException e)
		{
			errors.addError(new ValidationError(new ValidationException(e.getMessage(), _rootType), _rootType));
		}
		return !errors.hasValidationErrors();
	}

	/**
	 * The type an error of the validator belongs to: the attribute or missing child it names,
	 * the text of an element with simple content, or the element being validated.
	 */
	Type getErrorHolder(Node node, String message)
	{
		Type type = node == null ? null : (Type) node.getUserData(TYPE_KEY);
		if (type == null)
		{
			// Without a node, or without a type on it, the root holds the error.
			return _rootType;
		}
		Matcher attribute = ATTRIBUTE.matcher(message);
		if (type.isComposite() && attribute.find())
		{
			Type child = type.getDirectChild(attribute.group(1));
			// The named child counts only if it is an attribute; otherwise the later checks run.
			if (child != null && child.getSchemaElement().isAttribute())
			{
				return child;
			}
		}
		Matcher expected = EXPECTED.matcher(message);
		if (expected.find())
		{
			for (String name : expected.group(1).split(","))
			{
				// Strips the namespace and the quotes: "urn:a":name gives name.
				name = name.substring(name.lastIndexOf(':') + 1).replace("\"", "").trim();
				// Inside a list the missing child is also searched in the list's parent, past the
				// list.
				Type parent = type.getParent() != null && type.getParent().isList() ? type.getParent().getParent()
					: type.getParent();
				// For each name in order, the type's own children are tried first, then the
				// parent's; the first found wins.
				Type child = type.getDirectChild(name);
				if (child == null && parent != null)
				{
					child = parent.getDirectChild(name);
				}
				if (child != null)
				{
					return child;
				}
			}
		}
		Matcher value = VALUE_ERROR.matcher(message);
		if (type.isComposite() && value.find())
		{
			// a wrong value of an attribute is told before the message naming the attribute
			for (Object child : ((CompositeType) type).getAttributes())
			{
				// Matched by value, so of two attributes with the same value the first one holds
				// the error.
				if (value.group(2).equals(((SimpleType) child).getValue()))
				{
					return (Type) child;
				}
			}
			// A value error matching no attribute goes to the mixed content, if any.
			if (((CompositeType) type).getMixedContent() != null)
			{
				return ((CompositeType) type).getMixedContent();
			}
		}
		return type;
	}
}
