package com.zalnenex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File and directory copy, backup and delete helpers of the server and its tools.
 */
public class FileUtils {
    public static final int READONLY = 1;
    public static final int READWRITE = 2;
    public static final int ASORIGINAL = 3;

    /**
     * Copies a directory and everything below it, creating the destination.
     */
    public static void copyDirectory(File source, File destination) throws IOException {
        File[] files = source.listFiles();
        // listFiles returns null when the source is not a directory or cannot be read.
        if (files == null)
            throw new IOException(source.getPath());
        // The directory is created before its contents, so empty directories are copied too.
        destination.mkdirs();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory())
                copyDirectory(files[i], new File(destination, files[i].getName()));
            else
                copyFile(files[i], destination);
        }
    }

    /**
     * Copies a file, keeping its read-only state.
     */
    public static void copyFile(File source, File destination) throws IOException {
        copyFile(source, destination, ASORIGINAL);
    }

    /**
     * Copies a file to a file, or into a directory under its own name.
     * @param attribute READONLY, READWRITE, or ASORIGINAL to keep the source's read-only state.
     */
    public static void copyFile(File source, File destination, int attribute) throws IOException {
        // An existing directory as destination means a file of the same name inside it.
        if (destination.isDirectory())
            destination = new File(destination, source.getName());
        File parent = destination.getAbsoluteFile().getParentFile();
        if (parent != null)
            parent.mkdirs();
        // An existing read-only destination is made writable first, because opening it for output
        // would fail otherwise.
        if (destination.exists() && !destination.canWrite())
            destination.setWritable(true);
        FileInputStream in = new FileInputStream(source);
        try {
            FileOutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // A zero time means the source's time is unknown, so the destination keeps its own.
        if (source.lastModified() > 0)
            destination.setLastModified(source.lastModified());
        // The read-only state is set last, after the content and the time are written.
        if (attribute == READONLY || (attribute == ASORIGINAL && !source.canWrite()))
            destination.setReadOnly();
    }

    /**
     * Copies a file to a backup beside it ("name.bak", or "name.bak1" and so on when taken).
     * @return the backup file.
     */
    public static File backupFile(File file) throws IOException {
        File backup = new File(file.getPath() + ".bak");
        // Takes the first free name: report.txt gives report.txt.bak, then report.txt.bak1,
        // report.txt.bak2.
        for (int i = 1; backup.exists(); i++)
            backup = new File(file.getPath() + ".bak" + i);
        // The backup is left writable, whatever the state of the original.
        copyFile(file, backup, READWRITE);
        return backup;
    }

    /**
     * Deletes a directory and everything below it, as far as it can.
     */
    public static void deleteDirectory(File directory) {
        File[] files = directory.listFiles();
        // When the directory cannot be listed, only the directory itself is tried. Failed deletes
        // are ignored.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory())
                deleteDirectory(files[i]);
            else
                files[i].delete();
        }
        // Deleted last, since only an empty directory can be deleted. It stays if anything below
        // it remains.
        directory.delete();
    }
}
