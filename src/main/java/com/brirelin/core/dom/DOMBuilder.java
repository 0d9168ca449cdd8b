package com.brirelin.core.dom;

import com.brirelin.core.rule.Rule;
import com.brirelin.core.schema.SchemaBuilder;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeFactory;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.XUIDefinition;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Builds a {@link Document}: the type tree of the schema's root element, filled from an XML
 * instance when one is given, with the XUI definition of an optional XUI file.
 */
public class DOMBuilder
{
	private static final DOMBuilder INSTANCE = new DOMBuilder();

	private final SchemaBuilder _schemaBuilder = new SchemaBuilder();

	public static DOMBuilder getInstance()
	{
		return INSTANCE;
	}

	public SchemaBuilder getSchemaBuilder()
	{
		return _schemaBuilder;
	}

	/**
	 * @param classLoader the class loader of the document's plug-ins, or null
	 * @param xmlURL the instance, or null for a new document
	 * @param xuiURL the XUI file, or null for the defaults
	 * @param rootName the root element, or null for the schema's default root
	 */
	public Document build(ClassLoader classLoader, URL xsdURL, URL xmlURL, URL xuiURL, String rootName)
			throws SchemaCreationException, IOException, SAXException
	{
		XMLSchema schema = _schemaBuilder.build(classLoader, xsdURL, rootName, null);
		SchemaNode rootNode = schema.getRootElement();
		Document dom = new Document(schema, new FingerPrint(xsdURL, xmlURL, xuiURL, rootNode.getName()), classLoader);
		dom.setLanguage(BrireLinProperties.getInstance().getLanguage());
		// The root type is built from the schema first; with no instance it stays as built.
		AbstractType root = (AbstractType) TypeFactory.createEntry(rootNode, null, dom);
		dom.setRootType(root);
		if (xmlURL != null)
		{
			Element element = parse(xmlURL).getDocumentElement();
			// A wrong root element fails here, before anything is loaded into the tree.
			if (!rootNode.getName().equals(TypeFactory.getName(element)))
			{
				throw new SAXException("The root element of " + xmlURL + " is " + element.getTagName() + ", not "
					+ rootNode.getName());
			}
			root.loadElement(element);
		}
		dom.setXUIDefinition(new XUIDefinition(root, xuiURL));
		// Collected after loading, so entries read from the instance get their rules too; entries
		// added later get none.
		addInitializationRules(dom, root);
		// from here on the changes are recorded
		dom.getUndoManager();
		return dom;
	}

	/**
	 * Keeps the initialization rules of the type's style and of those below it in the document, to
	 * be fired once by the type's view when it is first shown. A list's rules are its entries' (their
	 * style is the list's); only the types built with the document get them, not entries added later.
	 */
	@SuppressWarnings("unchecked")
	private static void addInitializationRules(Document dom, Type type)
	{
		// A list keeps no rules itself; the recursion reaches its entries.
		if (!type.isList())
		{
			List<Rule> rules = type.getStyle().getInitializationRules();
			// Only non-empty rule lists enter the map.
			if (!rules.isEmpty())
			{
				dom.getNotFiredInitializationRules().put(type, rules);
			}
		}
		for (Object child : type.getDirectChildren())
		{
			addInitializationRules(dom, (Type) child);
		}
	}

	private static org.w3c.dom.Document parse(URL url) throws IOException, SAXException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// The stream is closed in the finally block, also when parsing fails.
		InputStream in = url.openStream();
		try
		{
			// Passing the URL as system id lets relative references in the instance resolve
			// against it.
			return factory.newDocumentBuilder().parse(in, url.toExternalForm());
		}
		catch (ParserConfigurationException e)
		{
			// A configuration failure is rethrown unchecked, as the method declares only I/O and
			// parse errors.
			throw new IllegalStateException(e);
		}
		finally
		{
			in.close();
		}
	}
}
