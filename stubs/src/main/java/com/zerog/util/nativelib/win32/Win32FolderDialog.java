// Stand-in for the installer engine's native Windows folder dialog, using a Swing chooser.
package com.zerog.util.nativelib.win32;

import javax.swing.JFileChooser;

public class Win32FolderDialog {

    private final String directory;

    public Win32FolderDialog(String directory, boolean searchForFiles, String title, String okButtonLabel) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setDialogTitle(title);
        chooser.setFileSelectionMode(searchForFiles ? JFileChooser.FILES_ONLY : JFileChooser.DIRECTORIES_ONLY);
        this.directory = chooser.showDialog(null, okButtonLabel) == JFileChooser.APPROVE_OPTION
                ? chooser.getSelectedFile().getAbsolutePath() : null;
    }

    /** The folder chosen, or null when the user cancelled. */
    public String getDirectory() {
        return directory;
    }
}
