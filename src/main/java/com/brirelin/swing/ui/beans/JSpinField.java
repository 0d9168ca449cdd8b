/*
 * An integer input made of a text field with a vertical scroll bar beside it, keeping one value
 * between a minimum and maximum. Each caret move checks the typed text: dark green when it parses
 * within range, red otherwise. Enter commits green text, and moving the scroll bar sets the value.
 * The scroll bar runs inverted, holding max + min - value, so its top end means the largest value.
 * Every change goes through the three-argument setValue, which clamps the value, updates the
 * chosen views and fires a "value" property change.
 */
package com.brirelin.swing.ui.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class JSpinField extends JPanel
	implements CaretListener, AdjustmentListener, ActionListener {

		private JTextField _textField;
		private JScrollBar _scrollBar;
		
		private int _min = 0;
		private int _max = 100;
		private int _value = 0;
		
		/**
		 * Marks valid text; actionPerformed compares the current foreground with this colour to
		 * decide whether Enter may commit.
		 */
		private Color _darkGreen = new Color(0,150,0);
		
		public JSpinField() {
			setLayout(new BorderLayout());
			
			// Place textField
			_textField = new JTextField(Integer.toString(_value));
			_textField.addCaretListener(this);
			_textField.addActionListener(this);
			add(_textField, BorderLayout.CENTER);
			
			// Place scrollBar (to spin values up and down)
				_scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 100);
			
			
			// scrollBar is tall as textField
			_scrollBar.setPreferredSize(new Dimension(_scrollBar.getPreferredSize().width, _textField.getPreferredSize().height));
			_scrollBar.setMinimum(_min);
			_scrollBar.setMaximum(_max);
			// Inverted mapping: with min 0, max 100 and value 30 the scroll bar is set to 70, so
			// value 0 puts it at 100.
			_scrollBar.setValue(_max + _min - _value);
			_scrollBar.setVisibleAmount(0);
			
			_scrollBar.addAdjustmentListener(this);
			add(_scrollBar, BorderLayout.EAST);
		}
	
		public void actionPerformed(ActionEvent e) {
			// if existing Text is in green, then set newValue equal to Textfield value and update scrollBar
			if (_textField.getForeground().equals(_darkGreen))
			{
				// Goes through the public setValue, so both the text and the scroll bar are
				// rewritten with the clamped value.
				setValue(Integer.valueOf(_textField.getText()).intValue());
			}
		}
		
		public void adjustmentValueChanged(AdjustmentEvent e) {
			// The scroll bar already shows the new position, so only the text is rewritten; the
			// inverse mapping turns 70 back into 30 for min 0, max 100.
			setValue(_max + _min - e.getValue(), true, false);
		}
	
		public void caretUpdate(CaretEvent e) {
			try {
				int testValue = Integer.valueOf(_textField.getText());
				// if min and max values are respected and newValue is an integer
				if (testValue >= _min && testValue <= _max ) {
					_textField.setForeground(_darkGreen);
					// Stores the typed number and fires the change without rewriting the text,
					// since setText from inside this listener would fire another caret update; the
					// scroll bar is not moved here.
					setValue(testValue, false, false);
				} else {
					_textField.setForeground(Color.red);
				}
			} catch (Exception ex) {
				
				// if nfe-exception, then color red
				if (ex instanceof NumberFormatException) {
					_textField.setForeground(Color.red);
				}
			}
			_textField.repaint();
		}
	
		public int getMaximum() {
			return _max;
		}
	
		public int getMinimum() {
			return _min;
		}
	
		public int getValue() {
			return _value;
		}
	
		public static void main(String[] s) {
			JFrame f = new JFrame("JSpinField");
			f.getContentPane().add(new JSpinField());
			f.pack();
			f.setVisible(true);
		}
	
		public void setFont(Font font) {
			// The JPanel constructor can apply look-and-feel defaults through these overrides
			// before _textField is assigned, hence the null check; the font and colour go to the
			// text field only.
			if (_textField != null) {
				_textField.setFont(font);
			}
		}
	
		public void setForeground(Color fg) {
			if (_textField != null) {
				_textField.setForeground(fg);
			}
		}
	
		public void setMaximum(int newMaximum) {
			_max = newMaximum;
			// The current value is not re-clamped against the new bound; the next setValue applies
			// it.
			_scrollBar.setMaximum(_max);
		}
		
		public void setMinimum(int newMinimum) {
			_min = newMinimum;
			_scrollBar.setMinimum(_min);
		}
	
		public void setValue(int newValue) {
			setValue(newValue, true, true);
		}
		
		protected void setValue(int newValue, boolean updateTextField, boolean updateScrollbar) {
			int oldValue = _value;
			// Clamp into [min, max]: with range 0..100, 150 is stored as 100 and -5 as 0.
			if (newValue < _min) {
				_value = _min;
			} else if (newValue > _max) {
				_value = _max;
			} else {
				_value = newValue;
			}
			
			if (updateTextField) {
				// set black; the caret update that follows checks the new text
				// and colours it red or green
				_textField.setText(Integer.toString(_value));
				_textField.setForeground(Color.black);
			}
			if (updateScrollbar) {
				_scrollBar.setValue(_max + _min - _value);
			}
			// Values are boxed, and no event is delivered when old and new are equal.
			firePropertyChange("value", oldValue, _value);
		}
	
	}
