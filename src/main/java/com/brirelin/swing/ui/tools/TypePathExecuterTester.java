/*
 * Builds a DOM from the same schema, XML and UI URLs four times in a row, each time asking
 * TypeVisualizerFactory for a visualizer of the root type, then releasing the DOM between forced
 * garbage collections. After the last round it drops the schema from XMLSchemaCache, clears that
 * cache and waits on its own monitor, which keeps the process alive for up to 40 seconds.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.io.cache.XMLSchemaCache;

import java.net.MalformedURLException;
import java.net.URL;

public class TypePathExecuterTester {

	private Document dom;
	private URL _xsdURL;
	private URL _xmlURL;
	private URL _xuiURL;
	String rootTypeName = "purchaseOrder";

	public TypePathExecuterTester(String[] args) {
		// Exactly four arguments are read, in order: schema URL, XML URL, UI URL and root type
		// name. With any other count the URLs stay null and the root type stays purchaseOrder. A
		// malformed URL leaves that field and the later ones unset, and init still runs.
		if (args != null && args.length==4) {
			try {
				_xsdURL = new URL(args[0]);
				_xmlURL = new URL(args[1]);
				_xuiURL = new URL(args[2]);	
				rootTypeName = args[3];
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
		}
		init();
	}
	private synchronized void init(){
		try {
			dom = DOMBuilder.getInstance().build(null, _xsdURL, _xmlURL, _xuiURL, rootTypeName);
			Type rootType=dom.getRootType();
			TypeVisualizerFactory.getInstance().getVisualizer(rootType);
			
			System.gc();
			dom.release();
			System.gc();
			
			dom = DOMBuilder.getInstance().build(null, _xsdURL, _xmlURL, _xuiURL, rootTypeName);
						rootType=dom.getRootType();
			TypeVisualizerFactory.getInstance().getVisualizer(rootType);
			
			System.gc();
			dom.release();
			System.gc();
			
			dom = DOMBuilder.getInstance().build(null, _xsdURL, _xmlURL, _xuiURL, rootTypeName);
						rootType=dom.getRootType();
			TypeVisualizerFactory.getInstance().getVisualizer(rootType);
			
			System.gc();
			dom.release();
			System.gc();
			dom = DOMBuilder.getInstance().build(null, _xsdURL, _xmlURL, _xuiURL, rootTypeName);
						rootType=dom.getRootType();
			TypeVisualizerFactory.getInstance().getVisualizer(rootType);
			System.gc();
			dom.release();
			System.gc();

			if (dom!=null && dom.getSchema()!=null) {
				XMLSchemaCache.getInstance().releaseCached(dom.getSchema());
			}
			System.gc();
			XMLSchemaCache.getInstance().releaseCache();
			
			dom.release();
			dom=null;
			rootType=null;
			
			System.gc();
			// wait needs this object's monitor, which the synchronized modifier on init supplies;
			// without it the call throws IllegalMonitorStateException.
			this.wait(40000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void main(String[] args) {
		new TypePathExecuterTester(args);
	}
}
