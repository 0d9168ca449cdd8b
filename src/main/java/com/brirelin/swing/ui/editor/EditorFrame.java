package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LastFile;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.URLHelper;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.LicenseCheckerDialog;
import com.brirelin.swing.ui.tools.Macroplayer;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The main window: opens a document (an XSD with an optional XML instance, XUI file and root
 * name) in an {@link EditorPanel}, and opens the program's other screens from its menu.
 */
public class EditorFrame extends AbstractFrame {

	public static final String TITLE = "XML Schema Editor";

	private EditorPanel _editor;

	private TemplateFileChooser _chooser;

	/**
	 * Starts the editor. Arguments: xsd [xml] [xui] [rootName], each a path or a URL (an empty
	 * one for none); without arguments the file chooser asks for them.
	 */
	public static void main(final String[] args) {
		// Swing components are built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				EditorFrame frame = new EditorFrame();
				// Only the main window ends the program when closed; the other frames are
				// disposed.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setVisible(true);
				// The frame is shown before start, so the chooser and error dialogs have a visible
				// owner.
				frame.start(args);
			}
		});
	}

	public EditorFrame() {
		setTitle(TITLE);
		setJMenuBar(createMenuBar());
		setSize(1000, 700);
		setLocationRelativeTo(null);
	}

	/**
	 * Opens the files of the arguments; without arguments, or when they cannot be opened, the
	 * file chooser asks for them.
	 */
	public void start(String[] args) {
		if (args.length == 0) {
			showChooser();
			return;
		}
		// An empty argument gives null, which stands for no file.
		URL xsd = toURL(args[0]);
		URL xml = args.length > 1 ? toURL(args[1]) : null;
		URL xui = args.length > 2 ? toURL(args[2]) : null;
		// An empty root name means none, as an empty location does in toURL.
		String rootName = args.length > 3 && args[3].length() > 0 ? args[3] : null;
		if (!open(xsd, xml, xui, rootName)) {
			// The chooser is filled with what was given, so the user can correct it.
			getChooser().setXsdURL(xsd);
			getChooser().setXmlURL(xml);
			getChooser().setXuiURL(xui);
			showChooser();
		}
	}

	/**
	 * Shows the file chooser until what is chosen opens or the chooser is cancelled.
	 */
	public void showChooser() {
		TemplateFileChooser chooser = getChooser();
		do {
			// Shown at least once. A failed open has already shown its error and asks again, until
			// an open succeeds or the chooser is cancelled.
			chooser.show();
		} while (!chooser.isCancelled()
				&& !open(chooser.getXsdURL(), chooser.getXmlURL(), chooser.getXuiURL(), chooser.getRootName()));
	}

	/**
	 * Builds the document and shows it in a new editor in place of the one shown before.
	 * 
	 * @return false when the document cannot be built: the error has been shown
	 */
	public boolean open(URL xsd, URL xml, URL xui, String rootName) {
		Document dom;
		try {
			// Built before the shown document is closed, so a failure keeps that document open.
			dom = DOMBuilder.getInstance().build(null, xsd, xml, xui, rootName);
		} catch (Exception e) {
			LogRegistry.getInstance().error(getClass(), e);
			// Names the XML instance when there is one, otherwise the schema.
			Dialog.showErrorDialog(this, "Unable to open " + (xml != null ? xml : xsd) + ":\n" + e.getMessage());
			return false;
		}
		// The old document and its cached views are released before the new editor is made.
		close();
		_editor = new EditorPanel(dom);
		showWorkspace();
		setTitle(TITLE + " [" + URLHelper.getFileName(xml != null ? xml : xsd) + "]");
		// Uses the root name the document was built with, not the argument, which may be null.
		BrireLinProperties.getInstance().addLastFile(new LastFile(xsd, xml, xui, dom.getFingerPrint().getRootName()));
		try {
			// A failing save of the last files is only logged; the document stays open.
			BrireLinProperties.getInstance().save();
		} catch (IOException e) {
			LogRegistry.getInstance().error(getClass(), e);
		}
		return true;
	}

	public EditorPanel getEditor() {
		return _editor;
	}

	protected JComponent initializeWorkspace() {
		return _editor;
	}

	/** releases the document shown and its editor */
	private void close() {
		if (_editor != null) {
			Document dom = _editor.getDOM();
			TypeVisualizerFactory.getInstance().releaseCache(dom, true);
			dom.release();
			_editor = null;
		}
	}

	private TemplateFileChooser getChooser() {
		if (_chooser == null) {
			_chooser = new TemplateFileChooser(this, false);
		}
		return _chooser;
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu file = new JMenu("File");
		file.add(new AbstractAction("Open...") {
			public void actionPerformed(ActionEvent e) {
				showChooser();
			}
		});
		file.add(new AbstractAction("Save as...") {
			public void actionPerformed(ActionEvent e) {
				if (_editor != null) {
					// the chooser offers the XML file the document came from (else the XSD's folder)
					URL saved = getChooser().saveAsChooser(_editor.getDOM().getFingerPrint().getXSDURL(),
							_editor.getDOM().getFingerPrint().getXMLURL(), _editor);
					if (saved != null) {
						setTitle(TITLE + " [" + URLHelper.getFileName(saved) + "]");
					}
				}
			}
		});
		file.add(new AbstractAction("Show XML") {
			public void actionPerformed(ActionEvent e) {
				if (_editor != null) {
					ShowXMLDialog dialog = new ShowXMLDialog(_editor.getDOM());
					dialog.prettyPrint();
					dialog.setSize(700, 600);
					dialog.setLocationRelativeTo(EditorFrame.this);
					dialog.setVisible(true);
				}
			}
		});
		file.addSeparator();
		file.add(new AbstractAction("Exit") {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		});
		JMenu tools = new JMenu("Tools");
		tools.add(new AbstractAction("Console") {
			public void actionPerformed(ActionEvent e) {
				// the console shows the log's events while it is open
				Console console = new Console();
				// Removed when the console window closes, so the log stops writing to it.
				final ConsolAppender appender = new ConsolAppender(console);
				Logger.getRootLogger().addAppender(appender);
				showInFrame("Console", console).addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent e) {
						Logger.getRootLogger().removeAppender(appender);
					}
				});
			}
		});
		tools.add(new AbstractAction("Macro player") {
			public void actionPerformed(ActionEvent e) {
				if (_editor != null) {
					// The macro player needs a document.
					showInFrame("Macro player", new Macroplayer(_editor.getDOM()));
				}
			}
		});
		tools.add(new AbstractAction("Licence") {
			public void actionPerformed(ActionEvent e) {
				new LicenseCheckerDialog(EditorFrame.this, "Licence", false, LicenseChecker.getLicense().LicenseVal)
						.setVisible(true);
			}
		});
		menuBar.add(file);
		menuBar.add(tools);
		return menuBar;
	}

	private JFrame showInFrame(String title, JComponent content) {
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(content);
		// as wide as the content's row of buttons (the macro player's), within the screen
		int width = Math.min(content.getPreferredSize().width + 20, getGraphicsConfiguration().getBounds().width);
		frame.setSize(Math.max(600, width), 400);
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
		return frame;
	}

	/** a URL as given, or the URL of a file path (relative to the working folder) */
	private static URL toURL(String location) {
		// An empty location means no file.
		if (location.length() == 0) {
			return null;
		}
		try {
			// A Windows path such as C:\a.xsd fails here as an unknown protocol and is then taken
			// as a file.
			return new URL(location);
		} catch (MalformedURLException e) {
			try {
				return new File(location).getAbsoluteFile().toURI().toURL();
			} catch (MalformedURLException ex) {
				// Wrapped in an unchecked exception, with the location as its message.
				throw new IllegalArgumentException(location, ex);
			}
		}
	}
}
