/*
 * Shows a key's display value as a label and, from the references a key container records for the
 * key's plain value, adds a button: with several references it opens a dialog listing them, with
 * one it moves focus straight to it, and with none no button is added. Double-clicking an entry in
 * that list focuses the referenced Type and hides the dialog. build must run before the button
 * actions, jumpTo or getEditorField are of use, since it sets the reference vector, the list and
 * the focus component. Most Visualizer methods are empty or return null, and the static
 * handleDeleteError reports why a deletion failed.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.schema.impl.KeyContainer;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.SimpleTypeVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.ui.tools.FocusHelper;
import com.brirelin.swing.ui.tools.GUITools;
import com.brirelin.swing.ui.wrapper.JAXJList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class KeyRefRelationView extends JPanel implements ListSelectionListener, Visualizer, SimpleTypeVisualizer, MouseListener {

	private Type _keyType = null;
	private Vector _allRefs = null;
	private JDialog _dialog = null;
	private JAXJList _list = null;
	private JComponent _focusComp = null;

	public KeyRefRelationView(Type key) {
		_keyType = key;
	}

	public void build() {
		// Each container pass replaces _allRefs and adds another label and possibly a button, so
		// after the loop _allRefs and _focusComp reflect the last container; with no containers
		// nothing is added and _focusComp stays null.
		List containers = _keyType.getDOM().getKeyKeyRefManager().getKeyContainer((SimpleType)_keyType,_keyType.getSchemaElement().getSchemaKeys());
	    for(int c=0;c<containers.size();c++) {
	    	KeyContainer kc = (KeyContainer)containers.get(c);
			_allRefs = kc.getAllReferencesFor(((SimpleType)_keyType).getPlainValue());

		    setLayout(new BorderLayout());
		    add(new JLabel(_keyType.getDisplayValue()),BorderLayout.CENTER);
		    JButton button = new JButton();

			// With no references no button is added and the panel itself becomes the focus
			// component.
			if (_allRefs.size() >= 1) {
				
				// With more than one reference the list is kept in _list and becomes the focus
				// component, but it is only put on screen by showDialog; this view handles its
				// double-clicks.
				if (_allRefs.size() > 1) {
					_list = new JAXJList(_allRefs);
					_list.addMouseListener(this);
					KeyRefCellRenderer renderer = new KeyRefCellRenderer(_keyType);
					_list.setCellRenderer(renderer);
					button.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/showList_16x16.gif"));
					String buttonTooltip = GUIComponentNLS.getInstance().getNLSText(_keyType.getDOM(), "show_KeyReferences", "show all references");
					button.setToolTipText(buttonTooltip);
					button.addActionListener(new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							showDialog();
						}
					});
					_focusComp = _list;
				}
				else {
					// With exactly one reference the button jumps to it through jumpTo.
					button.setIcon(BrireLinProperties.getImageIcon("com/brirelin/core/images/files/jump_Back12x16.gif"));
					String buttonTooltip = GUIComponentNLS.getInstance().getNLSText(_keyType.getDOM(), "jumpTo_KeyReference", "jump to reference");
					button.setToolTipText(buttonTooltip);
					button.addActionListener(new AbstractAction() {
						public void actionPerformed(ActionEvent e) {
							jumpTo();
						}
					});
					_focusComp = button;
				}
				add(button,BorderLayout.EAST);
			}
			else 
				_focusComp = this;
	    }
	}

	/**
	 * Focuses the first reference; it relies on build having left a non-empty _allRefs, as it has
	 * whenever the single-reference button is shown.
	 */
	public void jumpTo() {
		FocusHelper.focus((Type)_allRefs.get(0));
	}

	/**
	 * Each call makes a new dialog that wraps the same _list in a new scroll pane, and _dialog
	 * keeps the latest one so a double-click or selection can hide it.
	 */
	private void showDialog() {
		String dialogTitle = GUIComponentNLS.getInstance().getNLSText(_keyType.getDOM(), "key_references", "Key references");
		_dialog = GUITools.createDialogFor(this, true, dialogTitle);
		JPanel p = new JPanel(new BorderLayout());
		p.add(new JScrollPane(_list),BorderLayout.CENTER);
		_dialog.getContentPane().add(p);
		_dialog.setSize(300,200);
		_dialog.setVisible(true);
	}

	/**
	 * Focuses the Type selected in any JAXJList reporting to this listener and hides the reference
	 * dialog if one was opened.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getSource() instanceof JAXJList) {
			JAXJList sourceList = (JAXJList)e.getSource();
			Type sType = (Type)sourceList.getSelectedValue();
			FocusHelper.focus(sType);
			if (_dialog!=null) _dialog.setVisible(false);
		}
	}

	public Type getContext() {
		return null;
	}

	public void setContext(Type type) {}

	public Visualizer getImplementation() {
		return null;
	}

	public String getLabelText() {
		return null;
	}

	public Type getModel() {
		return _keyType;
	}

	public String getText() {
		return _keyType.getDisplayValue();
	}

	public void markError() {}

	public void populateModel() {}

	public void populateView() {}

	public void postInitialization() {}
	
	public void release() {}

	public void removeLabel() {}

	public void resetError() {}

	public void setApplicationRequired(boolean required) {}

	public void setEditable(boolean enabled) {}

	public void setLabelColor(Color color) {}

	public void setLabelText(String text) {}

	/**
	 * Only replaces the model; the label, button and references made by build stay as they were.
	 */
	public void setModel(Type type) {
		_keyType = type;
	}

	public void setRequired(boolean required) {}

	public void showLabel(boolean show) {}

	/**
	 * Returns the component chosen by build: the list, the button or this panel, or null if build
	 * found no containers or has not run.
	 */
	public JComponent getEditorField() {
		return _focusComp;
	}

	/**
	 * Branches on the exception's cause: a KeyRefException with references shows them in a
	 * scrollable error dialog, a ValidationException is added as an error to its source document's
	 * error controller, and any other cause shows the exception's message under the localized
	 * deletion title.
	 */
	public static void handleDeleteError(Exception e, Document dom) {
		String dialogTitle = GUIComponentNLS.getInstance().getNLSText(dom, "dialog_deletion_confirmation", "Delete Selected Item");
		if (e.getCause() instanceof KeyRefException) {
			KeyRefException keyRefEx = (KeyRefException)e.getCause();
			// A KeyRefException whose references are null shows nothing at all.
			if (keyRefEx.getReferences()!=null) {
				JAXJList refList = new JAXJList(keyRefEx.getReferences());
				// A double-click focuses the chosen reference; unlike mouseClicked, it does not
				// close any dialog.
				refList.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						if (e.getClickCount() >= 2) {
							if(e.getSource() == refList) {
								JAXJList sourceList = (JAXJList)e.getSource();
								Type sType = (Type)sourceList.getSelectedValue();
								FocusHelper.focus(sType);
							}
						}
					}
				});
				refList.setCellRenderer(new TypeXPathListCellRenderer());

				// The horizontal scrollbar is always shown and the pane asks for 300 by 100
				// pixels, which sizes the message dialog's content.
				JScrollPane scroller = new JScrollPane(refList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				scroller.setPreferredSize(new Dimension(300,100));
				JOptionPane.showMessageDialog(dom.getEditor().getWindow(), scroller , "Key has open references to:", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (e.getCause() instanceof ValidationException) {
			ValidationException ve = (ValidationException)e.getCause();
			ve.getSource().getDOM().getController().getErrorController().addError(new ValidationError(ve,ve.getSource()));
		}
		else JOptionPane.showMessageDialog(dom.getEditor().getWindow(), e.getMessage(),dialogTitle,JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * A click count of two or more on _list focuses the selected reference and closes the
	 * reference dialog if one was opened; clicks on other components are ignored.
	 */
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() >= 2) {
			if(e.getSource() == _list) {
				JAXJList sourceList = (JAXJList)e.getSource();
				Type sType = (Type)sourceList.getSelectedValue();
				FocusHelper.focus(sType);
				if (_dialog!=null) _dialog.setVisible(false);
			}
		}
	}

	public void mouseEntered(MouseEvent e) {}

	public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

	public boolean isViewReleased() {
		return false;
	}

	public JComponent getEditorComponent() {
		return getEditorField();
	}

	public int getRendererType() {
		return 1;
	}

	public void setRenderedComponentType(RenderedComponentType renderedComponentType) {}

	public RenderedComponentType getRenderedComponentType() {
		return null;
	}

	public Object getRenderedComponent() {
		return null;
	}

	public Visualizer getParentVisualizer() {
		return AbstractView.evalParentVisualizer(this);
	}

	public void setParentVisualizer(Visualizer parent) {}

	public StyleDefinition getStyle() {
		return this.getModel().getStyle();
	}
}
