/*
 * Shows a Document's serialized XML read-only in an editor pane inside a frame whose File menu
 * offers save, find, schema validation and close. The constructor stores the DOM and runs init,
 * which builds the actions, then the menu that uses them, then the text pane, and finally
 * registers an application-wide Ctrl+F dispatcher. setDom serializes a new DOM into the same pane.
 * Saving writes the DOM itself, while validation and pretty printing work on the pane's current
 * text. dispose must run to unregister the key dispatcher.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.SAXValidator;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.search.Find;
import com.brirelin.swing.ui.tools.search.TextComponentSearcher;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.StyledEditorKit;

import org.xml.sax.SAXException;

public class ShowXMLDialog extends AbstractFrame {
    public static final String DOM_TO_EDITOR = "dom_to_editor";
    private Document _dom;
    /**
     * Holds the latest serialization; it is null when serialize threw.
     */
    private StringBuffer _buffer;
    /**
     * Only drives the enabled state of the validate action.
     */
    private boolean _useValidation = true;
    private JEditorPane _textArea;
    private Action _saveAsAction;
    private Action _exitAction;
    private Action _findAction;
    private Action _validateAgainstSchemaAction;
    private JMenuBar _menuBar;
    private JMenu _fileMenu;
    private KeyEventDispatcher _findKeyDispatcher;

    /**
     * Von diesem Dialog kann man das Model-Objekt XML-Document darstellen.
     * 
     * @param dom
     */
    public ShowXMLDialog(final com.brirelin.core.dom.Document dom) {
        setTitle("XML Syntax");
        _dom = dom;
        init();
    }

    /**
     * gets the reference to the dom-object
     * 
     * @return
     */
    public Document getDom() {
        return _dom;
    }

    /**
     * init the frame
     * 
     */
    private void init() {
        // initMenuBar adds the four action objects to the menu, so they have to exist before it
        // runs.
        initAction(); // initialize the actions
        initMenuBar(); // init menu
        initTextArea();
        ImageIcon iconWhite = BrireLinProperties
                .getImageIcon("com/brirelin/core/images/files/xcentric_16x16.gif");
        setIconImage(iconWhite.getImage());
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        JScrollPane scroller = new JScrollPane(_textArea);
        container.add(scroller, BorderLayout.CENTER);
        // add a shortcut-key for find action
        _findKeyDispatcher = new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(final KeyEvent event) {
                int keyCode = event.getKeyCode();
                int modifier = event.getModifiers();
                if (event.getSource() == _textArea) {
                    if (keyCode == KeyEvent.VK_F && modifier == KeyEvent.CTRL_MASK) {
                        showFind();
                    }
                }
                return false;
            }
        };
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(_findKeyDispatcher);
        this.setSize(800, 600);

    }

    /**
     * show the find-dialogue
     * 
     */
    public void showFind() {
        // The Find dialog is shared, so each call binds a fresh searcher for this pane as both the
        // result processor and the search target.
        Find find = Find.getSharedInstance(this);
        TextComponentSearcher textSearcher = new TextComponentSearcher(_textArea);
        find.setResultProcessor(textSearcher);
        find.showFind(textSearcher);
    }

    private void initAction() {

        _exitAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("button_close", "Close"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/close_16x16.gif")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                setVisible(false);
            }
        };

        _findAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("button_find", "Find"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/find_16x16.gif")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                showFind();
            }
        };

        _validateAgainstSchemaAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("tooltip_validate",
                "validate"), BrireLinProperties
                .getImageIcon("com/brirelin/core/images/files/validate_16x16.gif")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                validateAgainstSchema();
            }
        };

        _saveAsAction = new AbstractAction(GUIComponentNLS.getInstance().getNLSText("button_save", "Save"),
                BrireLinProperties.getImageIcon("com/brirelin/core/images/files/saveFile_16x16.gif")) {
            @Override
            public void actionPerformed(final ActionEvent e) {
                saveFileChooser();
            }
        };
    }

    private void initMenuBar() {
        _menuBar = new JMenuBar();
        _fileMenu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_file", "File"));
        _fileMenu.add(_saveAsAction);
        _fileMenu.addSeparator();
        _fileMenu.add(_findAction);
        _fileMenu.addSeparator();
        _fileMenu.add(_validateAgainstSchemaAction);
        _fileMenu.addSeparator();
        _fileMenu.add(_exitAction);
        _menuBar.add(_fileMenu);
        setJMenuBar(_menuBar);
    }

    /**
     * init the textarea
     */
    private void initTextArea() {

        // Reset first so that, on setDom, a failed serialization does not leave the previous
        // document's text in place.
        _buffer = null;
        // read from dom into a stringBuffer
        if (_dom != null) {
            try {
                _buffer = _dom.serialize(true);
            } catch (ValidationException ex) {
                LogRegistry.getInstance().error(this.getClass(), ex);
            }
        } else {
            _buffer = new StringBuffer("!!Can't load the XML-Document!!");
        }

        // The pane is created only once, so on setDom the scroller added in init keeps showing the
        // same component.
        if (_textArea == null) {
            _textArea = new JEditorPane();
        }

        // The buffer is null only when serialize threw, and then the same placeholder text as for
        // a null DOM is shown.
        if (_buffer != null) {
            // set the xml-doc in the text-area
            _textArea.setText(_buffer.toString());
        } else {
            _textArea.setText("!!Can't load the XML-Document!!");
        }
        // Moving the caret to 0 scrolls the view back to the top of the document.
        _textArea.setCaretPosition(0);
        _textArea.setEditable(false);

    }

    /**
     * Indents and colours the XML shown by {@link XMLIndentHandler}; text that does not parse stays
     * as it is.
     */
    public void prettyPrint() {
        // The text is read before the kit changes because setEditorKit installs a new empty
        // document, which would drop the content.
        String text = _textArea.getText();
        // a styled document keeps the colours of each part
        _textArea.setEditorKit(new StyledEditorKit());
        _textArea.setText(text);
        try {
            // The handler is used only for its effect on the pane's document. If parsing fails,
            // the exception is logged and the plain text remains.
            new XMLIndentHandler(_textArea.getDocument());
        } catch (SAXException ex) {
            LogRegistry.getInstance().error(this.getClass(), ex);
        }
        _textArea.setCaretPosition(0);
    }

    private void saveFileChooser() {
        try {
            JFileChooser fc = new JFileChooser();
            // Accepts only names ending exactly in ".xml", so "a.xml" passes and "a.XML" does not.
            class XMLFileFilter extends FileFilter {
                @Override
                public boolean accept(final File file) {
                    String filename = file.getName();
                    return filename.endsWith(".xml");
                }

                @Override
                public String getDescription() {
                    return "*.xml";
                }
            }

            fc.addChoosableFileFilter(new XMLFileFilter());

            int returnVal = fc.showSaveDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // The chosen file is passed to saveAs as picked, with no extension appended. A
                // ValidationException from saving is logged, while an IOException is shown to the
                // user.
                File file = fc.getSelectedFile();
                _dom.saveAs(file);
            }

        } catch (ValidationException e) {
            LogRegistry.getInstance().error(getClass(), e);
        } catch (java.io.IOException e) {
            Dialog.showErrorDialog(e.getMessage());
        }
    }

    public void setDom(final Document newDom) {
        _dom = newDom;
        initTextArea();
    }

    @Override
    public void dispose() {
        // The focus manager keeps a reference to the dispatcher. Without this removal, the
        // dispatcher would keep receiving events and hold on to this frame after disposal.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(_findKeyDispatcher);
        super.dispose();
    }

    @Override
    protected JComponent initializeWorkspace() {
        // No workspace is supplied here, because init fills the content pane with the scrolled
        // editor.
        return null;
    }

    /**
     * Validates the text currently in the pane, including any pretty-printed form, against the XSD
     * URL taken from the DOM's fingerprint. It requires a non-null DOM with a fingerprint.
     */
    public void validateAgainstSchema() {
        SAXValidator.SAXErrorHandler handler = new SAXValidator().validateAgainstSchema(_textArea.getText(), getDom()
                .getFingerPrint().getXSDURL().toExternalForm());

        if (handler.hasMessages()) {
            // Each collected error becomes one list row in a scrollable panel. The errors are also
            // written to the log after the dialog call.
            JList errorlist = new JList(handler.getErrors());
            JScrollPane scroller = new JScrollPane();
            scroller.getViewport().add(errorlist);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(scroller, BorderLayout.CENTER);
            Dialog.showErrorDialog(this, panel, "Errors");
            handler.dumpToLog();
        } else {
            Dialog.showInformationDialog(this, "XML Schema Validation (xerces)", "XML is valid.");
        }
    }

    public void setUseValidation(final boolean useValidation) {
        _useValidation = useValidation;
        // Only the action's enabled state changes, so the menu item greys out but
        // validateAgainstSchema can still be called directly.
        if (!_useValidation) {
            _validateAgainstSchemaAction.setEnabled(false);
        } else {
            _validateAgainstSchemaAction.setEnabled(true);
        }
    }
}
