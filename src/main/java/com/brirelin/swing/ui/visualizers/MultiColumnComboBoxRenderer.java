/*
 * Draws one combobox or list row as a panel of side-by-side labels, one per column. Row values
 * come either from a formula evaluated on each Type item or from precomputed rows in an
 * ArrayResult indexed by row position. init fixes the column count and builds a FormLayout whose
 * column grow weights come from optional percentage strings or an even split. Each render call
 * fills the labels, applies optional default value, prefix and postfix text, and copies the list's
 * colours, font and focus border.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.jep.ArrayResult;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Renders a list of objects inside a JComboBox.
 */
public class MultiColumnComboBoxRenderer extends JPanel implements BrireLinCellRenderer, ListCellRenderer  {
        
    /**
     * Set only by the formula constructor; evaluated per Type row.
     */
    private FormulaExpression   _formulaExpression;
    private JLabel[]            _labels;
    private int                 _columnCount;
    /**
     * Set only by the array constructors; each element is one row's list of column values.
     */
    private ArrayResult         _array;
    /**
     * Optional per-column weights as integer strings, such as "30" for column grow 0.30.
     */
    private String[]            _percentage;

    private String              _defaultValue = null;
    private String              _defaultPrefix = null;
    private String              _defaultPostfix = null;

    public MultiColumnComboBoxRenderer(FormulaExpression formulaExpression) {
        _formulaExpression = formulaExpression;
        setOpaque(true);
        init();
    }

    public MultiColumnComboBoxRenderer(ArrayResult arrayResult) {
        this(arrayResult, null);
    }

    public MultiColumnComboBoxRenderer(ArrayResult arrayResult, String[] percentage) {
        _array = arrayResult;
        _percentage = percentage;
        setOpaque(true);
        init();
    }

    /**
     * The column count comes from the size of the formula result evaluated without a row source,
     * or from the size of the first array row. A formula error or a non-list first row leaves zero
     * columns and an empty layout.
     */
    private void init() {
        _columnCount = 0;

        if(_array == null) {
            try {
                _columnCount = ((List) _formulaExpression.evaluateObject()).size();
            } catch (FormulaException ex) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(this.getClass(), "Unable to figure out column count from array expression: " + _formulaExpression.getExpression());
                }
            }
        } else {
            if(_array.get(0) instanceof List) {
                _columnCount = ((List) _array.get(0)).size();
            }
        }

        _labels = new JLabel[_columnCount];
        String formLayoutDefinition = ""; // NoI18n 

        // Even split when no percentages apply; three columns give 100 / 3 = 33, written as
        // grow(0.33).
        int percentageColumnWidth = (_columnCount > 0) ? 100 / _columnCount : 0;

        for (int i = 0; i < _columnCount; i++) {
            if ((_percentage != null) && (_percentage.length > i)) {
                // An entry overrides the weight, and later columns without an entry keep the last
                // value read. For example, ["40"] with three columns gives 0.40 to all three.
                percentageColumnWidth = Integer.valueOf(_percentage[i]).intValue();
            }

            formLayoutDefinition = formLayoutDefinition + "left:0:grow(0."+percentageColumnWidth+")"; // NoI18n 

            if (i != _columnCount - 1) {
                formLayoutDefinition = formLayoutDefinition + ",";
            }
            _labels[i] = new JLabel();
        }

        this.setLayout(new FormLayout(formLayoutDefinition, "pref"));
        CellConstraints cc = new CellConstraints();
        // FormLayout columns start at 1, so label i - 1 goes in column i.
        for (int i = 1; i <= _columnCount; i++) {
            add(_labels[i - 1], cc.xy(i, 1));
        }
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected, boolean cellHasFocus) {

        // Index -1, the combobox's own display area, and other value types skip the fill, so the
        // labels keep the text from the last rendered row.
        if ((index != -1) && ((value instanceof Type) || (value instanceof String))) {
            try {
                String text = " "; // NoI18n
                List arrayResult = null;

                if (value instanceof Type) {
                    Type type = (Type) value;

                    // An empty Type renders as two blank cells.
                    if (!type.isEmpty()) {
                        if (_formulaExpression != null) {
                            _formulaExpression.setSource(type);
                            arrayResult = (List) _formulaExpression.evaluateObject();
                        }
                    } else {
                        arrayResult = new ArrayResult();
                        arrayResult.add(" "); // NoI18n
                        arrayResult.add(" "); // NoI18n
                    }
                } else {
                    // String values look up the precomputed row by list position.
                    arrayResult = (List) _array.get(index);
                }
                // The labels are rewritten only when the row's size matches the column count;
                // otherwise they keep their previous text.
                if (_columnCount == arrayResult.size()) {
                    Object result = null;

                    for (int i = 0; i < _columnCount; i++) {
                        result = arrayResult.get(i);
                        if (result instanceof String) {
                            // Non-string results keep the text of the previous column.
                            text = (String) result;
                        }
                        // Adds the configured default value, prefix and postfix to the cell text.
                        text = SimpleType.createVisibleDefaultValue(text, getDefaultValue(), text, getDefaultPrefix(), getDefaultPostfix());
                        _labels[i].setText(text);

                        if (isSelected) {
                            _labels[i].setBackground(list.getSelectionBackground());
                            _labels[i].setForeground(list.getSelectionForeground());
                        } else {
                            _labels[i].setBackground(list.getBackground());
                            _labels[i].setForeground(list.getForeground());
                        }
                    }
                }
            } catch (FormulaException ex) {
                if (LogRegistry.getInstance().logWarnings()) {
                    LogRegistry.getInstance().warn(this.getClass(), "Error while perform array formula (" + _formulaExpression.getExpression() + ")");
                }
            }
        }

        // Panel styling is applied on every call, even when no labels were filled.
        setComponentOrientation(list.getComponentOrientation());

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // The focus border replaces a one-pixel empty border, so the cell does not change size
        // when focus moves.
        setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : new EmptyBorder(1, 1, 1, 1));

        return this;
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        _defaultValue = defaultValue;
    }

    public void setDefaultPostfix(String postfix) {
        _defaultPostfix = postfix;
    }

    public void setDefaultPrefix(String prefix) {
        _defaultPrefix = prefix;
    }

    public String getDefaultPostfix() {
        return _defaultPostfix;
    }

    public String getDefaultPrefix() {
        return _defaultPrefix;
    }
}
