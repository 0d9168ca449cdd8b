package com.brirelin.swing.ui.tools;

import com.brirelin.core.log.Log4JLogRegistry;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.log.Logger;
import com.brirelin.core.util.BrireLinProperties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * This is a simple visualisation of log4j appended data.
 * It takes a layout pattern, appends a textfield as log4j appender,
 * and attaches the appender to the root category.
 */
public class LogPanel extends JPanel implements ItemListener {

    /**
     * The root category.
     */
    public static Category root = Category.getRoot();
    /**
     * Members that are assembled with each other
     */
    private WriterAppender appender;
    private PatternLayout layout;
    private Action clearAction;
    /**
     * Maximal number of lines to be shown in the text area
     */
    private final int MAXLINES = 1000;
    private JScrollPane pane = null;
    private JTextArea textarea = null;
    private LogWriter writer;

    private JCheckBox offCB = null;
    private JCheckBox errorCB = null;
    private JCheckBox fatalCB = null;
    private JCheckBox infoCB = null;
    private JCheckBox logCB = null;
    private JCheckBox warnCB = null;

    /**
     * Constructor that assembles and prepares all the components.
     */
    public LogPanel() {
        super();
        /*
        Allocates a Writer from this class that gets the logtext directed
        into the text area and creates a WriterAppender for it. The layout
        of the "ERROR" appender is reused if present, otherwise a default
        pattern layout is created. Finally the appender is attached to the
        root category.
         */
        writer = new LogWriter(this);
        // The layout field is still unset at this point; the appender gets its real layout from
        // setLayout further down, before it is attached to root.
        appender = new WriterAppender(layout, writer);
        // If root already has an appender named "ERROR", its layout is shared, so setFormat also
        // changes that appender's output. Its layout must be a PatternLayout or the cast throws.
        Appender errorAppender = this.root.getAppender("ERROR");
        if (errorAppender == null) {
            this.layout =
                new PatternLayout("%d{HH:mm} [%-5p] %-25c - %m%n");
        } else {
            this.layout = (PatternLayout) errorAppender.getLayout();
        }

        this.pane = new JScrollPane();
        this.textarea = new JTextArea();
        appender.setLayout(this.layout);
        //layout mit border layout aufsetzen
        setLayout(new BorderLayout());
        // textfeld erzeugen und mit scrollpane
        textarea.setEditable(false);
        pane.getViewport().add(this.textarea, null);
        add(pane, BorderLayout.CENTER);
        add(buildControlPanel(), BorderLayout.NORTH);
        add(new JButton(getClearAction()), BorderLayout.SOUTH);
        // Attached last, so log4j can only reach append once the text area and scroll pane exist.
        root.addAppender(appender);
    }

    /**
     * Builds a new action on every call; only the constructor calls it.
     */
    private Action getClearAction() {
        clearAction = new AbstractAction("ClearTrackings") {

                public void actionPerformed(ActionEvent e) {
                    textarea.setText("");
                }
            };
        return clearAction;
    }
    
    public JPanel buildControlPanel() {
        JPanel panel = new JPanel();
        this.errorCB = new JCheckBox("ERROR");
        this.fatalCB = new JCheckBox("FATAL");
        this.infoCB = new JCheckBox("INFO");
        this.logCB = new JCheckBox("LOG");
        this.warnCB = new JCheckBox("WARN");
        this.offCB = new JCheckBox("OFF");
        // The OFF box starts from LOG_ENABLED, but the level branch below may still clear it.
        this.offCB.setSelected(!BrireLinProperties.LOG_ENABLED);
        panel.add(this.offCB);
        panel.add(this.errorCB);
        panel.add(this.fatalCB);
        panel.add(this.infoCB);
        panel.add(this.logCB);
        panel.add(this.warnCB);
        // At most one level box is preselected. A value matching none of these, including "OFF",
        // leaves all level boxes clear and unchecks OFF. _logLevel must not be null.
        String logLevel = BrireLinProperties.getInstance()._logLevel;
        if (logLevel.equalsIgnoreCase("ERROR")) {
            this.errorCB.setSelected(true);
        } else if (logLevel.equalsIgnoreCase("FATAL")) {
            this.fatalCB.setSelected(true);
        } else if (logLevel.equalsIgnoreCase("INFO")) {
            this.infoCB.setSelected(true);
        } else if (logLevel.equalsIgnoreCase("LOG")) {
            this.logCB.setSelected(true);
        } else if (logLevel.equalsIgnoreCase("WARN")) {
            this.warnCB.setSelected(true);
        } else { // "OFF"
            this.offCB.setSelected(false);
        }
        // Listeners are added only after the initial selection, so preselecting the boxes does not
        // fire itemStateChanged or push levels to the logger.
        this.fatalCB.addItemListener(this);
        this.errorCB.addItemListener(this);
        this.infoCB.addItemListener(this);
        this.logCB.addItemListener(this);
        this.warnCB.addItemListener(this);
        this.offCB.addItemListener(this);
        return panel;
    }

    /**
     * The OFF box is left out so it can always re-enable the others.
     */
    public void setLogCheckBoxesEnabled(boolean enabled) {
        this.errorCB.setEnabled(enabled);
        this.fatalCB.setEnabled(enabled);
        this.infoCB.setEnabled(enabled);
        this.logCB.setEnabled(enabled);
        this.warnCB.setEnabled(enabled);
    }

    /**
     * Log output appended, adjust line count and scroll position
     * accordingly
     * @param s
     */
    public void append(final String s) {
        // Log records can come from any thread; the text area is changed on the event thread.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    append(s);
                }
            });
            return;
        }
        this.textarea.append(s);
        // Over MAXLINES, the first lines are dropped so that MAXLINES lines stay.
        int len = this.textarea.getLineCount();
        if (len > MAXLINES) {
            try {
                this.textarea.getDocument().remove(0, this.textarea.getLineEndOffset(len - MAXLINES - 1));
            } catch (BadLocationException exception) {
                exception.printStackTrace();
            }
        }
        // Scrolls to the bottom by moving the viewport to the text area's full height.
        Dimension size = this.textarea.getSize();
        JViewport port = this.pane.getViewport();
        Point point = new Point(0, size.height);
        port.setViewPosition(point);
    }

    /**
     * Accessor to the appender
     * @return
     */
    public Appender getAppender() {
        return this.appender;
    }

    /**
     * Set layout pattern to parameter
     * @param format
     */
    public void setFormat(String format) {
        // Changes the shared layout, which may also be the "ERROR" appender's.
        this.layout.setConversionPattern(format);
    }

    /**
     * Creates a mechanism to write output into the text area.
     * This is used for output of the log panel.
     */
    private class LogWriter extends Writer {

        private LogPanel logpanel = null;

        /**
         * Constructor
         * @param logPanel
         */
        public LogWriter(LogPanel logPanel) {
            super();
            this.logpanel = logPanel;
        }

        /**
         * Nothing is buffered: every write goes straight to the text area, so close and flush have
         * nothing to do.
         */
        public void close() throws IOException {
        }

        public void flush() throws IOException {
        }

        public void write(String text) {
            this.logpanel.append(text);
        }

        public void write(char[] chars, int offset, int length)
            throws IOException {
            // Char-array writes are turned into a String so all output passes through append and
            // its trimming.
            this.write(String.valueOf(chars, offset, length));
        }
    }

    public void itemStateChanged(ItemEvent e) {
      Logger log = LogRegistry.getInstance().getLogger();
        if (e.getSource() == this.offCB) {
            // Checking OFF disables the level boxes. For a Log4JLogRegistry it sets an empty level
            // list, and unchecking OFF restores the checked levels. Other logger types only see
            // the LOG_ENABLED flag change.
            this.setLogCheckBoxesEnabled(!this.offCB.isSelected());
            BrireLinProperties.LOG_ENABLED = !this.offCB.isSelected();
            if (this.offCB.isSelected() && log instanceof Log4JLogRegistry) {
              ((Log4JLogRegistry)log).setLogLevels(new String[0]);
            } else if (log instanceof Log4JLogRegistry){
              ((Log4JLogRegistry)log).setLogLevels(getLevels());
            }
        } else {
          // Any level box change sends the full set of checked levels, not just the toggled one.
          log.setLogLevels(getLevels());
        }
    }

    /**
     * Fixed order ERROR, FATAL, INFO, LOG, WARN. For example, ERROR and WARN checked gives
     * {"ERROR", "WARN"}. Nothing checked gives an empty array.
     */
    public String[] getLevels() {
      Vector levels = new Vector();
      if (this.errorCB.isSelected()) {
        levels.add("ERROR");
      }
      if (this.fatalCB.isSelected()) {
        levels.add("FATAL");
      }
      if (this.infoCB.isSelected()) {
        levels.add("INFO");
      }
      if (this.logCB.isSelected()) {
        levels.add("LOG");
      }
      if (this.warnCB.isSelected()) {
        levels.add("WARN");
      }
      String[] levelsArray = new String[levels.size()];
      for (int i = 0; i < levels.size(); i++) {
        levelsArray[i] = (String) levels.get(i);
      }
      return levelsArray;
    }
}
