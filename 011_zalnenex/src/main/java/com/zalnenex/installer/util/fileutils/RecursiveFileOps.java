package com.zalnenex.installer.util.fileutils;

import java.io.File;

/**
 * File operations that walk a directory tree.
 */
public class RecursiveFileOps {

    /**
     * Deletes the file, or the directory with everything below it.
     *
     * @return true when nothing is left at that path
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        return file.delete() || !file.exists();
    }
}
