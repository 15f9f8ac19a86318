package com.zalnenex.internal.util;

import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.locale.ResourceFinder;
import com.ibm.icu.text.DecimalFormatSymbols;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class BloxUtils {
    private static final String MESSAGE_ID = "BloxUtils";

    /**
     * Space, dash, underscore and the platform file separator.
     */
    public static final String VALID_CHARS = new StringBuffer().append(" -_").append(File.separatorChar).toString();

    private static Properties helpLinks = null;

    public final static String STYLE_PLAIN = "Plain";

    public final static String STYLE_BOLD = "Bold";

    public final static String STYLE_ITALIC = "Italic";

    public final static String STYLE_BOLDITALIC = "BoldItalic";

    public static String getPropertyPrefix(String propKeyPrefix) {
        MutableString propPrefix = new MutableString(256);
        propPrefix.append(propKeyPrefix).append('.');
        return propPrefix.toString();
    }

    public static String getNameSuffix(String name) {
        MutableString ms = new MutableString(256);
        ms.append('_').append(name);
        return ms.toString();
    }

    public static boolean stringArraysDifferent(String[] original, String[] updated) {
        if (original == null || updated == null) {
            // True only when exactly one side is null.
            return (original != null || updated != null);
        }

        int size1 = original.length;
        if (size1 != updated.length) {
            return true;
        }

        for (int i = 0; i < size1; i++) {
            String oldVal = original[i];
            String newVal = updated[i];
            if (oldVal != null && newVal != null) {
                // Case-insensitive comparison, so arrays differing only in case count as equal.
                if (!oldVal.equalsIgnoreCase(newVal)) {
                    return true;
                }
            } else if (oldVal != null || newVal != null) {
                return true;
            }
        }

        // no differences
        return false;
    }

    /**
     * Returns loaded Properties created from a properties file located by the
     * supplied resourceName, or <code>null</code> if the resource file was
     * not found. The supplied resourceName will be subsequently resolved by
     * <code>Class.getResource</code>, so will follow the javadocs and spec
     * for that method.
     *
     * @param resourceName the resource name to use for properties loading
     */
    public static Properties getPropertiesFromResource(String resourceName) {
        InputStream is;
        Properties props = null;
        Class aClass = BloxUtils.class;
        try {
            if ((is = aClass.getResourceAsStream(resourceName)) != null) {
                props = new Properties();
                // The stream is not closed here.
                props.load(is);
            } else {
                new Message(
                        Message.ERROR,
                        MESSAGE_ID,
                        -5061,
                        new Object[] {
                            resourceName ,
                        }).send();
            }
        } catch (IOException ie) {
            new Message(
                    Message.ERROR,
                    MESSAGE_ID,
                    ie).sendTrace();
        }
        // Null on a missing resource or a read failure; both are reported through Message rather
        // than thrown.
        return props;
    }

    /**
     * Takes an string of comma delimted, possibly quoted items and builds an
     * array from them.
     *
     * @param qcsList   string of comma delimted, possibly quoted items
     * @return      array of parsed strings.
     */

    public static String[] commaSeparatedStringToArray(String qcsList) {
        // Commas inside double quotes do not split. Example: a, "b,c", d gives [a, b,c, d]. A null
        // input gives an empty array.
        Vector v = new Vector();
        int pos = 0;
        boolean inQuote = false;
        boolean inItem = false;

        if (qcsList != null) {
            for (int i = 0; i < qcsList.length(); i++) {
                char c = qcsList.charAt(i);

                switch (c) {
                case ' ':
                    // Spaces are skipped everywhere, but substring ranges still include them, so
                    // they survive inside items until the final trim.
                    continue;

                case '"':
                    // A quote inside a quoted item that is not followed by a comma (and not at the
                    // end) is skipped, so embedded quotes are dropped rather than ending the item.
                    if (inQuote && (i < (qcsList.length() - 1))
                            && (qcsList.charAt(i + 1) != ',')) {
                        continue;
                    } else if (!inItem && !inQuote) {
                        pos = i + 1;
                        inQuote = true;
                        continue;
                    } else if (inItem && !inQuote) {
                        continue;
                    }

                    // Else we assume that we are either in a string or at
                    // the end of one

                    inQuote = false;

                    addItem(v, qcsList.substring(pos, i), false);

                    inItem = false;
                    // Skips the character after the closing quote, which is expected to be the
                    // comma; any other character there is lost.
                    i++;
                    break;

                case ',':
                    if (!inQuote) {
                        addItem(v, qcsList.substring(pos, i), false);
                        inItem = false;
                        pos = i + 1;
                    }

                    break;

                default:
                    if (!inItem) {
                        pos = i;
                        inItem = true;
                    }

                    break;
                }
            }

            // Add the last item

            if (inItem) {
                // Only added if unquoted text is pending; a trailing comma adds no empty last
                // item.
                addItem(v, qcsList.substring(pos), false);
            }
        }

        String[] result = new String[v.size()];
        Enumeration elements = v.elements();
        int i = 0;
        while (elements.hasMoreElements()) {
            result[i] = ((String) elements.nextElement()).trim();
            i++;
        }

        return result;
    }

    /**
     * Looks for the first occurence of <code>key</code> in the supplied <code>aString</code>
     * which is not located within a double-quoted section. Returns -1 if not found.
     */
    public static int indexOfIgnoringQuotes(String aString, char key) {
        boolean quoteFound = false;
        for (int i = 0; i < aString.length(); i++) {
            char c = aString.charAt(i);
            if (c == '\"') {
                if (quoteFound) {
                    quoteFound = false;
                } else {
                    quoteFound = true;
                }
                continue;
            }
            if (c == key && !quoteFound) {
                return i;
            }
        }
        return -1;
    }

    public static String[] parseExpression(String expression, boolean removeQuotes) {
        Vector v = new Vector();
        int pos = 0;
        boolean inQuote = false;
        // Starts true so the first brace group does not split off an empty leading item.
        boolean inItem = true;

        // We don't deal with (, ", or { being escaped with a backslash.

        int inClauseParen = 0;
        // Depth of brace groups. Commas split only at brace depth zero, paren depth zero and
        // outside quotes.
        int inC1000 = 0;

        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            switch (c) {
            case '(':
                if (!inQuote && inC1000 == 0) {
                    inClauseParen++;
                }
                break;

            case ')':
                if (!inQuote && inC1000 == 0) {
                    inClauseParen--;
                }
                break;

            case '"':
                inQuote = inQuote ? false : true;
                break;

            case '{':
                if (!inQuote && inClauseParen == 0) {
                    inC1000++;
                    // A brace group after a closed item begins a new item with no comma between.
                    // The substring ends at i - 1, so the one character before the brace is
                    // dropped (normally a separating space).
                    if (!inItem && inC1000 == 1) {
                        addItem(v, expression.substring(pos, (i - 1)),
                                removeQuotes);
                        inItem = true;
                        pos = i;
                    }
                }
                break;

            case '}':
                if (!inQuote && inClauseParen == 0) {
                    inC1000--;
                    // After the group closes, a following brace starts a new item.
                    inItem = false;
                }
                break;

            case ',':
                if (!inQuote && inClauseParen == 0 && inC1000 == 0) {
                    addItem(v, expression.substring(pos, i), removeQuotes);
                    inItem = true;
                    pos = i + 1;
                }
                break;
            }
        }

        // Save last one
        addItem(v, expression.substring(pos), removeQuotes);

        String[] result = new String[v.size()];
        v.copyInto(result);
        return result;
    }

    private static void addItem(Vector v, String str, boolean removeQuotes) {
        if (removeQuotes) {
            str = str.trim();
            if (str.length() > 1 && str.charAt(0) == '"'
                    && str.charAt(str.length() - 1) == '"') {
                str = str.substring(1, (str.length() - 1));
            }

            // Strip surrounding single quotes
            if (str.length() > 1 && str.charAt(0) == '\'' && str.charAt(str.length() - 1) == '\'') {
                str = str.substring(1, str.length() - 1);
            }

            // A quoted part followed by '.' loses its quotes
            if (str.length() > 1 && str.charAt(0) == '\'') {
                int nindex = str.indexOf('\'', 1);
                // charAt(nindex + 1) needs nindex + 1 < length; a closing quote at the very end
                // would throw. Surrounding quotes are removed earlier, so the quote found here is
                // normally followed by more text.
                if (str.length() > nindex && str.charAt(nindex + 1) == '.') {
                    str = new StringBuffer().append(str.substring(1, nindex)).append(str.substring(nindex + 1)).toString();
                }
            }

            if (str.length() > 1 && str.charAt(0) == '\"') {
                int nindex = str.indexOf('\"', 1);
                if (str.length() > nindex && str.charAt(nindex + 1) == '.') {
                    str = new StringBuffer().append(str.substring(1, nindex)).append(str.substring(nindex + 1)).toString();
                }
            }

            // Remove all backslashes
            int nindex = str.indexOf('\\');
            if (nindex >= 0) {
                StringBuffer buf = new StringBuffer(str.substring(0, nindex));
                do {
                    int startIndex = nindex + 1;
                    nindex = str.indexOf('\\', startIndex);
                    if (nindex >= 0) {
                        buf.append(str.substring(startIndex, nindex));
                    } else {
                        buf.append(str.substring(startIndex));
                    }
                } while (nindex >= 0);
                str = buf.toString();
            }
        }

        v.addElement(str);
    }

    /**
     * Break the string at the supplied delimiter char. Whitespace before and
     * after the substring is removed, except within double quotes.
     *
     * @param aString   Input string
     * @return          String array of substrings, or null on a syntax error
     */

    public static String[] stringToArray(String aString, char delimiter) {
        ArrayList result = new ArrayList();

        // iterate over input string characters
        int chIndex = 0;
        int len = aString.length();
        StringBuffer building = new StringBuffer();

        while (chIndex < len) {
            char aChar = aString.charAt(chIndex++);
            if(Character.isWhitespace(aChar)) {
                //skip until we hit a non-whitespace character
                continue;
            }

            char c = aChar;

            if (c == '"') {
                // found first quote. Skip to subsequent quote, adding characters
                // to internal string buffer.
                chIndex = getQuotedEntry(aString, chIndex, building, delimiter);

                // -1 means an unclosed quote or text after the closing quote before the delimiter.
                if (chIndex == -1) {
                    //got a syntax error
                    return null;
                } else {
                    result.add(building.toString());
                    building.setLength(0);
                }
                continue; // while
            } else if (c == delimiter) {
                // handle empty fields
                result.add("");
                continue; // while
            }

            // Not quote or separator, add to internal buffer. Up to the next delimiter,
            // trim whitespace and add to result, and set internal to 0
            building.append(c);

            // Consumes the delimiter, so the next field starts after it. Only the unquoted field
            // is trimmed; quoted text keeps its inner spaces.
            chIndex = getUnquotedEntry(aString, chIndex, building, delimiter);
            result.add(building.toString().trim());
            building.setLength(0);
        }

        return (String[])result.toArray(new String[result.size()]);
    }

    /**
     * Build up and append unquoted entry to the specified buffer
     */
    private static int getUnquotedEntry(String aString, int inChIndex, StringBuffer building, char delimiter) {
        int chIndex = inChIndex;
        char c;
        while (chIndex < aString.length()) {
            c = aString.charAt(chIndex++);
            if (c == delimiter) {
                break;
            }
            building.append(c);
        }
        return chIndex;
    }

    /**
     * Append quoted entry to the specified buffer. Return the index after
     * the entry completion.
     */
    private static int getQuotedEntry(String str, int chIndex, StringBuffer building, char delimiter) {
        char aChar;

        try {
            while (true) {
                aChar = str.charAt(chIndex++);
                if (aChar == '\\') {
                    building.append(str.charAt(chIndex++));
                    continue;
                } else if (aChar == '\"') {
                    break;
                }
                building.append(aChar);
            }

            // Now skip whitespace up to the next delimiter
            while (chIndex < str.length()) {
                aChar = str.charAt(chIndex++);
                if(Character.isWhitespace(aChar)){
                    continue;
                } else if(aChar == delimiter){
                    break;
                } else {
                    //got a syntax error
                    return -1;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            //got a syntax error
            return -1;
        }

        return chIndex;
    }

    /**
     * Breaks an input string into an array using the supplied delimeters.
     */
    public static String[] stringToArray(String inString, String delimitersIn, boolean removeQuotes) {
        Vector v = new Vector();
        if (inString != null && delimitersIn != null) {
            StringTokenizer st = new StringTokenizer(inString, delimitersIn);
            while (st.hasMoreTokens()) {
                try {
                    String next = (st.nextToken()).trim();
                    int len = next.length();
                    if (removeQuotes && len > 0) {
                        if (next.charAt(0) == '\"') {
                            next = next.substring(1);
                        }
                        len = next.length();
                        // If the token was a single quote character, it is now empty and
                        // charAt(len - 1) throws.
                        if (next.charAt(len - 1) == '\"') {
                            next = next.substring(0, len - 1);
                        }
                    }
                    v.addElement(next);

                } catch (NoSuchElementException ex) {
                }
            }
        }
        String[] strings = new String[v.size()];
        v.copyInto(strings);
        return strings;
    }

    /**
     * Joins the supplied strings, separated by commas, without quotes.
     */
    public static String buildString(String[] strings) {
        return buildString(strings, false);
    }

    /**
     * Assumes that the supplied string array is composed of tokens,
     * and builds a comma separated string from the contents of the array.
     *
     * @param strings   array of strings to join
     * @param quotes    if true, place tokens in quotes
     * @return          joined strings
     */
    public static String buildString(String[] strings, boolean quotes) {
        if (strings == null || strings.length == 0) {
            return "";
        } else {
            StringBuffer result = quotes ? new StringBuffer("\"") : new StringBuffer();
            for (int i = 0; i < strings.length; i++) {
                if (quotes && strings[i].indexOf('"') >= 0) {
                    quoteStringIntoBuffer(result, strings[i]);
                } else {
                    result.append(strings[i]);
                }
                if (i != (strings.length - 1)) {
                    result.append(quotes ? "\",\"" : ",");
                }
            }
            if (quotes) {
                result.append("\"");
            }
            return result.toString();
        }
    }

    /**
     * Escape quotes and append given String to the Buffer.
     */
    private static void quoteStringIntoBuffer(StringBuffer buff, String str) {
        int length = str.length();

        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);

            if (ch == '\"') {
                buff.append('\\');
            }

            buff.append(ch);
        }

    }

    /**
     * Assumes that the supplied string is comprised of comma separated
     * strings that represent integer values.
     * Entries that are not valid integers get the default value of 100.
     * The entry "null" gives a null element.
     */
    public static Integer[] createIntegerArray(String theIntArray) {
        StringTokenizer st = new StringTokenizer(theIntArray, ",");
        Integer[] ipInts = new Integer[st.countTokens()];
        int count = 0;
        while (st.hasMoreTokens()) {
            String theInt;
            try {
                theInt = st.nextToken();
                theInt = theInt.trim();
                if (!theInt.equals("null")) {
                    ipInts[count] = new Integer(theInt);
                } 
            } catch (NumberFormatException ex) {
                // Count still advances after the catch, so positions keep their places.
                ipInts[count] = new Integer(100);
            }
            count++;
        }
        return ipInts;
    }

   /**
    * @param theInts an <code>int</code> array of the values that are
    * to be put into a string representation
    * @return String <code>String</code> comprised of comma separated
    * integer values
    *
    */
   public static String buildString(int[] theInts) {
       StringBuffer sb = new StringBuffer();
       if (theInts != null) {
           for (int i=0; i<theInts.length; i++) {
               sb.append(theInts[i]);
               if ( i != (theInts.length - 1 ) )
                   sb.append(", ");
           }
       }
       return sb.toString();
   }

    /**
     * Assumes that the supplied array is composed of integers,
     * and builds a comma separated string from the contents of the array.
     *
     * @param strings   array of integers to join
     * @return          joined values, with "null" for null elements
     */
    public static String buildIntegerArray(Integer[] strings) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null) {
                result.append("null");
            } else {
                result.append(strings[i].toString());
            }
            if (i != (strings.length - 1)) {
                result.append(", ");
            }
        }
        return result.toString();
    }

    /**
     * Massages a string representation of an array of string Tuples
     * of the form "name:value;name:value;name:value"
     */
    public static String[][] createMapStringArrays(String mapString) {
        Vector keys = new Vector();
        Vector values = new Vector();
        int pos = 0;
        boolean inQuote = false;
        boolean inItem = false;
        int whatToLookFor = ':'; // either ':' or ';'

        if (mapString != null) {
            for (int i = 0; i < mapString.length(); i++) {
                char c = mapString.charAt(i);

                if (c == whatToLookFor) {
                    if (inQuote) {
                        continue;
                    } else {
                        // We are either at the end of an item or an element
                        addItem((whatToLookFor == ':' ? keys : values), mapString.substring(pos, i),
                                false);
                        inItem = false;
                        pos = i + 1;
                        whatToLookFor = whatToLookFor == ':' ? ';' : ':';
                        continue;
                    }
                } else {
                    switch (c) {

                    case '"':
                        if (inQuote && (i < (mapString.length() - 1))
                                && (mapString.charAt(i + 1) != whatToLookFor)) {
                            continue;
                        } else if (!inItem && !inQuote) {
                            pos = i;
                            if (whatToLookFor == ':') {
                                pos++; // Skip the quote
                            }
                            inQuote = true;
                            inItem = true;
                            continue;
                        } else if (inItem && !inQuote) {
                            continue;
                        }

                        // Else we assume that we are either in a string
                        // or at the end of one

                        inQuote = false;

                        // Only a closing quote on a key ends it here and skips the ':' that
                        // follows. A value's closing quote just clears inQuote, and the value ends
                        // at ';'.
                        if (whatToLookFor == ':') {
                            addItem(keys, mapString.substring(pos, i), false);
                            inItem = false;
                            i++;
                            whatToLookFor = ';';
                        }
                        break;

                    case ' ':
                        continue;

                    default:
                        if (!inItem && !Character.isWhitespace(c)) {
                            pos = i;
                            inItem = true;
                        }
                    }
                }

            }

            // A last value needs no ';'. A trailing key with no value is dropped because the values
            // run out.
            if (whatToLookFor == ';') {
                addItem(values, mapString.substring(pos), false);
            }
        }

        // Sized by key count. A missing value stops the fill, and the remaining rows stay null
        // pairs.
        String[][] result = new String[keys.size()][2];
        Enumeration keyElements = keys.elements();
        Enumeration valueElements = values.elements();
        try {
            for (int i = 0; keyElements.hasMoreElements(); i++) {
                result[i][0] = (String) keyElements.nextElement();
                result[i][1] = (String) valueElements.nextElement();
            }
        } catch (Exception e) {
            // Bad syntax. Give back what we have
        }

        return result;
    }

    /**
     * Goes through the supplied String[][] and returns a <code>Vector</code>
     * with the contents as a Vector of Vectors.
     */
    public static Vector convertStringArrayToVector(String[][] theStringArray) {
        Vector aVector = new Vector();
        if (theStringArray == null)
            return aVector;

        for (int i = 0; i < theStringArray.length; i++) {
            aVector.addElement(convertStringArrayToVector(theStringArray[i]));
        }

        return aVector;
    }

    /**
     * Goes through the supplied String[] and returns a <code>Vector</code>
     * consisting of all the contents.
     */
    public static Vector convertStringArrayToVector(String[] theStringArray) {
        Vector aVector = new Vector();
        if (theStringArray == null)
            return aVector;
        for (int i = 0; i < theStringArray.length; i++)
            aVector.addElement(theStringArray[i]);
        return aVector;
    }

    /**
     * Goes through the supplied Object[] and returns a <code>Vector</code>
     * consisting of all its contents; nested arrays become nested Vectors.
     */
    public static Vector convertArrayToVector(Object[] theStringArray) {
        Vector aVector = new Vector();
        if (theStringArray == null)
            return aVector;

        for (int i = 0; i < theStringArray.length; i++) {
            if (theStringArray[i] instanceof Object[]) {
                aVector.addElement(convertArrayToVector((Object[]) theStringArray[i]));
            } else {
                aVector.addElement((theStringArray[i]));
            }

        }

        return aVector;
    }

    /**
     *  Does a toString() of each element in the vector, puts it in double quotes
     *  and separates each element by a comma and a space. Nested vectors are
     *  separated by a semicolon and a space.
     */
    public static String vectorToString(Vector aVector) {
        return vectorToStringFormatted(aVector, "\"", ", ", "; ");
    }

    /**
     *  Does a toString() of each element in the vector, and formats the output
     *  based on the supplied values for "quoteChar", "separator" and "nestedSep"
     */
    public static String vectorToStringFormatted(Vector aVector, String quoteChar, String separator, String nestedSep) {
        if (quoteChar == null)
            quoteChar = "\"";
        if (separator == null)
            separator = ", ";
        if (nestedSep == null)
            nestedSep = "; ";

        StringBuffer result = new StringBuffer();
        Enumeration elements = aVector.elements();
        boolean isFirst = true;

        while (elements.hasMoreElements()) {
            Object o = elements.nextElement();
            if (o instanceof Vector) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    result.append(nestedSep);
                }
                result.append(vectorToStringFormatted((Vector) o, quoteChar, separator, nestedSep));
            } else {
                if (isFirst) {
                    isFirst = false;
                } else {
                    result.append(separator);
                }
                result.append(quoteChar);
                result.append(o.toString());
                result.append(quoteChar);
            }
        }

        return result.toString();
    }


    /**
     * When passed a <code>String</code> containing tokens separated by
     * a delimeter <code>String</code>, breaks the input string into a vector.
     */
    public static Vector stringToVector(String inString, String delimitersIn, boolean removeQuotes) {
        // Unlike the array variant, an empty token after trim makes charAt(0) throw when
        // removeQuotes is set. A null delimiter string is passed straight to StringTokenizer.
        Vector v = new Vector();
        if (inString != null) {
            StringTokenizer st = new StringTokenizer(inString, delimitersIn, false);
            while (st.hasMoreTokens()) {
                String next = (st.nextToken()).trim();
                if (removeQuotes) {
                    if (next.charAt(0) == '\"') {
                        next = next.substring(1);
                    }
                    if (next.charAt(next.length() - 1) == '\"') {
                        next = next.substring(0, next.length() - 1);
                    }
                }
                v.addElement(next);
            }
        }
        return v;
    }

    /**
     * Removes leading and trailing spaces.
     */
    public static String removeSpaces(String inString) {
        if (inString == null)
            return null;
        while (inString.startsWith(" ")) {
            inString = inString.substring(1);
        }
        while (inString.endsWith(" ")) {
            inString = inString.substring(0, inString.length() - 1);
        }
        return inString;
    }

    /**
     * This method starts at startAt, which is assumed to hold a '(', and looks
     * for the corresponding ')'.
     * Returns the string between the two parentheses.
     */
    public static String findCloseParen(String expression, int startAt)
            throws CouldNotCreateException {
        int nested = 0;
        boolean inQuote = false;
        int k;

        // Quotes toggle a skip mode, so parens inside quotes do not count. The result excludes
        // both outer parens.
        for (k = startAt; k < expression.length(); k++) {
            char c = expression.charAt(k);
            if (c == '\"') {
                inQuote = inQuote ? false : true;
            }
            if (inQuote) {
                continue;
            }

            if (c == '(')
                nested++;
            else if (c == ')') {
                nested--;
                if (nested == 0) { // Found it
                    return expression.substring(startAt + 1, k);
                }
            }
        }

        // k equals the length here, so the syntax error marker lands at the end of the expression.
        throw new CouldNotCreateException(-237, makeSyntaxError(expression, k));
    }

    public static String[] makeSyntaxError(String expression, int pos) {
        String[] result = new String[1];
        result[0] = new StringBuffer().append(expression.substring(0, pos)).append("^***^").append(
                expression.substring(pos)).toString();
        return result;
    }

    public static void printArrayOfStrings(String[] theArray) {
        if (theArray == null) return;
        for (int i = 0; i < theArray.length; i++)
            System.out.println("Element " + i + " is " + theArray[i]);
    }

    public static void printArrayOfStrings2(String[][] theArray) {
        if (theArray == null) return;
        for (int i = 0; i < theArray.length; i++)
            for (int j = 0; j < theArray[i].length; j++)
                System.out.println("Element [" + i + "][" + j + "] is " + theArray[i][j]);
    }

    /**
     * Given a String in the format "name:style:size" ("SansSerif:BoldItalic:12", for
     * example, this method creates a Font.
     */
    public static Font createFont(String fontDef) throws NumberFormatException {

        StringTokenizer st = new StringTokenizer(fontDef, ":-", true);
        String name = null;
        int style = -1;
        int size = -1;

        while (st.hasMoreTokens()) {
            String strToken = st.nextToken();

            if (strToken.equals(":") || strToken.equals("-")) {
                if (name == null) {
                    name = "Dialog";
                } else if (style == -1) {
                    style = Font.PLAIN;
                } else if (size == -1) {
                    size = 12;
                }
            } else {
                if (name == null) {
                    name = strToken;
                } else if (style == -1) {
                    if (strToken.equalsIgnoreCase(STYLE_PLAIN)) {
                        style = Font.PLAIN;
                    } else if (strToken.equalsIgnoreCase(STYLE_BOLD)) {
                        style = Font.BOLD;
                    } else if (strToken.equalsIgnoreCase(STYLE_ITALIC)) {
                        style = Font.ITALIC;
                    } else if (strToken.equalsIgnoreCase(STYLE_BOLDITALIC)) {
                        style = (Font.BOLD | Font.ITALIC);
                    }
                } else if (size == -1) {
                    try {
                        size = Integer.parseInt(strToken);
                    } catch (NumberFormatException nfe) {
                        size = 12;
                    }
                }

                // Consumes the delimiter after a value so the next delimiter token means an empty
                // field.
                if (st.hasMoreElements()) {
                    st.nextToken();
                }
            }
        }

        // Still try to produce a valid font if fontDef was malformed
        if (style == -1)
            style = Font.PLAIN;
        if (size == -1)
            size = 12;

        // Only a fontDef with no tokens at all reaches this, since a leading delimiter sets the
        // name to Dialog.
        if (name == null) { throw new IllegalArgumentException("Could not create a font from " + fontDef); }

        return (new Font(name, style, size));
    }

    /**
     * Given a Font, return a String in the format "name:style:size"
     * ("SansSerif:BoldItalic:12", for example).
     */
    public static String getFontString(Font font) {
        StringBuffer fontDef = new StringBuffer(font.getName());
        fontDef.append(':');

        if (font.isBold() && font.isItalic()) {
            fontDef.append(STYLE_BOLDITALIC);
        } else if (font.isBold()) {
            fontDef.append(STYLE_BOLD);
        } else if (font.isItalic()) {
            fontDef.append(STYLE_ITALIC);
        } else {
            fontDef.append(STYLE_PLAIN);
        }

        fontDef.append(':');

        fontDef.append(Integer.toString(font.getSize()));

        return (fontDef.toString());
    }

    /**
     * pruneString takes a string and removes the String that occurs before startString and
     * after stopString.
     * Also pay attention to indexOf and lastIndexOf
     */
    public static String pruneString(String theString, String startString, String stopString) {
        int startIndex;
        int stopIndex;
        if (theString != null) {

            if (startString != null && startString.length() > 0) {
                // First occurrence of the start and last occurrence of the stop. A missing marker
                // leaves that side untouched.
                startIndex = theString.indexOf(startString);
                if (startIndex >= 0) {
                    theString = theString.substring(startIndex + startString.length());
                }
            }

            if (stopString != null && stopString.length() > 0) {
                stopIndex = theString.lastIndexOf(stopString);
                if (stopIndex >= 0) {
                    theString = theString.substring(0, stopIndex);
                }
            }
        }

        return theString;
    }

    /**
    * This creates a Rectangle from a string of comma separated values
    * @param theBounds a string containing the x, y, width and height of the Box
    */
   public static Rectangle createRectangle(String theBounds) {
       // We get a string in the form: x, y, width, height
       // Turn that into an rectangle
       Integer[] upts = createIntegerArray(theBounds);
       // Needs at least four entries; a "null" entry leaves a null element and fails on unboxing.
       // Non-numeric entries become 100, so "1,x,3,4" gives x=1, y=100, width=3, height=4.
       return new Rectangle(upts[0].intValue(), upts[1].intValue(), upts[2].intValue(), upts[3].intValue());
   }

   /**
    * This method takes a Rectangle object and converts that to a String, delimited by commas.
    * @param r a Rectangle containing the x, y, width and height of the Box
    */
   public static String buildRectangle(Rectangle r) {
       StringBuffer result = new StringBuffer();
       result.append(r.x);
       result.append(", ");
       result.append(r.y);
       result.append(", ");
       result.append(r.width);
       result.append(", ");
       result.append(r.height);
       return result.toString();
   }

   /*
    * Replaces all instances of search with replace in the given string result.
    * @param str   String to perform the search on. May not be null.
    * @param search    String to search for. May not be null
    * @param replace   String to simply replace all instances of the search
    */
   public static String replace(String str, String search, String replace) {
       StringBuffer result = new StringBuffer();

       int slen = search.length();

       int idx0 = 0;

       // For an empty str the loop never runs and the result is empty even when replace is not.
       while (idx0 < str.length()) {
           int idx1 = str.indexOf(search, idx0);
           if (idx1 == -1) {
               result.append(str.substring(idx0));
               break;
           } else {
               result.append(str.substring(idx0, idx1));
               result.append(replace);
               idx0 = idx1 + slen;
           }
       }
       return result.toString();
   }

   /**
    * Returns the URL to the help file
    * @param ZalnenexVersion the prefix of the help URL
    * @param key the key in the help.properties file that points to the URL
    *
    * It is possible that the help.properties file does not exist. If so, the help
    * URL is what was passed in.
    */
   public static String getHelpURL(String ZalnenexVersion, String key) {

       MutableString result = new MutableString(256);

       result.append(ZalnenexVersion);
       // Loaded lazily and not synchronized; if the resource is missing it stays null and is
       // looked up again on every call.
       if (helpLinks == null) {
           helpLinks = getPropertiesFromResource("/com/zalnenex/resource/help.properties");
       }

       if (helpLinks != null) {
           String helpURL = (String) helpLinks.get(key);
           if (helpURL == null) {
               // we couldn't locate this url
               new Message(Message.ERROR,
                       MESSAGE_ID,
                       -5062,
                       new Object[] {
                       key,
                       }).send();
           } else {
               result.append(helpURL);
           }
       }

       return result.toString();
   }

   public static Locale getLocale(String lang){
       if (lang == null) return null;
       // Needs both language and country, e.g. en_US; "en" alone gives null. Extra parts such as a
       // variant are ignored.
       StringTokenizer st = new StringTokenizer(lang, "_", false);
       try{
           String language = st.nextToken();
           String country = st.nextToken();
           return new Locale(language, country);
       } catch (NoSuchElementException e) {
           return null;
       }
   }

    /**
     * Converts a delimited string value to a Vector. For example, "a,b,c,d,e"
     * would be converted to a vector containing items "a, "b","c","d" and "e"
     * using comma as the delimiter.
     * If the string passed in does not contain the delimiter,
     * the value of the string is added to the vector as the sole member.
     * Spaces are trimmed from the returned values.
     */
   public static Vector convertDelimitedStringToVector(String countries, String delimiter) {

       Vector vector = new Vector();

       // The delimiter is searched as a whole string but tokenized as a set of characters. The
       // single-value branch is not trimmed.
       if (countries.indexOf(delimiter) != -1) {

           StringTokenizer s = new StringTokenizer(countries, delimiter);

           while (s.hasMoreTokens()) {
               vector.add((s.nextToken()).trim());
           }
       } else {
           vector.add(countries);
       }

       return vector;
  }

    /**
     * Returns the passed in Locale-specific number string
     * converted to use '.' as the decimal separator.
     */
    public static String convertLocalizedFormatChars(String s, Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

        // If the string contains the REDKEY translation of the locale, replace it
        // with the English one.
        StringBuffer buffer = new StringBuffer();
        String result = s;
        try {
            // First check the target locale
            String theTarget = ResourceFinder.getLocalizedString(new Locale[] { locale }, "REDKEY"); //NON-NLS-1
            String theDefault = ResourceFinder.getLocalizedString(new Locale[] { Locale.ENGLISH }, "REDKEY"); //NON-NLS-1
            // Only the first occurrence of the localized REDKEY text is replaced. Lookup failures
            // keep the input as it is.
            int index = s.indexOf(theTarget);
            if (index >= 0) {
                result = new StringBuffer().append(s.substring(0, index)).append(theDefault).append(s.substring(index + theTarget.length())).toString();
            }
        } catch (Exception e) {
            // No-op. The string is left unchanged
        }

        // Convert the locale's number format characters to the English ones.
        char decimalSep = symbols.getDecimalSeparator();
        char groupingSep = symbols.getGroupingSeparator();
        char permillSep = symbols.getPerMill();
        char percentSep = symbols.getPercent();

        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            // The order decides clashes: if the decimal and grouping characters were the same, the
            // decimal mapping wins.
            if (c == decimalSep) {
                buffer.append('.');
            } else if (c == groupingSep) {
                buffer.append(',');
            } else if (c == percentSep) {
                buffer.append('%');
            } else if (c == permillSep) {
                buffer.append('\u2030');
            } else {
                buffer.append(c);
            }
        }

        return buffer.toString();
    }

    /**
     * Returns the passed in Java-style number string (using '.' for decimal separator)
     * converted to the passed in locale format.
     */
    public static String convertFormatCharsToLocalized(String s, Locale locale) {
        if (locale == null) {
            locale = Locale.getDefault();
        }

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

        // If the string contains the English REDKEY translation, replace it
        // with the one of the target locale.
        StringBuffer buffer = new StringBuffer();
        String result = s;
        try {
            // First check the target locale
            String theTarget = ResourceFinder.getLocalizedString(new Locale[] { locale }, "REDKEY"); //NON-NLS-1
            String theDefault = ResourceFinder.getLocalizedString(new Locale[] { Locale.ENGLISH }, "REDKEY"); //NON-NLS-1
            int index = s.indexOf(theDefault);
            if (index >= 0) {
                result = new StringBuffer().append(s.substring(0, index)).append(theTarget).append(s.substring(index + theDefault.length())).toString();
            }
        } catch (Exception e) {
            // No-op. The string is left unchanged
        }

        // Convert the number format to the passed in locale.  We are assuming the input string is
        // using English characters.
        char decimalSep = symbols.getDecimalSeparator();
        char groupingSep = symbols.getGroupingSeparator();
        char permillSep = symbols.getPerMill();
        char percentSep = symbols.getPercent();

        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            // '.' and ',' are mapped independently in one pass, so a swap such as 1,234.5 to
            // 1.234,5 does not collide.
            if (c == '.') {
                buffer.append(decimalSep);
            } else if (c == ',') {
                buffer.append(groupingSep);
            } else if (c == '%') {
                buffer.append(percentSep);
            } else if (c == '\u2030') {
                buffer.append(permillSep);
            } else {
                buffer.append(c);
            }
        }

        return buffer.toString();
    }

    /**
     * Serializes only the class name; the Class is resolved again on each call to
     * getSerializedClass.
     */
    public static class SerializableClass implements Serializable {

        private String className;

        public SerializableClass(String name) {
            className = name;
        }

        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(className);
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
            className = (String) in.readObject();
        }

        public Class getSerializedClass() throws ClassNotFoundException {
            return Class.forName(className);
        }

    }

    static class UniqueCBItem {

        Object label;

        UniqueCBItem(Object label) {
            this.label = label;
        }

        public String toString() {
            // A null label throws here.
            return label.toString();
        }
    }

}
