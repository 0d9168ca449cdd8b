/*
 * Lets the user pick an XSD location, a global element of that schema as the root, and optional
 * XML and XUI locations. The constructor indexes remembered LastFile entries by XSD URL text. Then
 * init lays out the choosers and fills the root combo if an XSD URL is already set. Each property
 * change from the XSD chooser runs initComboBox, which restores remembered paths, rebuilds the
 * schema through initializeXSD and gathers candidate roots. _rootName is the shared state: combo
 * item events write it, and initializeXSD passes it to the schema builder.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.SchemaNode;
import com.brirelin.core.schema.XMLSchema;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.BrireLinURLEntityResolver;
import com.brirelin.core.util.LastFile;
import com.brirelin.core.util.io.files.Strings;
import com.brirelin.swing.ui.tools.Dialog;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChooserTab extends JPanel implements PropertyChangeListener, ItemListener {
    /**
     * last files keyed by their XSD URL.
     */
    protected Hashtable _lastFiles;
    /**
     * Current root element name, passed to the schema builder. itemStateChanged, initComboBox and
     * propertyChange write it, and it is cleared when the builder rejects it.
     */
    public String _rootName;
    private XMLSchema _schema;
    protected FileLocationChooser _xsdChooser;
    protected FileLocationChooser _xmlChooser;
    protected FileLocationChooser _xuiChooser;
    protected JComboBox _rootNameChooser;
    /**
     * Remembered root names that are global elements of the current schema. It stays null until
     * initComboBox first runs; after that the same Vector is cleared and refilled.
     */
    protected Vector _foundRoots;
    private boolean _resolveWSDL;
    private AbstractAction _loadAction = null;
    private boolean _useRemoteLoader;

    public ChooserTab(boolean useRemoteLoader, Vector lastFiles, FileLocationChooser xsdChooser,
                      FileLocationChooser xmlChooser, FileLocationChooser xuiChooser, Vector rootNames,
                      boolean resolveWSDL) {
        _useRemoteLoader = useRemoteLoader;
        // Must run before init, because init may call initComboBox, which looks up _lastFiles.
        initLastFiles(lastFiles);
        _resolveWSDL = resolveWSDL;
        _xsdChooser = xsdChooser;
        _xmlChooser = xmlChooser;
        _xuiChooser = xuiChooser;
        init();
    }

    public String getSelectedRootName() {
        return (String) _rootNameChooser.getSelectedItem();
    }

    /**
     * Collects each global element's name and returns the names in ascending String.compareTo
     * order, using a shell sort whose gap halves from size/2 down to 1. An empty map yields an
     * empty Vector.
     */
    public static Vector getSchemaGlobals(XMLSchema schema) {
        Map globalEntities = schema.getGlobalElements();
        Vector globals = new Vector(globalEntities.size());
        Iterator globalCollection = globalEntities.values().iterator();
        while (globalCollection.hasNext()) {
            SchemaNode tempNode = (SchemaNode) globalCollection.next();
            String name = tempNode.getName();
            globals.add(name);
        }
        // shell sort by name
        for (int i = globals.size() / 2; i > 0; i /= 2)
            for (int j = i; j < globals.size(); j++) {
                // Insertion pass for gap i. Example [c, a, b]: the only gap is 1, so j=1 gives [a,
                // c, b], and j=2 moves c right and drops b at index 1, giving [a, b, c].
                String temp = (String) globals.get(j);
                int k = j;
                while (k >= i && temp.compareTo((String) globals.get(k - i)) < 0) {
                    globals.setElementAt(globals.get(k - i), k);
                    k -= i;
                }
                globals.setElementAt(temp, k);
            }
        return globals;
    }

    public FileLocationChooser getXMLChooser() {
        return _xmlChooser;
    }

    public FileLocationChooser getXSDChooser() {
        return _xsdChooser;
    }

    public FileLocationChooser getXUIChooser() {
        return _xuiChooser;
    }

    /**
     * Walks from the last entry to the first, so among entries sharing an XSD URL the lowest index
     * is put last and wins. For entries 0 and 3 with the same URL, entry 0 is kept. Entries
     * without an XSD URL are skipped.
     */
    private void initLastFiles(Vector lastFiles) {
        _lastFiles = new Hashtable();
        for (int i = lastFiles.size() - 1; i >= 0; i--) {
            LastFile lastFile = (LastFile) lastFiles.get(i);
            URL xsdUrl = lastFile.getXsdURL();
            if (xsdUrl != null) {
                _lastFiles.put(formatUrl(xsdUrl.toExternalForm()), lastFile);
            }
        }
    }

    protected void init() {
        // One column whose rows 1, 3, 5 and 7 hold the XSD chooser, the root panel, the XML
        // chooser and the XUI chooser, with size-10 rows between them as gaps.
        FormLayout newLayout = new FormLayout("f:p", "f:p,10,f:p,10,f:p,10,f:p");
        setLayout(newLayout);
        setBorder(null);
        _xsdChooser.addPropertyChangeListener(this);
        // rootNameChooser
        _rootNameChooser = new JComboBox();
        // Selections made in code through setSelectedItem also reach itemStateChanged, so they
        // update _rootName.
        _rootNameChooser.addItemListener(this);
        if (getXSDChooser().getURL() == null) {
            _rootNameChooser.setEnabled(false);
        } else {
            // initializes _foundRoots
            initComboBox(getXSDChooser().getURL(), true);
            // After initComboBox, _rootName holds either the remembered root or the one the combo
            // took from the schema. Only if it is still null is the first found root chosen; with
            // none found, the selection stays as it is.
            if (_rootName != null) {
                _rootNameChooser.setSelectedItem(_rootName);
            } else {
                if (!_foundRoots.isEmpty()) {
                    _rootName = (String) _foundRoots.firstElement();
                    _rootNameChooser.setSelectedItem(_rootName);
                }
            }
        }
        // _rootNameChooser
        FormLayout rootNameLayout = new FormLayout("113,r:15,310,40", "f:p");
        JPanel rootNamePanel = new JPanel(rootNameLayout);
        rootNamePanel
                .add(new JLabel(GUIComponentNLS.getInstance().getNLSText("tree_root_name", "Root Node") + ":"), "1,1");
        rootNamePanel.add(_rootNameChooser, "3,1");
        add((JComponent) _xsdChooser, "1,1");
        add(rootNamePanel, "1,3");
        if (_xmlChooser != null) {
            add((JComponent) _xmlChooser, "1,5");
        }
        if (_xuiChooser != null) {
            add((JComponent) _xuiChooser, "1,7");
        }
    }

    /**
     * Returns its argument unchanged. Both the _lastFiles keys and the lookups pass through it, so
     * the two stay in the same form.
     */
    private String formatUrl(String url) {
        return url;
    }

    /**
     * updates the root name chooser
     *
     * @param initializeLastFiles - not used
     */
    protected void initComboBox(URL url, boolean initializeLastFiles) {
        // Restores the XML and XUI choices remembered for this exact XSD URL. A chooser whose
        // entry has no remembered URL is disabled.
        LastFile lastFile = (LastFile) _lastFiles.get(formatUrl(url.toExternalForm()));
        // setting the last paths.
        if (lastFile != null) {
            // Set before initializeXSD so that the schema is built with the remembered root.
            _rootName = lastFile.getRootName();
            if (_xmlChooser != null) {
                URL xmlUrl = lastFile.getXmlURL();
                if (xmlUrl != null) {
                    _xmlChooser.setEnabled(true);
                    _xmlChooser.setSelectedItem(formatUrl(xmlUrl.toExternalForm()));
                } else {
                    _xmlChooser.setEnabled(false);
                }
            }
            if (_xuiChooser != null) {
                URL xuiUrl = lastFile.getXuiURL();
                if (xuiUrl != null) {
                    _xuiChooser.setEnabled(true);
                    _xuiChooser.setSelectedItem(formatUrl(xuiUrl.toExternalForm()));
                } else {
                    _xuiChooser.setEnabled(false);
                }
            }
        } else {
            _rootName = null;
            if (_xmlChooser != null) {
                _xmlChooser.setEnabled(true);
                _xmlChooser.setSelectedItem("");
            }
            if (_xuiChooser != null) {
                _xuiChooser.setEnabled(true);
                _xuiChooser.setSelectedItem("");
            }
        }
        // initializes _schema
        initializeXSD(url);
        if (_foundRoots != null) {
            _foundRoots.removeAllElements();
        } else {
            _foundRoots = new Vector();
        }
        if (_schema != null) {
            Vector schemaGlobals = getSchemaGlobals(_schema);
            // Candidates come from the global last-files list, not from _lastFiles, in that list's
            // order, one per entry whose root is a global element, and repeats are kept. Example:
            // roots order, invoice, order with globals {invoice, order} give [order, invoice,
            // order].
            Iterator iterator = BrireLinProperties.getInstance().getLastFiles().iterator();
            while (iterator.hasNext()) {
                LastFile temp = (LastFile) iterator.next();
                String root = temp.getRootName();
                if (schemaGlobals != null) {
                    if (schemaGlobals.contains(root)) {
                        _foundRoots.add(root);
                    }
                }
            }
        }
    }

    /**
     * Any property change from the XSD chooser with a non-null URL triggers a reload. A null URL
     * only disables the combo and leaves the schema as it was.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (_xsdChooser.getURL() != null) {
            initComboBox(_xsdChooser.getURL(), false);
            // The current root is kept only if it is among _foundRoots. Otherwise the first found
            // root is used. If none is found, the combo keeps the selection made in
            // initializeXSD.
            if (_rootName != null && _foundRoots.contains(_rootName)) {
                _rootNameChooser.setSelectedItem(_rootName);
            } else {
                if (!_foundRoots.isEmpty()) {
                    _rootName = (String) _foundRoots.firstElement();
                    _rootNameChooser.setSelectedItem(_rootName);
                }
            }
        } else {
            _rootNameChooser.setEnabled(false);
        }
    }

    public static ChooserTab createInstance(Vector xsdFiles, Vector xmlFiles, Vector xuiFiles) {
        return null;
    }

    /**
     * If a load action is set, only that action runs, with this panel as source and "load" as the
     * command. Otherwise the schema is rebuilt from the current XSD URL and given the combo's
     * selected root.
     */
    public void load() {
        if (getLoadAction() != null) {
            getLoadAction().actionPerformed(new ActionEvent(this, 0, "load"));
        } else {
            initializeXSD(getXSDChooser().getURL());
            if (getSelectedRootName() != null) {
                _schema.setRootName(getSelectedRootName());
            }
        }
    }

    public void refreshXSD() {
        initializeXSD(_xsdChooser.getURL());
    }

    /**
     * Builds _schema from url with the current _rootName. When the remote loader is on, a
     * BrireLinURLEntityResolver for url is passed under the XMLEntityResolver key. If the build
     * throws, _schema keeps its previous value, so the combo below is filled from the old schema.
     */
    private void initializeXSD(URL url) {
        try {
            if (_resolveWSDL) {
                resolveWSDL(url);
            } else {
                Hashtable args = new Hashtable();
                if (_useRemoteLoader == true) {
                    args.put("XMLEntityResolver", new BrireLinURLEntityResolver(url));
                }
                _schema = DOMBuilder.getInstance().getSchemaBuilder().build(null, url, _rootName, args);
            }
        } catch (SchemaCreationException ex) {
            // A message naming the specified root name means the remembered root does not fit this
            // schema, so the root is cleared and the build runs again without it. Any other
            // failure shows an error dialog with the stack trace and, when warnings are enabled,
            // logs one.
            if (ex.getMessage().indexOf("Specified root name") != -1) {
                // if XSD with rootname, empty rootname and try again
                _rootName = null;
                initializeXSD(url);
            } else {
                Dialog.showErrorDialog(this,
                        "unable to create XMLSchema from URL: " + url + "\n\nStackTrace:\n" + Strings.toString(ex));
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(this.getClass(), "unable to create XMLSchema from URL: " + url);
                }
            }
        }
        if (_schema != null) {
            // setting the roots in the combobox.
            Vector schemaGlobals = getSchemaGlobals(_schema);
            // Each call replaces the root list with a new model. The selection prefers _rootName
            // and falls back to the schema's own root name.
            _rootNameChooser.setModel(new DefaultComboBoxModel(schemaGlobals));
            _rootNameChooser.setEnabled(true);
            if (_rootName != null) {
                _rootNameChooser.setSelectedItem(_rootName);
            } else {
                _rootNameChooser.setSelectedItem(_schema.getRootName());
            }
            // setting the default directory for the choosers
            File xsdDirectory = new File(getXSDChooser().getURL().getFile());
            if (getXMLChooser() != null) {
                getXMLChooser().setDefaultDirectory(xsdDirectory);
            }
            if (getXUIChooser() != null) {
                getXUIChooser().setDefaultDirectory(xsdDirectory);
            }
        } else {
            _rootNameChooser.setEnabled(false);
        }
    }

    /**
     * A combo selection change sends a deselect event for the old item and then a select event for
     * the new one, so _rootName ends as the new selection.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == _rootNameChooser) {
            String item = (String) e.getItem();
            _rootName = item;
        }
    }

    private void resolveWSDL(URL url) {
    }

    public void setLoadAction(AbstractAction loadAction) {
        _loadAction = loadAction;
    }

    private AbstractAction getLoadAction() {
        return _loadAction;
    }
}
