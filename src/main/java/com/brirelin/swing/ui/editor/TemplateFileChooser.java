/*
 * Shows a modal dialog for picking the schema, instance and XUI files of an editing session, and
 * later saves the edited documents back to disk. init reads the stored last-files list into
 * de-duplicated lists of recent URLs and root names. It then builds two tabs from these lists: a
 * file tab with schema, instance and XUI choosers, and a JAXForm tab with a single chooser. Every
 * URL getter and setter works on whichever tab is currently selected. Open loads that tab before
 * the dialog closes, and callers read isCancelled once the modal show returns.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LastFile;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.URLHelper;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.core.xui.NLS;
import com.brirelin.swing.ui.layout.ListLayout;
import com.brirelin.swing.ui.tools.Dialog;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TemplateFileChooser extends JDialog implements ActionListener, ResourceChooser {
    private JTabbedPane _tabPane;
    private ChooserTab _chooserTab;
    private JButton _okButton;
    private JButton _cancelButton;
    /**
     * Starts true and is set back to true by show, so any close other than a successful Open reads
     * as cancelled.
     */
    private boolean _isCancelled = true;
    /**
     * Passed to each ChooserTab that init builds, so the constructor must assign it before calling
     * init.
     */
    private boolean _useRemoteUpdate = false;

    public TemplateFileChooser(Frame owner, boolean useRemoteUpdate) {
        super(owner);
        _useRemoteUpdate = useRemoteUpdate;
        init();
        // Centres the dialog over its owner using the size that pack gave it in init. For example,
        // an owner 1000 wide at x=100 and a dialog 600 wide give xOffset 200 and x=300. A dialog
        // larger than its owner gets a negative offset.
        int x = owner.getLocation().x;
        int y = owner.getLocation().y;
        int xOffset = (owner.getSize().width - this.getSize().width) / 2;
        int yOffset = (owner.getSize().height - this.getSize().height) / 2;

        this.setLocation(x + xOffset, y + yOffset);

        // Being modal, show blocks until dispose, so the caller reads the result right after show
        // returns.
        this.setModal(true);
        this.setResizable(true);
    }

    /**
     * A SchemaCreationException from load sets the flag back to cancelled and returns before
     * dispose, so the dialog stays open for another choice.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == _okButton) {
            _isCancelled = false;
            try {
                if (getSelectedChooserTab() != null) {
                    getSelectedChooserTab().load();
                }
            } catch (SchemaCreationException sce) {
                Dialog.showErrorDialog(this, sce.getMessage());
                _isCancelled = true;
                return;
            }
        } else if (e.getSource() == _cancelButton) {
            _isCancelled = true;

        }
        this.dispose();
    }

    public String getRootName() {
        // Not null-checked, because init always adds two tabs, so a selected tab exists.
        return getSelectedChooserTab().getSelectedRootName();
    }


    /**
     * Returns the tab the user has open; _chooserTab is only a fallback for when no tab pane
     * exists.
     */
    private ChooserTab getSelectedChooserTab() {
        if (_tabPane != null) {
            return (ChooserTab) _tabPane.getSelectedComponent();
        } else {
            return _chooserTab;
        }
    }


    public URL getXmlURL() {
        // The JAXForm tab is built with null instance and XUI choosers, so on that tab this getter
        // and getXuiURL return null.
        if (getSelectedChooserTab().getXMLChooser() != null)
            return getSelectedChooserTab().getXMLChooser().getURL();
        return null;
    }

    public URL getXsdURL() {
        // Not null-checked, because both tabs pass a chooser in the schema slot; on the JAXForm
        // tab this reads the .jax chooser.
        return getSelectedChooserTab().getXSDChooser().getURL();
    }

    public URL getXuiURL() {
        if (getSelectedChooserTab().getXUIChooser() != null) {
            return getSelectedChooserTab().getXUIChooser().getURL();
        }

        return null;
    }

    private String formatUrl(String url) {
        return url;
    }

    public void setXmlURL(URL xmlURL) {
        if (getSelectedChooserTab().getXMLChooser() != null) {
            // A null URL clears the field with an empty string instead of keeping the previous
            // selection.
            if (xmlURL != null) {
                getSelectedChooserTab().getXMLChooser().setSelectedItem(xmlURL.toExternalForm());
            } else {
                getSelectedChooserTab().getXMLChooser().setSelectedItem("");
            }
        }
    }

    public void setXsdURL(URL xsdURL) {
        // xsdURL must not be null, because its external form is read directly.
        getSelectedChooserTab().getXSDChooser().setSelectedItem(xsdURL.toExternalForm());
    }

    public void setXuiURL(URL xuiURL) {
        if (getSelectedChooserTab().getXUIChooser() != null) {
            if (xuiURL != null) {
                getSelectedChooserTab().getXUIChooser().setSelectedItem(xuiURL.toExternalForm());
            } else {
                getSelectedChooserTab().getXUIChooser().setSelectedItem("");
            }
        }

    }

    private void init() {
        Container container = this.getContentPane();
        // Columns are 10px margins around one growing column. Rows are a margin, the growing
        // centre, a 15px gap, the button row and a margin, matching cells "2,2" and "2,4" below.
        FormLayout containerLayout = new FormLayout("10,f:p:g,10", "10,f:p:g,15,f:p,10");
        container.setLayout(containerLayout);


        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new ListLayout());
        centerPanel.setBorder(null);

        Vector xsdFiles = new Vector();
        Vector xmlFiles = new Vector();
        Vector xuiFiles = new Vector();
        Vector rootNames = new Vector();

        Vector lastFiles = BrireLinProperties.getInstance().getLastFiles();
        Iterator iterator = lastFiles.iterator();
        // Keeps the first occurrence of each string, in list order, so two recent entries with the
        // same schema URL add it only once. Null URLs and root names are skipped.
        while (iterator.hasNext()) {
            LastFile lastFile = (LastFile) iterator.next();
            if (lastFile.getXsdURL() != null) {
                String element = formatUrl(lastFile.getXsdURL().toExternalForm());
                if (!xsdFiles.contains(element))
                    xsdFiles.addElement(element);
            }
            if (lastFile.getXmlURL() != null) {
                String element = formatUrl(lastFile.getXmlURL().toExternalForm());
                if (!xmlFiles.contains(element))
                    xmlFiles.addElement(element);
            }
            if (lastFile.getXuiURL() != null) {
                String element = formatUrl(lastFile.getXuiURL().toExternalForm());
                if (!xuiFiles.contains(element))
                    xuiFiles.addElement(element);
            }
            if (lastFile.getRootName() != null) {
                String element = lastFile.getRootName();
                if (!rootNames.contains(element))
                    rootNames.addElement(element);
            }
        }

        // The tab pane must exist before the two init*Tab calls, because they add their tab only
        // when it is non-null.
        this._tabPane = new JTabbedPane();
        centerPanel.add(this._tabPane);

        initFileNameChooserTab(lastFiles, xsdFiles, xmlFiles, xuiFiles, rootNames);

        initFileNameJAXFormChooserTab(lastFiles, xsdFiles, xmlFiles, xuiFiles, rootNames);

        _okButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_open", "Open"));
        _okButton.addActionListener(this);
        _okButton.setDefaultCapable(true);
        // As default button, OK is clicked by Enter anywhere in the dialog. The key listeners let
        // Enter on a focused Cancel button click Cancel instead.
        getRootPane().setDefaultButton(_okButton);

        // A fixed width of 90 with the native height gives both buttons the same size.
        _okButton.setPreferredSize(new Dimension(90, (int) _okButton.getPreferredSize().getHeight()));
        _okButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    _okButton.doClick();
                }
            }
        });
        _cancelButton = new JButton(GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel"));
        _cancelButton.setPreferredSize(new Dimension(90, (int) _cancelButton.getPreferredSize().getHeight()));
        _cancelButton.addActionListener(this);
        _cancelButton.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    _cancelButton.doClick();
                }
            }
        });

        // The growing first column pushes OK (column 1) and Cancel (column 3) to the right edge,
        // with a 10px gap between them and 3px after Cancel.
        FormLayout buttonLayout = new FormLayout("p:g,10,p,3", "f:p");
        JPanel buttonPanel = new JPanel(buttonLayout);
        buttonPanel.setBorder(null);
        buttonPanel.add(_okButton, "1,1,r,f");
        buttonPanel.add(_cancelButton, "3,1,r,f");

        getContentPane().add(centerPanel, "2,2");
        getContentPane().add(buttonPanel, "2,4,f,c");

        setTitle(GUIComponentNLS.getInstance().getNLSText("dialog_fileselection", "File Selection"));

        // pack sets the size that the constructor then uses for centring, so it has to run before
        // the dialog is positioned.
        pack();

    }

    private void initFileNameChooserTab(Vector lastFiles, Vector xsdFiles, Vector xmlFiles, Vector xuiFiles, Vector rootNames) {
        // Kept in _chooserTab so the dialog can still fall back to this tab; its preferred width
        // is 580 and its height is its own preferred height.
        _chooserTab = new ChooserTab(_useRemoteUpdate,
                lastFiles,
                new FileNameChooserModern("XML Schema (*.xsd)", null, xsdFiles, "xsd", false, false),
                new FileNameChooserModern("XML Instance (*.xml)", null, xmlFiles, "xml", true, false),
                new FileNameChooserModern("XUI (*.xui)", null, xuiFiles, "xui", true, false),
                rootNames, false);
        _chooserTab.setPreferredSize(new Dimension(580, _chooserTab.getPreferredSize().height));
        _chooserTab.setBorder(null);

        if (_tabPane != null) {
            _tabPane.addTab(GUIComponentNLS.getInstance().getNLSText("tabs_file", "File"), _chooserTab);
        }
    }

    private void initFileNameJAXFormChooserTab(Vector lastFiles, Vector xsdFiles, Vector xmlFiles, Vector xuiFiles, Vector rootNames) {
        ChooserTab chooserTab = new ChooserTab(_useRemoteUpdate,
                lastFiles,
                new FileNameChooserModern("JAXForm (*.jax)", null, xsdFiles, "jax", false, false),
                null,
                null,
                rootNames, true);
        chooserTab.setPreferredSize(new Dimension(480, _chooserTab.getPreferredSize().height));
        chooserTab.setBorder(null);

        chooserTab.setLoadAction(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
            }
        });

        if (_tabPane != null) {
            _tabPane.addTab(GUIComponentNLS.getInstance().getNLSText("tabs_jaxform", "JAXForm"), chooserTab);
        }
    }


    /**
     * True unless the last Open press loaded the selected tab without a SchemaCreationException.
     */
    public boolean isCancelled() {
        return _isCancelled;
    }

    /**
     * URLDecoder turns '+' into a space, so '+' is first replaced with %2B to keep it literal. For
     * example, "/a+b%20c.xui" becomes "/a+b c.xui". If decoding throws, the raw path is returned.
     */
    static String decodePath(String path) {
        try {
            return URLDecoder.decode(TextTools.replace(path, "+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return path;
        }
    }

    /**
     * Percent escapes kept by URL.getFile() are decoded before the file is built. The
     * XUI field is updated only if saveAs succeeds. Validation errors are only logged, while other
     * failures are shown to the user.
     */
    public void save(URL url, Document dom) {
        try {
            String fileName = decodePath(url.getFile());
            dom.saveAs(new File(fileName));
            setXuiURL(url);
        } catch (ValidationException ex) {
            LogRegistry.getInstance().error(this.getClass(), ex.getMessage());
        } catch (Exception e) {
            Dialog.showErrorDialog(e.getMessage());
        }
    }

    public void show() {
        repaint();

        // Resets the result before the blocking modal show, so a value from an earlier opening is
        // not reported again.
        _isCancelled = true;
        super.show();
    }

    /* (non-Javadoc)
      * @see com.brirelin.swing.ui.editor.ResourceChooser#saveNLS(com.brirelin.core.dom.Document, java.net.URL, com.brirelin.core.xui.NLS, java.lang.String)
      */
    public void saveNLS(Document uiDOM, URL url, NLS nls, String rootName) {
        try {
            // In embedded mode the texts are stored inside the DOM. Otherwise any embedded copy is
            // removed and a sorted NLS file for the configured language is written next to the
            // given URL.
            if (BrireLinProperties.getInstance().useEmbeddedNLS()) {
                NLS.storeEmbeddedNLS(uiDOM, nls);
            } else {
                NLS.removeStoredEmbeddedNLS(uiDOM);

                String language = BrireLinProperties.getInstance().getLanguage();
                URL nlsURL = URLHelper.createNLSURL(url, language);

                File nlsFile = null;
                if (nlsURL != null) {
                    // URL.getPath() does not decode percent escapes, so they are decoded here.
                    String nlsLocation = decodePath(nlsURL.getPath());
                    nlsFile = new File(nlsLocation);
                } else {
                    // Used when no NLS URL can be formed for this URL and language; the file
                    // location is built from the URL instead.
                    String nlsLocation = URLHelper.createNLSFilePathLocation(url, language);
                    nlsFile = new File(nlsLocation);
                }
                nls.storeAsSortedNLS(nlsFile, rootName);
            }
        } catch (java.io.IOException e) {
            // The failure is shown in a dialog and also logged twice, once as an error with the
            // exception and once as a warning with the message.
            Dialog.showErrorDialog(this, "Error while storing NLS-File:" + e.getMessage());
            LogRegistry.getInstance().error(this.getClass(),e);
            LogRegistry.getInstance().warn(this.getClass(),"Error while storing NLS-File:" + e.getMessage());

        }
    }


    public URL saveAsChooser(URL xsdURL, URL xuiURL, AbstractEditorPanel editor) {
        File savedFile = null;

        FileSelector selector = new FileSelector(GUIComponentNLS.getInstance().getNLSText("dialog_save", "Save"));
        selector.setCurrentFileFilter("xui", ".xui", false);

        File directory = null;
        // The starting directory comes from the schema's parent folder when there is no XUI yet,
        // so xsdURL must be non-null in that case. Otherwise it comes from the XUI path, and it is
        // used only if the file exists.
        if (xuiURL == null) {
            File file = new File(decodePath(xsdURL.getFile()));
            if (file != null && file.exists()) {
                directory = file.getParentFile();
            }
        } else {
            File file = new File(decodePath(xuiURL.getFile()));
            if (file != null && file.exists()) {
                directory = file;
            }
        }

        if (directory != null) {
            selector.setRootDir(directory);
        }

        selector.showSaveDialog(editor);

        if (selector.getSelectedFile() != null) {
            savedFile = selector.getSelectedFile();

            // Stays null if saveAs throws, so the caller gets null both when the save fails and
            // when the user cancels.
            URL url = null;
            try {
                editor.getDOM().saveAs(savedFile);
                url = savedFile.toURL();

            } catch (ValidationException e) {
                LogRegistry.getInstance().error(this.getClass(), e.getMessage());
            } catch (IOException e) {
                Dialog.showErrorDialog(e.getMessage());
            }
            return url;
        }

        return null;
    }

    /**
     * With a.xsd, b.xml, c.xui and a change, this builds "XUI-Editor <version> [a.xsd, b.xml,
     * c.xui*]". Without an XUI it builds "[a.xsd, b.xml, new*]", and the asterisk only ever marks
     * the last part.
     */
    public String getTitle(boolean xuiHasChanged) {
        String title = "XUI-Editor " + Document.getXUIVersionNo();
        title += " [" + URLHelper.getFileName(this.getXsdURL());
        String ending = "";
        if (xuiHasChanged) {
            ending = "*";
        }

        if (this.getXmlURL() != null) {
            title += ", " + URLHelper.getFileName(this.getXmlURL());
        }
        if (this.getXuiURL() != null) {
            title += ", " + URLHelper.getFileName(this.getXuiURL()) + ending + "]";
        } else {
            title += ", new" + ending + "]";
        }
        return title;
    }
}
