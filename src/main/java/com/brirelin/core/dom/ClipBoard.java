package com.brirelin.core.dom;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypeFactory;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The content copied from a type (its XML), to be pasted into a type of the same schema node.
 * Content copied from a list is pasted as new entries.
 */
public class ClipBoard
{
	private final Document _dom;

	private CopyTypeWrapper _copy;

	/** what was copied */
	public static class CopyTypeWrapper
	{
		private final Type _source;

		private final String _xml;

		private final boolean _adding;

		CopyTypeWrapper(Type source, String xml, boolean adding)
		{
			_source = source;
			_xml = xml;
			_adding = adding;
		}

		public Type getSource()
		{
			return _source;
		}

		public String getXML()
		{
			return _xml;
		}

		/** true when the content is entries to add to a list */
		public boolean isAdding()
		{
			return _adding;
		}
	}

	public ClipBoard(Document dom)
	{
		_dom = dom;
	}

	public CopyTypeWrapper getCopyTypeWrapper()
	{
		return _copy;
	}

	public void copy(Type type)
	{
		// The XML is taken at copy time, so later edits of the source do not change what is
		// pasted.
		_copy = new CopyTypeWrapper(type, type.serialize(), false);
	}

	/** copies the XML of several entries of the list */
	public void copy(Type list, String xml)
	{
		_copy = new CopyTypeWrapper(list, xml, true);
	}

	public boolean canPaste(Type target)
	{
		return canPaste(target, false);
	}

	/**
	 * @param adding true: only content to be added to a list counts
	 */
	public boolean canPaste(Type target, boolean adding)
	{
		// With adding true, content copied from a single type never pastes.
		if (_copy == null || target == null || (adding && !_copy.isAdding()))
		{
			return false;
		}
		// When the copy is entries or the target is a list, only a list whose schema node is the
		// source's can take it.
		if (_copy.isAdding() || target.isList())
		{
			return target.isList() && target.getSchemaElement() == _copy.getSource().getSchemaElement();
		}
		// A type is never pasted onto itself.
		return target.getSchemaElement() == _copy.getSource().getSchemaElement() && target != _copy.getSource();
	}

	public void paste(Type target)
	{
		paste(target, null, false, false);
	}

	public void paste(Type target, boolean adding)
	{
		paste(target, null, adding, false);
	}

	/**
	 * Pastes the copied content: into a list as new entries, into another type as its values.
	 * 
	 * @param xml the content to paste; null: the copied content
	 * @param adding true: only content to be added to a list is pasted
	 * @param silent not used
	 */
	public void paste(Type target, String xml, boolean adding, boolean silent)
	{
		if (!canPaste(target, adding))
		{
			return;
		}
		String content = xml != null ? xml : _copy.getXML();
		// Paste mode stays on for the parse and the load, and the finally block resets it even
		// when they fail.
		_dom.setPasteMode(true);
		try
		{
			Element holder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader("<holder>" + content + "</holder>"))).getDocumentElement();
			if (target.isList())
			{
				ListType list = (ListType) target;
				List<Element> elements = TypeFactory.getChildElements(holder);
				// The loop ends once violateCardinality(1) is true; the elements left over are not
				// pasted and no error is raised.
				for (int i = 0; i < elements.size() && !list.violateCardinality(1); i++)
				{
					AbstractType entry = (AbstractType) list.getEditingType().deepClone(_dom, false, false);
					entry.loadElement(elements.get(i));
					list.insertChild(entry, -1);
				}
			}
			else
			{
				// The values load into a clone and are bound to the target only after the load
				// succeeds, so a failed load leaves the target as it was.
				AbstractType copy = (AbstractType) target.deepClone(_dom, false, true);
				// Only the first element is used; content without an element fails here and is
				// reported below.
				copy.loadElement(TypeFactory.getChildElements(holder).get(0));
				target.bind(copy);
			}
		}
		catch (Exception e)
		{
			// Entries inserted into a list before a failure stay in the list.
			throw new IllegalStateException("unable to paste into " + target.getXPathLocation(), e);
		}
		finally
		{
			_dom.setPasteMode(false);
		}
	}
}
