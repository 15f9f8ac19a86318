package com.zalnenex.installer.util;

import com.zerog.util.nativelib.win32.Win32FolderDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * This dialog allows the user to select a directory or file using the native UI under Windows or using JFileChooser
 * otherwise.
 */
public class FileChooserDialog {
    public static final int CANCEL = 0;
    public static final int OK = 1;

    private String mFile = null;

    /**
     * showDialog displays the dialog box. The dialog box is closed when the user selects a directory or cliks "Cancel".
     * It handles using either the native UI or JFileChooser depending on the platform.
     * 
     * @param directory
     *            the current directory
     * @param title
     *            the title of the dualog box
     * @param okButtonLabel
     *            the label for the OK button.
     * @param searchForFiles
     *            <code>true</code> means search for files instead of directories
     * @param parent
     *            the parent component of the dialog box.
     */
    public int showDialog(String directory, String title, String okButtonLabel, boolean searchForFiles, Frame parent) {
        // On Windows the native dialog is used; a null directory from it means the user cancelled.
        if (OSUtil.isWindows()) {
            Win32FolderDialog folderDlg = new Win32FolderDialog(directory, searchForFiles, title, okButtonLabel);
            this.mFile = folderDlg.getDirectory();
            return this.mFile == null ? CANCEL : OK;
        }

        JFileChooser dlg = new JFileChooser(directory);
        // The buttons are hidden before the dialog is shown, so they never appear.
        FileChooserDialog.disableCrappyJFileChooserButtons(dlg);
        dlg.setDialogTitle(title);
        if (!searchForFiles)
            dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (dlg.showDialog(parent, okButtonLabel) == JFileChooser.APPROVE_OPTION) {
            // mFile keeps its previous value on cancel, so getFilePath after CANCEL can return an
            // older choice.
            mFile = dlg.getSelectedFile().getPath();
            return OK;
        }

        return CANCEL;
    }

    /**
     * getFilePath returns the name of the chosen directory or file.
     */
    public String getFilePath() {
        return mFile;
    }

    /**
     * Disables a number of buttons using the ToolTipText to match the desired buttons.
     * 
     * This should be considered a hack as it uses the ToolTipText to match the desired buttons. This may be changed in
     * localized environments.
     */
    public static void disableButtons(Container component, String[] buttonNames) {
        Component[] children = component.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof JComponent) {
                JComponent theComponent = (JComponent) children[i];
                for (int j = 0; j < buttonNames.length; j++) {
                    if (buttonNames[j].equals(theComponent.getToolTipText())) {
                        children[i].setVisible(false);
                        break;
                    }
                }
                // Nested components are searched even when the parent was hidden, so buttons
                // deeper in the tree are hidden too.
                disableButtons((Container) children[i], buttonNames);
            } else if (children[i] instanceof Container) {
                disableButtons((Container) children[i], buttonNames);
            }
        }

    }

    /**
     * This disables the following useless buttons from JFileChooser:
     * <UL>
     * <LI>Create New Folder
     * <LI>List
     * <LI>Details
     * </UL>
     * This should be considered a hack as it uses the ToolTipText to match the desired buttons. This may be changed in
     * localized environments.
     */
    public static void disableCrappyJFileChooserButtons(JFileChooser dlg) {
        // The names are the English tooltips; under another locale they may not match, and the
        // buttons then stay visible.
        disableButtons(dlg, new String[] { "Create New Folder", "List", "Details" });
    }

}
