package com.brirelin.core.error;

import com.brirelin.core.log.LogRegistry;

import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Validates an XML text against a schema.
 */
public class SAXValidator
{
	/** collects the messages of a validation */
	public static class SAXErrorHandler
			implements ErrorHandler
	{
		private final Vector<String> _errors = new Vector<String>();

		public void warning(SAXParseException e)
		{
		}

		public void error(SAXParseException e)
		{
			_errors.add("line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage());
		}

		public void fatalError(SAXParseException e)
		{
			error(e);
		}

		public boolean hasMessages()
		{
			return !_errors.isEmpty();
		}

		public Vector<String> getErrors()
		{
			return _errors;
		}

		public void dumpToLog()
		{
			for (String error : _errors)
			{
				LogRegistry.getInstance().warn(SAXValidator.class, error);
			}
		}
	}

	/**
	 * @return the handler holding the messages; a schema or text that cannot be read gives one
	 *         message
	 */
	public SAXErrorHandler validateAgainstSchema(String xml, String xsdURL)
	{
		SAXErrorHandler handler = new SAXErrorHandler();
		try
		{
			Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new URL(xsdURL))
					.newValidator();
			validator.setErrorHandler(handler);
			validator.validate(new StreamSource(new StringReader(xml)));
		}
		catch (SAXParseException e)
		{
			if (!handler.hasMessages())
			{
				handler.error(e);
			}
		}
		catch (Exception e)
		{
			handler.getErrors().add(e.getMessage());
		}
		return handler;
	}
}
