/*
 * Static helpers that copy, delete, read and write files and directories, convert a file to UTF-8,
 * and extract installer resources to disk. copyDirectory recurses through copyFile, which hands
 * the byte copy and timestamp to _copyFile and then applies one of the READONLY, READWRITE or
 * ASORIGINAL attribute codes. The text helpers read and write whole files line by line, using
 * UTF-8 unless the caller passes false, in which case the platform default encoding is used. Every
 * method is static and no state is shared between calls.
 */
package com.zalnenex.installer.util;

import com.zerog.ia.api.pub.ResourceAccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FileUtils {
    /**
     * Used as a byte buffer in _copyFile and as a char buffer in convertNativeToUTF8.
     */
    private static final int BUFFERSIZE = 4096;
    /**
     * Attribute codes for copyFile; READWRITE matches neither branch there, so it leaves the
     * copied file's attributes as they are.
     */
    public static final int READONLY = 1;
    public static final int READWRITE = 2;
    public static final int ASORIGINAL = 3;

    /**
     * Create a copy of source directory as destination directory (which can be created if it does not exist). The
     * default attribute is ASORIGINAL.
     * 
     */
    public static void copyDirectory(File source, File destination) throws IOException {
        File[] files = source.listFiles();
        // The destination must exist as a directory before the loop, because copyFile only places
        // a file inside the destination, under its own name, when the destination is an existing
        // directory.
        if (!destination.exists())
            destination.mkdirs();

        // Subdirectories recurse into a same-named child of the destination; plain files keep the
        // ASORIGINAL default of copyFile.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory())
                copyDirectory(files[i], new File(destination, files[i].getName()));
            else
                copyFile(files[i], destination);
        }
    }

    public static void createFileFromString(File file, String[] lines) throws IOException {
        createFileFromString(file, lines, true);
    }

    /** Create a text file with UTF-8 encoding if UTF8 is set, else the platform encoding */
    public static void createFileFromString(File file, String[] lines, boolean UTF8) throws IOException {
        // Opening the stream truncates or creates the file; newLine writes the platform separator
        // after every line, including the last.
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter isr = null;
        if (UTF8)
            isr = new OutputStreamWriter(fos, "UTF-8");
        else
            isr = new OutputStreamWriter(fos);
        BufferedWriter br = new BufferedWriter(isr);
        try {
            // An empty array produces an empty file.
            for (int i = 0; i < lines.length; i++) {
                br.write(lines[i]);
                br.newLine();
            }
        } finally {
            if (br != null) {
                br.flush();
                br.close();
            }
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
    }

    /** Read UTF-8 file */
    public static String[] readFile(File file) throws IOException {
        return readFile(file, true);
    }

    /** Read text file with encoding set by UTF8 */
    public static String[] readFile(File file, boolean UTF8) throws IOException {
        // readLine strips the line terminators, so an empty file yields a zero-length array.
        FileInputStream fis = new FileInputStream(file);
        InputStreamReader isr = null;
        if (UTF8)
            isr = new InputStreamReader(fis, "UTF-8");
        else
            isr = new InputStreamReader(fis);
        BufferedReader br = new BufferedReader(isr);
        List v = new ArrayList();
        try {
            String line = null;
            while ((line = br.readLine()) != null) {
                v.add(line);
            }
        } finally {
            if (br != null)
                br.close();
            if (isr != null)
                isr.close();
            if (fis != null)
                fis.close();
        }
        return (String[]) v.toArray(new String[v.size()]);
    }

    /**
     * If destFile is an existing directory the copy goes inside it under the source's name;
     * otherwise destFile is the target path. Example: /a/x.txt to existing directory /b gives
     * /b/x.txt.
     */
    private static void _copyFile(File sourceFile, File destFile) throws IOException {
        File destDir;
        if (destFile.isDirectory()) {
            destDir = destFile;
            destFile = new File(destDir, sourceFile.getName());
        } else {
            destDir = destFile.getParentFile();
        }

        // The parent directory is created on demand, so copies into new trees succeed.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        FileInputStream fis = new FileInputStream(sourceFile);
        FileOutputStream fos = new FileOutputStream(destFile);
        byte[] transferBuffer = new byte[BUFFERSIZE];
        int bytesRead;
        try {
            // read returns -1 at end of file, which ends the loop.
            while ((bytesRead = fis.read(transferBuffer, 0, transferBuffer.length)) > 0) {
                fos.write(transferBuffer, 0, bytesRead);
            }
        } finally {
            fis.close();
            fos.flush();
            fos.close();
        }

        // The timestamp is set after the streams are closed, so no later write changes it;
        // lastModified returns 0 when the time is unknown, and that case is skipped.
        long lastModifiedTime = sourceFile.lastModified();
        if (lastModifiedTime > 0) {
            destFile.setLastModified(lastModifiedTime);
        }

    }

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        copyFile(sourceFile, destFile, ASORIGINAL);
    }

    public static void copyFile(File sourceFile, File destFile, int attribute) throws IOException {
        _copyFile(sourceFile, destFile);
        // The directory-to-file resolution in _copyFile only affects its own local variable, so it
        // is repeated here to find the file to mark.
        if (destFile.isDirectory())
            destFile = new File(destFile, sourceFile.getName());
        if (attribute == READONLY) {
            destFile.setReadOnly();
        }
        // ASORIGINAL only copies a read-only state; it never makes the copy writable.
        if (attribute == ASORIGINAL && sourceFile.canWrite() == false) {
            destFile.setReadOnly();
        }
    }

    public static void deleteDirectory(File directory) {
        // Children are removed first because File.delete fails on a directory that still has
        // entries; individual delete results are not checked.
        File[] contents = directory.listFiles();
        File file;
        for (int i = 0; i < contents.length; i++) {
            file = contents[i];
            if (file.isDirectory()) {
                deleteDirectory(file); // recursive
            } else {
                file.delete();
            }
        }
        directory.delete();
    }

    /** Converts a file in the platform encoding to UTF-8 in place. */
    public static void convertNativeToUTF8(File file) throws IOException {
        // Content is read with the platform default charset and written as UTF-8 to a sibling file
        // with a fixed suffix, which then replaces the original.
        File temp = new File(file + ".zalnenex_utf8");
        FileInputStream fin = new FileInputStream(file);
        InputStreamReader in = new InputStreamReader(fin);

        FileOutputStream fout = new FileOutputStream(temp);
        OutputStreamWriter out = new OutputStreamWriter(fout, "UTF-8");

        char[] buffer = new char[BUFFERSIZE];
        int numRead = 0;
        try {
            while ((numRead = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, numRead);
            }
        } finally {
            in.close();
            out.flush();
            out.close();
        }
        // The IOException message is the path whose delete or rename failed.
        if (!file.delete())
            throw new IOException(file.getAbsolutePath());
        if (!temp.renameTo(file))
            throw new IOException(temp.getAbsolutePath());
    }

    /**
     * Properties.load reads the stream as ISO 8859-1; the caller's stream is closed here.
     */
    public static Properties streamToProperties(InputStream is) throws IOException {
        Properties props = new Properties();
        props.load(is);
        is.close();
        return props;
    }

    /** Retries deleting the file for up to ten seconds. */
    public static void deleteRetry(File afterInstall) throws IOException {
        // Gives 10000 / 500 = 20 attempts; an interrupted sleep skips the decrement, so it does
        // not use up the budget.
        int WAIT = 10000; // milliseconds
        int WAIT_STEP = 500; // milliseconds

        // A null file skips the loop; running out of time returns silently without an exception.
        while (WAIT > 0 && afterInstall != null) {
            boolean deleted = afterInstall.delete();
            if (deleted)
                break;

            try {
                Thread.sleep(WAIT_STEP, 0);
                WAIT -= WAIT_STEP;
            } catch (InterruptedException ex) {
            }
            // Finalization and GC between attempts let unreferenced streams that still hold the
            // file open be released before the next try.
            System.runFinalization();
            System.gc();
        }
    }

    public static File createTempDirectory(String namePrefix) throws Exception {
        // createTempFile reserves a unique name as a file, which is then replaced by a directory
        // of that name.
        File tmpDir = File.createTempFile(namePrefix, "");
        tmpDir.delete();
        tmpDir.mkdir();
        return tmpDir;
    }

    /** Extract a resource file to a directory using the default name. */
    public static File extractResourceToDirectory(String resourceName, String defaultName, File dir,
            ResourceAccess ra) {
        return extractResourceToFile(resourceName, new File(dir, defaultName), ra);
    }

    /** Extract a resource file to a file. */
    public static File extractResourceToFile(String resourceName, File extractFile, ResourceAccess ra) {
        // Copies the resource one byte at a time; on IOException the error is logged and null is
        // returned, so null tells the caller the extraction failed.
        File extracted = extractFile;
        try {

            int c;
            InputStream in = ra.getResource(resourceName).openStream();
            if (!extracted.exists())
                extracted.createNewFile();

            FileOutputStream out = new FileOutputStream(extracted);
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            in.close();
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.getLog().printlnError(ex.toString());
            extracted = null;
        }
        return extracted;
    }

}
