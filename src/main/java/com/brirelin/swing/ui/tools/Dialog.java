/*
 * Builds a modal Swing dialog with a scrolling content area and an OK/Cancel button bar whose
 * placement and order come from the root type's table style. It also gathers static helpers that
 * show error, information, warning, confirm, component and deletion dialogs through JOptionPane.
 * An instance is its own button, key and container listener. The constructor builds the window,
 * adds the content and then hooks every component in the tree, so OK, Cancel, Enter and Escape all
 * hide the dialog. Callers typically set a dialog listener, show the dialog, read isCanceled and
 * finally call release to detach the listeners.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

/**
 * One instance handles clicks from both buttons, key presses from every component in the dialog
 * tree, and children added to or removed from any container in it.
 */
public class  Dialog implements ActionListener, ContainerListener,KeyListener {

  private JPanel _editButtonPanel;
  /**
   * Only Cancel and Escape set this flag, and nothing sets it back to false, so once canceled
   * isCanceled stays true for the life of this object.
   */
  private boolean _wasCanceled = false;
  private JDialog _dialog = null;
  private Component _root = null;
  private Component _content = null;
  private Type _rootType = null;
  private ActionListener _dialogListener;
  private JButton _okButton = null;
  private JButton _cancelButton = null;
  /**
   * A value of -1 means no order has been chosen yet; getDialogButtonBar resolves it. A value of 0
   * puts OK before Cancel, and any other value puts Cancel first.
   */
  private int _OkButtonSequence = -1;

  public static final int DEFAULT_OK_BUTTON_SEQUENCE = 1;

  /**
   * These are looked up once when the class loads, so the static option arrays keep these labels,
   * while getOKButtonName and getCANCELButtonName look the text up on every call.
   */
  private static String okText = GUIComponentNLS.getInstance().getNLSText("button_ok", "Ok");
  private static String cancelText = GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel");

  // OK-Cancel dialogs
  private static Object[] okCancelSequence = {okText, cancelText};
  // OK dialogs
  private static Object[] okSequence = {okText};

  public Dialog(Component root,Type rootType) {
    this(root, null,rootType);
  }

  public Dialog(Component root,Type rootType, int okButtonSequence) {
    this(root, null,rootType,okButtonSequence);
  }
  public Dialog(Component root, Component content,Type rootType) {
    this(root, content,rootType,-1);
  }

  /**
   * The order matters: build creates the JDialog that setContent and the listener walk both use,
   * and the walk runs last so it reaches the button bar and the content.
   */
  public Dialog(Component root, Component content, Type rootType,int okButtonSequence) {
    _root = root;
    _rootType = rootType;
    _OkButtonSequence = okButtonSequence;
    build();
    setContent(content);
    addKeyAndContainerListenerRecursively(getDialog());
  }

  public JDialog build() {
    setDialog(GUITools.createDialogFor(_root, true));
    // This is the default title for every instance; setTitle replaces it.
    String dialogText = GUIComponentNLS.getInstance().getNLSText("dialog_formulaEditor", "Formula Editor");
    getDialog().setTitle(dialogText);
    // Every handler is empty, so window events such as closing from the title bar neither set the
    // canceled flag nor notify the dialog listener.
    getDialog().addWindowListener(new WindowListener() {

      public void windowActivated(WindowEvent e) {
      }

      public void windowClosed(WindowEvent e) {
      }

      public void windowClosing(WindowEvent e) {
      }

      public void windowDeactivated(WindowEvent e) {
      }

      public void windowDeiconified(WindowEvent e) {
      }

      public void windowIconified(WindowEvent e) {
      }

      public void windowOpened(WindowEvent e) {
      }

    });
    getDialog().setSize(600, 450);
    getDialog().addKeyListener(this);
    // On the constructor path _content is still null here, so getContent supplies an empty JPanel
    // to fill the scroll pane.
    JScrollPane jSP = new JScrollPane(getContent());
    getDialog().getContentPane().add(jSP, BorderLayout.CENTER);
    getDialog().getContentPane().add(getDialogButtonBar(), BorderLayout.SOUTH);
    return getDialog();
  }

  /**
   * The bar is built lazily and only once; later calls, for example from setBackground, return the
   * same panel.
   */
  private JPanel getDialogButtonBar() {
    if (_editButtonPanel == null) {
      _editButtonPanel = new JPanel(new BorderLayout());
      String okButtonAlignment = "left";
      String cancelButtonAlignment = "right";
      // Table info replaces the default left/right alignments. It replaces the order only when no
      // order was passed in, so an explicit constructor argument wins over the style.
      if (_rootType != null && _rootType.getStyle().getTableInfo() != null) {
        okButtonAlignment = _rootType.getStyle().getTableInfo().getOkButtonAlignment();
        cancelButtonAlignment = _rootType.getStyle().getTableInfo().getCancelButtonAlignment();
        if (_OkButtonSequence == -1) {
          _OkButtonSequence = _rootType.getStyle().getTableInfo().getOkButtonSeqPos();
        }
      }
      // If neither the caller nor the style gave an order, DEFAULT_OK_BUTTON_SEQUENCE (1) is used,
      // which puts Cancel first.
      if (_OkButtonSequence == -1) {
        _OkButtonSequence = DEFAULT_OK_BUTTON_SEQUENCE;
      }
      // When both alignments match, the buttons share one horizontal box. For example, with both
      // set to "right" and order 1, the box holds Cancel then OK and sits EAST. Any value other
      // than left or right places the box in the CENTER.
      if (okButtonAlignment.equalsIgnoreCase(cancelButtonAlignment)) {
        JPanel buttonBoxPanel = new JPanel();
        buttonBoxPanel.setLayout(new BoxLayout(buttonBoxPanel, BoxLayout.X_AXIS));
        if (_OkButtonSequence == 0) {
          buttonBoxPanel.add(getOkButton());
          buttonBoxPanel.add(getCancelButton());
        } else {
          buttonBoxPanel.add(getCancelButton());
          buttonBoxPanel.add(getOkButton());
        }
        if (okButtonAlignment.equalsIgnoreCase("left")) {
          _editButtonPanel.add(buttonBoxPanel, BorderLayout.WEST);
        } else if (okButtonAlignment.equalsIgnoreCase("right")) {
          _editButtonPanel.add(buttonBoxPanel, BorderLayout.EAST);
        } else {
          _editButtonPanel.add(buttonBoxPanel, BorderLayout.CENTER);
        }
      } else {
        // When the alignments differ, the buttons go to opposite edges. In both branches OK ends
        // up WEST and Cancel EAST, so here the order value does not change where they appear.
        if (_OkButtonSequence == 0) {
          _editButtonPanel.add(getOkButton(), BorderLayout.WEST);
          _editButtonPanel.add(getCancelButton(), BorderLayout.EAST);
        } else {
          _editButtonPanel.add(getCancelButton(), BorderLayout.EAST);
        }
        _editButtonPanel.add(getOkButton(), BorderLayout.WEST);
      }
    }
    return _editButtonPanel;
  }

  /**
   * Centers the dialog over the given component and clamps it to the screen origin. For example, a
   * container at x=100 with width 800 and a 600-wide dialog gives x = 100 + 200/2 = 200. A
   * container at x=0 with width 400 gives -100, which is clamped to 0.
   */
  public void computeDialogBounds(Component containerComponent) {
    Rectangle result = new Rectangle (0, 0, 0, 0);
    if ((containerComponent != null)&&(getDialog() != null)) {
      int x = containerComponent.getX() + (containerComponent.getWidth()-getDialog().getWidth())/2;
      int y = containerComponent.getY() + (containerComponent.getHeight()-getDialog().getHeight())/2;
      //make sure that dialog is displayed on screen
      x = x >= 0 ? x : 0;
      y = y >= 0 ? y : 0;
      result.x = x;
      result.y = y;
      result.width  = getDialog().getWidth();
      result.height = getDialog().getHeight();
    }
    // With a null container the dialog gets a zero-sized rectangle at the origin.
    getDialog().setBounds(result);
  }

  /**
   * The component is added with no constraint, which a BorderLayout content pane puts in its
   * center slot. Passing null only clears _content, so a later getContent builds a new empty
   * panel.
   */
  public void setContent(Component content) {
    if (content != null) {
      getDialog().getContentPane().add(content);
    }
    _content = content;
  }

  private Component getContent() {
    if (_content == null) {
      _content = new JPanel();
    }
    return _content;
  }

  public void setUndecorated(boolean undecorated) {
    getDialog().setUndecorated(undecorated);
  }

  public void setSize(Dimension d) {
    getDialog().setSize(d);
  }

  public void setLocation(int x, int y) {
    getDialog().setLocation(x, y);
  }

  public void setLocation(Point location) {
    getDialog().setLocation(location.x,location.y);
  }

  public void setVisible(boolean visible) {
    getDialog().setVisible(visible);
  }

  public void setTitle(String title) {
    getDialog().setTitle(title);
  }

  public void setBackground(Color c) {
    getDialog().getContentPane().setBackground(c);
    // The button bar is a separate opaque panel, so it is colored as well; otherwise it would keep
    // its own background over the content pane.
    getDialogButtonBar().setBackground(c);
  }

  public void setForeground(Color c) {
    getDialog().getContentPane().setForeground(c);
    getDialogButtonBar().setForeground(c);
  }

  public void doLayout() {
    getDialog().doLayout();
  }

  public void repaint() {
    getDialog().repaint();
  }

  public int getWidth() {
    return getDialog().getWidth();
  }

  public int getHeight() {
    return getDialog().getHeight();
  }

  /**
   * Detaches only the listeners this class registered: the current dialog listener and this
   * object's key and container listeners. The JDialog is not disposed here.
   */
  public void release() {
    if (getDialogListener() != null) {
      getOkButton().removeActionListener(getDialogListener());
      getCancelButton().removeActionListener(getDialogListener());
    }
    getDialog().removeKeyListener(this);
    removeKeyAndContainerListenerRecursively(getDialog());
  }

  private void setOkButton(JButton _okButton) {
    this._okButton = _okButton;
  }

  /**
   * The first call comes from getDialogButtonBar during build, before any dialog listener can be
   * set, so the caller's listener normally reaches the button through setDialogListener.
   */
  private JButton getOkButton() {
    if (_okButton == null) {
      setOkButton(new JButton(getOKButtonName()));
      getOkButton().addActionListener(getDialogListener());
      getOkButton().addActionListener(this);
    }
    return _okButton;
  }

  public static String getOKButtonName() {
    return GUIComponentNLS.getInstance().getNLSText("button_ok", "Ok");
  }

  public static String getCANCELButtonName() {
    return GUIComponentNLS.getInstance().getNLSText("button_cancel", "Cancel");
  }

  private void setCancelButton(JButton _cancelButton) {
    this._cancelButton = _cancelButton;
  }

  private JButton getCancelButton() {
    if (_cancelButton == null) {
      setCancelButton(new JButton(getCANCELButtonName()));
      getCancelButton().addActionListener(getDialogListener());
      getCancelButton().addActionListener(this);
    }
    return _cancelButton;
  }

  /**
   * Fires for both buttons. Cancel first records the cancellation; either button then hides the
   * dialog, which for a modal dialog returns control to the code that showed it.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == getCancelButton()) {
      setCanceled(true);
    }
    getDialog().setVisible(false);
  }

  public void setModal(boolean b) {
    getDialog().setModal(b);
  }

  /**
   * Each call adds the listener to both buttons again, and earlier listeners stay attached.
   * release removes only the most recent one.
   */
  public void setDialogListener(ActionListener dialogListener) {
    this._dialogListener = dialogListener;
    getOkButton().addActionListener(dialogListener);
    getCancelButton().addActionListener(dialogListener);
  }

  /**
   * Uses the same centering and clamping as the instance method, but returns the rectangle instead
   * of applying it. If either argument is null it returns an empty rectangle at the origin.
   */
  public static Rectangle computeDialogBounds(Component window, Component dialog) {
    Rectangle result = new Rectangle (0, 0, 0, 0);
    if ((window != null)&&(dialog != null)) {
      int x = window.getX() + (window.getWidth()-dialog.getWidth())/2;
      int y = window.getY() + (window.getHeight()-dialog.getHeight())/2;
      //make sure that dialog is displayed on screen
      x = x >= 0 ? x : 0;
      y = y >= 0 ? y : 0;
      result.x = x;
      result.y = y;
      result.width  = dialog.getWidth();
      result.height = dialog.getHeight();
    }
    return result;
  }

  private ActionListener getDialogListener() {
    return _dialogListener;
  }

  /**
   * The walk recurses through every nested container, so key presses inside deeply nested editor
   * fields still reach keyPressed.
   */
  private void addKeyAndContainerListenerRecursively(Component c) {
    // To make sure we get key events from the editor
    // we add a key listener to all components
    c.addKeyListener(this);
    if (c instanceof Container) {
      Container cont = (Container) c;
      // add a container listned to the dialog and all its
      // child containers to listen to added components
      cont.addContainerListener(this);
      Component[] children = cont.getComponents();
      for (int i = 0; i < children.length; i++) {
        addKeyAndContainerListenerRecursively(children[i]);
      }
    }
  }

  private void removeKeyAndContainerListenerRecursively(Component c) {
    // remove the key and container listeners from all components
    c.removeKeyListener(this);
    if (c instanceof Container) {
      Container cont = (Container) c;
      cont.removeContainerListener(this);
      Component[] children = cont.getComponents();
      for (int i = 0; i < children.length; i++) {
        removeKeyAndContainerListenerRecursively(children[i]);
      }
    }
  }

  /**
   * Keeps components added after construction covered by the same key and container listening.
   */
  public void componentAdded(ContainerEvent e) {
    addKeyAndContainerListenerRecursively(e.getChild());
  }

  public void componentRemoved(ContainerEvent e) {
    removeKeyAndContainerListenerRecursively(e.getChild());
  }

  /**
   * Escape counts as Cancel. Enter counts as OK: it passes the dialog listener a new event whose
   * source is the component that got the key and whose command is OK's, and it leaves the canceled
   * flag alone. Because every component carries this listener, Enter in any field closes the
   * dialog.
   */
  public void keyPressed(KeyEvent e) {
    int code = e.getKeyCode();
    if (code == KeyEvent.VK_ESCAPE) {
      setCanceled(true);
      setVisible(false);
    } else if (code == KeyEvent.VK_ENTER) {
      if (getDialogListener() != null) {
        getDialogListener().actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, getOkButton().getActionCommand()));
      }
      setVisible(false);
    }
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  private void setCanceled(boolean _wasCanceled) {
    this._wasCanceled = _wasCanceled;
  }

  public boolean isCanceled() {
    return _wasCanceled;
  }

  private void setDialog(JDialog _dialog) {
    this._dialog = _dialog;
  }

  public JDialog getDialogComponent() {
    return getDialog();
  }

  private JDialog getDialog() {
    return _dialog;
  }

// Static dialogs

  public static synchronized void showErrorDialog(String message) {
    // These overloads parent the dialog on a frame from BrireLinProperties. Every static show
    // method is synchronized on the class, so calls from different threads wait while one modal
    // dialog is open.
    showErrorDialog(BrireLinProperties.getInstance().createDialogFrame(), message);
  }

  public static synchronized void showInformationDialog(String message) {
    showInformationDialog(BrireLinProperties.getInstance().createDialogFrame(), message);
  }

  public static synchronized int showConfirmDialog(String message) {
    return showConfirmDialog(BrireLinProperties.getInstance().createDialogFrame(), message);
  }

  public static synchronized void showWarningDialog(String message) {
    showWarningDialog(BrireLinProperties.getInstance().createDialogFrame(), message);
  }

  public static synchronized void showErrorDialog(Component parent, String message) {
    String title = GUIComponentNLS.getInstance().getNLSText("dialog_error", "Error");
    showErrorDialog(parent, message, title);
  }

  public static synchronized void showErrorDialog(Component parent, String message, String title) {
    JTextArea textA = new JTextArea(message);
    textA.setEditable(false);
    JScrollPane sp = new JScrollPane(textA);
    sp.setPreferredSize(new Dimension(640, 256));
    // Because the option array holds a single entry, only an OK button appears despite
    // YES_NO_OPTION. The chosen index is discarded.
    JOptionPane.showOptionDialog(parent, sp, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, okSequence, null);
  }

  /**
   * With a throwable, the dialog shows a Message tab with the text and a Details tab with the full
   * stack trace. Without one, it shows the plain message area.
   */
  public static synchronized void showErrorDialog(Component parent, String message, Throwable t, String title) {
    Component errorContainer = null;
    JTextArea textA = new JTextArea(message);
    textA.setEditable(false);
    JScrollPane sp = new JScrollPane(textA);
    sp.setPreferredSize(new Dimension(640, 256));
    if (t != null) {
      String messageTitle = GUIComponentNLS.getInstance().getNLSText("checkbox_message", "Message");
      String detailTitle = GUIComponentNLS.getInstance().getNLSText("dialog_details", "Details");
      JTabbedPane tabP = new JTabbedPane();
      StringWriter errorWriter = new StringWriter();
      PrintWriter pw = new PrintWriter(errorWriter);
      // The PrintWriter writes into the StringWriter, which is then read as one string for the
      // details text area.
      t.printStackTrace(pw);
      JTextArea exA = new JTextArea(errorWriter.toString());
      exA.setEditable(false);
      JScrollPane spEx = new JScrollPane(exA);
      spEx.setPreferredSize(new Dimension(640, 256));
      tabP.addTab(messageTitle, sp);
      tabP.addTab(detailTitle, spEx);
      errorContainer = tabP;
    } else {
      errorContainer = sp;
    }
    JOptionPane.showOptionDialog(parent, errorContainer, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, okSequence, null);
  }

  public static synchronized void showErrorDialog(Component parent, Component content, String title) {
    JOptionPane.showOptionDialog(parent, content, title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, okSequence, null);
  }

  public static synchronized void showInformationDialog(Component parent, String message) {
    String title = GUIComponentNLS.getInstance().getNLSText("dialog_info", "Information");
    showInformationDialog(parent, title, message);
  }

  public static synchronized void showInformationDialog(Component parent, String title, String message) {
    JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, okSequence, null);
  }

  public static synchronized int showComponentDialog(Component component, String title) {
    return showComponentDialog(BrireLinProperties.getInstance().createDialogFrame(), component, title);
  }

  /**
   * Returns 0 for OK, 1 for Cancel, or JOptionPane.CLOSED_OPTION (-1) when the window is closed
   * without a choice.
   */
  public static synchronized int showComponentDialog(Component parent, Component component, String title) {
    return JOptionPane.showOptionDialog(parent, component, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null, okCancelSequence, null);
  }

  public static synchronized int showConfirmDialog(Component parent, String message) {
    String title = GUIComponentNLS.getInstance().getNLSText("dialog_info", "Information");
    return showConfirmDialog(parent, title, message);
  }

  public static synchronized int showConfirmDialog(Component parent, String title, String message) {
    // The result uses the same values: 0 for OK, 1 for Cancel, -1 for closed.
    return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, okCancelSequence, null);
  }

  public static synchronized void showWarningDialog(Component parent, String message) {
    String title = GUIComponentNLS.getInstance().getNLSText("dialog_warning", "Warning");
    showWarningDialog(parent, message, title);
  }

  public static synchronized void showWarningDialog(Component parent, String message, String title) {
    JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, okSequence, null);
  }

  /**
   * Returns true unless the user picks something other than Yes.
   */
  public static boolean showListDeletionDialog(Type viewType, Type typeToDelete) {
    boolean deleteListItem = true;
    Document dom = viewType.getDOM();
    AbstractEditorPanel editor = dom.getEditor();
    int selection = 0;
    Object message = viewType.getStyle().getDeletionConfirmationMessageText();
    // The style text must be a String or null because of the cast. A null or empty text, or one
    // equal to the view type's name, falls back to the generic confirmation message.
    if (message == null || ((String) message).length() == 0 || message.equals(viewType.getName())) {
      message = GUIComponentNLS.getInstance().getNLSText(dom, "message_deletion_confirmation", "Do you really want to delete the selected item?");
    }
    Object[] options = {
            GUIComponentNLS.getInstance().getNLSText(dom, "button_yes", "Yes"),
            GUIComponentNLS.getInstance().getNLSText(dom, "button_no", "No"),
            GUIComponentNLS.getInstance().getNLSText(dom, "button_cancel", "Cancel")
    };
    String dialogTitle = GUIComponentNLS.getInstance().getNLSText(dom, "dialog_deletion_confirmation", "Delete Selected Item");
    // Without a workspace no dialog is shown and the method returns true.
    if (editor.getWorkspace() != null) {
      selection = JOptionPane.showOptionDialog(editor.getWorkspace(), message, dialogTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      // Only Yes (index 0) keeps the deletion. No (1), Cancel (2) and closing the window (-1) all
      // return false.
      if (selection != 0) {
        deleteListItem = false;
      }
    }
    return deleteListItem;
  }

  private static JPanel buildKeyRefErrorPanel(Type typeToDelete, String message) {
    int listSize = 1;
    // This gives 7 + 1 = 8 rows, each sized to its preferred height ("p"), in a single
    // preferred-width column.
    int rowNumber = 7 + listSize;
    RowSpec[] rowSpec = new RowSpec[rowNumber];
    for (int i = 0; i < rowNumber; i++) {
      rowSpec[i] = new RowSpec("p");
    }
    ColumnSpec[] colSpec = new ColumnSpec[1];
    colSpec[0] = new ColumnSpec("p");
    FormLayout formLayout = new FormLayout(colSpec, rowSpec);
    JPanel messagePanel = new JPanel(formLayout);
    String contextDeletionWarning = GUIComponentNLS.getInstance().getNLSText(typeToDelete.getDOM(), "message_context_item_deletion_warning", "The following object cannot be deleted:");
    JLabel message1 = new JLabel(contextDeletionWarning);
    // Cell strings read "column,row,horizontal align,vertical align" with 1-based indices. Rows 2,
    // 4 and 6 hold blank labels as spacers.
    messagePanel.add(message1, "1,1,L,C");
    messagePanel.add(new JLabel(" "), "1,2,C,C");
    String contextItemValue = "";
    // Without a display value, the item line shows an empty label.
    if (typeToDelete.getStyle().hasDisplayValue()) {
      contextItemValue = typeToDelete.getStyle().getDisplayValue();
    }
    JLabel message2 = new JLabel(contextItemValue);
    messagePanel.add(message2, "1,3,L,C");
    messagePanel.add(new JLabel(" "), "1,4,C,C");
    String useOfContextMessage = GUIComponentNLS.getInstance().getNLSText(typeToDelete.getDOM(), "message_context_items_usage", "It is still referenced in the following context(s):");
    JLabel message3 = new JLabel(useOfContextMessage);
    messagePanel.add(message3, "1,5,L,C");
    messagePanel.add(new JLabel(" "), "1,6,C,C");
    JLabel messageLabel = new JLabel(message);
    messagePanel.add(messageLabel, "1,7,L,C");
    return messagePanel;
  }

  public Container getContentPane() {
    return _dialog.getContentPane();
  }
}
