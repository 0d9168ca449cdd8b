package com.brirelin.core.type;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.keyRef.KeyContextWrapper;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyRefDefinition;

import java.util.Iterator;

import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element, attribute or text content of simple type, holding one value.
 */
public class SimpleType
		extends AbstractType
{
	/**
	 * null when there is no value; appendTo writes it as an empty string.
	 */
	protected String _value;

	public SimpleType(SchemaNode schemaNode, Type parent, Document dom)
	{
		super(schemaNode, parent, dom);
		// a required part starts with its fixed or default value
		if (schemaNode != null && schemaNode.isRequired())
		{
			// A fixed value wins over a default; with neither the value stays null.
			_value = getFixedValue() != null ? getFixedValue() : getDefaultValue();
		}
	}

	@Override
	public boolean isSimple()
	{
		return true;
	}

	public int getTypeClassification()
	{
		return SIMPLE_TYPE;
	}

	public String getValue()
	{
		return _value;
	}

	/** the value as stored, without any formatting */
	public String getPlainValue()
	{
		return _value;
	}

	@Override
	public String getDisplayValue()
	{
		return _value == null ? "" : _value;
	}

	public void setValue(String value)
	{
		setValue(null, value, false);
	}

	/**
	 * Sets the value, tells the property change listeners (with the view as source of a
	 * {@link BrireLinPropertyChangeEvent}) and fires a DOM_CHANGE_NODE event.
	 * 
	 * @param viewSource the view that made the change, or null
	 * @param isDefault true: a default chosen by the program, the document is not marked dirty
	 */
	public void setValue(Object viewSource, String value, boolean isDefault)
	{
		String oldValue = _value;
		// Equal values, both null included, return early, so a set that changes nothing fires no
		// event and marks nothing dirty.
		if (oldValue == null ? value == null : oldValue.equals(value))
		{
			return;
		}
		_value = value;
		// hasListeners(null) counts only the listeners registered for all properties.
		if (getPropertyChangeSupport().hasListeners(null))
		{
			getPropertyChangeSupport().firePropertyChange(
				new BrireLinPropertyChangeEvent(this, PROPERTY_CHANGE + "Value", oldValue, value, viewSource));
		}
		// A type outside a document fires no DOM event.
		if (getDOM() != null)
		{
			DOMChangeEvent event = DOMChangeEvent.DOM_CHANGE_NODE(this, oldValue, value);
			event.setDefault(isDefault);
			// The second argument is !isDefault, so a default chosen by the program does not mark
			// the document dirty.
			getDOM().fireDOMChanged(event, !isDefault);
		}
	}

	@Override
	public boolean hasEmptyContent(boolean includeAttributes, boolean recursive)
	{
		// An empty string counts as empty, like null; the arguments don't matter for a single
		// value.
		return _value == null || _value.length() == 0;
	}

	public String getDefaultValue()
	{
		return _schemaNode == null ? null : _schemaNode.getDefaultValue();
	}

	public String getFixedValue()
	{
		return _schemaNode == null ? null : _schemaNode.getFixedValue();
	}

	public SchemaSimpleType getSimpleSchemaType()
	{
		return (SchemaSimpleType) getSchemaType();
	}

	/** the enumerated values; an optional type starts with "" for none */
	public String[] getEnumeration()
	{
		String[] values = getSimpleSchemaType().getEnumeration();
		// No enumeration gives an empty array, never null.
		if (values == null)
		{
			return new String[0];
		}
		if (isRequired())
		{
			return values;
		}
		// An optional type gets "" in front for none, e.g. {a, b} becomes {"", a, b}.
		String[] withNone = new String[values.length + 1];
		withNone[0] = "";
		System.arraycopy(values, 0, withNone, 1, values.length);
		return withNone;
	}

	/** one row {value, text} for each entry of {@link #getEnumeration()} */
	public String[][] getChoices()
	{
		String[] values = getEnumeration();
		String[][] choices = new String[values.length][];
		for (int i = 0; i < values.length; i++)
		{
			// Value and shown text are the same string.
			choices[i] = new String[] {values[i], values[i]};
		}
		return choices;
	}

	/** the built-in kind (Xerces XSConstants, e.g. INT_DT = 34) */
	public int getPrimitiveDataType()
	{
		return getSimpleSchemaType().getBuiltInKind();
	}

	/** true when the value is one of an enumeration */
	@Override
	public boolean isChoice()
	{
		// Asks the schema type itself, so the none entry that getEnumeration adds plays no part.
		return getSimpleSchemaType().getEnumeration() != null;
	}

	public boolean isString()
	{
		int kind = getPrimitiveDataType();
		// The range test relies on the derived string kinds from NORMALIZEDSTRING_DT to ENTITY_DT
		// being consecutive constants in XSConstants.
		return kind == XSConstants.STRING_DT || (kind >= XSConstants.NORMALIZEDSTRING_DT && kind <= XSConstants.ENTITY_DT)
			|| kind == XSConstants.ANYURI_DT || kind == XSConstants.ANYSIMPLETYPE_DT;
	}

	public boolean isNumber()
	{
		return getSimpleSchemaType().isNumber();
	}

	public boolean isFloatingNumber()
	{
		int kind = getPrimitiveDataType();
		// Decimal counts as floating because it allows fraction digits; the integer kinds are left
		// out.
		return kind == XSConstants.DECIMAL_DT || kind == XSConstants.FLOAT_DT || kind == XSConstants.DOUBLE_DT;
	}

	public boolean isBoolean()
	{
		return getPrimitiveDataType() == XSConstants.BOOLEAN_DT;
	}

	public boolean isDate()
	{
		return getPrimitiveDataType() == XSConstants.DATE_DT;
	}

	public boolean isDateTime()
	{
		return getPrimitiveDataType() == XSConstants.DATETIME_DT;
	}

	public boolean isTime()
	{
		return getPrimitiveDataType() == XSConstants.TIME_DT;
	}

	public boolean isDuration()
	{
		return getPrimitiveDataType() == XSConstants.DURATION_DT;
	}

	/** true for a type named like "color" (a colour as #rrggbb) */
	public boolean isColor()
	{
		String name = getSchemaType().getName();
		// Matches anywhere in the name, in any case, e.g. "bgColor" or "ColourType"; a type
		// without a name never counts.
		return name != null && (name.toLowerCase().indexOf("color") >= 0 || name.toLowerCase().indexOf("colour") >= 0);
	}

	/** -1 when unlimited */
	public long getMaxLength()
	{
		return getSimpleSchemaType().getMaxLength();
	}

	/** NaN when not given */
	public double getMaxInclValue()
	{
		return getSimpleSchemaType().getNumericFacet(XSSimpleTypeDefinition.FACET_MAXINCLUSIVE);
	}

	public double getMaxExclValue()
	{
		return getSimpleSchemaType().getNumericFacet(XSSimpleTypeDefinition.FACET_MAXEXCLUSIVE);
	}

	public double getMinInclValue()
	{
		return getSimpleSchemaType().getNumericFacet(XSSimpleTypeDefinition.FACET_MININCLUSIVE);
	}

	public double getMinExclValue()
	{
		return getSimpleSchemaType().getNumericFacet(XSSimpleTypeDefinition.FACET_MINEXCLUSIVE);
	}

	/** -1 when not given */
	public int getTotalDigit()
	{
		double digits = getSimpleSchemaType().getNumericFacet(XSSimpleTypeDefinition.FACET_TOTALDIGITS);
		// NaN means the facet is absent; totalDigits is a whole number, so the cast loses nothing.
		return Double.isNaN(digits) ? -1 : (int) digits;
	}

	public boolean hasValidationError()
	{
		// Without a document there are no errors to look up, so the answer is false.
		return getDOM() != null && !getDOM().getController().getErrorController().getErrorsForType(this).isEmpty();
	}

	/** the names from the root down to this type, e.g. "order / item[2] / name" */
	public String getFullCaption()
	{
		StringBuffer buff = new StringBuffer(getShortCaption());
		for (Type t = getParent(); t != null; t = t.getParent())
		{
			// List parents are left out; only their entries appear in the caption.
			if (!t.isList())
			{
				buff.insert(0, t.getShortCaption() + " / ");
			}
		}
		return buff.toString();
	}

	/**
	 * The text to show for a value: marked with prefix and postfix when it is the default value.
	 */
	public static String createVisibleDefaultValue(String text, String defaultValue, String value, String prefix,
			String postfix)
	{
		// Only a value equal to the default gets the marks, e.g. text "10", default "10", prefix
		// "(" and postfix ")" give "(10)"; a null text or default returns text unchanged.
		if (text == null || defaultValue == null || !defaultValue.equals(value))
		{
			return text;
		}
		return (prefix == null ? "" : prefix) + text + (postfix == null ? "" : postfix);
	}

	// keys

	public boolean isKeyRef()
	{
		return getKeyRefDefinition() != null;
	}

	/** the key reference whose value this type holds, or null */
	public KeyRefDefinition getKeyRefDefinition()
	{
		if (_schemaNode == null)
		{
			return null;
		}
		Iterator keyRefs = _schemaNode.getSchemaKeyRefs().values().iterator();
		// Only the first key reference of the node is used; a node with several gets that one.
		return keyRefs.hasNext() ? (KeyRefDefinition) keyRefs.next() : null;
	}

	/** the key type holding the value this key reference refers to, or null */
	public Type getReferencedKeyType()
	{
		KeyContainer container = evaluatePossibleKeyContainer();
		// The key is looked up by the stored value, not by any formatted one.
		return container == null ? null : container.getKeyType(getPlainValue());
	}

	/** the list new keys for this key reference are added to, or null */
	public ListType evaluateKeyHolderList()
	{
		KeyContainer container = evaluatePossibleKeyContainer();
		return container == null ? null : container.getKeyHolderList();
	}

	/** the keys this key reference may refer to: the referred key in this type's context */
	public KeyContainer evaluatePossibleKeyContainer()
	{
		KeyRefDefinition keyRef = getKeyRefDefinition();
		if (keyRef == null || getDOM() == null)
		{
			return null;
		}
		SchemaKey key = keyRef.getSchemakeyRef().getKey();
		// The container is looked up in the context reached from this type and the key's schema
		// element.
		return getDOM().getKeyKeyRefManager().getKeyContainer(key,
			new KeyContextWrapper(KeyContainer.createContext(this, key.getSchemaElement())));
	}

	/** the type a new key for this key reference goes to, in the editing types of its lists */
	public Type evaluatePossibleKeyType()
	{
		KeyContainer container = evaluatePossibleKeyContainer();
		return container == null ? null : container.getPossibleKeyType();
	}

	// XML

	@Override
	public boolean isSerializable()
	{
		Boolean user = getUserSerializable();
		// A user choice wins; otherwise a list entry is always written, even when empty, and any
		// other part only with content.
		return user != null ? user.booleanValue() : getParentList() != null || !hasEmptyContent(true, true);
	}

	@Override
	public void appendTo(Node parent)
	{
		if (!isSerializable())
		{
			return;
		}
		// null is written as an empty value, so the part still appears.
		String value = _value == null ? "" : _value;
		if (_schemaNode.isAttribute())
		{
			((Element) parent).setAttributeNS(_schemaNode.getNamespace(), getName(), value);
		}
		else if (_schemaNode.isText())
		{
			// Text goes straight into the parent, with no element of its own.
			parent.appendChild(parent.getOwnerDocument().createTextNode(value));
		}
		else
		{
			Element element = getDOM().createElement(parent, this);
			element.appendChild(element.getOwnerDocument().createTextNode(value));
		}
	}

	@Override
	public void load(Element parent)
	{
		if (_schemaNode.isAttribute())
		{
			Attr attr = parent.getAttributeNodeNS(_schemaNode.getNamespace(), getName());
			// A missing attribute keeps the current value, e.g. the fixed or default value set by
			// the constructor.
			_value = attr == null ? _value : attr.getValue();
		}
		else if (_schemaNode.isText())
		{
			StringBuffer text = new StringBuffer();
			// Joins all text and CDATA children, those between child elements too.
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			{
				if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
				{
					text.append(n.getNodeValue());
				}
			}
			// text between child elements (mixed content) is trimmed
			_value = TypeFactory.getChildElements(parent).isEmpty() ? text.toString() : text.toString().trim();
		}
		else
		{
			// Only the first child element of this name is read; without one the value stays as it
			// is.
			Element element = TypeFactory.getChildElement(parent, getName());
			if (element != null)
			{
				loadElement(element);
			}
		}
	}

	@Override
	public void loadElement(Element element)
	{
		_value = element.getTextContent();
		// Called even for empty text, so a loaded empty element still counts as present.
		markPresent();
	}

	@Override
	public void bind(Type original)
	{
		// Goes through setValue so listeners and the DOM hear of the change and the document is
		// marked dirty; this happens before super.bind.
		setValue(null, ((SimpleType) original).getValue(), false);
		super.bind(original);
	}

	@Override
	protected void copyFrom(AbstractType original)
	{
		super.copyFrom(original);
		// Sets the field directly, so unlike bind no events are fired.
		_value = ((SimpleType) original)._value;
	}
}
