package com.brirelin.core.xui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.URLHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The styles of a document's types and its global settings, read from an optional XUI file (see
 * README, "XUI files"). Without a file every style and the global definition have their defaults.
 * A definition belongs to a type: the document's to its root type; {@link #forType(Type)} gives
 * the same settings for another type, whose style {@link #getStyle()} then answers.
 */
public class XUIDefinition
{
	/** what the definitions of one XUI file share */
	private static class Content
	{
		/**
		 * Shared by every definition forType() derives, so the file is read once and its caches
		 * are common.
		 */
		private final URL _xuiURL;

		private GlobalDefinition _global;

		/** the style elements by their XPath */
		private final Map<String, Element> _styleElements = new HashMap<String, Element>();

		/** the rules of all styles by their id, the first of an id */
		private final Map<String, Rule> _rules = new HashMap<String, Rule>();

		/** the embedded NLS texts by language */
		private final Map<String, NLS> _embeddedNLS = new HashMap<String, NLS>();

		/** the NLS texts read from the files beside the XUI file, by language */
		private final Map<String, NLS> _fileNLS = new HashMap<String, NLS>();

		private Content(URL xuiURL)
		{
			_xuiURL = xuiURL;
		}
	}

	private static final String STYLE_PROPERTY = "xuiStyle";

	private final Content _content;

	private final Type _type;

	/**
	 * @param root the root type the definition belongs to
	 * @param xuiURL the XUI file, or null for the defaults
	 * @throws IllegalArgumentException when the XUI file cannot be read
	 */
	public XUIDefinition(Type root, URL xuiURL)
	{
		_type = root;
		_content = new Content(xuiURL);
		// Without a URL nothing is read and null goes to the lookups below.
		Element xui = xuiURL == null ? null : read(xuiURL);
		_content._global = new GlobalDefinition(Settings.child(xui, "global"));
		for (Element style : Settings.children(xui, "style"))
		{
			// A later style with the same xpath replaces the earlier one.
			_content._styleElements.put(style.getAttribute("xpath"), style);
			for (Element rule : Settings.children(style, "rule"))
			{
				if (rule.hasAttribute("id"))
				{
					// putIfAbsent keeps the first rule of an id across all styles; rules without
					// an id are not kept here.
					_content._rules.putIfAbsent(rule.getAttribute("id"), StyleDefinition.rule(rule));
				}
			}
		}
		for (Element nls : Settings.children(xui, "nls"))
		{
			NLS texts = new NLS(nls.getAttribute("language"));
			for (Element text : Settings.children(nls, "text"))
			{
				texts.setText(text.getAttribute("key"), text.getTextContent());
			}
			// A later nls element of the same language replaces the earlier one.
			_content._embeddedNLS.put(texts.getLanguage(), texts);
		}
	}

	/**
	 * Shares the content; reads nothing.
	 */
	private XUIDefinition(Content content, Type type)
	{
		_content = content;
		_type = type;
	}

	private static Element read(URL xuiURL)
	{
		try
		{
			InputStream in = xuiURL.openStream();
			try
			{
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				// getNodeName is the qualified name, so a prefixed root such as <x:xui> is
				// refused.
				if (!"xui".equals(root.getNodeName()))
				{
					throw new IllegalArgumentException(xuiURL + " is no XUI file: its root is <" + root.getNodeName() + ">");
				}
				return root;
			}
			finally
			{
				// Closed in finally, also when parsing fails or the root is refused.
				in.close();
			}
		}
		catch (IOException | SAXException | ParserConfigurationException e)
		{
			// Every read failure becomes the IllegalArgumentException the constructor declares.
			throw new IllegalArgumentException("XUI file " + xuiURL + " not read: " + e.getMessage(), e);
		}
	}

	/** the definition with these settings for the type, whose style {@link #getStyle()} gives */
	public XUIDefinition forType(Type type)
	{
		// The same type gives this very definition back.
		return type == _type ? this : new XUIDefinition(_content, type);
	}

	/** the style of the type this definition belongs to */
	public StyleDefinition getStyle()
	{
		return getStyle(_type);
	}

	/** the style of the type, one per type (kept as its client property until it is released) */
	public StyleDefinition getStyle(Type type)
	{
		// Locks the shared content, so definitions of one file never build two styles for one type
		// at once.
		synchronized (_content)
		{
			Object style = type.getClientProperty(STYLE_PROPERTY);
			// A cached style is reused only if it belongs to this type and this file's content;
			// any other value of the property is replaced.
			if (!(style instanceof StyleDefinition) || ((StyleDefinition) style).getType() != type
					|| ((StyleDefinition) style)._definition._content != _content)
			{
				// With no style element for the key, null goes in.
				style = new StyleDefinition(this, type, _content._styleElements.get(getStyleKey(type)));
				type.putClientProperty(STYLE_PROPERTY, style);
			}
			return (StyleDefinition) style;
		}
	}

	/**
	 * The XPath a style element names for the type: its location without positions, so a style of
	 * "/order/item/name" holds for the name of every item (and "/order/item" for the list, its
	 * entries and its editing type).
	 */
	public static String getStyleKey(Type type)
	{
		// Example: "/order[1]/item[3]/name" gives "/order/item/name".
		return type.getXPathLocation().replaceAll("\\[\\d+\\]", "");
	}

	/** the rule of that id in any style of the XUI file (a button's {@code ruleId}), or null */
	public Rule getRule(String id)
	{
		return _content._rules.get(id);
	}

	public GlobalDefinition getGlobalDefinition()
	{
		return _content._global;
	}

	/** the XUI file, or null */
	public URL getXUIURL()
	{
		return _content._xuiURL;
	}

	/**
	 * The type of the XUI file's own document that describes this definition's type. XUI files are
	 * read as plain XML, not as documents of the editor, so there is none.
	 */
	public Type getXUIType()
	{
		return null;
	}

	/**
	 * The NLS texts in the language of the document: those embedded (in the XUI file or stored by
	 * {@link NLS#storeEmbeddedNLS}), else those of the file beside the XUI file, else none.
	 */
	public NLS getNLS()
	{
		// Without a type or a DOM, the application's language applies.
		Document dom = _type == null ? null : _type.getDOM();
		String language = dom == null ? BrireLinProperties.getInstance().getLanguage() : dom.getLanguage();
		synchronized (_content)
		{
			// Embedded texts are looked up first, so those put later win over cached file texts.
			NLS nls = _content._embeddedNLS.get(language);
			if (nls == null)
			{
				nls = _content._fileNLS.get(language);
			}
			// The read texts, even empty ones, are cached, so a missing file is not tried again on
			// each call.
			if (nls == null)
			{
				nls = readNLS(language);
				_content._fileNLS.put(language, nls);
			}
			return nls;
		}
	}

	/** the texts of the file beside the XUI file, none when there is no such file */
	private NLS readNLS(String language)
	{
		URL nlsURL = _content._xuiURL == null ? null : URLHelper.createNLSURL(_content._xuiURL, language);
		if (nlsURL != null)
		{
			try
			{
				return NLS.load(nlsURL, language);
			}
			catch (IOException e)
			{
				// A file that cannot be read is logged and empty texts are used.
				LogRegistry.getInstance().warn(XUIDefinition.class, "NLS file " + nlsURL + " not read: " + e.getMessage());
			}
		}
		return new NLS(language);
	}

	/** keeps the texts as the embedded ones of their language */
	void putEmbeddedNLS(NLS nls)
	{
		synchronized (_content)
		{
			_content._embeddedNLS.put(nls.getLanguage(), nls);
		}
	}

	/** drops the embedded texts, so those of the files beside the XUI file apply */
	void removeEmbeddedNLS()
	{
		synchronized (_content)
		{
			// Clears every language; the cached file texts stay.
			_content._embeddedNLS.clear();
		}
	}
}
