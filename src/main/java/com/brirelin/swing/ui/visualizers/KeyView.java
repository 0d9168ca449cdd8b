/*
 * Edits the value of a simple type that takes part in schema keys, and shows a button for the
 * references that point at that value. createEditorComponent builds either a choice combobox or a
 * length-limited text field, then calls getRefs, which gathers references from every key container
 * and stores them in _allRefs. One reference gives a button that focuses it; several give a button
 * that opens a modal dialog with the references sorted, where a double-click focuses one and hides
 * the dialog. The view registers with the document's key/keyref manager, rebuilds the button
 * whenever an event names one of its model's schema keys, and unregisters in release.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.SchemaKey;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.schema.impl.KeyDefinition;
import com.brirelin.core.schema.impl.KeyKeyRefEvent;
import com.brirelin.core.schema.impl.KeyKeyRefListener;
import com.brirelin.core.type.ListModificationException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.SimpleTypeVisualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.sort.FastQSort;
import com.brirelin.swing.helpers.StringDocument;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;
import com.brirelin.swing.ui.wrapper.JAXJDialog;
import com.brirelin.swing.ui.wrapper.JAXJList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class KeyView extends AbstractSimpleTypeView implements SimpleTypeVisualizer, MouseListener, KeyKeyRefListener
{
    /**
     * Latest reference list from getRefs; the jump action, the show-references list and the dialog
     * model all read this shared field.
     */
    private Vector   _allRefs = null;
    private JAXJDialog _dialog = null;
    private JAXJList _list = null;
    private JAXJButton _button = null;
    private JComponent _lineEditor = null;
    private boolean _useCombobox = false;
        
    public KeyView() {
    }

    /**
     * @param type
     * @param context
     */
    public KeyView(SimpleType type, Type context) {
        super(context);
        setModel(type);
    }
    
    public KeyView(SimpleType type) {
        setModel(type);
    }

    /**
     * Asks the key/keyref manager for the key containers matching the model and its schema
     * element's keys, then appends each container's references for the model's plain value.
     * Besides returning the vector, it replaces _allRefs, so callers that read the field rely on
     * this having run first.
     */
    private Vector getRefs()
    {
        Vector refs = new Vector();
        List containers = getDOM().getKeyKeyRefManager().getKeyContainer((SimpleType) getModel(), 
        		getModel().getSchemaElement().getSchemaKeys());
        
        for(int c= 0; c < containers.size(); c++) {
            KeyContainer container = (KeyContainer) containers.get(c);
            refs.addAll(container.getAllReferencesFor(((SimpleType)getModel()).getPlainValue()));
        }

        _allRefs = refs;
        return refs;
    }

    /**
     * The jump action reads _allRefs at click time, so it focuses whatever the first entry is
     * after the latest refresh.
     */
    private JAXJButton createJumpButton() {
        JAXJButton button = new JAXJButton();
        button.setPreferredSize(new Dimension(22, 16));
        button.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/jump_Back12x16.gif"));
        final String buttonTooltip = GUIComponentNLS.getInstance().getNLSText(getDOM(),"jumpTo_KeyReference", "jump to reference");
        button.setToolTipText(buttonTooltip);
        button.addActionListener(new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
                jumpTo();
            }
        });

        return button;
    }

    /**
     * The list is built from _allRefs as it is now; showDialog later swaps in a sorted model, so
     * the field must already be filled.
     */
    protected JAXJButton createShowRefsButton() {
        JAXJButton button = new JAXJButton();
        button.setPreferredSize(new Dimension(22, 16));
        _list = new JAXJList(_allRefs);
        _list.addMouseListener(this);
        KeyRefCellRenderer renderer = new KeyRefCellRenderer(getModel());
        _list.setCellRenderer(renderer);
        button.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/showList_16x16.gif"));
        final String buttonTooltip = GUIComponentNLS.getInstance().getNLSText(getDOM(),"show_KeyReferences", "show all references");
        button.setToolTipText(buttonTooltip);
        button.addActionListener(new AbstractAction() 
        {
            public void actionPerformed(ActionEvent e)
            {
                showDialog();
            }
        });

        return button;
    }

    public void jumpTo()
    {
        FocusHelper.focus((Type)_allRefs.get(0));
    }

    /**
     * Sorts in place by natural XPath order of the types. On any exception it only logs a warning
     * and returns the same vector in whatever order it reached.
     */
    private Vector sort(Vector toSort)
    {
        FastQSort qSort = new FastQSort();
        try {
            qSort.sort(toSort, StringUtil.getNaturalTypeXPathComparator(), 0);
        } catch (Exception e) {
            LogRegistry.getInstance().warn(getClass(), "sort failed:" + e.getMessage());
        }
        
        return toSort;
    }

    /**
     * Re-reads and sorts the references each time it opens, so the dialog shows current data
     * rather than what was there when the button was made.
     */
    private void showDialog()
    {
        final String dialogTitle = GUIComponentNLS.getInstance().getNLSText(getDOM(),"key_references", "Key references");
        _dialog = GUITools.createDialogFor(this, true, dialogTitle);
        _allRefs = sort(getRefs());
        // An anonymous model reads _allRefs on every call, so it follows any later reassignment of
        // the field.
        _list.setModel(new AbstractListModel() 
        {
            public int getSize() { return _allRefs.size(); }
            public Object getElementAt(int i) { return _allRefs.elementAt(i); }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(_list), BorderLayout.CENTER);
        _dialog.getContentPane().add(panel);
        _dialog.setSize(300,200);
        _dialog.setCloseAtEscape();
        _dialog.showCentered();
    }
    
    /**
     * Shown after a failed list change. If the cause is a KeyRefException that carries references,
     * an error dialog lists them, and a double-click focuses that type and hides the dialog's root
     * window. Any other cause shows the exception message under the deletion-confirmation title.
     */
    public static void handleKeyError(ListModificationException e, Document dom) {
		final String dialogTitle = GUIComponentNLS.getInstance().getNLSText(dom,"dialog_deletion_confirmation", "Delete Selected Item");
		if (e.getCause() instanceof KeyRefException) {
			KeyRefException keyRefEx = (KeyRefException) e.getCause();
			if (keyRefEx.getReferences() != null) {
				JAXJList refList = new JAXJList(keyRefEx.getReferences());
				refList.setCellRenderer(new TypeXPathListCellRenderer());
				refList.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() >= 2) {
							JAXJList sourceList = (JAXJList) e.getSource();
							Type sType = (Type) sourceList.getSelectedValue();
							FocusHelper.focus(sType);
							Component root = SwingUtilities.getRoot(sourceList);
							root.setVisible(false);
						}
					}
				});
				// The horizontal scrollbar is always shown because long XPath entries can be wider
				// than the fixed 300-pixel width.
				JScrollPane scroller = new JScrollPane(refList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				scroller.setPreferredSize(new Dimension(300, 100));
				JOptionPane.showMessageDialog(dom.getEditor().getWindow(),
												scroller,
												"Key has open references to:",
												JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			JOptionPane.showMessageDialog(dom.getEditor().getWindow(), e.getMessage(), dialogTitle, JOptionPane.ERROR_MESSAGE);
		}
	}

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e)
    {
        // The source check limits this to the reference list, since this object is also registered
        // as a listener elsewhere.
        if(e.getClickCount() >= 2 && e.getSource() == _list)
        {
            JAXJList sourceList = (JAXJList) e.getSource();
            Type sType = (Type) sourceList.getSelectedValue();
            FocusHelper.focus(sType);
            // _dialog is null until showDialog has run once.
            if(_dialog != null)
                _dialog.setVisible(false);
        }
    }

    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}

    /**
     * The enumeration style decides between combobox and text field, and sets _useCombobox, which
     * getText, populateView and itemStateChanged use to choose how to read or write the editor.
     * Registering with the key/keyref manager here is matched by the removal in release.
     */
    protected JComponent createEditorComponent ()
    {
        final boolean useErrorSound = getDOM().getGlobalDefinition().isErrorSound();
        final SimpleType st = getSimpleModel();
        final long maxLengthOfCharacter = st.getMaxLength();
                
        _editorComponent = new JPanel(new BorderLayout());
		if (getStyle().isEnumeration()) {
			_useCombobox = true;
			// The combobox counts as the editor field, so the focus and key listeners below attach
			// to it.
			_lineEditor = AbstractCompositeView.createChoiceComboBox(getModel(), null, null, this, this);
			setEditorField(_lineEditor);
		}
		else {
			_lineEditor = createSingleLineEditorComponent(useErrorSound, maxLengthOfCharacter);
		}
        _editorComponent.add(_lineEditor);
        List refs = getRefs();
        if(refs != null)
        {
            // Zero references add no button, so the editor fills the panel alone.
            if(refs.size() == 1)
            {
                _button = createJumpButton();
                _editorComponent.add(_button, BorderLayout.EAST);
            }
            else if(refs.size() > 1)
            {
                _button = createShowRefsButton();
                _editorComponent.add(_button, BorderLayout.EAST);
            }
        }
        getEditorField().addFocusListener(this);
        getEditorField().addKeyListener(this);
        setFirstFocusableComponent(getEditorField());
        getDOM().getKeyKeyRefManager().addKeyKeyRefListener(this);

        return _editorComponent;
    }

	/* (non-Javadoc)
	 * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		super.itemStateChanged(e);
        // Only the combobox's own events write back. The selected ChoiceName's type name becomes
        // the model value, and a null name leaves the model unchanged.
        if(e.getSource() == _lineEditor && _useCombobox)
        {
            String currentValue = ((ChoiceName)((JAXJComboBox)_lineEditor).getSelectedItem()).getTypeName();
            if(currentValue != null) {
                ((SimpleType) getModel()).setValue(this, currentValue, false);
            }
        }
	}
		  
    /**
     * Called from key events. The old button goes first so the east slot never holds two, and
     * validate lays out the panel again after the swap.
     */
    protected void updateEditorComponent()
    {
        List refs = getRefs();
        if(_button != null)
            _editorComponent.remove(_button);
        
        if(refs != null)
        {
            if(refs.size() == 1)
            {
                _button = createJumpButton();
                _editorComponent.add(_button, BorderLayout.EAST);
            }
            else if(refs.size() > 1)
            {
                _button = createShowRefsButton();
                _editorComponent.add(_button, BorderLayout.EAST);
            }
        }
        _editorComponent.validate();
    }
    
    /**
     * Returns the empty string when no editor field exists yet.
     */
    public String getText()
    {
        String text = "";
        if (getEditorField() != null) {
            if(_useCombobox)
                text = ((ChoiceName)((JAXJComboBox)_lineEditor).getSelectedItem()).getTypeName();
            else
                text = ((JTextComponent) getEditorField()).getText();
            return text;
        }		
        return text;
    }
    
    public void populateView()
    {
		if (getEditorField() != null && getSimpleModel() != null) {
			String modelValue = getSimpleModel().getValue();
			// A null model value is shown as empty text or selection.
			if (modelValue == null) {
				modelValue = "";
			}
            if(_useCombobox)
                ((JAXJComboBox) getEditorField()).setSelectedItem(modelValue);
            else
                ((JTextComponent) getEditorField()).setText(modelValue);
		}
	}
    
	/**
	 * StringDocument enforces the maximum length and the white-space handling at input time. One
	 * column keeps the preferred width small, and the BorderLayout centre stretches it.
	 */
	private JComponent createSingleLineEditorComponent(boolean useErrorSound, long maxLengthOfCharacter) {

		setEditorField(new JTextField());
		((JTextField) getEditorField()).setColumns(1);
		((JTextComponent) getEditorField()).setDocument(new StringDocument(useErrorSound, maxLengthOfCharacter, getWhiteSpaceType()));
		return getEditorField();
	}

    /**
     * Undoes the registrations made in createEditorComponent before the superclass release runs.
     */
    public void release()
    {
        if(getDOM() != null)
            getDOM().getKeyKeyRefManager().removeKeyKeyRefListener(this);

        if (getEditorField() != null) {
            getEditorField().removeFocusListener(this);
            getEditorField().removeKeyListener(this);
        }
        _lineEditor = null;
        super.release();
    }

    /**
     * Adding a key does not change this view.
     */
    public void keyAdded(KeyKeyRefEvent event)
    {
    }

    public void keyChanged(KeyKeyRefEvent event)
    {
        String keyName = event.getKeyName();
        if(doesConcern(keyName))
            updateEditorComponent();
    }

    public void keyRefChanged(KeyKeyRefEvent event)
    {
        String keyName = event.getKeyName();
        if(doesConcern(keyName))
            updateEditorComponent();
    }

    /**
     * Returns if the KeyEvent concerns this KeyView.
     * @param keyName The SchemaKey name to check.
     */
    public boolean doesConcern(String keyName)
    {
        if(getModel().isReleased())
            return false;
        Iterator keys = getModel().getSchemaElement().getSchemaKeys().values().iterator();
        while(keys.hasNext()) {
            KeyDefinition keyDef = (KeyDefinition)keys.next();
            SchemaKey schemaKey = keyDef.getSchemakey();
            if(schemaKey.getName().equals(keyName))
                return true;
        }
        return false;
    }

    public void keyRefAdded(KeyKeyRefEvent event)
    {
        String keyName = event.getKeyName();
        if(doesConcern(keyName))
            updateEditorComponent();
    }

    /**
     * Removed references do not rebuild the button here.
     */
    public void keyRefRemoved(KeyKeyRefEvent event)
    {
    }

    public void keyRemoved(KeyKeyRefEvent event)
    {
    }

    /**
     * Returns a 22x16 button with no icon, tooltip or action attached.
     */
    public static JAXJButton createShowRefsButton(Vector references, Type model) {
        JAXJButton button = new JAXJButton();
        button.setPreferredSize(new Dimension(22, 16));

        new JAXJList(references);
        return button;
    }

}
