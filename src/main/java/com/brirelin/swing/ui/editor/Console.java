/*
 * Shows log lines in a scrolling text area, with a row of level check boxes and a ".." button that
 * opens a frame for choosing which fields each line prints. itemStateChanged copies the check
 * boxes into boolean flags, and setMessage reads those flags to decide whether a line is shown and
 * which fields it carries. The field boxes exist only after the first ".." click builds the frame;
 * until then every field is shown. A popup-trigger click on the text area offers a clear action.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.util.GUIComponentNLS;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Priority;

public class Console extends JPanel
        implements
            ItemListener,
            ActionListener,
            MouseListener {

    private JPanel checkBoxPanel;
    private JPanel textPanel;
    private JTextArea textArea;
    private JCheckBox logCheckBox;
    private JCheckBox infoCheckBox;
    private JCheckBox warnCheckBox;
    private JCheckBox fatalCheckBox;
    private JCheckBox errorCheckBox;
    private JButton configurationButton;
    /**
     * Level filters that mirror the level check boxes. At start only errors are shown.
     */
    private boolean isUsingLog;
    private boolean isUsingInfo;
    private boolean isUsingWarn;
    private boolean isUsingFatal;
    private boolean isUsingError;
    /**
     * Null until the first ".." click. itemStateChanged uses this to tell whether the field boxes
     * exist yet.
     */
    private JFrame configurationFrame;
    private JCheckBox threadNameCheckBox;
    private JCheckBox dateCheckBox;
    private JCheckBox priorityCheckBox;
    private JCheckBox classNameCheckBox;
    private JCheckBox messageCheckBox;
    /**
     * Every token is shown at first, as the configuration frame shows them checked.
     */
    private boolean isShowingThreadName = true;
    private boolean isShowingDate = true;
    private boolean isShowingPriority = true;
    private boolean isShowingClassName = true;
    private boolean isShowingMessage = true;
    private Action clearAction;
    private JPopupMenu popup;

    /**
     * Builds the whole panel here. The configuration frame and the popup are made later, on first
     * use.
     */
    public Console() {
        super();
        init();
    }

    public void actionPerformed(ActionEvent e) {
        // A JFrame's default close only hides it, so a reopened frame keeps the user's field
        // choices. Each time, it is moved to the button's screen position.
        if (e.getSource() == configurationButton) {
            // The frame is built once. Building it checks every token box.
            if (configurationFrame == null) {
                configurationFrame = initFrame();
            }
            Point p = configurationButton.getLocationOnScreen();
            configurationFrame.setLocation(p);
            configurationFrame.setVisible(true);
            configurationFrame.pack();
        }
    }

    /**
     * Hides the popup first, because the clear action is run from it.
     */
    private void clearTextArea() {
        popup.setVisible(false);
        textArea.setText("");
    }

    /**
     * Each field getter returns an empty string when its field is hidden. setMessage still adds
     * the separating space.
     */
    private String getClassNameString(String className) {
        if (isShowingClassName) {
            return className;
        } else {
            return "";
        }
    }

    private String getDateString(Date date) {
        if (isShowingDate) {
            // Uses Date.toString, which gives the default format in the default time zone.
            return date.toString();
        } else {
            return "";
        }
    }

    private String getMessageString(String message) {
        if (isShowingMessage) {
            return message;
        } else {
            return "";
        }
    }

    private String getPriorityString(Priority priority) {
        if (isShowingPriority) {
            // Priority.toString gives the level name, for example ERROR.
            return priority.toString();
        } else {
            return "";
        }
    }

    private String getThreadNameString(String threadName) {
        if (isShowingThreadName) {
            return threadName;
        } else {
            return "";
        }
    }

    /**
     * clearAction is created here so that it exists before showPopup first adds it to the popup.
     */
    private void init() {
        this.setLayout(new BorderLayout());
        checkBoxPanel = (JPanel) initCheckBoxPanel();
        textPanel = (JPanel) initTextPanel();
        initAction();
        this.add(checkBoxPanel, BorderLayout.NORTH);
        this.add(textPanel, BorderLayout.CENTER);
    }

    private void initAction() {
        clearAction = new AbstractAction("clear") {

            public void actionPerformed(ActionEvent e) {
                clearTextArea();
            }
        };
    }

    /**
     * Level boxes go on the right and the ".." button on the left. Each box is set before its
     * listener is added, because itemStateChanged reads all five level boxes and some do not exist
     * yet. Only the Error box starts checked.
     */
    private JComponent initCheckBoxPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
        // LOG
        logCheckBox = new JCheckBox("Log");
        isUsingLog = false;
        logCheckBox.setSelected(isUsingLog);
        logCheckBox.addItemListener(this);
        checkBoxPanel.add(logCheckBox);
        // INFO
        infoCheckBox = new JCheckBox("Info");
        isUsingInfo = false;
        infoCheckBox.setSelected(isUsingInfo);
        infoCheckBox.addItemListener(this);
        checkBoxPanel.add(infoCheckBox);
        // WARN
        warnCheckBox = new JCheckBox("Warn");
        isUsingWarn = false;
        warnCheckBox.setSelected(isUsingWarn);
        warnCheckBox.addItemListener(this);
        checkBoxPanel.add(warnCheckBox);
        // FATAL
        fatalCheckBox = new JCheckBox("Fatal");
        isUsingFatal = false;
        fatalCheckBox.setSelected(isUsingFatal);
        fatalCheckBox.addItemListener(this);
        checkBoxPanel.add(fatalCheckBox);
        // ERROR
        errorCheckBox = new JCheckBox("Error");
        isUsingError = true;
        errorCheckBox.setSelected(isUsingError);
        errorCheckBox.addItemListener(this);
        checkBoxPanel.add(errorCheckBox);
        panel.add(checkBoxPanel, BorderLayout.EAST);
        JPanel buttonPanel = new JPanel();
        configurationButton = new JButton("..");
        configurationButton.addActionListener(this);
        buttonPanel.add(configurationButton);
        panel.add(buttonPanel, BorderLayout.WEST);
        return panel;
    }

    /**
     * Creates the five field boxes checked, each with this panel as item listener. From then on
     * itemStateChanged reads them, because configurationFrame is no longer null.
     */
    private JFrame initFrame() {
        JFrame frame = new JFrame();
        frame.setTitle(
                GUIComponentNLS.getInstance().getNLSText(
                        "dialog_tokenChooser",
                        "Token Chooser"));
        Container content = frame.getContentPane();
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel(
                GUIComponentNLS.getInstance().getNLSText(
                        "label_tokenChooser",
                        "Choose which tokens should be displayed in the console"));
        panel.add(label);
        // DATE
        dateCheckBox = new JCheckBox(
                GUIComponentNLS.getInstance().getNLSText("checkbox_date", "Date"));
        isShowingDate = true;
        dateCheckBox.setSelected(isShowingDate);
        dateCheckBox.addItemListener(this);
        panel.add(dateCheckBox);
        // PRIORITY
        priorityCheckBox = new JCheckBox(
                GUIComponentNLS.getInstance().getNLSText(
                        "checkbox_priority",
                        "Priority"));
        isShowingPriority = true;
        priorityCheckBox.setSelected(isShowingPriority);
        priorityCheckBox.addItemListener(this);
        panel.add(priorityCheckBox);
        // CLASSNAME
        classNameCheckBox = new JCheckBox(
                GUIComponentNLS.getInstance().getNLSText(
                        "checkbox_className",
                        "Class name"));
        isShowingClassName = true;
        classNameCheckBox.setSelected(isShowingClassName);
        classNameCheckBox.addItemListener(this);
        panel.add(classNameCheckBox);
        // THREADNAME
        threadNameCheckBox = new JCheckBox(
                GUIComponentNLS.getInstance().getNLSText(
                        "checkbox_threadName",
                        "Thread name"));
        isShowingThreadName = true;
        threadNameCheckBox.setSelected(isShowingThreadName);
        threadNameCheckBox.addItemListener(this);
        panel.add(threadNameCheckBox);
        // MESSAGE
        messageCheckBox = new JCheckBox(
                GUIComponentNLS.getInstance().getNLSText("checkbox_message", "Message"));
        isShowingMessage = true;
        messageCheckBox.setSelected(isShowingMessage);
        messageCheckBox.addItemListener(this);
        panel.add(messageCheckBox);
        content.add(panel);
        return frame;
    }

    private JComponent initTextPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // Preferred size is 5 rows by 40 columns, and the vertical scroll bar is always shown.
        textArea = new JTextArea(5, 40);
        textArea.addMouseListener(this);
        JScrollPane scroller = new JScrollPane(textArea);
        scroller.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scroller.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        panel.add(scroller, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Rereads every box on each event, whatever its source, so the flags always match the boxes
     * that exist.
     */
    public void itemStateChanged(ItemEvent e) {
        isUsingError = errorCheckBox.isSelected();
        isUsingFatal = fatalCheckBox.isSelected();
        isUsingInfo = infoCheckBox.isSelected();
        isUsingLog = logCheckBox.isSelected();
        isUsingWarn = warnCheckBox.isSelected();
        // token check boxes exist only once the configuration frame was built
        if (configurationFrame != null) {
            isShowingClassName = classNameCheckBox.isSelected();
            isShowingDate = dateCheckBox.isSelected();
            isShowingMessage = messageCheckBox.isSelected();
            isShowingPriority = priorityCheckBox.isSelected();
            isShowingThreadName = threadNameCheckBox.isSelected();
        }
    }

    /**
     * The popup trigger comes on press on some platforms and on release on others, so all three
     * click events go to showPopup, which acts only on the trigger.
     */
    public void mouseClicked(MouseEvent e) {
        showPopup(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    /**
     * ConsolAppender calls this for each log event. The level's int value picks the flag: DEBUG
     * follows the Log box, INFO, WARN, ERROR and FATAL follow their own boxes, and any other value
     * is dropped.
     */
    public void setMessage(
            Date date,
            Priority priority,
            String className,
            String thread,
            String message) {
        boolean showMessage = false;
        switch (priority.toInt()) {
        case Priority.DEBUG_INT:
            if (isUsingLog) {
                showMessage = true;
            }
            break;
        case Priority.INFO_INT:
            if (isUsingInfo) {
                showMessage = true;
            }
            break;
        case Priority.WARN_INT:
            if (isUsingWarn) {
                showMessage = true;
            }
            break;
        case Priority.ERROR_INT:
            if (isUsingError) {
                showMessage = true;
            }
            break;
        case Priority.FATAL_INT:
            if (isUsingFatal) {
                showMessage = true;
            }
            break;

        default:
            break;
        }
        // Fields are joined by single spaces even when empty, so with only Message shown a line
        // reads four spaces and then the message.
        if (showMessage) {
            textArea.append(
                    getDateString(date)
                            + " "
                            + getPriorityString(priority)
                            + " "
                            + getClassNameString(className)
                            + " "
                            + getThreadNameString(thread)
                            + " "
                            + getMessageString(message)
                            + "\n");
        }
    }

    /**
     * The popup is built on the first trigger, holding clearAction with this panel as invoker, and
     * is reused after that.
     */
    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            if (popup == null) {
                popup = new JPopupMenu();
                popup.add(clearAction);
                popup.setInvoker(this);
            }
            // The event point is relative to the clicked component, so it is offset by that
            // component's screen location to place the popup on screen.
            Point p1 = e.getComponent().getLocationOnScreen();
            Point p2 = e.getPoint();
            p1.translate(p2.x, p2.y);
            popup.setLocation(p1);
            popup.setVisible(true);
        }
    }
}
