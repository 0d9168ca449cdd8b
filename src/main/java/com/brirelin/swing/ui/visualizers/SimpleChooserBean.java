/*
 * Edits a simple type's text value through a text field with a "..." button beside it. The button
 * opens a dialog around a lazily created text area, and choosing OK copies that text into the
 * field and pushes it to the model with populateModel. A permanent focus loss on the field also
 * pushes it to the model. populateView fills the field from the model's value or, when that is
 * empty, from a default. release removes this view's focus listeners and drops the component
 * references.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.swing.ui.tools.Dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Simple type view with a text field and a button opening a text chooser dialog.
 * 
 */
public class SimpleChooserBean extends AbstractSimpleTypeView
{
  /**
   * Built on the first "..." click and reused, so the chooser keeps its text between openings.
   */
  private JPanel _chooserPanel;
  private JTextField _textField;
  private JButton _showChooserButton;
  private JButton _selectButton;
  private JButton _cancelButton;
  private JTextArea _chooser;

  public SimpleChooserBean()
  {
    super();
  }

  /**
   * Constructor for <b>SimpleChooserBean</b>.
   * 
   * @param type
   */
  public SimpleChooserBean(Type type)
  {
    super();
    setModel(type);
  }

  public SimpleChooserBean(Type type, Type context)
  {
    super(context);
    setModel(type);
  }

  /*
   * (non-Javadoc)
   * @see com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView#createEditorComponent()
   */
  protected JComponent createEditorComponent()
  {
    _editorComponent = new JPanel(new BorderLayout());
    // The initial text comes from getModelValue, which gives "" when no model is set.
    _textField = new JTextField(getModelValue());
    // One column gives a minimal preferred width; the BorderLayout center slot still stretches the
    // field to the available space.
    _textField.setColumns(1);
    _textField.addActionListener(new ButtonListener());
    _textField.addFocusListener(this);
    setEditorField(_textField);
    setFirstFocusableComponent(_textField);
    _showChooserButton = new JButton("...");
    _showChooserButton.addActionListener(new ButtonListener());
    _showChooserButton.addFocusListener(this);
    _editorComponent.add(_textField, BorderLayout.CENTER);
    _editorComponent.add(_showChooserButton, BorderLayout.EAST);
    return _editorComponent;
  }

  public String getText()
  {
    return _textField.getText();
  }

  public class ButtonListener implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      if (e.getSource() == _showChooserButton)
      {
        // The chooser panel is created once and shown again in each later dialog.
        if (_chooserPanel == null)
        {
          _chooserPanel = new JPanel(new BorderLayout());
          _chooserPanel.add(getChooser());
        }
        int ok = Dialog.showComponentDialog(_chooserPanel, "select");
        switch (ok)
        {
          case JOptionPane.OK_OPTION :
            // Only OK copies the chooser text and updates the model; any other result, such as
            // cancel or closing the dialog, leaves both unchanged.
            _textField.setText(getChooser().getText());
            populateModel();
            break;
          default :
            break;
        }
      }

      if (e.getSource() == _selectButton)
      {
        String currentValue = _chooser.getText();
        _textField.setText(currentValue);
        _textField.requestFocus();
        _chooserPanel.setVisible(false);
      }

      if (e.getSource() == _cancelButton)
      {
        _chooserPanel.setVisible(false);
      }

      if (e.getSource() == _textField)
      {
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
   */
  public void focusLost(FocusEvent e)
  {
    // Temporary focus loss, such as switching to another window, does not write to the model; only
    // a permanent move of focus away from the field does.
    if ((e.getSource() == _textField) && !e.isTemporary())
    {
      populateModel();
    }
  }

  private String getModelValue()
  {
    if (getModel() != null)
      return ((SimpleType) getModel()).getValue();
    return "";
  }

  public void populateView()
  {
    // Precedence is the model value, then the style's leaf default, then the type's default: an
    // empty value with style default "A" and type default "B" shows "A", and with no style default
    // it shows "B". Only the field shows the default; the model is not changed here.
    String modelValue = ((SimpleType) getModel()).getValue();

    String defaultValue = ((SimpleType) getModel()).getDefaultValue();
    String xuiDefaultValue = getStyle().getLeafDefaultValue();

    if ((modelValue == null) || (modelValue.length() == 0))
    {
      if ((xuiDefaultValue != null) && (xuiDefaultValue.length() > 0))
      {
        modelValue = xuiDefaultValue;
      }
      else if ((defaultValue != null) && (defaultValue.length() > 0))
      {
        modelValue = defaultValue;
      }
    }
    _textField.setText(modelValue);
  }

  public void release()
  {
    // The inherited release runs first, then this view's own focus listeners are removed from the
    // fields it created.
    super.release();
    if (_textField != null)
    {
      _textField.removeFocusListener(this);
    }
    if (_showChooserButton != null)
    {
      _showChooserButton.removeFocusListener(this);
    }
    // After these references are cleared, getText and populateView would throw
    // NullPointerException until createEditorComponent runs again.
    _chooserPanel = null;
    _textField = null;
    _showChooserButton = null;
    _selectButton = null;
    _cancelButton = null;
    _chooser = null;
  }

  public JTextArea getChooser()
  {
    if (_chooser == null)
      _chooser = new JTextArea();
    return _chooser;
  }
}
