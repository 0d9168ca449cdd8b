/*
 * List view that picks the panel wrapping its table by style. In panel mode it uses the superclass
 * panel; when the view holds itself it uses a fixed-height, one-column form; otherwise it returns
 * the child component as is.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractSimpleListView extends AbstractListTypeView {

    public AbstractSimpleListView(Type type) {
        super(type);
    }

    public AbstractSimpleListView(Type type, Type context) {
        super(type, context);
    }

    @Override
    protected JPanel createSplitPanelForTable(JComponent childComponents) {
        if (getStyle().isPanelMode())
            return super.createSplitPanelForTable(childComponents);
        else {
            if (getStyle().isSelfViewHolder()) {

                // The row height is the list's preferred height plus 32, or the button panel's
                // height if that is taller. For example, a 100-pixel list with a 150-pixel button
                // panel gives 150.
                int listHeight = (int) _list.getPreferredSize().getHeight() + 32;
                if (_buttonPanel != null) {
                    int buttonPanelHeight = (int) _buttonPanel.getPreferredSize().getHeight();
                    if (buttonPanelHeight > listHeight) {
                        listHeight = buttonPanelHeight;
                    }
                }

                FormLayout formLayout = new FormLayout("f:p:g", "" + listHeight);
                JPanel topViewHolderPanel = new JPanel(formLayout);
                // The child fills the growing column and sits at the top of its fixed-height row.
                topViewHolderPanel.add(childComponents, "1,1,f,t");
                return topViewHolderPanel;
            } else {
                // In this case the child component must already be a JPanel, or the cast throws
                // ClassCastException.
                return (JPanel) childComponents;
            }

        }
    }
}
