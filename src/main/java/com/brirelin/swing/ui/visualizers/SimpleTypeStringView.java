package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.swing.helpers.StringDocument;
import com.brirelin.swing.ui.wrapper.JAXJLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

/**
 * Swing view for a string-valued SimpleType. It builds one of four editors from the style: a
 * label, a masked field, a multi-line area or a single-line field.
 */
public class SimpleTypeStringView extends AbstractSimpleTypeView {
    /**
     * Set in createEditorComponent from the style. populateView and setRequired branch on it. In
     * label mode the editor field is a JLabel, not a JTextComponent.
     */
    boolean _actAsLabel = false;

    public SimpleTypeStringView() {
    }

    public SimpleTypeStringView(SimpleType aType, Type pContext) {
        super(pContext);
        setModel(aType);
    }

    public SimpleTypeStringView(SimpleType aType) {
        setModel(aType);
    }

    /**
     * Only the editor field gets the font. Before the editor has been created, this call has no
     * effect.
     */
    public void setFont(Font font) {
        if (getEditorField() != null)
            getEditorField().setFont(font);
    }

    private SimpleType model() {
        return (SimpleType) getModel();
    }

    /**
     * Creates a masked component for entering StringTypes (JFormattedTextField)
     *
     * @return a JFormattedTextField
     */
    private JComponent createMaskEditorComponent(boolean useSound, long maxLengthOfCharacter) {
        StyleDefinition uiDef = getStyle();

        //Get the mask pattern. If the mask pattern is longer than the max length of the string,
        //the max length is raised to the length of the pattern.
        String maskValue = uiDef.getLeafMask();
        // The limit is raised so the whole pattern fits. For example, the mask "###-####" (8
        // chars) with a max length of 5 gives the StringDocument a limit of 8.
        if (maskValue.length() > maxLengthOfCharacter)
            maxLengthOfCharacter = maskValue.length();

        //there are a lot of settings for a mask definition, so here they are all
        String validchars = uiDef.getLeafMaskValidChars();
        String invalidchars = uiDef.getLeafMaskInvalidChars();
        String placeholder = uiDef.getLeafMaskPlaceHolder();
        boolean allowInvalid = uiDef.getLeafMaskAllowInvalid();
        boolean commitOnValidEnd = uiDef.getLeafMaskCommitOnValidEnd();
        boolean sOverWriteMode = uiDef.getLeafMaskOverwriteMode();

        MaskFormatter formatter = null;
        JFormattedTextField aFormattedField = null;

        //Create the formatter
        try {
            formatter = new MaskFormatter(maskValue);
        } catch (ParseException aEx) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(this.getClass(), "can't apply mask pattern:" + maskValue +
                " on type:" + getModel().getXPathLocation());
            }
            return createSingleLineEditorComponent(useSound, maxLengthOfCharacter);
        }

        // Null and empty settings are treated alike, and the formatter keeps its own default.
        if (validchars != null && validchars.length() > 0) {
            formatter.setValidCharacters(validchars);
        }

        if (invalidchars != null && invalidchars.length() > 0) {
            formatter.setInvalidCharacters(invalidchars);
        }

        if (placeholder != null && placeholder.length() > 0) {
            // Only the first character is used, so a placeholder of "__" becomes '_'.
            formatter.setPlaceholderCharacter(placeholder.toCharArray()[0]);
        }

        //All the properties are set
        formatter.setAllowsInvalid(allowInvalid);
        formatter.setCommitsOnValidEdit(commitOnValidEnd);
        formatter.setOverwriteMode(sOverWriteMode);

        //Add the formatter to a JFormattedTextField, to hold the mask in the Document.
        aFormattedField = new JFormattedTextField(formatter);
        // The document is replaced after the formatter is attached, so the StringDocument length
        // limit, error sound and whitespace handling also apply to masked input.
        aFormattedField.setDocument(new StringDocument(useSound, maxLengthOfCharacter, getWhiteSpaceType()));
        
        //Add the field to AbstractSimpleTypeView
        setEditorField(aFormattedField);
        //Set the Value to null, so the field stays empty, if value of the SimpleType is null
        aFormattedField.setValue(null);

        return getEditorField();
    }

    /**
     * Creates a label component for Stringtypes
     *
     * @return a JPanel containing a JAXJLabel
     */
    private JComponent createLabelEditorComponent(boolean useSound, long maxLengthOfCharacter) {
        // The sound and length arguments are unused here. The editor field is the label, while the
        // panel around it is the returned component.
        JPanel aPanel = new JPanel();
        aPanel.setLayout(new BorderLayout());
        JAXJLabel aEditorArea = new JAXJLabel(JLabel.LEADING);
        setEditorField(aEditorArea);
        aPanel.add(aEditorArea);
        return aPanel;
    }

    /**
     * Creates a component for entering Multiline Strings (JTextArea)
     *
     * @return a JScrollPane containing a JTextArea
     */
    private JComponent createMultiLineEditorComponent(boolean useSound, long maxLengthOfCharacter)  {
        JTextArea aEditorArea = null;
        SimpleType st = model();

        // -1 means the style sets no row count, so the area keeps its default rows. Otherwise the
        // style gives the rows. Width comes from the scroll pane, since lines wrap at word
        // boundaries.
        if (st.getStyle().getMultiLineNumberComponent() == -1) {
            aEditorArea = new JTextArea();
            aEditorArea.setColumns(1);
        } else {
            aEditorArea = new JTextArea(st.getStyle().getMultiLineNumberComponent(), 1);
        }

        aEditorArea.setLineWrap(true);
        aEditorArea.setWrapStyleWord(true);

        aEditorArea.setDocument(new StringDocument(useSound, maxLengthOfCharacter, getWhiteSpaceType()));

        JScrollPane p = new JScrollPane();
        // Only the scroll pane's own children are present at this point (the area is added later).
        // They are made unfocusable so that keyboard focus moves straight to the text area.
        for (int i = 0; i < p.getComponents().length; i++) {
            Component c = p.getComponent(i);
            if (c != null) {
                c.setFocusable(false);
            }
        }
        p.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        p.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // The scroll pane draws the frame, so the area's own border is removed.
        aEditorArea.setBorder(null);
        p.getViewport().add(aEditorArea);
        // The text area, not the returned scroll pane, is the editor field, so text access and
        // listeners go through the area.
        setEditorField(aEditorArea);
        return p;
    }

    private JComponent createSingleLineEditorComponent(boolean useSound, long maxLengthOfCharacter) {
        setEditorField(new JTextField());
        ((JTextComponent) getEditorField()).setDocument(new StringDocument(useSound, maxLengthOfCharacter, getWhiteSpaceType()));
        return getEditorField();
    }

    /**
     * AbstractSimpleTypeView delegates the creation of the Swing Component to this method,
     * so can many views use the methods of AbstractSimpleTypeView.
     *
     * @return the Swing Component
     */
    protected JComponent createEditorComponent() {
        boolean useSound = getDOM().getGlobalDefinition().isErrorSound();

        //Get access to more values of the SimpleType
        SimpleType st = model();
        long maxLengthOfCharacter = st.getMaxLength();
        StyleDefinition uiDef = st.getStyle();
        String maskValue = uiDef.getLeafMask();
        // Must be set before the branch below. The label takes precedence over a mask, and a mask
        // takes precedence over multi-line.
        _actAsLabel = uiDef.showAsLabel();

        //Create a label instead of an editor component when the style asks to show it as label
        if(_actAsLabel) {
            _editorComponent = createLabelEditorComponent(useSound, maxLengthOfCharacter);
        //Create a masked input field when a mask is defined
        } else if (maskValue != null && (!maskValue.equals(""))) {
            _editorComponent = createMaskEditorComponent(useSound, maxLengthOfCharacter);
        //Create a text area when there is no mask and a multi-line style is set.
        } else if (st.getStyle().isComponentMulti()) {
            _editorComponent = createMultiLineEditorComponent(useSound, maxLengthOfCharacter);
        //Or else create a normal Textfield.
        } else {
            _editorComponent = createSingleLineEditorComponent(useSound, maxLengthOfCharacter);
        }

        // Listeners go on the inner editor field. For label and multi-line mode this differs from
        // _editorComponent.
        getEditorField().addFocusListener(this);
        getEditorField().addKeyListener(this);
        setFirstFocusableComponent(getEditorField());
        return _editorComponent;
    }

    /**
     * Provides get access to the textual representation of the edited type.
     *
     * @return the text according to the edited type as a String.
     */
    public String getText() {
        // Returns an empty string when no editor has been created yet.
        String text = "";
        if (getEditorField() != null) {
            //Get access to the already visible text
            text = _actAsLabel ? ((JLabel) getEditorField()).getText() : ((JTextComponent) getEditorField()).getText();
        }
        return text;
    }

    /**
     * Shows the value of the type (model) attached to the visualizer in the active editor.
     */
    public void populateView() {
        if ((getEditorField() != null) && (model() != null)) {
            String value = model().getValue();
            if (value == null) {
                value = "";
            }
            //Show the value as HTML if there is a label instead of an editor component
            if(_actAsLabel) {
                // In label mode the value is shown as HTML text. In the other modes the caret goes
                // back to 0 so the start of a long value is visible.
                value =  TextTools.createHTMLString(value);
                ((JLabel)getEditorField()).setText(value);
            } else {
                //set text of the current editor component and reset caret
                ((JTextComponent) getEditorField()).setText(value);
                ((JTextComponent) getEditorField()).getCaret().setDot(0);
            }
        }
    }

    /**
     * Removes the listeners registered from the view and its editor components
     */
    public void release() {
        if (_editorComponent != null) {
            _editorComponent.removeFocusListener(this);
            _editorComponent.removeKeyListener(this);
        }
        super.release();
    }

    public void setRequired(boolean required) {
        // A label cannot be edited, so the required flag is ignored in label mode.
        if (!_actAsLabel)
            super.setRequired(required);
    }
}
