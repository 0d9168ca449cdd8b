package com.brirelin.core.util.undo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.undo.UndoableEdit;

/**
 * Renders a step of the macro player: its number and name, grey when it is undone, bold for a
 * milestone.
 */
public class MarcroRecorderUndoCellRenderer
		extends DefaultListCellRenderer
{
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		// The superclass call sets the list's colours, font and the default text first; the lines
		// below only override them, so selection colours still apply.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof UndoableEdit)
		{
			UndoableEdit edit = (UndoableEdit) value;
			setText(index + ": " + edit.getPresentationName());
			// Selected rows keep the selection foreground, so an undone step stays readable when
			// selected.
			if (!isSelected && !edit.canUndo())
			{
				setForeground(Color.gray);
			}
			// Derived from the font the superclass set on this call, so a reused renderer carries
			// no bold over to the next row.
			setFont(getFont().deriveFont(value instanceof SaveDomIntermediateEdit ? Font.BOLD : Font.PLAIN));
		}
		return this;
	}
}
