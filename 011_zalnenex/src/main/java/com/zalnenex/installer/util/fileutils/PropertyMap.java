package com.zalnenex.installer.util.fileutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The installer's key/value files, in the server's settings file form: one "key = value" line a
 * key, sorted, with '=', line feed and carriage return written as &#061;, &#010; and &#013;.
 * Lines starting with '#' and lines with no '=' are skipped. Without a named character set UTF-8
 * is used.
 */
public class PropertyMap extends Hashtable {

    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * Escaping keeps "=" and line breaks out of the line form. The key "a=b" is written as
     * "a&#061;b".
     */
    private static final String[][] ESCAPES = { { "=", "&#061;" }, { "\n", "&#010;" }, { "\r", "&#013;" } };

    public PropertyMap() {
    }

    public PropertyMap(InputStream in) throws IOException {
        readFromStream(in);
    }

    public PropertyMap(InputStream in, String charsetName) throws IOException {
        readFromStream(in, charsetName);
    }

    private static String escape(String s, boolean unescape) {
        for (int i = 0; i < ESCAPES.length; i++) {
            String from = ESCAPES[i][unescape ? 1 : 0];
            String to = ESCAPES[i][unescape ? 0 : 1];
            // String.replace replaces every occurrence, not just the first.
            s = s.replace(from, to);
        }
        return s;
    }

    public void readFromStream(InputStream in) throws IOException {
        readFromStream(in, DEFAULT_CHARSET);
    }

    /** Adds the stream's keys to this map; the stream is left open. */
    public synchronized void readFromStream(InputStream in, String charsetName) throws IOException {
        BufferedReader rdr = new BufferedReader(new InputStreamReader(in, charsetName == null ? DEFAULT_CHARSET : charsetName));
        String line;
        while ((line = rdr.readLine()) != null) {
            // The first '=' splits the line. Written keys never hold '=', but values may.
            int i = line.indexOf('=');
            // Only a '#' in the first column marks a comment. An indented "#x=1" is read as key
            // "#x".
            if (line.startsWith("#") || i == -1) {
                continue;
            }
            // Keys and values are trimmed, so leading and trailing spaces are lost. A repeated key
            // keeps its last value.
            put(escape(line.substring(0, i).trim(), true), escape(line.substring(i + 1).trim(), true));
        }
    }

    public void writeToStream(OutputStream out) throws IOException {
        writeToStream(out, DEFAULT_CHARSET);
    }

    /** Writes the keys in sorted order; the stream is flushed but left open. */
    public synchronized void writeToStream(OutputStream out, String charsetName) throws IOException {
        // println uses the platform line separator.
        PrintStream ps = new PrintStream(out, false, charsetName == null ? DEFAULT_CHARSET : charsetName);
        // Every key must be a String, or toArray throws ArrayStoreException.
        String[] keys = (String[]) keySet().toArray(new String[size()]);
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            ps.print(escape(keys[i], false));
            ps.print(" = ");
            // Non-string values are written with toString and read back as Strings.
            ps.println(escape(String.valueOf(get(keys[i])), false));
        }
        ps.flush();
    }

    /**
     * The keys that start with the prefix (ignoring case), with the prefix taken off.
     */
    public PropertyMap getPropertyPrefixSet(String prefix) {
        PropertyMap results = new PropertyMap();
        for (Iterator it = keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            // With prefix "db.", key "DB.Host" gives "Host". Two keys that differ only in prefix
            // case can collide, and the last one wins.
            if (key.regionMatches(true, 0, prefix, 0, prefix.length())) {
                results.put(key.substring(prefix.length()), get(key));
            }
        }
        return results;
    }

    public Hashtable writeToHashtable() {
        // Keys and values are shared, not copied.
        return new Hashtable(this);
    }
}
