/*
 * Shows text read-only in a scrolling editor pane, with a File menu to save the text to a file,
 * open a search, or hide the window. Callers fill the pane with setText, which also scrolls back
 * to the top. init registers a key dispatcher with the application-wide focus manager so Ctrl+F in
 * the text pane opens the shared Find dialog, and dispose removes it again.
 */
package com.brirelin.swing.ui.editor;

import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.swing.ui.tools.Dialog;
import com.brirelin.swing.ui.tools.search.Find;
import com.brirelin.swing.ui.tools.search.TextComponentSearcher;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class TextDialog
  extends AbstractFrame {

  /**
   * Created lazily by getTextArea. init calls that before the key dispatcher exists, so the
   * dispatcher's comparison with this field sees the created pane.
   */
  private JEditorPane _textArea;

  private Action _saveAsAction;
  private Action _exitAction;
  private Action _findAction;

  private JMenuBar _menuBar;
  private JMenu _fileMenu;
  private KeyEventDispatcher _findKeyDispatcher;

  public TextDialog(String title) {
    super();
    setTitle(title);
    init();
  }

  private void init() {
    initAction();
    initMenuBar();

    ImageIcon iconWhite = BrireLinProperties.getImageIcon("com/brirelin/core/images/files/xcentric_16x16.gif");
    this.setIconImage(iconWhite.getImage());

    Container container = getContentPane();
    container.setLayout(new BorderLayout());

    JScrollPane scroller = new JScrollPane(getTextArea());
    container.add(scroller, BorderLayout.CENTER);

    // The global dispatcher sees key events from the whole application, so it acts only when this
    // frame's pane is the source. The modifiers must equal CTRL exactly, so Ctrl+Shift+F does not
    // match. Returning false lets every event go on to normal dispatch.
    _findKeyDispatcher = new KeyEventDispatcher() {
        public boolean dispatchKeyEvent(KeyEvent event) {
          int keyCode = event.getKeyCode();
          int modifier = event.getModifiers();

          if (event.getSource() == _textArea
            && keyCode == KeyEvent.VK_F
            && modifier == KeyEvent.CTRL_MASK) {
            showFind();
          }
          return false;
        }
      };
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(_findKeyDispatcher);

    setSize(800, 600);
  }

  public void showFind() {
    // The Find dialog is shared, so a searcher bound to this frame's pane is attached each time to
    // make it search this window's text.
    Find find = Find.getSharedInstance(this);
    TextComponentSearcher textSearcher = new TextComponentSearcher(_textArea);
    find.setResultProcessor(textSearcher);
    find.showFind(textSearcher);
  }

  private void initAction() {
    _exitAction = new AbstractAction(
      GUIComponentNLS.getInstance().getNLSText("button_close", "Close"),
      BrireLinProperties.getImageIcon("com/brirelin/core/images/files/close_16x16.gif")) {
      public void actionPerformed(ActionEvent e) {
        // Hides rather than disposes, so the key dispatcher stays registered until dispose is
        // called.
        setVisible(false);
      }
    };

    _findAction = new AbstractAction(
      GUIComponentNLS.getInstance().getNLSText("button_find", "Find"),
      BrireLinProperties.getImageIcon("com/brirelin/core/images/files/find_16x16.gif")) {

      public void actionPerformed(ActionEvent e) {
        showFind();
      }
    };

    _saveAsAction = new AbstractAction(
      GUIComponentNLS.getInstance().getNLSText("button_save", "Save"),
      BrireLinProperties.getImageIcon("com/brirelin/core/images/files/saveFile_16x16.gif")) {

      public void actionPerformed(ActionEvent e) {
        saveFileChooser();
      }
    };
  }

  private void initMenuBar() {
    _menuBar = new JMenuBar();

    _fileMenu = new JMenu(GUIComponentNLS.getInstance().getNLSText("menu_title_file", "File"));

    // The menu items are built from the actions, so initAction must run before initMenuBar.
    _fileMenu.add(_saveAsAction);
    _fileMenu.addSeparator();
    _fileMenu.add(_findAction);
    _fileMenu.addSeparator();
    _fileMenu.add(_exitAction);

    _menuBar.add(_fileMenu);

    setJMenuBar(_menuBar);
  }

  private JEditorPane getTextArea() {
    if (_textArea == null) {
      _textArea = new JEditorPane();
      // Created read-only, so the pane displays text but the user cannot edit it.
      _textArea.setCaretPosition(0);
      _textArea.setEditable(false);
    }
    return _textArea;
  }

  public void setText(String text) {
    getTextArea().setText(text);
    // Moves the caret back to the start so new text is shown from the top rather than where the
    // caret was left.
    getTextArea().setCaretPosition(0);
  }

  public void prettyPrint() {
  }

  private void saveFileChooser() {
    try {
      JFileChooser fc = new JFileChooser();
      class XMLFileFilter extends FileFilter {

        // Accepts only files ending with .xml
        public boolean accept(File file) {
          String filename = file.getName();
          return filename.endsWith(".xml");
        }

        //The description of this filter
        public String getDescription() {
          return "*.xml";
        }
      }

      // The .xml filter is added next to the chooser's default filter. The chosen name is used as
      // typed, without adding an extension, and the text is written as UTF-8.
      fc.addChoosableFileFilter(new XMLFileFilter());

      int returnVal = fc.showSaveDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        File file = fc.getSelectedFile();
        FileHelper.save(_textArea.getText(), file, "utf-8");
      }
    } catch (IOException e) {
      // A write failure is only shown to the user, and the dialog stays open.
      Dialog.showErrorDialog(e.getMessage());
    }
  }

  public void dispose() {
    // Removes the dispatcher first so the application-wide focus manager no longer holds this
    // frame or reacts to its keys after disposal.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(_findKeyDispatcher);
    super.dispose();
  }

  protected JComponent initializeWorkspace() {
    return null;
  }
}
