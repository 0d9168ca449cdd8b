/*
 * Turns a FormLayoutInfo description of column sizes, row sizes and cells into a JPanel laid out
 * with a JGoodies FormLayout. applyTableLayout encodes the numeric sizes as FormLayout spec
 * strings and passes each cell to addTableCell, which chooses a component by the cell's label
 * type, places it at the cell's dimension string and, for editor and button cells, hands it to
 * applyFocus to give its focusable children an ordering key. Buttons get listeners built
 * reflectively by createButton and getAction, with a default action when loading the class fails.
 * Most ListVisualizer methods here do nothing or return null; only release keeps state.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.Action;
import com.brirelin.core.rule.DefaultActionImpl;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.core.xui.TableCell;
import com.brirelin.swing.ui.beans.MultiLineLabel;
import com.brirelin.swing.ui.focus.SettableLayoutFocusTraversalPolicy;
import com.brirelin.swing.ui.focus.VisualizerFocusComparator;
import com.brirelin.swing.ui.visualizers.AbstractSimpleTypeView;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.swing.ui.visualizers.GeneralActionListener;
import com.brirelin.swing.ui.visualizers.SimpleTypeListView;
import com.brirelin.swing.ui.wrapper.JAXJButton;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FormLayoutBuilder implements ListVisualizer
{

    /**
     * Set by release and read by isViewReleased; nothing else here touches it.
     */
    private boolean _uiReleased;

    public static JPanel applyTableLayout(Container container, Type model, Type context, FormLayoutInfo layout, JPanel aComponentHolderPanel)
    {
        // Returns null when no layout is given, otherwise a new panel holding every cell that
        // produced a component.
        if (layout != null)
        {
            //first of all we have to convert our sizes into jgoodies format
            List cols = layout.getColumns();
            double[] col = new double[cols.size()];
            for (int i = 0; i < cols.size(); i++)
            {
                // Each list element must be a Double, or the cast throws.
                col[i] = ((Double) cols.get(i)).doubleValue();
            }
            //Now for the rows
            List rows = layout.getRows();
            double[] row = new double[rows.size()];
            for (int i = 0; i < rows.size(); i++)
            {
                row[i] = ((Double) rows.get(i)).doubleValue();
            }
            String columnSpec = null;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < col.length; i++)
            {
                double colSize = col[i];

                // Size codes: -1 becomes a filling, growing entry, -2 the preferred size, any
                // other value below 1.0 a grow weight, and 1.0 or more a fixed pixel width
                // truncated to int; for example columns 120.0, -1.0, 0.3 give
                // "120px,fill:default:grow,0:g(0.3)".
                if (colSize < 1.0)
                {
                    if (colSize == -1.0)
                    {
                        buffer.append("fill:default:grow");
                    }
                    else
                    {
                        if (colSize == -2.0)
                        {
                            buffer.append("pref");

                        }
                        else
                        {
                            //relative size becomes a grow weight
                            buffer.append("0:g(");
                            buffer.append(colSize);
                            buffer.append(")");
                        }
                    }
                }
                else
                {
                    //fixed size in pixels
                    buffer.append((int) colSize + "px");
                }
                if (i != (col.length - 1))
                {
                    buffer.append(",");
                }
            }
            // An empty column list leaves the spec null rather than an empty string.
            if (buffer.length() > 0)
            {
                columnSpec = buffer.toString();
            }
            String rowSpec = null;
            buffer = new StringBuffer();
            for (int j = 0; j < row.length; j++)
            {
                double rowSize = row[j];
                // Encoded like the columns, except that a grow weight starts from the preferred
                // height instead of zero width, so 0.5 becomes "p:g(0.5)".
                if (rowSize < 1.0)
                {
                    if (rowSize == -1.0)
                    {
                        buffer.append("fill:default:grow");
                    }
                    else
                    {
                        if (rowSize == -2.0)
                        {
                            buffer.append("pref");

                        }
                        else
                        {
                            //relative size becomes a grow weight
                            buffer.append("p:g(");
                            buffer.append(rowSize);
                            buffer.append(")");
                        }
                    }
                }
                else
                {
                    //fixed size in pixels
                    buffer.append((int) rowSize + "px");
                }
                if (j != (row.length - 1))
                {
                    buffer.append(",");
                }
            }
            if (buffer.length() > 0)
            {
                rowSpec = buffer.toString();
            }
            // FormLayout parses both specs here; each cell's dimension string later names its grid
            // position in them.
            FormLayout tableLayout = new FormLayout(columnSpec, rowSpec);
            JPanel tablePanel = new JPanel(tableLayout);
            tablePanel.setName("tablePanel");
            List cellList = layout.getCells();
            for (int i = 0; i < cellList.size(); i++)
            {
                // The same container is passed for every cell so focus-indexed cells install their
                // traversal policy on it; the returned component is not needed because
                // addTableCell has already added it.
                addTableCell(container, model, context, (TableCell) cellList.get(i), tablePanel, null);
            }
            return tablePanel;
        }
        return null;
    }

    public static void addXPathLabelToVisualizer(JComponent labelComp, Type cellRefType, Type context)
    {
        // Does nothing when the type is null or has no visualizer; otherwise the label's
        // visibility follows the type's runtime-visible style flag and the label is handed to the
        // view, whose implementation must be an AbstractView.
        Visualizer visualizer;
        if (cellRefType != null)
        {
            visualizer = TypeVisualizerFactory.getInstance().getVisualizer(cellRefType, context);
            if (visualizer != null)
            {
                labelComp.setVisible(visualizer.getModel().getStyle().isVisibleAtRuntime());
                ((AbstractView) visualizer.getImplementation()).setTableLableComponent(labelComp);
            }
        }
    }

    public static JComponent addTableCell(Container container, Type model, Type context, TableCell cell, JPanel tablePanel, JComponent editingType)
    {

        // Returns the component built for the cell, or null when its label type is missing or
        // matches no branch that yields a component, or when a referenced type is not renderable;
        // a non-null component is also added to tablePanel unless placing it fails. A null context
        // defaults to the model.
        String toolTip = cell.getToolTipText();
        String label = cell.getLabel();
        JComponent component = null;
        boolean isFocusCell = false;

        Type cellRefType = cell.getXPathReferencedType();
        if (context == null)
        {
            context = model;
        }

        if (cell.getLabelType() != null)
        {
            if (cell.getLabelType().equals("xpath"))
            {
                // An xpath cell shows the editor of the type its XPath points to, built in the
                // given context; without such a renderable type only a warning is logged and
                // nothing is placed.
                if (cellRefType != null && cellRefType.isRenderable())
                {
                    Visualizer visualizer = TypeVisualizerFactory.getInstance().getVisualizer(cellRefType, context);

                    component = (JComponent) visualizer.getImplementation();
                    component.setToolTipText(toolTip);

                    if (component instanceof AbstractSimpleTypeView ||
                            component instanceof SimpleTypeListView)
                    {
                        // Simple-type and simple-list views are replaced by their inner editor
                        // component, so only that component goes into the grid.
                        component = ((AbstractView) component).getEditorComponent();
                    }

                    // The dimension needs at least three comma-separated tokens; when the third is
                    // F in any case it becomes L and the trimmed tokens are rejoined, so "1, 3, F,
                    // C" becomes "1,3,L,C", otherwise the string is left unchanged. The result is
                    // stored back on the cell, so the change persists.
                    if (cellRefType.isSimple() && ((SimpleType) cellRefType).isBoolean())
                    {
                        //boolean editors get a left instead of a fill alignment
                        String dimension = cell.getDimension();
                        if (dimension != null && dimension.length() > 0)
                        {
                            StringTokenizer tokenizer = new StringTokenizer(dimension, ",");
                            int counter = 0;
                            String[] values = new String[tokenizer.countTokens()];

                            while (tokenizer.hasMoreTokens())
                            {
                                values[counter] = tokenizer.nextToken().trim();
                                counter++;
                            }

                            if (values.length > 2)
                            {
                                if (values[2] != null)
                                {
                                    if (values[2].equalsIgnoreCase("F"))
                                    {
                                        values[2] = "L";

                                        dimension = "";
                                        for (int a = 0; a < values.length; a++)
                                        {
                                            dimension += values[a];
                                            if (a != values.length - 1)
                                            {
                                                dimension += ",";
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (dimension != null && dimension.length() > 0)
                        {
                            cell.setDimension(dimension);
                        }
                    }
                }
                else
                {
                    if (LogRegistry.getInstance().logWarnings())
                    {
                        LogRegistry.getInstance().warn(FormLayoutBuilder.class, "no target type found for cell:" + cell.toString());
                    }
                }
                // Set even when no component was made; applyFocus only runs later for a non-null
                // component.
                isFocusCell = true;

            }
            else if (cell.getLabelType().equals("label") || cell.getLabelType().equals("text") || cell.getLabelType().equals("link"))
            {
                // Label, text and link cells render only when they reference no type or a
                // renderable one.
                if (cellRefType == null || cellRefType.isRenderable())
                {

                    // A formula cell with a type is shown through a visualizer of the cell's own
                    // type: its editor gets the tooltip, label font and colour, but the whole view
                    // is placed; a formula cell without a type yields nothing.
                    if (cell.hasFormula())
                    {
                        cell.getDimension();

                        if (cell.getType() != null)
                        {

                            AbstractView formulaView = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(cell.getType(), context);
                            formulaView.getEditorComponent().setToolTipText(toolTip);
                            formulaView.getEditorComponent().setFont(FontFactory.createLabelFont(cell));


                            formulaView.getEditorComponent().setForeground(cell.getLabelFontColor());
                            component = formulaView;

                        }
                    }
                    else
                    {
                        String href = cell.getLabelHRef();

                        JComponent aCellLabel = null;
                        // Only a plain label with no href becomes a MultiLineLabel; a link type or
                        // any href gives a HyperTextLabel whose mouse adapter receives the href,
                        // which can be null for a link cell.
                        if (href == null && !cell.getLabelType().equals("link"))
                        {

                            aCellLabel = new MultiLineLabel(label, false);
                        }
                        else
                        {
                            aCellLabel = new HyperTextLabel(label, true);
                            aCellLabel.addMouseListener(new HRefMouseAdapter(aCellLabel, href));
                        }
                        // In XUI debug mode the tooltip starts with the XPath location of the
                        // referenced type, or of the model when the cell has none, followed by a
                        // space and the tooltip or an empty string.
                        if (model.getDOM().isXUIDebugMode())
                        {
                            aCellLabel.setToolTipText(((cellRefType != null) ? cellRefType.getXPathLocation() : model.getXPathLocation()) + " " +
                                    ((toolTip != null) ? toolTip : ""));
                        }
                        else
                        {
                            aCellLabel.setToolTipText(toolTip);
                        }
                        aCellLabel.setFont(FontFactory.createLabelFont(cell));

                        aCellLabel.setForeground(cell.getLabelFontColor());

                        component = aCellLabel;

                        // Ties the label to the referenced type's visualizer, so it is hidden when
                        // that type's style is not visible at runtime.
                        addXPathLabelToVisualizer(component, cellRefType, context);
                    }
                }
            }
            else if (cell.getLabelType().equals("label_multiline"))
            {
                if (cellRefType == null || cellRefType.isRenderable())
                {
                    String href = cell.getLabelHRef();

                    component = new MultiLineLabel(label, false);
                    component.setFont(FontFactory.createLabelFont(cell));
                    component.setForeground(cell.getLabelFontColor());
                    component.setToolTipText(toolTip);


                    // Unlike the label case, an href keeps the MultiLineLabel and only adds the
                    // mouse adapter.
                    if (href != null)
                    {
                        component.addMouseListener(new HRefMouseAdapter(component, href));
                    }

                    addXPathLabelToVisualizer(component, cellRefType, context);

                }
            }
            else if (cell.getLabelType().equals("header"))
            {
                Font labelFont = FontFactory.createHeaderFont(cell);

                String imageURL = null;
                String headerLabel = cell.getLabel();
                Color startColor = null;
                Type cellType = cell.getType();

                if (cell.getFormula() != null && cell.getFormula().getExpression() != null)
                {
                    // indexOf accepts image( anywhere, but the offsets assume the expression
                    // starts with image(' and ends with '); for image('x.png'), 14 characters
                    // long, substring(7, 12) gives x.png. The image header then drops its text and
                    // type and uses the label colour as its start colour.
                    if (cell.getFormula().getExpression().indexOf("image(") != -1)
                    {
                        //strip the image('...') wrapper from the expression
                        imageURL = cell.getFormula().getExpression().substring(7, cell.getFormula().getExpression().length() - 2);
                        startColor = cell.getLabelFontColor();
                        headerLabel = null;
                        cellType = null;
                    }
                }
                Color endColor = null;
                if (cell.getCSSStyle() != null)
                {
                    // no-gradient copies the start colour to the end; outside the image case both
                    // stay null.
                    if (cell.getCSSStyle().equals("no-gradient"))
                    {
                        endColor = startColor;
                    }
                }

                // The header height is the font size plus 5, for example 17 for a 12-point font.
                HeaderPanel header = GUITools.createHeader(cellType, headerLabel, labelFont.getSize() + 5, imageURL, null, startColor, endColor);
                header.setPopupMenuEnabled(false);
                header.setFont(labelFont);
                header.setTextColor(cell.getLabelFontColor());
                header.setToolTipText(toolTip);
                component = header;
            }
            else if (cell.getLabelType().startsWith("separator"))
            {
                // Vertical, modern and multiline variants are matched by exact name; every other
                // label type starting with separator gets the classic header, and all of them
                // receive the tooltip below.
                if (cell.getLabelType().equals("separator_vertical"))
                {
                    Font labelFont = FontFactory.createLabelFont(cell);

                    HeaderPanel sectionLabel = GUITools.createSeparatorVertical(null, cell.getLabel());

                    sectionLabel.setPopupMenuEnabled(false);
                    sectionLabel.setFont(labelFont);
                    sectionLabel.setTextColor(cell.getLabelFontColor());

                    component = sectionLabel;
                }
                else if (cell.getLabelType().equals("separator_modern"))
                {
                    Font modernFont = FontFactory.getHeaderFontModernDefinition().updateFont(cell).createFont();

                    HeaderPanel sectionHeader = GUITools.createSeparatorModern(cell.getType(), cell.getLabel(), modernFont.getSize() + 5);
                    sectionHeader.setPopupMenuEnabled(false);
                    sectionHeader.setFont(modernFont);
                    sectionHeader.setTextColor(cell.getLabelFontColor());
                    component = sectionHeader;
                }

                else
                {
                    Font classicFont = FontFactory.getHeaderFontClassicDefinition().updateFont(cell).createFont();

                    if (cell.getLabelType().equals("separator_label_multiline"))
                    {
                        component = new MultiLineLabel(cell.getLabel(), true);
                        component.setFont(classicFont);
                        component.setForeground(cell.getLabelFontColor());
                    }
                    else
                    {
                        HeaderPanel sectionLabel = GUITools.createSeparatorClassic(cell.getType(), cell.getLabel(), classicFont.getSize() + 5);
                        sectionLabel.setPopupMenuEnabled(false);
                        sectionLabel.setFont(classicFont);
                        sectionLabel.setTextColor(cell.getLabelFontColor());


                        component = sectionLabel;
                    }
                }

                component.setToolTipText(toolTip);
            }
            else if (cell.getLabelType().equals("image"))
            {
                // The icon is resolved from the cell's URL together with the XUI URL of the
                // model's DOM fingerprint, and the cell label becomes the JLabel text.
                component = new JLabel(BrireLinProperties.getImageIcon(model.getDOM().getFingerPrint().getXUIURL(), cell.getURL()));
                ((JLabel) component).setText(cell.getLabel());
                if (component != null)
                {
                    component.setToolTipText(toolTip);
                }
            }

            else if (cell.isButton() && !cell.getLabelType().equals("selector") && !cell.getLabelType().equals("action"))
            {

                // The label type string is passed to createButton as the action class name, and
                // the cell text as the command name; selector and action label types are excluded
                // from this branch.
                Font buttonFont = FontFactory.getButtonFontDefinition().updateFont(cell).createFont();
                component = createButton(model, cell.getLabel(), cell.getLabelType(), cell.getText(), cell.getRuleId());
                component.setFont(buttonFont);

                if (component != null)
                {
                    component.setToolTipText(toolTip);
                }
                isFocusCell = true;
            }
            else
            {
                // Any other label type is rendered only as a formula view built as in the label
                // case; otherwise nothing is placed.
                if (cell.hasFormula() && cell.getType() != null)
                {
                    AbstractView formulaView = (AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(cell.getType(), context);
                    formulaView.getEditorComponent().setToolTipText(toolTip);
                    formulaView.getEditorComponent().setFont(FontFactory.createLabelFont(cell));
                    formulaView.getEditorComponent().setForeground(cell.getLabelFontColor());
                    component = formulaView;
                }
            }

            if (component != null)
            {
                try
                {
                    if (isFocusCell)
                    {
                        applyFocus(container, component, cell);
                    }
                    // The cell's dimension string is the FormLayout constraint; a position outside
                    // the grid raises IndexOutOfBoundsException, which is logged while the
                    // unplaced component is still returned.
                    tablePanel.add(component, cell.getDimension());

                }
                catch (IndexOutOfBoundsException e)
                {
                    LogRegistry.getInstance().warn(FormLayoutBuilder.class, "can't add cell" + cell.getDimension().toString() + " to tablelayout " + model.getXPathLocation() + " Message:" + e.getMessage());
                }
            }
        }


        return component;
    }

    public static void applyFocus(Container container, JComponent focusComponent, TableCell focusCell)
    {
        // Cells without a focus index are ignored. A container without a traversal policy gets one
        // ordered by VisualizerFocusComparator and becomes a focus cycle root; then, for a
        // non-negative index, each focusable component found under the cell gets a focusIndex
        // client property of the index plus 0.0001 per position, so index 3 with three of them
        // gives about 3.0, 3.0001 and 3.0002, keeping them together and in search order before
        // index 4.
        Integer focusIndex = focusCell.getFocusIndex();

        if (focusIndex != null)
        {
            if (container.getFocusTraversalPolicy() == null)
            {
                container.setFocusTraversalPolicy(new SettableLayoutFocusTraversalPolicy(new VisualizerFocusComparator()));
                container.setFocusCycleRoot(true);
            }
            // A negative index still installs the policy but sets no focus keys.
            if (focusIndex.intValue() >= 0)
            {
                if (container.getFocusTraversalPolicy() != null)
                {
                    List focusableComponents = new Vector();
                    GUITools.searchFocusableComponents(focusComponent, focusableComponents);
                    for (int i = 0; i < focusableComponents.size(); i++)
                    {
                        JComponent focComp = (JComponent) focusableComponents.get(i);
                        focComp.putClientProperty("focusIndex", new Float(focusIndex.floatValue() + (float) i * 0.0001));
                    }
                }
            }
        }
    }

    public static JButton createButton(Type model, String buttonName, String actionClassString, String commandName)
    {
        // Delegates with no rule id, so a fallback default action gets a null rule id.
        return createButton(model, buttonName, actionClassString, commandName, null);

    }

    /**
     * creates a Button from a given action class name equivalent to <BR>
     * <button labeltype="action" text="commandName">buttonName</button>
     *
     * @param model             Type which is responsible for the action that must exist!!
     * @param buttonName        Name of the button we are rendering
     * @param actionClassString Name of the action class
     * @param commandName       Can be any name, is the default action name
     * @param ruleId            Rule id used for the default action
     */

    public static JButton createButton(Type model, String buttonName, String actionClassString, String commandName, String ruleId)
    {
        JButton userButton = null;

        try
        {
            // The class is loaded by name and the button is created only after that succeeds, so a
            // class that cannot be loaded reaches the fallback below with no button yet.
            Class actionClass = Class.forName(actionClassString);
            userButton = new JAXJButton(buttonName);
            userButton.addActionListener(FormLayoutBuilder.getAction(model, actionClass, commandName));
        }
        catch (Throwable t)
        {
            LogRegistry.getInstance().warn(FormLayoutBuilder.class, " action class: " + t.getMessage() + " for button: " + buttonName + " could not be initialised using default");
            //Instantiate a button in any case otherwise we will not work
            if (userButton == null)
            {
                userButton = new JAXJButton(buttonName);
                DefaultActionImpl defAct = (DefaultActionImpl) FormLayoutBuilder.getAction(model, DefaultActionImpl.class, commandName);
                defAct.setRuleId(ruleId);
                userButton.addActionListener(defAct);
            }
        }
        return userButton;
    }

    public static ActionListener getAction(Type model, Class actionClass)
    {

        return getAction(model, actionClass, null);
    }

    /**
     * Creates an ActionListener from the given class in the context of the given Type.
     * ActionListener classes are instantiated directly; if they are Swing actions they
     * get the command name, the DOM and the source Type. BrireLin actions are wrapped
     * in a GeneralActionListener. Any other class is not instantiated.
     *
     * @param model       the BrireLin Type in whose context the action is done
     * @param actionClass the action class to instantiate
     * @param commandName the command name, may be null
     * @return the listener, or null if the class could not be used
     */
    public static ActionListener getAction(Type model, Class actionClass, String commandName)
    {
        if (ActionListener.class.isAssignableFrom(actionClass) ||
                Action.class.isAssignableFrom(actionClass))
        {
            try
            {
                ActionListener listener = null;
                // The ActionListener test comes first, so a class implementing both interfaces is
                // instantiated directly rather than wrapped.
                if (ActionListener.class.isAssignableFrom(actionClass))
                {
                    // newInstance needs a concrete class with an accessible no-argument
                    // constructor; the two reflection exceptions are logged below and lead to a
                    // null result.
                    listener = (ActionListener) actionClass.newInstance();
                    if (listener instanceof javax.swing.Action)
                    {
                        javax.swing.Action myAction = (javax.swing.Action) listener;
                        // The values go under literal string keys; the command name is stored only
                        // when one is given, while the DOM and source type always are.
                        if (commandName!=null)
                        {
                            myAction.putValue("ACTION_NAME", commandName);
                        }
                        
                        myAction.putValue("ACTION_DOM", model.getDOM());
                        myAction.putValue("ACTION_SOURCE", model);
                    }
                    
                }
                else
                {
                    // A BrireLin Action class is not instantiated here but passed with the model
                    // and command name to GeneralActionListener.
                    listener = new GeneralActionListener(model, actionClass, commandName);
                }
                return listener;
            }
            catch (java.lang.InstantiationException ie)
            {
                LogRegistry.getInstance().warn(FormLayoutBuilder.class, "Error while instanciating: " + actionClass);
            }
            catch (java.lang.IllegalAccessException ia)
            {
                LogRegistry.getInstance().warn(FormLayoutBuilder.class, "Error while accessing: " + actionClass);
            }
        }
        else if (LogRegistry.getInstance().logWarnings())
        {
            LogRegistry.getInstance().warn(FormLayoutBuilder.class, "ActionClass: " + actionClass + " is not derived " +
                    "from javax.swing.Action or com.brirelin.core.rule.Action");
        }

        return null;
    }

    /**
     * Tabs are not handled by this builder; the call does nothing.
     */
    public void addTab(Type type)
    {

    }

    public JAXDataTable getDataTable()
    {
        return null;
    }

    public JDialog getEditDialog(Type selectedType, Type context)
    {
        return null;
    }

    public Type getSelectedType()
    {
        return null;
    }

    public void removeTab(Type type)
    {

    }

    public void resetView()
    {
    }

    public void selectType(Type type)
    {
    }

    public void showModel(Type type)
    {
    }

    public void showUpDownButtons(boolean showUpDownButtons)
    {
    }

    public Type getContext()
    {
        return null;
    }

    public void setContext(Type type)
    {
    }

    public Visualizer getImplementation()
    {
        return null;
    }

    public String getLabelText()
    {
        return null;
    }

    public Type getModel()
    {
        // Always null, since setModel does not store its argument.
        return null;
    }

    public void jumpTo()
    {
    }

    public void markError()
    {
    }

    public void populateModel()
    {
    }

    public void build()
    {
    }

    public void populateView()
    {
    }

    public void postInitialization()
    {
    }

    public void release()
    {
        // The only state change among the ListVisualizer methods; isViewReleased reports it.
        _uiReleased = true;
    }

    public void removeLabel()
    {
    }

    public void resetError()
    {
    }

    public void setApplicationRequired(boolean required)
    {
    }

    public void setEditable(boolean enabled)
    {
    }

    public void setEnabled(boolean enabled)
    {
    }

    public void setLabelColor(Color color)
    {
    }

    public void setLabelText(String text)
    {
    }

    public void setModel(Type type)
    {
    }

    public void setRequired(boolean required)
    {
    }

    public void setVisible(boolean visible)
    {
    }

    public void showLabel(boolean show)
    {
    }

    public ListType getListModel()
    {
        // Casts the result of getModel, which is null here.
        return (ListType) getModel();
    }

    public boolean isViewReleased()
    {
        return _uiReleased;
    }

    public void selectType(Type type, boolean isUserAction)
    {
    }

    public int getRendererType()
    {
        return 1;
    }

    public void refresh()
    {
    }

    public void setRenderedComponentType(Visualizer.RenderedComponentType renderedComponentType)
    {
    }

    public Visualizer.RenderedComponentType getRenderedComponentType()
    {
        return null;
    }

    public Object getRenderedComponent()
    {
        return null;
    }

    public Visualizer getParentVisualizer()
    {
        // setParentVisualizer does not store its argument, so this is always null.
        return null;
    }

    public void setParentVisualizer(Visualizer parent)
    {
    }

    public StyleDefinition getStyle()
    {
        return getModel().getStyle();
    }


}
