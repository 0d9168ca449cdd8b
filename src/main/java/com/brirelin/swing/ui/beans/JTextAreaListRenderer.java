/*
 * Renders each list entry as a word-wrapped text area, one component reused for every cell and
 * reconfigured on each call. The background follows the list's selection colours, and a red
 * highlight can be put on a character range of one chosen row while it is selected. Preferred
 * width is either a fixed value or the width measured for the most recently rendered text, so the
 * list sizes each cell from the text just set.
 */
package com.brirelin.swing.ui.beans;

import com.brirelin.core.util.TextTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class JTextAreaListRenderer extends JTextArea implements ListCellRenderer {

	private Color selectionBackground;
	private Color background;
	private int _highlightFrom = -1;
	private int _highlightTo = -1;
	private int _row = -1;
	/**
	 * -1 means not fixed; getPreferredSize then falls back to the measured _width, and the height
	 * to the text area's own wrapped height.
	 */
	private int _fixedWidth = -1;
	private int _fixedHeight = -1;
	Highlighter.HighlightPainter myHighlightPainter = new MyHighlightPainter(Color.red);
	
	
	private int _width;
	/**
	 * A distinct painter type lets removeHighlights find and drop only the highlights added here,
	 * leaving others such as the text selection alone.
	 */
	class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
		public MyHighlightPainter(Color color) {
			super(color);
		}
	}
	
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		if (this._fixedWidth != -1) {
			dim.width = this._fixedWidth;
		} else {
			dim.width = this._width;
		}
		if (this._fixedHeight != -1) {
			dim.height = this._fixedHeight;
		}
		return dim;
	}
	
	public JTextAreaListRenderer(JList list) {
		selectionBackground = list.getSelectionBackground();
		background = list.getBackground();
		setLineWrap(true);
		setWrapStyleWord(true);
	}
	
	public void setFixedWidth(int width) {
		this._fixedWidth = width;
	}

	public void setFixedHeight(int height) {
		this._fixedHeight = height;
	}
	
	public Component getListCellRendererComponent(JList list, Object object,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Entries must be Strings; any other value fails this cast.
		setText((String) object);
		setBackground(isSelected ? selectionBackground : background);
		
		// Applies only when the row set by setTextHighlighting is the one being rendered and it is
		// selected.
		if (isSelected && _row == index ) {
			// Highlight only the selected row that was marked for highlighting
			if ( _highlightFrom >= 0 && _highlightTo >= 0 ) {
				highlight(this, _highlightFrom, _highlightTo);
			}
		}
			if (this.getText() != null) {
				// Stored for getPreferredSize, which the list queries after obtaining this
				// component.
				_width = TextTools.calculateTextLength(this.getFont(), this.getText());
			}
		return this;
	}
	
	public void setTextHighlighting(int row, int from, int to ) {
		_highlightFrom = from;
		_highlightTo = to;
		_row = row;
	}
	
	public void highlight( JTextComponent textComp, int from ,int to) {
	    // Clearing first keeps at most one of these highlights on the shared component.
	    removeHighlights( textComp );
	    try {
	      Highlighter hilite = textComp.getHighlighter();
	      // Offsets outside the current text add nothing and raise no error, as the exception is
	      // swallowed.
	      hilite.addHighlight( from, to, myHighlightPainter );
	    } catch (BadLocationException e) {}
	  }

	  public void removeHighlights( JTextComponent textComp ) {
	    Highlighter hilite = textComp.getHighlighter();
	    Highlighter.Highlight[] hilites = hilite.getHighlights();

	    for( int i = 0; i < hilites.length; i++ ) {
	      if( hilites[ i ].getPainter() instanceof MyHighlightPainter ) {
	        hilite.removeHighlight( hilites[ i ] );
	      }
	    }
	  }
}
