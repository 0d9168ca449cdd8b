package com.brirelin.core.util.io;

import com.brirelin.core.util.BrireLinProperties;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JFileChooser;

/**
 * A file dialog that keeps its choice. Each choice also becomes the last opened folder setting.
 */
public class FileSelector {

    /**
     * One chooser is kept, so its folder and filters carry over between dialogs.
     */
    private final JFileChooser _chooser = new JFileChooser();

    private File _selectedFile;

    private File _lastChosenFile;

    private boolean _selectionChanged;

    public FileSelector(String title) {
        _chooser.setDialogTitle(title);
    }

    /**
     * Adds a filter for the suffix; allowDirectories lets folders be chosen too.
     */
    public void addFileFilter(String suffix, String description, boolean allowDirectories) {
        _chooser.addChoosableFileFilter(new FileFilter(suffix, description));
        if (allowDirectories) {
            // Once a filter allows folders, the mode stays that way for all later dialogs.
            _chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        }
    }

    /**
     * Adds the filter like addFileFilter and makes it the one in use.
     */
    public void setCurrentFileFilter(String suffix, String description, boolean allowDirectories) {
        addFileFilter(suffix, description, allowDirectories);
        javax.swing.filechooser.FileFilter[] filters = _chooser.getChoosableFileFilters();
        // The filter just added is the last of the choosable filters, so it is the one selected.
        _chooser.setFileFilter(filters[filters.length - 1]);
    }

    /**
     * The folder the dialog opens in; for a file, its folder with the file preselected.
     */
    public void setRootDir(File dir) {
        // A path that is not an existing file is taken as a folder.
        if (dir.isFile()) {
            _chooser.setSelectedFile(dir);
        } else {
            _chooser.setCurrentDirectory(dir);
        }
    }

    public void setRootDir(String dir) {
        setRootDir(new File(dir));
    }

    public void showOpenDialog(Component parent) {
        choose(_chooser.showOpenDialog(parent));
    }

    public void showSaveDialog(Component parent) {
        choose(_chooser.showSaveDialog(parent));
    }

    private void choose(int answer) {
        // Cancel or an error leaves no selection.
        _selectedFile = answer == JFileChooser.APPROVE_OPTION ? _chooser.getSelectedFile() : null;
        // Compared with the last approved choice, which a cancel keeps, so the same file chosen
        // again after a cancel counts as unchanged.
        _selectionChanged = _selectedFile != null && !_selectedFile.equals(_lastChosenFile);
        if (_selectedFile != null) {
            _lastChosenFile = _selectedFile;
            // getAbsoluteFile gives a bare file name a parent folder.
            File folder = _selectedFile.isDirectory() ? _selectedFile : _selectedFile.getAbsoluteFile().getParentFile();
            try {
                BrireLinProperties.getInstance().setLastOpenedFolder(folder.toURI().toURL());
            } catch (MalformedURLException e) {
                // a file's URI always makes a URL
            }
        }
    }

    /**
     * The file chosen in the last dialog, null when it was cancelled.
     */
    public File getSelectedFile() {
        return _selectedFile;
    }

    /**
     * True when the last dialog chose another file than the one chosen before.
     */
    public boolean hasSelectionChanged() {
        return _selectionChanged;
    }
}
