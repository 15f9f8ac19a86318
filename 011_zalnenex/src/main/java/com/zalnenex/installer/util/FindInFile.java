/*
 * Line-oriented text searches plus a simple in-place replacement, logging through the inherited
 * getLog(). foundLine(String, String[]) is the core matcher: a line matches when it contains,
 * ignoring case, every term, and none of the terms written with a leading '!'. foundAllInFile,
 * used by foundInFile, instead requires each term to appear on some line of the file, not
 * necessarily the same one, testing each term singly through foundLine. findInFileReturnLines and
 * doesFileContainLineThatStartsWith match case-sensitively. Files are read through FileReader, so
 * the platform default encoding applies.
 */
package com.zalnenex.installer.util;

import com.zalnenex.installer.internal.common.ZalnenexUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class FindInFile extends ZalnenexUtil {
    /**
     * Appended after every rewritten line, so replaceLine writes platform line endings whatever
     * the input used, and adds a final newline if the file lacked one.
     */
    public static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Prefix for this class's log messages.
     */
    private static final String className = "FindInFile";

    /**
     * Replaces the first occurence (case-sensitive) of the target str in each line of the supplied File with the
     * replace String, writing the file back to disk.
     * 
     * @param file
     *            - A valid file object
     * @param target
     *            - The string to find.
     * @param replace
     *            - The replacmenet string.
     * @return The number of lines in which the target was found.
     */
    public static int replaceLine(File file, String target, String replace) {
        int numFound = 0;
        FileOutputStream fos = null;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            StringBuffer sb = new StringBuffer();
            String line;

            // Only the first occurrence in each line is replaced: with target "a=" and replace
            // "b=", the line "a=x a=x" becomes "b=x a=x". An empty target matches at index 0, so
            // every line gets replace as a prefix.
            for (line = br.readLine(); line != null; line = br.readLine()) {
                int p = line.indexOf(target);
                if (p >= 0) {
                    sb.append(line.substring(0, p));
                    sb.append(replace);
                    sb.append(line.substring(p + target.length()));
                    sb.append(NEW_LINE);
                    numFound++;
                } else
                    sb.append(line).append(NEW_LINE);
            }

            // The reader is closed before the output stream is opened, because opening the
            // FileOutputStream truncates the same file.
            br.close();
            br = null;

            // The file is rewritten only when something matched, using the platform default
            // encoding.
            if (numFound > 0) {
                fos = new FileOutputStream(file);
                fos.write(sb.toString().getBytes());
                
                fos.flush();
                fos.close();
                
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed; the count reached so far is still returned.
            getLog().printlnError(
                    className + ": Could not save " + file.getAbsolutePath() + " to disk; " + e.getClass().getName()
                            + ": " + e.getLocalizedMessage());
        }

        return numFound;
    }

    /**
     * Invalid arguments throw; otherwise this returns true at the first line that satisfies all
     * terms together.
     */
    public static boolean foundLine(File file, String[] find) throws Exception {
        if (file == null)
            throw new Exception("File parameter cannot be null");
        if (!file.exists() || !file.isFile())
            throw new Exception("File parameter does not exist or is not a file");
        if (find == null || find.length == 0)
            throw new Exception("find parameter is null or of zero length");

        boolean result = false;
        BufferedReader br = new BufferedReader(new FileReader(file));
        try {

            String content;

            while ((content = br.readLine()) != null) {
                if ((result = foundLine(content, find)) == true)
                    break;
            }
        } finally {
            if (br != null)
                br.close();
        }

        return result;
    }

    public static boolean foundLine(String contents, String[] find) {
        // Starts true, so an empty find array matches any non-null contents.
        boolean found = true;

        if (contents == null) {
            getLog().println(className + ": String to find stings in is null");
            found = false;
        } else if (find == null) {
            getLog().println(className + ": Find String array is null");
            found = false;
        } else {
            String lcContents = contents.toLowerCase();

            for (int i = 0; i < find.length; i++) {
                try {
                    String findThis = find[i].toLowerCase();

                    // A leading '!' negates the term: contents "Java Home=/opt" with {"home",
                    // "!jre"} gives true, with {"home", "!java"} gives false.
                    if (findThis.charAt(0) == '!') {
                        if (lcContents.indexOf(findThis.substring(1)) != -1) {
                            found = false;
                            break;
                        }
                    } else if (lcContents.indexOf(findThis) == -1) {
                        found = false;
                        break;
                    }
                } catch (Exception e) {
                    getLog().println(className + ": Exception during processing:");
                    e.printStackTrace();
                    found = false;
                }
            }
            if (found)
                getLog().println("foundLine() matched the criteria");

        }

        return found;
    }

    public static boolean foundInFile(File file, String[] find) throws Exception {
        return foundInFile(file, find, null);
    }

    /**
     * A null or missing file is only logged and yields false; it does not throw.
     */
    public static boolean foundInFile(File file, String[] find, String excludeIfFound) throws Exception {
        BufferedReader br = null;
        boolean result = false;

        if (file == null) {
            getLog().printlnError("'null' is not a valid file");
        } else if (!file.exists() || !file.isFile()) {
            getLog().printlnError(file.toString() + " is not a valid file");
        } else {
            br = new BufferedReader(new FileReader(file));
            try {
                result = foundAllInFile(br, find, excludeIfFound);
            } finally {
                br.close();
            }

        }

        return result;
    }

    public static boolean foundAllInFile(BufferedReader br, String[] find) throws Exception {
        return foundAllInFile(br, find, null);
    }

    public static boolean foundAllInFile(BufferedReader br, String[] find, String excludeIfFound) throws Exception {
        if (find == null || find.length == 0 || br == null)
            throw new Exception("Invalid argument");

        String lineBuffer;
        Vector v = new Vector(find.length + 1);
        String[] itemToFind = null;
        v.setSize(find.length + 1);
        v.set(0, new Boolean(false));

        for (int i = 1; i < v.size(); i++)
            v.set(i, new Integer(-1));

        for (int lineNum = 1; ((lineBuffer = br.readLine()) != null); lineNum++) {
            // Any line containing excludeIfFound, ignoring case, returns false at once, even if
            // every term was already found.
            if (excludeIfFound != null && lineBuffer.toLowerCase().indexOf(excludeIfFound.toLowerCase()) >= 0) {
                return false;
            }
            for (int i = 1; i < v.size(); i++) {
                // A term is tested only until it first matches. Because it is passed alone to
                // foundLine, a '!' term counts as found on the first line that lacks it.
                if (((Integer) v.elementAt(i)).intValue() == -1) {
                    itemToFind = new String[1]; // FindInFile requires an array, but I just want to find one string...
                    itemToFind[0] = find[i - 1];

                    if (foundLine(lineBuffer, itemToFind) == true) {
                        v.set(i, new Integer(lineNum));
                    }
                }
            }
        }

        boolean gotEm = true;
        for (int i = 1; i < v.size(); i++) {
            if (((Integer) v.elementAt(i)).intValue() == -1) {
                gotEm = false;
                break;
            }
        }

        // Slot 0 only feeds the log below; the return value is gotEm.
        if (gotEm)
            v.set(0, new Boolean(true));

        getLog().println("findInFile Information...");
        getLog().println("    (Boolean): " + ((Boolean) v.elementAt(0)).booleanValue());

        for (int i = 1; i < v.size(); i++) {
            getLog().println("    (Integer): " + ((Integer) v.elementAt(i)).intValue());
        }

        return gotEm;
    }

    public static Vector findInFileReturnLines(File f, String[] lookFor) throws IOException {
        BufferedReader br = null;
        br = new BufferedReader(new FileReader(f));
        Vector v = findInFileReturnLines(br, lookFor);
        br.close();
        return v;
    }

    /**
     * Case-sensitive; a line is added once for each term it contains, so a line matching two terms
     * appears twice.
     */
    public static Vector findInFileReturnLines(BufferedReader br, String[] lookFor) throws IOException {
        Vector v = new Vector();
        String line = null;
        while ((line = br.readLine()) != null) {
            for (int i = 0; i < lookFor.length; i++) {
                int pos = line.indexOf(lookFor[i]);
                if (pos >= 0) {
                    v.add(line);
                }
            }
        }
        return v;
    }

    /**
     * Case-sensitive prefix test; an unreadable file is printed and reported as false, the same as
     * no match.
     */
    public static boolean doesFileContainLineThatStartsWith(File text, String lookFor) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(text));
            String line = br.readLine();
            boolean found = false;
            while (line != null) {
                if (line.startsWith(lookFor)) {
                    found = true;
                    break;
                }
                line = br.readLine();
            }
            return found;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

}
