package com.zalnenex.internal.common;

import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.NumericFormat;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CellAlert implements Serializable, Cloneable {

    private static final long serialVersionUID = -6326321102701021135L;

    /************************************************************
     *           Constants
     ***********************************************************/
    public static final int TYPE_VALUE = 1;
    public static final int TYPE_MISSING = 2;
    public static final int TYPE_NA = 3;

    public static final int NOP = 0;
    public static final int LT = 1;
    public static final int GT = 2;
    public static final int EQ = 3;
    public static final int LTEQ = 4;
    public static final int GTEQ = 5;
    public static final int ANY = 6;
    public static final int MISSING = 7;
    public static final int NA = 8;
    public static final int BETWEEN = 9;
    public static final int CONTAINS = 10;
    public static final int LIKE = 11;

    public static final String LINK_VAR_COLHEADER = "&colheader;";
    public static final String LINK_VAR_ROWHEADER = "&rowheader;";
    public static final String LINK_VAR_VALUE = "&value;";
    public static final String LINK_VAR_DESCRIPTION = "&description;";
    public static final String LINK_VAR_ROWINDEX = "&rowindex;";
    public static final String LINK_VAR_COLINDEX = "&colindex;";

    public static final String DEFAULT_IMAGE = "info.gif";

    // Property names
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_FOREGROUND = "foreground";
    private static final String TAG_BACKGROUND = "background";
    private static final String TAG_CONDITION = "condition";
    private static final String TAG_VALUE = "value";
    private static final String TAG_VALUE2 = "value2";
    private static final String TAG_LINK = "link";
    private static final String TAG_ALIGN = "align";
    private static final String TAG_VALIGN = "valign";
    private static final String TAG_FORMAT = "format";
    private static final String TAG_SCOPE = "scope";
    private static final String TAG_FONT = "font";
    private static final String TAG_APPLY = "apply";
    private static final String TAG_IMAGE_ALIGN = "image_align";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_GROUP = "group";

    /************************************************************
     *           Data members
     ***********************************************************/
    public static PropertyMap conditionNames = new PropertyMap();
    static {
        // Operator names
        conditionNames.put("LT", new Integer(LT));
        conditionNames.put("<", new Integer(LT));
        conditionNames.put("GT", new Integer(GT));
        conditionNames.put(">", new Integer(GT));
        conditionNames.put("EQ", new Integer(EQ));
        conditionNames.put("=", new Integer(EQ));
        conditionNames.put("LTEQ", new Integer(LTEQ));
        conditionNames.put("<=", new Integer(LTEQ));
        conditionNames.put("GTEQ", new Integer(GTEQ));
        conditionNames.put(">=", new Integer(GTEQ));
        conditionNames.put("ANY", new Integer(ANY));
        conditionNames.put("MISSING", new Integer(MISSING));
        conditionNames.put("NA", new Integer(NA));
        conditionNames.put("BETWEEN", new Integer(BETWEEN));
        conditionNames.put("CONTAINS", new Integer(CONTAINS));
        conditionNames.put("LIKE", new Integer(LIKE));
    }

    /**
     * This is transient, so readObject rebuilds it from propertiesString.
     */
    private transient PropertyMap properties; // The master list of properties
    private String propertiesString;
    private Color foregroundColor;
    private Color backgroundColor;
    private int halignInt = -1;
    private int valignInt = -1;
    /**
     * Two matches the value setImageAlignment uses for "left", and four is "right".
     */
    private int imageAlignmentInt = 2; // left
    private String fontString;
    private transient Font font;
    private boolean applyToColumn = false;
    private boolean applyToRow = false;
    private String foregroundColorString;
    private String backgroundColorString;
    private String verticalAlignment;
    private String horizontalAlignment;

    private String imageURL = null;

    private transient NumericFormat formatter;
    /**
     * hasHyperlink and href are transient, so readObject restores them through setHyperlink.
     */
    private transient boolean hasHyperlink = false;
    /**
     * This holds the cached link template, alternating literal text with Integer keyword codes 1
     * to 5; it is cleared whenever the link or the description changes.
     */
    private transient ArrayList href = null;
    private transient boolean isJavascript = false;

    /************************************************************
     *           Methods
     ***********************************************************/
    /**
     * Creates an alert from the given property map.
     */
    public CellAlert(PropertyMap properties) {

        // Save the property map
        this.properties = properties;

        // Apply the properties that need extra processing
        String value;

        // The format, alignments, font and image alignment are set before the rest, and each call
        // writes its normalised value back into the same map.
        if ((value = properties.getProperty(TAG_FORMAT)) != null)
            setFormat(value);
        if ((value = this.properties.getProperty(TAG_VALIGN)) != null)
            setVAlignment(value);
        if ((value = this.properties.getProperty(TAG_ALIGN)) != null)
            setAlignment(value);

        if ((value = this.properties.getProperty(TAG_FONT)) != null)
            setFont(value);

        if ((value = this.properties.getProperty(TAG_IMAGE_ALIGN)) != null)
            setImageAlignment(value);

        if ((value = this.properties.getProperty(TAG_FOREGROUND)) != null) {
            try {
                // On a decode failure the raw string stays in the map, but both the color and its
                // string form remain null.
                foregroundColor = ColorDecoder.decodeColor(value);
                foregroundColorString = value;
            } catch (InvalidPropertyException ipe) {
                // An invalid color is ignored
            }
        }

        if ((value = this.properties.getProperty(TAG_BACKGROUND)) != null) {
            try {
                backgroundColor = ColorDecoder.decodeColor(value);
                backgroundColorString = value;
            } catch (InvalidPropertyException ipe) {
                // An invalid color is ignored
            }
        }

        setImageURL(this.properties.getProperty(TAG_IMAGE));
        setCondition(this.properties.getProperty(TAG_CONDITION));
        setValue(this.properties.getProperty(TAG_VALUE));
        setValue2(this.properties.getProperty(TAG_VALUE2));
        setScope(this.properties.getProperty(TAG_SCOPE));
        setHyperlink(this.properties.getProperty(TAG_LINK));
        setApply(this.properties.getProperty(TAG_APPLY));
    }

    /**
     * Creates a new alert from a clone of this alert's property map.
     */
    public Object clone() {
        // All derived fields are rebuilt from the cloned map, so the copy shares no state with
        // this alert except the map values themselves.
        return new CellAlert((PropertyMap) properties.clone());
    }

    /**
     * Check if this alert has a description value
     */
    public boolean hasDescription() {
        return getDescription() != null;
    }

    /**
     * Check if this alert has a foreground color value
     */
    public boolean hasForegroundColor() {
        return foregroundColor != null;
    }

    /**
     * Check if this alert has a background color value
     */
    public boolean hasBackgroundColor() {
        return backgroundColor != null;
    }

    /**
     * Check if this alert has a hyperlink value
     */
    public boolean hasHyperlink() {
        return hasHyperlink;
    }

    /**
     * Check if this alert has a format value
     */
    public boolean hasFormat() {
        return getFormatAsString() != null;
    }

    /**
     * Check if this alert has a font value
     */
    public boolean hasFont() {
        return font != null;
    }

    /**
     * Set the condition operator that evaluates a cell value. Known operators are "&lt;",
     * "&gt;", "=", "&lt;=", "&gt;=", "ANY", "MISSING", "NA", "BETWEEN", "CONTAINS", and "LIKE".
     */
    public void setCondition(String condition) {
        setProperty(TAG_CONDITION, condition);
    }

    public void setValue(String value) {
        setProperty(TAG_VALUE, value);
    }

    public void setValue2(String value2) {
        setProperty(TAG_VALUE2, value2);
    }

    public String getCondition() {
        return properties.getProperty(TAG_CONDITION);
    }

    public String getValue() {
        return properties.getProperty(TAG_VALUE);
    }

    public String getValue2() {
        return properties.getProperty(TAG_VALUE2);
    }

    public String getDescription() {
        return properties.getProperty(TAG_DESCRIPTION);
    }

    public void setDescription(String description) {
        setProperty(TAG_DESCRIPTION, description);
        href = null;
    }

    public void setGroup(String group) {
        setProperty(TAG_GROUP, group);
    }

    public String getGroup() {
        return properties.getProperty(TAG_GROUP);
    }

    public void setForegroundColor(Color fgColor) {
        String temp = ColorDecoder.decodeColorToHex(fgColor);
        setProperty(TAG_FOREGROUND, temp);
        foregroundColor = fgColor;
        foregroundColorString = temp;
    }

    public void setForegroundColor(String fgColor) {
        setProperty(TAG_FOREGROUND, fgColor);
        // The Color object is left null, so hasForegroundColor returns false until the string is
        // decoded elsewhere.
        foregroundColor = null;
        foregroundColorString = fgColor;
    }

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setBackgroundColor(Color bgColor) {
        String temp = ColorDecoder.decodeColorToHex(bgColor);
        setProperty(TAG_BACKGROUND, temp);
        backgroundColor = bgColor;
        backgroundColorString = temp;
    }

    public void setBackgroundColor(String bgColor) {
        setProperty(TAG_BACKGROUND, bgColor);
        // As with the foreground, the Color object is cleared and only the string form is kept.
        backgroundColor = null;
        backgroundColorString = bgColor;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /*-----------------------------------------------------------------------
     * This function sets the hyperlink for the CellAlert.
     */
    public void setHyperlink(String hyperlink) {
        setProperty(TAG_LINK, hyperlink);
        href = null;
        // Passing null removes the link and makes getHREF return null.
        hasHyperlink = hyperlink != null;
    }

    public String getHyperlink() {
        return properties.getProperty(TAG_LINK);
    }

    /*-----------------------------------------------------------------------
     * This function returns a hyperlink address based on the hyperlink with the
     * special keywords replaced. The special keywords are: &rowheader;
     * &colheader; &value; &rowindex; and &colindex;. Header and value keywords
     * are replaced by nothing when their value is null.
     */
    public String getHREF(String rowHeader, String colHeader, String value, int rowIndex,
            int colIndex) {
        if (!hasHyperlink)
            return null;

        String description;
        // Initialize the work arrays assuming that it hasn't been setup
        // previously
        if (href == null) {
            description = getHyperlink();
            // Searches run on the lower-case copy so keywords match in any case, while text is cut
            // from the original to keep its case. Both strings have the same length, which lets
            // positions carry over between them.
            String hyperlink = description.toLowerCase(Locale.ENGLISH); // Keep a lowercase version for
            // searches
            isJavascript = hyperlink.startsWith("javascript:");

            // Substitute the description first, if it's needed
            int indexPos;
            // The description is spliced in once, at its first occurrence, and the lower-case copy
            // is rebuilt so that the other keyword positions refer to the new text.
            if (((indexPos = hyperlink.indexOf(LINK_VAR_DESCRIPTION)) != -1) && hasDescription()) {
                hyperlink = description.substring(0, indexPos) + getDescription()
                        + description.substring(indexPos
                                + LINK_VAR_DESCRIPTION.length());
                description = hyperlink;

                hyperlink = description.toLowerCase(Locale.ENGLISH); // Keep a lowercase version for
                // searches
            }

            // Setup the work arrays
            int[][] index = {{hyperlink.indexOf(LINK_VAR_ROWHEADER), LINK_VAR_ROWHEADER.length()},
                    {hyperlink.indexOf(LINK_VAR_COLHEADER), LINK_VAR_COLHEADER.length()},
                    {hyperlink.indexOf(LINK_VAR_VALUE), LINK_VAR_VALUE.length()},
                    {hyperlink.indexOf(LINK_VAR_ROWINDEX), LINK_VAR_ROWINDEX.length()},
                    {hyperlink.indexOf(LINK_VAR_COLINDEX), LINK_VAR_COLINDEX.length()},};

            int keywordNum;
            int lastEnd;
            href = new ArrayList();
            // Each pass takes the earliest remaining keyword and marks it used, so only the first
            // occurrence of each keyword is substituted; later ones stay as literal text. For
            // example, "a&value;b" gives the list "a", 3, "b".
            for (lastEnd = 0; lastEnd < description.length();) {
                // Zero means no keywords remain, so the rest of the text is added as a literal.
                if ((keywordNum = nextSmallest(index)) == 0) {
                    href.add(description.substring(lastEnd));
                    break;
                }
                // The keyword code is one more than its row in the index array, which matches the
                // switch cases below.
                href.add(description.substring(lastEnd, index[keywordNum - 1][0]));
                href.add(new Integer(keywordNum));
                lastEnd = index[keywordNum - 1][0] + index[keywordNum - 1][1];
                index[keywordNum - 1][0] = -1;
            }
        }

        StringBuffer buf = new StringBuffer(100);
        Iterator it = href.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof String) {
                buf.append((String) obj);
                continue;
            }

            switch (((Integer) obj).intValue()) {
                case 1: // ROWHEADER
                    if (rowHeader != null)
                        buf.append(rowHeader);
                    break;

                case 2: // COLHEADER
                    if (colHeader != null)
                        buf.append(colHeader);
                    break;

                case 3: // VALUE
                    if (value != null)
                        buf.append(value);
                    break;

                case 4: // ROWINDEX
                    buf.append(rowIndex);
                    break;

                case 5: // COLINDEX
                    buf.append(colIndex);
                    break;
            } // switch ((Integer) obj).intValue()
        }

        // Replace double quotes (") with the '&quot;' escape sequence
        // if this is a javascript hyperlink.
        if (isJavascript) {
            // Double quotes are escaped, presumably so the link can sit inside a quoted HTML
            // attribute.
            return TextFormat.replace(buf.toString(), "\"", "&quot;");
        }
        return buf.toString();

    } // getHREF()

    /**
     * This returns the one-based row of the smallest unused position, or zero when every row is
     * -1.
     */
    private int nextSmallest(int[][] index) {
        int smallest = 0;

        for (int a = 0; a < index.length; a++) {
            if (index[a][0] == -1)
                continue;
            if ((smallest == 0) || (index[a][0] < index[smallest - 1][0]))
                smallest = a + 1;
        }
        // Returns a non-zero value if found
        return smallest;
    }

    /**
     * Sets the format to use when converting numbers to string. A null format removes the
     * format.
     */
    public synchronized void setFormat(String format) {
        setProperty(TAG_FORMAT, format);
        formatter = null;
    }

    /**
     * Returns the formatter for the format string in the given locale, or null if no format is
     * set.
     * 
     * @param locale
     *            The locale to format in.
     */
    public synchronized NumericFormat getFormat(Locale locale) {
        // The formatter is cached per locale; a call with a different locale replaces it, so
        // alternating locales rebuilds it each time.
        if ((formatter == null) || (!formatter.getLocale().equals(locale))) {
            formatter = null;
            String fmtString = properties.getProperty(TAG_FORMAT);
            if (fmtString == null)
                return null;
            formatter = new NumericFormat(fmtString, locale);
        }
        return formatter;
    }

    public String getFormatAsString() {
        return properties.getProperty(TAG_FORMAT);
    }

    /**
     * Sets the font for this alert.
     * 
     * @param fontSpec
     *            The font specification string
     */
    public void setFont(String fontSpec) {
        setProperty(TAG_FONT, fontSpec);
        // The font object is kept in step with the stored spec string.
        font = fontSpec == null ? null : BloxUtils.createFont(fontSpec);
    }

    public void setFont(Font f) {
        setProperty(TAG_FONT, f == null ? null : BloxUtils.getFontString(f));
        font = f;
    }

    public Font getFont() {
        return font;
    }

    public String getFontAsString() {
        return properties.getProperty(TAG_FONT);
    }

    /**
     * Sets the horizontal alignment of the cell. The value can be "left", "right", or "center".
     */
    public void setAlignment(String alignment) {
        if (alignment == null)
            alignment = "";

        if (alignment.equalsIgnoreCase("right")) {
            halignInt = 4;
            horizontalAlignment = "right";
        } else
            if (alignment.equalsIgnoreCase("left")) {
                halignInt = 2;
                horizontalAlignment = "left";
            } else
                if (alignment.equalsIgnoreCase("center")) {
                    halignInt = 0;
                    horizontalAlignment = "center";
                } else {
                    // Unrecognised values, and null, clear the property and set the code to -1;
                    // the CSS string keeps its previous value.
                    halignInt = -1;
                    alignment = null;
                }
        setProperty(TAG_ALIGN, alignment);
    }

    public String getAlignment() {
        return properties.getProperty(TAG_ALIGN);
    }

    public int getAlignmentAsInt() {
        return halignInt;
    }

    /**
     * Sets the vertical alignment of the cell. The value can be "top", "bottom", or "center".
     */
    public void setVAlignment(String alignment) {
        if (alignment == null)
            alignment = "";

        if (alignment.equalsIgnoreCase("top")) {
            valignInt = 1;
            // "Top" and "bottom" map to the CSS values "super" and "sub"; "center" sets no CSS
            // string, and the previous one is kept.
            verticalAlignment = "super";
        } else
            if (alignment.equalsIgnoreCase("bottom")) {
                valignInt = 3;
                verticalAlignment = "sub";
            } else
                if (alignment.equalsIgnoreCase("center")) {
                    valignInt = 5;
                } else {
                    valignInt = -1;
                    alignment = null;
                }
        setProperty(TAG_VALIGN, alignment);
    }

    public String getVAlignment() {
        return properties.getProperty(TAG_VALIGN);
    }

    public int getVAlignmentAsInt() {
        return valignInt;
    }

    /**
     * Sets the scope to which the alert will be applied.
     */
    public void setScope(String scope) {
        setProperty(TAG_SCOPE, scope);
    }

    public String getScope() {
        return properties.getProperty(TAG_SCOPE);
    }

    /**
     * @param alignment
     *            - imageAlignment is only applicable if the image is in the same cell as the text.
     *            This value can be one of "left" or "right".
     */
    public void setImageAlignment(String alignment) {
        if (alignment == null)
            alignment = "";

        if (alignment.equalsIgnoreCase("right")) {
            imageAlignmentInt = 4;
        } else {
            // Anything other than "right" counts as left, but the raw value, even an empty string,
            // is still stored.
            imageAlignmentInt = 2;
        }
        setProperty(TAG_IMAGE_ALIGN, alignment);
    }

    public String getImageAlignment() {
        return properties.getProperty(TAG_IMAGE_ALIGN);
    }

    public int getImageAlignmentAsInt() {
        return imageAlignmentInt;
    }

    /**
     * Sets the path to the image that is to be used.
     */
    public void setImageURL(String imagePath) {
        setProperty(TAG_IMAGE, imagePath);
        imageURL = imagePath;
    }

    public String getImageURL() {
        return imageURL;
    }

    /**
     * Sets which cells (row, column) to which the effect will be applied. The value can be
     * "row" or "column".
     */
    public void setApply(String apply) {
        setProperty(TAG_APPLY, apply);
        applyToColumn = false;
        applyToRow = false;
        // Any other value clears both flags while the raw string is still stored.
        if (apply != null) {
            if (apply.equalsIgnoreCase("row"))
                applyToRow = true;
            else
                if (apply.equalsIgnoreCase("column"))
                    applyToColumn = true;
        }
    }

    public boolean applyToColumn() {
        return applyToColumn;
    }

    public boolean applyToRow() {
        return applyToRow;
    }

    public static CellAlert decode(String spec) {
        // A null spec throws here. An empty spec gives null rather than an alert.
        if (spec.length() == 0)
            return null;

        PropertyMap p = new PropertyMap();
        // Each name is found as a whole word: it must be preceded by whitespace, a comma or the
        // start of the string, and followed by "=". Only the first such match is used.
        String[] name = {TAG_DESCRIPTION, TAG_FOREGROUND, TAG_BACKGROUND, TAG_CONDITION, TAG_VALUE,
                TAG_VALUE2, TAG_LINK, TAG_ALIGN, TAG_VALIGN, TAG_FORMAT, TAG_SCOPE, TAG_FONT,
                TAG_APPLY, TAG_IMAGE, TAG_IMAGE_ALIGN, TAG_GROUP,};

        // Locate the start of each name in the command string
        int[] startLoc = new int[name.length], endLoc = new int[name.length];
        String param = spec.toLowerCase(Locale.ENGLISH); // Convert to lowercase to compare names

        nextattr : for (int a = 0; a < name.length; a++) {
            for (int searchAt = 0;;) {
                startLoc[a] = param.indexOf(name[a], searchAt);
                // This is computed before the negative check, and it is meaningless when the name
                // is not found.
                endLoc[a] = startLoc[a] + name[a].length();
                if (startLoc[a] < 0) {
                    startLoc[a] = -1;
                    continue nextattr;
                }
                // Found the property name, but is this a word on its own?
                String trailing = param.substring(endLoc[a]).trim();
                char leading = startLoc[a] == 0 ? ' ' : param.charAt(startLoc[a] - 1);
                // A name at the very end with nothing after it is accepted, and its value comes
                // out empty.
                if (trailing.length() == 0)
                    break;
                if (trailing.charAt(0) != '=') {
                    searchAt = endLoc[a];
                    continue;
                }
                if (!Character.isWhitespace(leading) && leading != ',') {
                    searchAt = endLoc[a];
                    continue;
                }

                // The end position is moved past the "=" and any whitespace, so it marks where the
                // value starts.
                while (endLoc[a] < param.length()
                        && (Character.isWhitespace(param.charAt(endLoc[a])) || param.charAt(endLoc[a]) == '='))
                    endLoc[a]++;
                break;
            }
        }

        // Extract out all arguments, one attribute at a time
        for (int a = 0; a < name.length; a++) {
            if (startLoc[a] < 0)
                continue;

            int endPos = param.length();
            // Find the end of the parameter value
            for (int b = 0; b < name.length; b++)
                if ((startLoc[b] > endLoc[a]) && (startLoc[b] < endPos))
                    endPos = startLoc[b];

            // The value is cut from the original spec to keep its case; the positions match
            // because lowering the case keeps the length.
            String value = spec.substring(endLoc[a], endPos).trim();

            // Trim off the comma between properties if its there
            while ((value.length() > 0) && (value.charAt(value.length() - 1) == ','))
                value = value.substring(0, value.length() - 1).trim();

            // Trim off quotes around the parameter's value if its there
            if ((value.length() > 0) && (value.charAt(0) == '"') && value.charAt(value.length() - 1) == '"')
                value = value.substring(1, value.length() - 1).trim();

            p.put(name[a], value);
        }
        return new CellAlert(p);
    }

    /*-----------------------------------------------------------------------
     * This function sets the property in the underlying property map.
     */
    private void setProperty(String property, String value) {
        if (value != null) {
            properties.put(property, value);
        } else {
            properties.remove(property);
        }
    } // setProperty(String, String)

    /*-----------------------------------------------------------------------
     * This function records the state of the class in an easily readable format.
     */
    public String toString() {
        Iterator it = properties.keySet().iterator();
        StringBuffer buf = new StringBuffer(100);
        while (it.hasNext()) {
            String name = (String) it.next(); // Get the property name
            String value = properties.get(name); // Get the property value
            if (buf.length() > 0)
                buf.append(", ");
            buf.append(name);
            buf.append("=\"");
            buf.append(value);
            buf.append("\"");
        }
        return buf.toString();
    }

    // get CSS string
    public String getForegroundColorAsString() {
        return foregroundColorString;
    }

    public String getBackgroundColorAsString() {
        return backgroundColorString;
    }

    public String getVAlignmentAsCSSString() {
        return verticalAlignment;
    }

    public String getHAlignmentAsCSSString() {
        return horizontalAlignment;
    }

    /**
     * This method is called by the Java serialization process in order to store the font and
     * properties as strings.
     */
    private void writeObject(ObjectOutputStream o) throws IOException {
        // The font is written out as name-style-size, a form Font.decode can read back in
        // readObject.
        fontString = "";
        if (font != null) {
            if (font.isBold())
                fontString = (font.isItalic() ? "bolditalic" : "bold");
            else
                fontString = (font.isItalic() ? "italic" : "plain");
            fontString = font.getName() + "-" + fontString + "-" + font.getSize();
        }

        // now handle PropertyMap
        propertiesString = "";
        if (properties != null) {
            // toStringHelper output has a delimiter at each end, which readObject strips off.
            propertiesString = properties.toStringHelper();
        }

        o.defaultWriteObject();
    }

    /**
     * This method is called by the Java deserialization process in order to restore the state of
     * the transient properties.
     */
    private void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {
        o.defaultReadObject();

        if (fontString != null && (!fontString.equals(""))) {
            font = Font.decode(fontString);
        }

        fontString = null; // discard after building it

        if (propertiesString != null && (!propertiesString.equals(""))) {
            // remove the enclosing delimiters
            String propertyString = propertiesString.substring(1, propertiesString.length() - 1);
            // restore PropertyMap
            properties = new PropertyMap(propertyString);

            // This rebuilds hasHyperlink and clears the cached href template, which were not
            // serialized. The formatter and font are also rebuilt lazily or from fontString.
            setHyperlink(properties.getProperty(TAG_LINK));
        }

        propertiesString = null; // discard after building it

    }
}
