package com.brirelin.core.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the {@link ChoiceName}s of a selection combo box by their visual names, with their
 * tooltips. The "none" entry shows as an empty line.
 */
public class ChoiceComboboxRenderer
		extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		String text = null;
		String tooltip = null;
		if (value instanceof ChoiceName)
		{
			text = ((ChoiceName) value).getVisualName();
			tooltip = ((ChoiceName) value).getTooltip();
		}
		else if (value != null)
		{
			text = value.toString();
		}
		// an empty text would give the line no height
		if (text == null || text.length() == 0)
		{
			text = ChoiceName.NONE;
		}
		// Passes the text, not the ChoiceName, so the default renderer shows it as a plain label.
		super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
		// Set on every call because the renderer component is shared; a null tooltip clears the
		// one from the previous cell.
		setToolTipText(tooltip);
		return this;
	}
}
