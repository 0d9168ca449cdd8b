/*
 * A Swing panel that records, saves, loads and replays macros made of undoable edits on a
 * Document. While recording, edits reported by the document's undo manager arrive in
 * undoableEditHappened and are appended to the step list, to _macroEdits and to a
 * BrireLinUndoManager built for the same document. The undo and redo actions either move one step
 * on the event thread or run background threads that pause for the delay-field time between steps
 * and move the list selection through invokeLater. Each change of list selection recomputes which
 * actions are enabled from the selected row. Load does nothing until setDOM has supplied a
 * document.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.UserError;
import com.brirelin.core.util.ListImplementedListModel;
import com.brirelin.core.util.io.FileSelector;
import com.brirelin.core.util.undo.BrireLinUndoManager;
import com.brirelin.core.util.undo.BrireLinUndoableEdit;
import com.brirelin.core.util.undo.MarcroRecorderUndoCellRenderer;
import com.brirelin.core.util.undo.SaveDomIntermediateEdit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.SAXException;

/**
 * Listens in two roles: to undoable edits from the current document's undo manager, and to
 * selection changes in its own step list.
 */
public class Macroplayer extends JPanel implements UndoableEditListener, ListSelectionListener {

    private JPanel _controlPanel;
    private JPanel _stepPanel;
    private JList _stepList;
    /**
     * Recorded or loaded edits in order; element i is the same edit shown in row i of the step
     * list, and this list is what save writes out.
     */
    private Vector _macroEdits = new Vector();
    /**
     * Built for each document in setDOM and released when the document changes; it stays null
     * while no document is set.
     */
    private BrireLinUndoManager _undoManager;
    /**
     * While true, incoming document edits become macro steps; every playback action sets it to
     * false first.
     */
    private boolean _recording;
    private AbstractAction _loadAction;
    private AbstractAction _saveAction;
    private AbstractAction _recordAction;
    /**
     * Document whose undo manager feeds undoableEditHappened; milestones serialize it and save
     * writes through its undo manager.
     */
    private Document _saveDom;
    private AbstractAction _undoAction;
    private AbstractAction _redoAction;
    private AbstractAction _undoAllAction;
    private AbstractAction _undoTillMilestone;
    private AbstractAction _redoTillMilestone;
    private AbstractAction _redoAllAction;
    private JTextField _currentPosTF = null;
    private JTextField _delayTF = null;
    private AbstractAction _recClearAction;
    private AbstractAction _storeDOMAction;
    /**
     * Starts at PLAYER_RECORDER_MODE, so calling setDisplayMode with that value changes nothing;
     * every control is already visible after build.
     */
    private int _displayMode = PLAYER_RECORDER_MODE;

    public static final int PLAYER_RECORDER_MODE = 0;
    public static final int PLAYER_MODE = 1;
    public static final int RECORDER_MODE = 2;

    /**
     * Hides every button plus the delay label and field; the position field stays visible.
     */
    public static final int VIEW_ONLY_MODE = 3;

    private JButton _loadActionButton;

    private JButton _saveActionButton;

    private JButton _undoActionButton;

    private JButton _redoActionButton;

    private JButton _undoAllActionButton;

    private JButton _undoTillMilestoneButton;

    private JButton _redoTillMilestoneButton;

    private JButton _recordButton;

    private JButton _redoAllActionButton;

    private JButton _recClearActionButton;

    private JButton _storeDOMActionButton;
    /**
     * Receives one HINT entry per recorded edit and is also handed to each
     * SaveDomIntermediateEdit.
     */
    private ListImplementedListModel _messageList;
    private JScrollPane _msgPanel;
    private AbstractAction _clearMsgAction;
    private JButton _clearMsgActionButton;
    /**
     * When non-null, save writes to this path without showing a dialog.
     */
    private String _fileLocation;
    private JLabel _statusLabel;
    private JLabel _delayLabel;
    /**
     * Created on first use by getInstance with no document attached.
     */
    private static Macroplayer _instance;

    /**
     * setDOM runs before build, so its null checks keep it from touching buttons that do not exist
     * yet; because setDOM toggles recording, a new panel starts with recording switched on.
     */
    public Macroplayer(Document dom) {
        setDOM(dom);
        build();
    }

    /**
     * Order matters: recording is flipped first (each call inverts it), the old document is
     * unhooked, the old manager released, messages and steps cleared, and only then is a new
     * manager built and the panel registered on the new document. Passing null leaves no manager,
     * so loading and state updates do nothing afterwards.
     */
    public void setDOM(Document dom) {
        startStopRecording();
        if (_saveDom != null) {
            _saveDom.getUndoManager().removeUndoableEditListener(this);
        }
        _saveDom = dom;
        if(_undoManager != null) {
            _undoManager.release();
            _undoManager = null;
        }
        getMessageList().clear();
        clearRecords();
        if (dom != null) {
          _undoManager = new BrireLinUndoManager(dom);
          dom.getUndoManager().addUndoableEditListener(this);
        }
    }

    /**
     * Places the step list on the left and the messages on the right of a split pane, with the
     * controls and status label below; the 100 by 50 minimum on both sides limits how far the
     * divider can be dragged.
     */
    public void build() {
        setLayout(new BorderLayout());

        JSplitPane splitPane =
                        new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getStepPanel(), getMessagePanel());
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        Dimension minimumSize = new Dimension(100, 50);
        getStepPanel().setMinimumSize(minimumSize);
        getMessagePanel().setMinimumSize(minimumSize);
        add(splitPane, BorderLayout.CENTER);
        JPanel controlArea = new JPanel(new BorderLayout());
        controlArea.add(getControlPanel(), BorderLayout.CENTER);
        controlArea.add(getStatusLabel(), BorderLayout.SOUTH);
        add(controlArea, BorderLayout.SOUTH);
    }

    private JLabel getStatusLabel() {
        if (_statusLabel == null) {
            _statusLabel = new JLabel();
        }
        return _statusLabel;
    }

    private JScrollPane getMessagePanel() {
        if (_msgPanel == null) {
            JList msgList = new JList(getMessageList());
            msgList.setCellRenderer(new MessageListCellRenderer());
            _msgPanel = new JScrollPane(msgList);
        }
        return _msgPanel;
    }

    /**
     * Each button is kept in a field so setDisplayMode can hide or show it. Only load and record
     * are enabled here; the step actions stay disabled until a selection or updateComponentStates
     * enables them, and clear messages starts enabled.
     */
    private JPanel getControlPanel() {
        if (_controlPanel == null) {
            _controlPanel = new JPanel();
            _controlPanel.add(getCurrentPosTF());
            _controlPanel.add(getDelayLabel());
            _controlPanel.add(getDelayTF());
            _controlPanel.add(_loadActionButton = new JButton(getLoadAction()));
            _controlPanel.add(_saveActionButton = new JButton(getSaveAction()));
            _controlPanel.add(_undoActionButton = new JButton(getUndoAction()));
            _controlPanel.add(_redoActionButton = new JButton(getRedoAction()));
            _controlPanel.add(_recordButton = new JButton(getRecordAction()));
            _controlPanel.add(_undoTillMilestoneButton = new JButton(getUndoTillMilestoneAction()));
            _controlPanel.add(_redoTillMilestoneButton = new JButton(getRedoTillMilestoneAction()));
            _controlPanel.add(_undoAllActionButton = new JButton(getUndoAllAction()));
            _controlPanel.add(_redoAllActionButton = new JButton(getRedoAllAction()));
            _controlPanel.add(_recClearActionButton = new JButton(getClearRecordsAction()));
            _controlPanel.add(_clearMsgActionButton = new JButton(getClearMsgAction()));
            _controlPanel.add(_storeDOMActionButton = new JButton(getStoreDomAction()));
            getLoadAction().setEnabled(true);
            getRecordAction().setEnabled(true);
        }
        return _controlPanel;
    }

    private JLabel getDelayLabel() {
        if (_delayLabel == null) {
            _delayLabel = new JLabel("delay");
        }
        return _delayLabel;
    }


    private JPanel getStepPanel() {
        if (_stepPanel == null) {
            _stepPanel = new JPanel(new BorderLayout());
            _stepPanel.add(new JScrollPane(getStepList()), BorderLayout.CENTER);
        }
        return _stepPanel;
    }

    /**
     * Rows hold the edit objects themselves, drawn by the custom renderer; this panel listens for
     * selection so the enabled state follows the chosen row.
     */
    private JList getStepList() {
        if (_stepList == null) {
            _stepList = new JList();
            _stepList.setModel(new DefaultListModel());
            _stepList.addListSelectionListener(this);
            _stepList.setCellRenderer(new MarcroRecorderUndoCellRenderer());
        }
        return _stepList;
    }

    /**
     * Demo in RECORDER_MODE; the constructor's setDOM already turned recording on, so the
     * startStopRecording call here turns it back off.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        Macroplayer player = getInstance();
        player.setDisplayMode(Macroplayer.RECORDER_MODE);
        player.setFileLocation("c:/This/is/a/Test/location.xml");
        player.startStopRecording();
        f.getContentPane().add(player);
        f.setSize(400, 200);
        f.setVisible(true);
    }

    /**
     * Returns the shared panel, building it with no document on the first call; callers attach a
     * document through setDOM.
     */
    public static Macroplayer getInstance() {
        if (_instance == null) {
            _instance = new Macroplayer(null);
        }
        return _instance;
    }


    /**
     * The action starts disabled and getControlPanel enables it; it returns at once while no
     * document is set.
     */
    public Action getLoadAction() {
        if (_loadAction == null) {
            _loadAction = new AbstractAction("load Macro") {
                public void actionPerformed(ActionEvent e) {
                    if (_undoManager == null) {
                        return;
                    }
                    FileSelector fs = new FileSelector("load Macro");
                    fs.showOpenDialog(getControlPanel());
                    if (fs.getSelectedFile() != null) {
                        try {
                            // The file is parsed before anything is emptied, so a bad file leaves
                            // the current macro in place.
                            org.w3c.dom.Document macro = DOMHelper.createDocument(fs.getSelectedFile().toURI().toURL());
                            // Steps, list rows and manager edits are all emptied before the
                            // rebuild so row i and element i still match afterwards.
                            _macroEdits.clear();
                            ((DefaultListModel)getStepList().getModel()).removeAllElements();
                            _undoManager.discardAllEdits();
                            _undoManager.createFromSerialize(macro);
                            _macroEdits.addAll(_undoManager.getEditSteps());

                            // Selecting row 0 fires valueChanged, which sets the action states; an
                            // empty macro has no row, so the states are set through the -1 path.
                            fillStepList(_undoManager.getEditSteps());

                            if(_macroEdits.size() > 0) {
                                getStepList().setSelectedIndex(0);
                            } else {
                                updateComponentStates(-1);
                            }
                        } catch (XMLParseException ex) {
                            ex.printStackTrace();
                            showLoadError(ex);
                        } catch (SAXException ex) {
                            ex.printStackTrace();
                            showLoadError(ex);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            showLoadError(ex);
                        }
                    }
                }
            };
            _loadAction.setEnabled(false);
        }
        return _loadAction;
    }

    /**
     * Starts disabled; setRecording enables it only while recording is on.
     */
    public Action getStoreDomAction() {
        if (_storeDOMAction == null) {
            _storeDOMAction = new AbstractAction("store DOM") {
                public void actionPerformed(ActionEvent e) {
                    createMilestone();
                }
            };
            _storeDOMAction.setEnabled(false);
        }
        return _storeDOMAction;
    }

    /**
     * Serializes the whole document into a string and records it as a SaveDomIntermediateEdit,
     * added like any recorded edit, so it becomes a list step that the till-milestone actions stop
     * at. Any exception, including one raised with no document set, is swallowed, and then no step
     * is added.
     */
    public void createMilestone() {
          try {
              StringBuffer sb = new StringBuffer();
              _saveDom.serializeInternal(sb, true, true);
              String serDom = sb.toString();
              handleEditHappend(new SaveDomIntermediateEdit(_undoManager, serDom, getMessageList()));
          } catch (Exception ex) {

          }
    }

    private ListImplementedListModel getMessageList() {
        if (_messageList == null) {
            _messageList = new ListImplementedListModel();
        }
        return _messageList;
    }

    public Action getRecordAction() {
        if (_recordAction == null) {
            _recordAction = new AbstractAction("record") {
                public void actionPerformed(ActionEvent e) {
                    startStopRecording();
                }
            };
            _recordAction.setEnabled(false);
        }
        return _recordAction;
    }

    /**
     * Inverts rather than sets the flag; the -1 keeps the current list selection while the button
     * states and position text refresh.
     */
    public void startStopRecording() {
        setRecording(!isRecording());
        updateComponentStates(-1);
    }

    public Action getClearRecordsAction() {
        if (_recClearAction == null) {
            _recClearAction = new AbstractAction("clear Records") {
                public void actionPerformed(ActionEvent e) {
                    clearRecords();
                    updateComponentStates(-1);
                }
            };
            _recClearAction.setEnabled(false);
        }
        return _recClearAction;
    }

    /**
     * Clears the manager's edits, _macroEdits and the list rows but leaves the messages; callers
     * refresh the action states afterwards.
     */
    private void clearRecords() {
        if (_undoManager != null) {
            _undoManager.discardAllEdits();
        }
        if (_macroEdits != null) {
            _macroEdits.clear();
        }
        ((DefaultListModel)getStepList().getModel()).removeAllElements();

    }

    public Action getClearMsgAction() {
        if (_clearMsgAction == null) {
            _clearMsgAction = new AbstractAction("Clr Messages") {
                public void actionPerformed(ActionEvent e) {
                    getMessageList().clear();
                }
            };
        }
        return _clearMsgAction;
    }

    public Action getSaveAction() {
        if (_saveAction == null) {
            _saveAction = new AbstractAction("save Macro") {
                public void actionPerformed(ActionEvent e) {
                    save();
                }
            };
            _saveAction.setEnabled(false);
        }
        return _saveAction;
    }

    /**
     * A preset file location is written without asking; otherwise a save dialog opens, and
     * cancelling it leaves storeLoc null so no confirmation appears. Writing goes through the
     * document's own undo manager with _macroEdits, and any exception, including one raised with
     * no document set, becomes an error dialog.
     */
    public void save() {
        try {
            String storeLoc = getFileLocation();
            if(getFileLocation() != null) {
                File storeFile = new File(storeLoc);
                _saveDom.getUndoManager().serializeUndoManager(storeFile, _macroEdits);
            } else {
                FileSelector fs = new FileSelector("save Macro");
                fs.showSaveDialog(getControlPanel());
                if (fs.getSelectedFile() != null) {
                    storeLoc = fs.getSelectedFile().toString();
                    _saveDom.getUndoManager().serializeUndoManager(fs.getSelectedFile(), _macroEdits);
                }
            }
            if(storeLoc != null) {
                JOptionPane.showMessageDialog(new JFrame("SAVE"), "recording saved:" + storeLoc, "recording saved", JOptionPane.INFORMATION_MESSAGE);

            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(getControlPanel(), "recording not saved: " + ex.getMessage(), "recording not saved", JOptionPane.ERROR_MESSAGE);
        }

    }

    private void updateComponentStates(int nextEditIndex) {
        updateComponentStates(nextEditIndex, true);
    }

    /**
     * With selectInList true, -1 means keep the selected row, and enabling follows the manager's
     * own position. With false, as valueChanged calls it, both the position text and the enabled
     * states follow the given row; selecting row 2 shows "2/" plus the max index, and undo is
     * checked at index 3. Nothing happens while no manager exists.
     */
    private void updateComponentStates(int nextEditIndex, boolean selectInList) {
        if (_undoManager != null) {
            String tfText = null;
            if (selectInList) {
                int selectedIndex = getStepList().getSelectedIndex();
                if(nextEditIndex == -1) {
                    nextEditIndex = selectedIndex;
                }
                // Selecting can fire valueChanged synchronously; its row-based settings are then
                // overwritten by the manager-based ones below.
                getStepList().setSelectedIndex(nextEditIndex);
                tfText = _undoManager.getNextEditIndex() + "/" + _undoManager.getMaxEditIndex();
                _undoAction.setEnabled(_undoManager.canMacroUndo());
                _redoAction.setEnabled(_undoManager.canMacroRedo());
                _undoAllAction.setEnabled(_undoManager.canMacroUndo());
                _redoAllAction.setEnabled(_undoManager.canMacroRedo());
                _undoTillMilestone.setEnabled(_undoManager.canMacroUndo());
                _redoTillMilestone.setEnabled(_undoManager.canMacroRedo());
                getClearRecordsAction().setEnabled(_macroEdits.size() > 0);
                getSaveAction().setEnabled(_macroEdits.size() > 0);
            } else {
                tfText = nextEditIndex + "/" + _undoManager.getMaxEditIndex();
                // undo is asked for the step after the selected one, as the undo action does
                _undoAction.setEnabled(_undoManager.canMacroUndo(nextEditIndex + 1));
                _redoAction.setEnabled(_undoManager.canMacroRedo(nextEditIndex));
                _undoAllAction.setEnabled(_undoManager.canMacroUndo(nextEditIndex));
                _redoAllAction.setEnabled(_undoManager.canMacroRedo(nextEditIndex));
                _undoTillMilestone.setEnabled(_undoManager.canMacroUndo(nextEditIndex));
                _redoTillMilestone.setEnabled(_undoManager.canMacroRedo(nextEditIndex));
                getClearRecordsAction().setEnabled(_macroEdits.size() > 0);
                getSaveAction().setEnabled(_macroEdits.size() > 0);
            }
            // The "r!" prefix marks recording in the position field, for example "r!4/4".
            if(isRecording()) {
                tfText = "r!" + tfText;
            }
            getCurrentPosTF().setText(tfText);
        }
    }

    /**
     * Runs on the event thread without delay: it stops recording, takes the selected row (or the
     * manager's next index when none is selected), undoes at row + 1, then selects the row before.
     * With row 3 selected it checks and undoes at 4, then selects row 2.
     */
    public Action getUndoAction() {
        if (_undoAction == null) {
            _undoAction = new AbstractAction("undo") {
                public void actionPerformed(ActionEvent e) {
                    setRecording(false);
                    int selectedStep = getStepList().getSelectedIndex();
                    if (selectedStep < 0) {
                        selectedStep = _undoManager.getNextEditIndex();
                    }
                    int prevEditIndex = selectedStep - 1;
                    if (_undoManager.canMacroUndo(selectedStep + 1)) {
                        _undoManager.macroUndo(selectedStep + 1);
                        updateComponentStates(prevEditIndex);
                    }
                }
            };
            _undoAction.setEnabled(false);
        }
        return _undoAction;
    }

    /**
     * Mirrors undo without the +1: with row 3 selected it redoes at index 3 and then selects row
     * 4, repainting the message panel.
     */
    public Action getRedoAction() {
        if (_redoAction == null) {
            _redoAction = new AbstractAction("redo") {
                public void actionPerformed(ActionEvent e) {
                    setRecording(false);

                    int selectedStep = getStepList().getSelectedIndex();
                    if (selectedStep < 0) {
                        selectedStep = _undoManager.getNextEditIndex();
                    }
                    int nextEditIndex = selectedStep+1;
                    if (_undoManager.canMacroRedo(selectedStep)) {
                        _undoManager.macroRedo(selectedStep);
                        updateComponentStates(nextEditIndex);
                        getMessagePanel().repaint();
                    }
                }
            };
            _redoAction.setEnabled(false);
        }
        return _redoAction;
    }

    /**
     * Runs in a new thread that holds this panel's monitor, so a second playback started meanwhile
     * waits for it to finish. Each round waits the delay, undoes one step and queues selection of
     * the row one before the manager's new next index; the selection event then sets the action
     * states on the event thread.
     */
    public Action getUndoAllAction() {
        if (_undoAllAction == null) {
            _undoAllAction = new AbstractAction("undoAll") {
                public void actionPerformed(ActionEvent e) {
                    setRecording(false);
                    Thread t = new Thread(new Runnable(){
                        public void run() {
                            synchronized (Macroplayer.this) {
                            while (_undoManager.canMacroUndo()) {
                                doSleep();
                                _undoManager.macroUndo();
                                selectStepLater(_undoManager.getNextEditIndex() - 1);
                            }
                            }
                        }
                    });
                    t.start();
                }
            };
            _undoAllAction.setEnabled(false);
        }

        return _undoAllAction;
    }

    /**
     * Before each undo it reads the step at next index - 1, the one about to be undone. Undoing a
     * SaveDomIntermediateEdit triggers one more undo and ends the loop without moving the
     * selection; other steps only update the selection. With nothing to undo it does nothing.
     */
    public Action getUndoTillMilestoneAction() {
        if (_undoTillMilestone == null) {
            _undoTillMilestone = new AbstractAction("undoTillMilestone") {
                public void actionPerformed(ActionEvent e) {
                    setRecording(false);
                    Thread t = new Thread(new Runnable(){
                        public void run() {
                            synchronized (Macroplayer.this) {
                            int selectedIdx = 0;
                            while (_undoManager.canMacroUndo()) {
                                selectedIdx = _undoManager.getNextEditIndex() - 1;
                                Object step = _undoManager.getEditSteps().get(selectedIdx);
                                doSleep();

                                _undoManager.macroUndo();
                                if(step instanceof SaveDomIntermediateEdit) {
                                    _undoManager.macroUndo();
                                    break;
                                } else {
                                    selectStepLater(selectedIdx);
                                }
                            }
                            }

                        }
                    });
                    t.start();
                }
            };
            _undoTillMilestone.setEnabled(false);
        }

        return _undoTillMilestone;
    }

    /**
     * Reads the step at the manager's next index before redoing it; after redoing a
     * SaveDomIntermediateEdit the loop stops without selecting that row, so playback halts just
     * past the milestone.
     */
    public Action getRedoTillMilestoneAction() {
        if (_redoTillMilestone == null) {
            _redoTillMilestone = new AbstractAction("redoTillMilestone") {
                public void actionPerformed(ActionEvent e) {
                    setRecording(false);
                    Thread t = new Thread(new Runnable(){
                        public void run() {
                            synchronized (Macroplayer.this) {
                            int selectedIdx = _undoManager.getNextEditIndex();
                            while (_undoManager.canMacroRedo()) {
                                selectedIdx = _undoManager.getNextEditIndex();
                                Object step = _undoManager.getEditSteps().get(selectedIdx);
                                doSleep();
                                _undoManager.macroRedo();

                                if(step instanceof SaveDomIntermediateEdit) {
                                    break;
                                } else {
                                    selectStepLater(selectedIdx);
                                }
                            }
                            }
                        }
                    });
                    t.start();
                }
            };
            _redoTillMilestone.setEnabled(false);
        }


        return _redoTillMilestone;
    }

    /**
     * Pauses the calling playback thread for the delay-field time in milliseconds. It locks the
     * same monitor the playback threads already hold, so reentry does not block. An interrupt ends
     * the pause early and is ignored.
     */
    synchronized private void doSleep() {
        try {
            Thread.currentThread().sleep(getStepDelayTime());
        } catch (InterruptedException ex) {

        }
    }

    /**
     * Playback threads must not touch the list directly, so the selection is posted to the event
     * thread, where it fires valueChanged.
     */
    private void selectStepLater(final int index) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                getStepList().setSelectedIndex(index);
            }
        });
    }

    private void showLoadError(Exception ex) {
        JOptionPane.showMessageDialog(getControlPanel(), "macro could not be loaded: " + ex.getMessage(), "load Macro", JOptionPane.ERROR_MESSAGE);
    }

    public Action getRedoAllAction() {
        if (_redoAllAction == null) {
            _redoAllAction = new AbstractAction("redoAll") {
                public void actionPerformed(ActionEvent e) {
                    setRecording(false);
                    Thread t = new Thread(new Runnable(){
                        public void run() {
                            synchronized (Macroplayer.this) {
                            while (_undoManager.canMacroRedo()) {
                                doSleep();
                                _undoManager.macroRedo();
                                selectStepLater(_undoManager.getNextEditIndex());
                            }
                            }
                        }
                    });
                    t.start();
                }
            };
            _redoAllAction.setEnabled(false);
        }
        return _redoAllAction;
    }

    /**
     * Shows the position as next/max, or row/max after a selection, with "r!" in front while
     * recording.
     */
    public JTextField getCurrentPosTF() {
        if(_currentPosTF == null) {
            _currentPosTF = new JTextField(8);
        }
        return _currentPosTF;
    }

    public JTextField getDelayTF() {
        if(_delayTF == null) {
            _delayTF = new JTextField(3);
        }
        return _delayTF;
    }

    /**
     * Edits arriving while not recording are ignored entirely.
     */
    public void undoableEditHappened(UndoableEditEvent e) {
        if (isRecording()) {
            // Only BrireLinUndoableEdit events are recorded. Any other edit still refreshes the
            // position text while recording.
            if (e.getEdit() instanceof BrireLinUndoableEdit) {
                handleEditHappend(e.getEdit());
            }
            updateComponentStates(-1);
        }
    }

    /**
     * The step list, _macroEdits and the undo manager each get the edit, so list row i and
     * _macroEdits element i refer to the same edit. The edit must be a BrireLinUndoableEdit or the
     * cast fails.
     */
    private void handleEditHappend(UndoableEdit e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ((BrireLinUndoableEdit)e).serialize(printWriter);
        ((DefaultListModel)getStepList().getModel()).addElement(e);
        _macroEdits.add(e);
        // Adds one HINT message per step, using the edit's redo name and the document's root type,
        // so a document must be set.
        getMessageList().add(new UserError(_saveDom.getRootType(), _saveDom.getRootType(), e.getRedoPresentationName(), false, false, false, "HINT"));
        _undoManager.addMacroEdit(e);
    }

    /**
     * Every element must be a BrireLinUndoableEdit.
     */
    private void fillStepList(List edits) {
        for (int i = 0; i < edits.size(); i++) {
            ((DefaultListModel)getStepList().getModel()).addElement((BrireLinUndoableEdit)edits.get(i));
        }
    }




    /**
     * Adjusting events are skipped. An empty selection disables the four single and all-step
     * actions but leaves the two till-milestone actions as they were; otherwise the lead row
     * drives updateComponentStates in row mode.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getSource() == getStepList() && !e.getValueIsAdjusting()) {
            if (getStepList().getSelectionModel().isSelectionEmpty()) {
                _undoAction.setEnabled(false);
                _redoAction.setEnabled(false);
                _undoAllAction.setEnabled(false);
                _redoAllAction.setEnabled(false);
            } else {
                int rowIndex =
                                getStepList().getSelectionModel().getLeadSelectionIndex();
                updateComponentStates(rowIndex, false);

            }
        }
    }

    private boolean isRecording() {
        return _recording;
    }

    /**
     * The button and store-DOM action are null-checked because setDOM, and through it this method,
     * runs in the constructor before build creates them.
     */
    private void setRecording(boolean recording) {
        _recording = recording;
        if (_recordButton != null) {
            _recordButton.setText(isRecording() ? "stop" : "record");
        }
        if (_storeDOMAction != null) {
            _storeDOMAction.setEnabled(recording);
        }
    }

    /**
     * Works only after build, because the buttons are used directly. A mode equal to the current
     * one changes nothing; otherwise all controls are hidden and the mode's set is shown again.
     * RECORDER_MODE, for example, shows only save, record and store DOM, and any unlisted value
     * hides everything as VIEW_ONLY_MODE does.
     */
    public void setDisplayMode(int mode) {
        if (mode != _displayMode) {
            _displayMode = mode;
            _loadActionButton.setVisible(false);
            _saveActionButton.setVisible(false);
            _undoActionButton.setVisible(false);
            _redoActionButton.setVisible(false);
            _recordButton.setVisible(false);
            _undoAllActionButton.setVisible(false);
            _redoAllActionButton.setVisible(false);
            _recClearActionButton.setVisible(false);
            _storeDOMActionButton.setVisible(false);
            _undoTillMilestoneButton.setVisible(false);
            _redoTillMilestoneButton.setVisible(false);
            _clearMsgActionButton.setVisible(false);
            _delayLabel.setVisible(false);
            _delayTF.setVisible(false);
            switch (_displayMode) {
                case Macroplayer.PLAYER_RECORDER_MODE: {
                    _loadActionButton.setVisible(true);
                    _saveActionButton.setVisible(true);
                    _undoActionButton.setVisible(true);
                    _redoActionButton.setVisible(true);
                    _recordButton.setVisible(true);
                    _undoAllActionButton.setVisible(true);
                    _redoAllActionButton.setVisible(true);
                    _recClearActionButton.setVisible(true);
                    _storeDOMActionButton.setVisible(true);
                    _undoTillMilestoneButton.setVisible(true);
                    _redoTillMilestoneButton.setVisible(true);
                    _clearMsgActionButton.setVisible(true);
                    _delayLabel.setVisible(true);
                    _delayTF.setVisible(true);
                    break;
                }
                case Macroplayer.PLAYER_MODE: {
                    _loadActionButton.setVisible(true);
                    _undoActionButton.setVisible(true);
                    _redoActionButton.setVisible(true);
                    _undoAllActionButton.setVisible(true);
                    _redoAllActionButton.setVisible(true);
                    _undoTillMilestoneButton.setVisible(true);
                    _redoTillMilestoneButton.setVisible(true);
                    _clearMsgActionButton.setVisible(true);
                    _delayLabel.setVisible(true);
                    _delayTF.setVisible(true);
                    break;
                }
                case Macroplayer.RECORDER_MODE: {
                    _saveActionButton.setVisible(true);
                    _recordButton.setVisible(true);
                    _storeDOMActionButton.setVisible(true);
                    break;
                }
                case Macroplayer.VIEW_ONLY_MODE: {

                }

            }

        }
    }

    /**
     * The time is in whole seconds and is kept only as the delay field's text.
     */
    public void setStepDelayTime(int time) {
        getDelayTF().setText(String.valueOf(time));
    }

    /**
     * Reads whole seconds from the delay field and returns milliseconds: empty text counts as "1"
     * and gives 1000, "2" gives 2000, and text that does not parse, such as "1.5", keeps the
     * default 1 and gives 1000.
     */
    public int getStepDelayTime() {
        String delayS = getDelayTF().getText();
        int delay = 1;
        if(delayS == null || delayS.length() == 0) {
            delayS = "1";
        }
        try {
            delay = Integer.parseInt(delayS);
        } catch (Exception ex) {

        }
        return delay * 1000; //(return ms)
    }

    /**
     * The status label shows the path, or nothing for null; a null location makes save ask for a
     * file instead.
     */
    public void setFileLocation(String location) {
        getStatusLabel().setText("fileLocation: " + (location != null? location:""));
        _fileLocation = location;
    }

    public String getFileLocation() {
        return _fileLocation;
    }

}
