package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The visualiser is used when the color style is applied to a 
 * SimpleType. The visualiser has three parts: 
 * 
 * 1) a text area where the selected color is set as RGB values separated with a comma 
 * 
 * e.g. "255,255,0" is bright yellow.
 * 
 * 2) a button for selecting the color that in turn shows: 
 * 
 * 3) a color picker.
 */
public class SimpleTypeColorView extends AbstractSimpleTypeView {
	/**
	 * The panel where the color picker will be shown in.
	 */
	private ColorPanel _colorPanel;

	/**
	 * The text field where to write the selected color RGB value.
	 */
	private JTextField _textField;
	
	/**
	 * Color button. ColorPanel pops up on selection.
	 */
	private JButton _colorButton;
	
	private JButton _selectButton;
	
	private JButton _cancelButton;
	
	/**
	 * Swing color chooser utility.
	 */
	private JColorChooser _colorChooser;
	
	/**
	 * The preview color display panel.
	 */
	private JPanel _colorPreview;
	
	/**
	 * Panel that holds a JColorChooser and the text
	 * 'Select', 'Cancel button.
	 */
	public class ColorPanel extends JDialog {

		/**
		 * Every constructor ends in init(), which positions the dialog and makes it visible, so
		 * constructing a ColorPanel also opens it.
		 */
		public ColorPanel() {
			super();
			init();
		}
		
		public ColorPanel(Dialog dialog) {
			super(dialog);
			init();
		}
		
		public ColorPanel(Frame frame) {
			super(frame);
			init();
		}

		/**
		 * Precondition: _editorComponent must be showing on screen, because getLocationOnScreen
		 * throws IllegalComponentStateException otherwise.
		 */
		private void init() {
			
			Container content = getContentPane();
			content.setLayout(new BorderLayout());
			JPanel colorPanel = new JPanel();
			JPanel buttonPanel = new JPanel();
			
			_selectButton = new JButton(GUIComponentNLS.getInstance().
					getNLSText(getDOM(), "button_select", "Select"));
			_cancelButton = new JButton(GUIComponentNLS.getInstance().
					getNLSText(getDOM(), "button_cancel", "Cancel"));
			_selectButton.addActionListener(new ButtonListener());
			_cancelButton.addActionListener(new ButtonListener());
			
			// The chooser starts at the color of the model value, not the text field's contents,
			// so unsaved typing is not reflected here.
			_colorChooser = new JColorChooser(getTypeColor());
			// An empty panel replaces the chooser's built-in preview; the view's own _colorPreview
			// shows the result instead.
			_colorChooser.setPreviewPanel(new JPanel());
			colorPanel.add(_colorChooser);
			
			buttonPanel.add( _selectButton);
			buttonPanel.add( _cancelButton );

			content.add(colorPanel, BorderLayout.NORTH);
			content.add(buttonPanel, BorderLayout.CENTER);
			
			// The dialog's top-left corner is placed on the editor's top-left corner.
			Point p = _editorComponent.getLocationOnScreen();
			setLocation( p.x, p.y );
			
			setVisible(true);
			pack();
			validate();
		}
	}
	
	/**
	 * Simple event listener for buttons. 
	 */
	public class ButtonListener implements ActionListener  {
		
		/**
		 * One listener class serves the color button, Select, Cancel and the text field, told
		 * apart by event source. The first color-button click creates the dialog, which opens it;
		 * later clicks toggle its visibility.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == _colorButton) {
				if (_colorPanel == null) {
					// Giving the dialog its window as owner keeps it tied to that window; any
					// other root, or none, gives an ownerless dialog.
					Component root = SwingUtilities.getRoot(_colorButton);
					if (root != null) {
						if (root instanceof Dialog) {
							_colorPanel = new ColorPanel((Dialog)root);
						} else if (root instanceof Frame) {
							_colorPanel = new ColorPanel((Frame)root);
						}
					}
					if (_colorPanel == null)
						_colorPanel = new ColorPanel();
					
				} else if (!_colorPanel.isVisible()) {
					Point p = _editorComponent.getLocationOnScreen();
					_colorPanel.setLocation( p.x, p.y );					
					_colorPanel.setVisible(true);
				} else {
					_colorPanel.setVisible(false);
				}
			}
			if (e.getSource() == _selectButton) {
				Color currentColor = _colorChooser.getSelectionModel().getSelectedColor();
				// Written as "r,g,b", the format getColor parses, e.g. red 255, green 128, blue 0
				// gives "255,128,0".
				String currentValue = "" + currentColor.getRed() + "," +  currentColor.getGreen() + "," + currentColor.getBlue(); 
				_textField.setText(currentValue);
				_colorButton.setBackground(getColor(currentValue));
				_colorPreview.setBackground(getColor(currentValue));
				// Focus goes back to the text field so that its later permanent focus loss writes
				// the value into the model.
				_textField.requestFocus();
				_colorPanel.setVisible(false);
			}
			if (e.getSource() == _cancelButton) {
				_colorPanel.setVisible(false);
			}
			// Enter only refreshes the swatches; the model is written in focusLost.
			if (e.getSource() == _textField) {
				_colorButton.setBackground(getColor(_textField.getText()));
				_colorPreview.setBackground(getColor(_textField.getText()));
			}
		}
	}
	
	/**
	 * Creates a new color view with no type attached.
	 */
	public SimpleTypeColorView() {
		super();
	}
	
	/**
	 * Creates a new color view with the given type.
	 * @param model
	 */
	public SimpleTypeColorView(Type model) {
		super();
		setModel(model);
	}

	/**
	 * Create a new color view.
	 */
	public SimpleTypeColorView(Type model, Type parentType) {
		super(parentType);
		setModel(model);
	}
	
	protected JComponent createEditorComponent() {
		
		_editorComponent = new JPanel(new BorderLayout());
		
		_textField = new JTextField(getModelValue());
		_textField.setColumns(1);
		_textField.addActionListener(new ButtonListener());
		_textField.addFocusListener(this);
		setEditorField(_textField);
		setFirstFocusableComponent(_textField);
		_colorButton = new JButton("...");
		_colorButton.addActionListener(new ButtonListener());
		_colorButton.addFocusListener(this);
		_editorComponent.add(_textField, BorderLayout.CENTER);
		JPanel colorPreviewPanel = new JPanel(new BorderLayout());
		colorPreviewPanel.setPreferredSize(new Dimension(100,10));
		_colorPreview = new JPanel();
		colorPreviewPanel.add(_colorPreview, BorderLayout.CENTER);
		colorPreviewPanel.add(_colorButton, BorderLayout.EAST);
		_editorComponent.add(colorPreviewPanel, BorderLayout.EAST);
					
		return _editorComponent;
	}
	
	/**
	 * Parses "r,g,b". Missing tokens stay 255, so "0" gives (0,255,255). The second token lands in
	 * b and the third in g, but they are passed as Color(r, b, g), so "255,255,0" still yields red
	 * 255, green 255, blue 0. Non-numeric tokens (including ones with spaces, such as " 0") or
	 * values outside 0..255 throw and give black. A null value gives white.
	 */
	private Color getColor(String rgbValues) {
		Color color = null;
		try {
			// set default values
			int r = 255;
			int g = 255;
			int b = 255;
			
			// parse red, green and blue from string
			if (rgbValues != null) { 
				StringTokenizer tokenizer = new StringTokenizer(rgbValues, ","); 
				if (tokenizer.hasMoreTokens())
					r = Integer.parseInt(tokenizer.nextToken());
				if (tokenizer.hasMoreTokens())
					b = Integer.parseInt(tokenizer.nextToken());
				if (tokenizer.hasMoreTokens())
					g = Integer.parseInt(tokenizer.nextToken());
			}
			// the value -1 indicates that the color is not set -> use the default label background color
			// Otherwise use constructed color from parsed rgb values.
			if(r == -1 && g == -1 && b == -1) {
				color = UIManager.getLookAndFeelDefaults().getColor("Label.background");
			} else {
				color = new Color(r, b, g);
			}
		} catch (Throwable t) { 
			// catches any parse errors and default color black
			color = Color.black;
		}
		return color;
	}
	

	public String getText() {
		return _textField.getText();
	}
	
	public void focusLost(FocusEvent e) {
		// Temporary focus loss, such as switching windows, does not write the model.
		if (e.getSource() == _textField && !e.isTemporary()) {
			populateModel();
			if (_colorPreview != null) {
				_colorPreview.setBackground(getTypeColor());
				_colorButton.setBackground(getTypeColor());
			}
		}
	}

	/**
	 * Get value from model.
	 * 
	 * @return the color as a string of RGB values separated with a comma.
	 */
	private String getModelValue() {
		if (getModel() != null) {
			return ((SimpleType)getModel()).getValue();
		}
		return "";
	}

	/**
	 * Gets the color represented by the model value.
	 * 
	 * @return
	 */
	private Color getTypeColor() {
		return getColor(getModelValue());
	}
	
	/**
	 * Set component values from model.
	 */
	public void populateView() {
		String modelValue = ((SimpleType)getModel()).getValue();
		String defaultValue = ((SimpleType)getModel()).getDefaultValue();
		String xuiDefaultValue = getStyle().getLeafDefaultValue();
		
		// Precedence for an empty model value: XUI leaf default, then schema default. The default
		// is only displayed here, not written to the model.
		if (modelValue == null || modelValue.length() == 0) {
			if (xuiDefaultValue != null && xuiDefaultValue.length() > 0)
				modelValue = xuiDefaultValue;
			else if (defaultValue != null && defaultValue.length() > 0)
				modelValue = defaultValue;
		}
		
		_textField.setText(modelValue);
		Color color = getColor(modelValue);
		_colorButton.setBackground(color);
		_colorPreview.setBackground(color);
	}

	public void release() {
		super.release();
		
		if (_textField != null)
			_textField.removeFocusListener(this);
		if (_colorButton != null)
			_colorButton.removeFocusListener(this);
		
		_colorPanel = null;
		_textField = null;
		_colorButton = null;
		_selectButton = null;
		_cancelButton = null;
		_colorChooser = null;
	}
}
