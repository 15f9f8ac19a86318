/*
 * Turns style text into a set of text and border properties and writes them back out as a CSS
 * string. The text comes in one of two forms: CSS "property:value;" pairs, read by the String
 * constructor, or "property=value," pairs, read by loadStylesFromZalnenexStyle. generateStyle
 * picks the parser by looking for an '=' sign. Both parsers check each value and then call the
 * public setters, so their results land in the same fields. Every on/off property (bold, italic,
 * plain, underline, line-through, the four border sides and rounded corners) is one bit of the
 * short field flags, read and written through isSet and setBoolean. toString reads the fields
 * through the getters and builds a CSS string that the String constructor can read back.
 */
package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.internal.ColorUtils;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 *
 * Stores styling information for text and borders.
 *
 */
public class Style implements Cloneable {

    /**
     * Each constant is also the index of its CSS name in borderStyles, and it is the value kept in
     * the byte field borderStyle, so all values from 0 to 9 fit.
     */
    public static final int BORDER_SOLID = 0;
    public static final int BORDER_DOTTED = 1;
    public static final int BORDER_DASHES = 2;
    public static final int BORDER_DOUBLE_LINES = 3;
    public static final int BORDER_GROOVE = 4;
    public static final int BORDER_OUTSET = 5;
    public static final int BORDER_INSET = 6;
    public static final int BORDER_RIDGE = 7;
    public static final int BORDER_NONE = 8;
    public static final int BORDER_INHERIT = 9;

    /**
     * Unit suffixes for the shorthand parsers. When a token holds more than one of them, the font
     * shorthand uses the first one in this array order, and the border shorthand tries all of
     * them.
     */
    protected static String[] units = {"pt", "px", "in", "cm", "mm", "pc", "em", "ex", "%"};
    /**
     * Holds one CSS name per BORDER_ constant, so a name's position in the array is the constant
     * that setBorderStyle(String) stores.
     */
    protected static String[] borderStyles = new String[10];

    static {

        // Each name must go in the slot of its own constant, because setBorderStyle(String) turns
        // the position it finds straight into the style value.
        borderStyles[BORDER_SOLID] = "solid";
        borderStyles[BORDER_DOTTED] = "dotted";
        borderStyles[BORDER_DASHES] = "dashed";
        borderStyles[BORDER_DOUBLE_LINES] = "double";
        borderStyles[BORDER_GROOVE] = "groove";
        borderStyles[BORDER_OUTSET] = "outset";
        borderStyles[BORDER_INSET] = "inset";
        borderStyles[BORDER_RIDGE] = "ridge";
        borderStyles[BORDER_NONE] = "none";
        borderStyles[BORDER_INHERIT] = "inherit";
    }

    /**
     * May hold a comma-separated family list such as "verdana, helvetica". getMainFont returns
     * only the first entry.
     */
    protected String font = null;
    protected short fontSize = -1;  // -1 means no size set
    protected String backgroundColor = null;
    protected String foregroundColor = null;
    /**
     * Zero or less means no padding, and toString then writes no padding property.
     */
    protected short padding = 0;

    /**
     * One width is shared by all four sides. Each border-left, border-right, border-top or
     * border-bottom property overwrites the width set by the ones before it.
     */
    protected short borderWidth = 0;
    protected String borderColor = null;
    /**
     * Starts as BORDER_INHERIT, which is one of the toString switch cases, so every output string
     * carries a border-style entry unless this value is changed to something outside 0 to 9.
     */
    protected byte borderStyle = BORDER_INHERIT;

    /**
     * Bit positions inside flags. Each must be unique and below 16, because flags is a short.
     * Line-through uses bit 9, placed after the rounded-corner bit 8.
     */
    private static int BOOL_ITALIC = 0;
    private static int BOOL_UNDERLINED = 1;
    private static int BOOL_LINETHROUGH = 9;
    private static int BOOL_PLAIN = 2;
    private static int BOOL_BOLD = 3;
    private static int BOOL_TOP_BORDER_ENABLED = 4;
    private static int BOOL_BOTTOM_BORDER_EANBLED = 5;
    private static int BOOL_RIGHT_BORDER_ENABLED = 6;
    private static int BOOL_LEFT_BORDER_ENABLED = 7;
    private static int BOOL_ROUNDED_BORDER_CORNERS = 8;

    /**
     * A bit set to 1 means that property is on. A new style has every bit clear, so it is neither
     * plain, bold nor italic.
     */
    short flags = 0;

    public Style() {
        super();
    }

    /**
     * Sets only the three given bits. The plain bit stays clear even when all three arguments are
     * false.
     */
    public Style(boolean bold, boolean underlined, boolean italic) {
        super();

        setBold(bold);
        setUnderlined(underlined);
        setItalic(italic);
    }

    /**
     *
     * Creates a style from a CSS style string and sets all
     * matching properties.
     *
     * @param styleStr CSS style string of "property:value;" pairs.
     *
     */
    public Style(String styleStr) throws ModelException {
        // Reads each "property:value;" pair in turn and applies it through the setters. A pair
        // parsed later overwrites what an earlier one set, since the setters simply replace the
        // stored value.
        super();

        int p = 0, e = 0;
        int c = 0;

        // Each pass handles the text from p up to the next ';'. A pair must end with ';', so the
        // string "color:red" with no semicolon skips the loop and fails at the trailing-text check
        // below.
        while (p < styleStr.length() && (e = styleStr.indexOf(";", p)) != -1) {

            // parse out the property and decode it
            c = styleStr.indexOf(":", p);

             // The ':' must come before the ';' that ends this pair. For "bold;color:red;" the
             // first ':' lies beyond the first ';', so the error reports the text from p onward.
             if (c == -1 || c > e) {
                throw new ModelException(-13327,
                                                new Object[] {styleStr.substring(p)});
            }

            // Both sides are trimmed, so " color : red ;" gives the property "color" and the value
            // "red". The property names are compared without regard to case.
            String property = styleStr.substring(p, c).trim();
            String value = styleStr.substring(c + 1, e).trim();

            try {
                if (property.equalsIgnoreCase("font-weight")) {
                    if (value.equalsIgnoreCase("bold")) {
                        this.setBold(true);
                        this.setPlain(false);
                    } else if (value.equalsIgnoreCase("normal")) {
                        this.setBold(false);
                        // Plain stays set only while neither weight nor slant is on, so
                        // "font-style:italic;font-weight:normal;" leaves plain clear.
                        if(!this.isItalic()){
                            this.setPlain(true);
                        }
                    }
                    else
                        throw new ModelException(-13389, new Object[] {property, value});
                }
                else if (property.equalsIgnoreCase("font-style")) {
                    if (value.equalsIgnoreCase("italic") || value.equalsIgnoreCase("oblique")) {
                        this.setItalic(true);
                        this.setPlain(false);
                    }
                    else if(value.equalsIgnoreCase("normal")) {
                        this.setItalic(false);
                        if(!this.isBold()){
                            this.setPlain(true);
                        }
                    }
                    else
                        throw new ModelException(-13389, new Object[] {property, value});

                } else if (property.equalsIgnoreCase("text-decoration")) {
                    // Lower-casing first lets the indexOf test find "Underline Line-Through" in
                    // any case. A value that names both keywords sets both flags, whatever other
                    // words it holds.
                    value = value.toLowerCase();
                    if (value.indexOf("underline") >= 0 && value.indexOf("line-through") >=0){
                        this.setUnderlined(true);
                        this.setLineThrough(true);
                    }
                    else if (value.equalsIgnoreCase("none")) {
                        this.setUnderlined(false);
                        this.setLineThrough(false);
                    }
                    else if (value.equalsIgnoreCase("underline")) {
                        this.setUnderlined(true);
                        this.setLineThrough(false);
                    }
                    else if (value.equalsIgnoreCase("line-through")) {
                        this.setUnderlined(false);
                        this.setLineThrough(true);
                    }
                    else
                        throw new ModelException(-13389, new Object[] {property, value});
                }
                else if (property.equalsIgnoreCase("font-size")) {

                    // allow for values using different units, but just use the raw number
                    if (value.endsWith("pt"))
                        value = value.substring(0, value.length()-2);
                    else if (value.endsWith("px"))
                        value = value.substring(0, value.length()-2);
                    else if (value.endsWith("in"))
                        value = value.substring(0, value.length()-2);
                    else if (value.endsWith("cm"))
                        value = value.substring(0, value.length()-2);
                    else if (value.endsWith("mm"))
                        value = value.substring(0, value.length()-2);
                    else if (value.endsWith("pc"))
                        value = value.substring(0, value.length()-2);
                    else if (value.endsWith("em"))
                        value = value.substring(0, value.length()-2);
                    else if (value.endsWith("ex"))
                        value = value.substring(0, value.length()-2);
                    else if (value.endsWith("%"))
                        value = value.substring(0, value.length()-1);

                    // Only the number is kept and the unit is thrown away, so "12pt", "12px" and
                    // "12%" all give 12. A value such as "1.5em" becomes "1.5", which parseInt
                    // rejects, and that rejection is turned into a ModelException below.
                    setFontSize(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("font-family")) {
                    setFont(value);
                }
                else if (property.equalsIgnoreCase("color")) {
                    setForegroundColor(value);
                }
                else if (property.equalsIgnoreCase("background-color")) {
                    setBackgroundColor(value);
                }
                else if (property.equalsIgnoreCase("border-color")) {
                    setBorderColor(value);
                }
                else if (property.equalsIgnoreCase("border-width")) {
                    // A width of 0 or less keeps the earlier width, because setBorderWidth(int)
                    // ignores it, but all four sides are still switched on.
                    setBorderWidth(Integer.parseInt(value));
                    setBorder(true);
                }
                else if (property.equalsIgnoreCase("padding")) {
                    setPadding(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border")) {
                    /* A plain number sets the width of all borders */
                    boolean isDefaultBorder = setBorderWidth(value);
                    // When the value is not a plain integer, it must be a full width, style and
                    // colour shorthand, or the shorthand parser throws.
                    if(!isDefaultBorder) {
                        setBorderShorthandProperties(value);
                    }
                }
                else if (property.equalsIgnoreCase("border-left")) {
                    // Switches on only this side and leaves the others as they are. The width is
                    // the shared borderWidth, so it also applies to any side that is already on.
                    setLeftBorderEnabled(true);
                    setBorderWidth(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border-right")) {
                    setRightBorderEnabled(true);
                    setBorderWidth(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border-top")) {
                    setTopBorderEnabled(true);
                    setBorderWidth(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border-bottom")) {
                    setBottomBorderEnabled(true);
                    setBorderWidth(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border-style")) {
                    // The value is accepted when any border style name appears anywhere inside it,
                    // not only when the whole value equals one.
                    boolean isBorderApplied = setBorderStyle(value);
                    if(!isBorderApplied) {
                        throw new ModelException(-13389, new Object[] {property, value});
                    }
                } else if (property.equalsIgnoreCase("font")){
                    // The font shorthand throws no ModelException of its own. A bad size number in
                    // it raises NumberFormatException, which the catch below turns into a
                    // ModelException.
                    setFontShorthandProperties(value);
                } else {
                    // An unknown property name rejects the whole string. Fields set by earlier
                    // pairs are not reset, but the caller gets no object back from a constructor
                    // that throws.
                    throw new ModelException(-13390, new Object[] {property});
                }
            } catch (NumberFormatException nfe) {
                // Number errors from font-size, border-width, padding and the border-side
                // properties are reported with the property and value that caused them.
                throw new ModelException(-13389, new Object[] {property, value});
            }

            // onto the next property
            p = e + 1;
        }

        // Any text left after the last ';', even spaces alone, is reported as an unterminated
        // pair.
        if (p < styleStr.length())
            throw new ModelException(-13327,
                                            new Object[] {styleStr.substring(p)});
    }
    
    /**
     * Needs at least three space-separated tokens, and among them a colour, a width with a unit
     * and a style name. As a trace, "1px dotted #000000" sets the width to 1, the style to dotted
     * and the border colour to #000000, and switches on all four sides.
     */
    private void setBorderShorthandProperties(String value) throws ModelException {
        //value contains ie "1px dotted #000000"
        boolean colorValue = false;
        boolean widthValue = false;
        boolean styleValue = false;
        StringTokenizer st = new StringTokenizer(value, " " );
        // Fewer than three tokens can't hold all three parts, so the check fails before any field
        // is changed.
        if(st.countTokens() < 3) {
            throw new ModelException(-13389, new Object[] {"border", value});
        }
        // The style is searched for in the whole value, not token by token. For "1px dotted
        // #000000", "dotted" is found at index 1 of borderStyles.
        styleValue = setBorderStyle(value);
        while(st.hasMoreTokens()){            
            String str = st.nextToken();
            // ColorUtils decides whether a token is a colour. A token it accepts is never tried as
            // a width, and when several tokens are colours the last one is kept.
            boolean namedColor = ColorUtils.isSupportedNamedColor(str);
            boolean rgbColor = ColorUtils.isValidColorString(str);
            if(namedColor || rgbColor) {
                //parse color property here..
                setBorderColor(str);
                colorValue = true;
            }
            else {
                // Every unit that occurs in the token is tried in turn, and widthValue stays true
                // once any of them parses. For "1px" only "px" matches and the width becomes 1. A token
                // with no unit leaves widthValue unchanged.
                for ( int i = 0; i < units.length; i++ ) {
                    if(str.indexOf(units[i]) != -1) {
                        widthValue = setBorderWidth(str.substring(0,str.indexOf(units[i])).trim()) || widthValue;
                    }
                }
            }
        }
        // All three parts must have been found. Parts found before the failure, such as the colour
        // or width, stay set on the object when this throws.
        if(!colorValue || !widthValue || !styleValue) {
            throw new ModelException(-13389, new Object[] {"border", value});
        }   
    }
    
    /**
     * Returns true only when the whole value parses as an int. In that case the width is applied
     * (values of 0 or less are ignored) and all four sides are switched on. On failure nothing
     * changes.
     */
    private boolean setBorderWidth(String value) {
        try {
            setBorderWidth(Integer.parseInt(value));
            setBorder(true);
        } catch (NumberFormatException e) {
            return false;
        }                   
        return true;
    }
    
    /**
     * Searches the names in constant order and takes the first one found anywhere in the value, so
     * "2px dotted red" picks BORDER_DOTTED. Returns false and leaves the style unchanged when no
     * name occurs.
     */
    private boolean setBorderStyle(String value) {
        for ( int i = 0; i < borderStyles.length; i++ ) {
            if(value.indexOf(borderStyles[i]) != -1) {
                setBorderStyle(i);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Can only turn bold and italic on, never off, and sets plain when neither is on after the
     * check. The font family and size are then taken from the same value in two separate passes.
     */
    private void setFontShorthandProperties(String value) {
        //value will contain "italic bold 10pt / 14pt verdana, helvetica, sans-serif"
        if(value.toLowerCase(Locale.ENGLISH).indexOf("bold") != -1) {
            setBold(true);
        }
        if(value.toLowerCase(Locale.ENGLISH).indexOf("italic") != -1 ||
                value.toLowerCase(Locale.ENGLISH).indexOf("oblique") != -1) {
            setItalic(true);
        }
        // Plain is set only when neither bold nor italic is on. It is never cleared here, so an
        // earlier plain bit can stay set next to bold or italic.
        if(!isItalic() && !isBold()) {
            setPlain(true);
        }
        
        // The font is the text after the last unit that follows a digit, so for "10pt verdana"
        // it becomes "verdana", and a family name holding "in", "em" or "%" is kept whole.
        int cut = -1;
        for ( int i = 0; i < units.length; i++ ) {
            for ( int j = value.indexOf(units[i]); j != -1; j = value.indexOf(units[i], j + 1) ) {
                if(j > 0 && Character.isDigit(value.charAt(j - 1))) {
                    cut = Math.max(cut, j + units[i].length());
                }
            }
        }
        if(cut != -1) {
            setFont(value.substring(cut).trim());
        }
        // Takes the size from the first token that holds a unit and then returns. For "italic bold
        // 10pt / 14pt verdana" that token is "10pt", so the size is 10 and "14pt" is never read.
        StringTokenizer st = new StringTokenizer(value, " " );
        
        while(st.hasMoreTokens()) {
            String tok = st.nextToken();            
            for ( int i = 0; i < units.length; i++ ) {
                // Text from a '/' onward is dropped, so a token like "10pt/14pt" gives "10pt" and
                // a size of 10.
                if(tok.indexOf("/") != -1) {
                    tok = tok.substring(0,tok.indexOf("/"));
                }
                if(tok.indexOf(units[i]) != -1) {
                    setFontSize(Integer.parseInt(tok.substring(0,tok.indexOf(units[i])).trim()));
                    return;
                }
            }
        }
    }

    /**
     * A field-by-field copy. Every field is a primitive or an immutable String, so later setter
     * calls on the copy leave the original unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     *
     * @return <CODE>true</CODE> if this style has plain weight.
     */
    public boolean isPlain() {
        return isSet(BOOL_PLAIN);
    }

    /**
     *
     * @param b Set whether this is plain weight.
     */
    public void setPlain(boolean b) {
        setBoolean(BOOL_PLAIN, b);
    }

    /**
     *
     * @return <CODE>true</CODE> if this style has bold weight.
     */
    public boolean isBold() {
        return isSet(BOOL_BOLD);
    }

    /**
     *
     * @param b Set whether this is bold weight.
     */
    public void setBold(boolean b) {
        setBoolean(BOOL_BOLD, b);
    }

    /**
     *
     * @return the font family for this style.
     */
    public String getFont() {
        return this.font;
    }
    
    /**
     * Return first font name from list of font names.
     * 
     * @return first font name
     */
    public String getMainFont() {
        // A null or empty font is returned unchanged. Otherwise the first comma-separated entry is
        // returned, so "verdana, helvetica" gives "verdana".
        String theFont = getFont();
        if(theFont == null || "".equals(theFont)){
            return theFont;
        }
        StringTokenizer st = new StringTokenizer(theFont.trim(), ",");
        if(st.hasMoreTokens()) {
            theFont = st.nextToken();
        }
        return theFont;
    }

    /**
     *
     * @param font The font family.
     */
    public void setFont(String font) {
        this.font = font;
    }

    /**
     *
     * @return <CODE>true</CODE> if this style has underline text flag.
     */
    public boolean isUnderlined() {
        return isSet(BOOL_UNDERLINED);
    }

    /**
     *
     * @param underlined Set whether this is underline text.
     */
    public void setUnderlined(boolean underlined) {
        setBoolean(BOOL_UNDERLINED, underlined);
    }
    
    /**
    *
    * @return <CODE>true</CODE> if this style has line through text flag.
    */
   public boolean isLineThrough() {
       return isSet(BOOL_LINETHROUGH);
   }

   /**
    *
    * @param linethrough Set whether this is line through text.
    */
   public void setLineThrough(boolean linethrough) {
       setBoolean(BOOL_LINETHROUGH, linethrough);
   }

    /**
     *
     * @return Font size
     */
    public int getFontSize() {
        return (int)this.fontSize;
    }

    /**
     *
     * @param size Font size.
     */
    public void setFontSize(int size) {
        // The value is narrowed to a short, so numbers outside its range wrap (40000 becomes
        // -25536). The value -1 is read back as "no size".
        this.fontSize = (short)size;
    }

    /**
     *
     * @return String Background color.
     */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     *
     * @param backgroundColor String Background color.
     */
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     *
     * @return String Foreground color.
     */
    public String getForegroundColor() {
        return foregroundColor;
    }

    /**
     *
     * @param foregroundColor String Foreground color.
     */
    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    /**
     *
     * @return the italic flag for this style.
     */
    public boolean isItalic() {
        return isSet(BOOL_ITALIC);
    }

    /**
     *
     * @param italic Set whether this is italic.
     */
    public void setItalic(boolean italic) {
        setBoolean(BOOL_ITALIC, italic);
    }

    /**
     *
     * @return int Border size.
     */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     *
     * @param borderSize int Border size; values of 0 or less are ignored.
     */
    public void setBorderWidth(int borderSize) {
        // Zero and negative widths are dropped silently, so a width can't be cleared through this
        // setter.
        if(borderSize > 0){
            this.borderWidth = (short)borderSize;
       }
    }

    /**
     *
     * @return String Border color.
     */
    public String getBorderColor() {
        return borderColor;
    }

    /**
     *
     * @param borderColor String Border color.
     */
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    /**
     *
     * @return  boolean Returns true if top border is enabled
     */
    public boolean isTopBorderEnabled() {
        return isSet(BOOL_TOP_BORDER_ENABLED);
    }

    /**
     *
     * @param topBorderEnabled boolean Set whether top border is enabled.
     */
    public void setTopBorderEnabled(boolean topBorderEnabled) {
        setBoolean(BOOL_TOP_BORDER_ENABLED, topBorderEnabled);
    }

    /**
     *
     * @return  boolean Returns true if bottom border is enabled
     */
    public boolean isBottomBorderEnabled() {
        return isSet(BOOL_BOTTOM_BORDER_EANBLED);
    }

    /**
     *
     * @param bottomBorderEnabled boolean Set whether bottom border is enabled.
     */
    public void setBottomBorderEnabled(boolean bottomBorderEnabled) {
        setBoolean(BOOL_BOTTOM_BORDER_EANBLED, bottomBorderEnabled);
    }
    
      /**
     *
     * @return  boolean Returns true if right border is enabled.
     */
    public boolean isRightBorderEnabled() {
        return isSet(BOOL_RIGHT_BORDER_ENABLED);
    }

    /**
     *
     * @param rightBorderEnabled boolean Set whether right border is enabled.
     */
    public void setRightBorderEnabled(boolean rightBorderEnabled) {
        setBoolean(BOOL_RIGHT_BORDER_ENABLED, rightBorderEnabled);
    }

    /**
     *
     * @return  boolean Returns true if left border is enabled.
     */
    public boolean isLeftBorderEnabled() {
        return isSet(BOOL_LEFT_BORDER_ENABLED);
    }

    /**
     *
     * @param leftBorderEnabled boolean Set whether left border is enabled.
     */
    public void setLeftBorderEnabled(boolean leftBorderEnabled){
        setBoolean(BOOL_LEFT_BORDER_ENABLED, leftBorderEnabled);
    }
    
    /**
     * Sets all four side bits to the same value. Turning them off also forces the style to
     * BORDER_NONE, but turning them on leaves the style as it was.
     */
    public void setBorder(boolean borderEnabled) {
        setLeftBorderEnabled(borderEnabled);
        setRightBorderEnabled(borderEnabled);
        setBottomBorderEnabled(borderEnabled);
        setTopBorderEnabled(borderEnabled);
        if(borderEnabled == false) {
            borderStyle = BORDER_NONE;
        }
    }

    /**
     *
     * @return  boolean Returns true if rounded border corners is enabled
     */
    public boolean isRoundedBorderCornersEnabled() {
        return isSet(BOOL_ROUNDED_BORDER_CORNERS);
    }

    /**
     *
     * @param roundedCornersBorderEnabled boolean Set whether rounded corners for border is enabled.
     */
    public void setRoundedBorderCornersEnabled(boolean roundedCornersBorderEnabled){
        setBoolean(BOOL_ROUNDED_BORDER_CORNERS, roundedCornersBorderEnabled);
    }

    /**
     *
     * @return int Border style.
     */
    public int getBorderStyle() {
        return borderStyle;
    }

    /**
     *
     * @param borderStyle Set border style. Possible values are:
     *   <ul>
     *    <li>Style.BORDER_SOLID</li>
     *    <li>Style.BORDER_DOTTED</li>
     *    <li>Style.BORDER_DASHES</li>
     *    <li>Style.BORDER_DOUBLE_LINES</li>
     *    <li>Style.BORDER_GROOVE</li>
     *    <li>Style.BORDER_OUTSET</li>
     *    <li>Style.BORDER_INSET</li>
     *    <li>Style.BORDER_RIDGE</li>
     *    <li>Style.BORDER_INHERIT</li>
     *    <li>Style.BORDER_NONE</li>
     *   </ul>
     */
    public void setBorderStyle(int borderStyle) {
        // Stored as a byte, so only the BORDER_ constants 0 to 9 give a value that the toString
        // switch recognises.
        this.borderStyle = (byte) borderStyle;
    }

    /**
     *
     * @return int Padding.
     */
    public int getPadding() {
        return padding;
    }

    /**
     *
     * @param padding int Padding.
     */
    public void setPadding(int padding) {
        this.padding = (short)padding;
    }


    /**
     * Tests a single bit. For bit 3, the mask 1 << 3 is 8, so flags 8 or 12 returns true and flags
     * 4 returns false.
     */
    boolean isSet(int bit) {
        return (flags & (1 << bit)) != 0;
    }

    /**
     * The compound assignments narrow the int mask back to a short. Setting a bit leaves every
     * other bit unchanged.
     */
    void setBoolean(int bit, boolean val) {
        if (val)
            flags |= (1 << bit);
        else
            flags &= ~(1 << bit);
    }
    
    /**
     * Writes the properties in a fixed order, each ending in ';', which is the form the String
     * constructor reads. Unset values (null colours or font, size -1, padding of 0 or less) are
     * left out.
     */
    public String toString() {
        // set up attribute properties
        StringBuffer ss = new StringBuffer(400);

        if (getPadding() > 0) {
            ss.append("padding:");
            ss.append( (int)getPadding());
            ss.append(";");
        }

        if (getForegroundColor() != null) {
            ss.append("color:");
            ss.append(getForegroundColor());
            ss.append(";");
        }
        if (getBackgroundColor() != null) {
            ss.append("background-color:");
            ss.append(getBackgroundColor());
            ss.append(";");
        }

        if (getFont() != null) {
            ss.append("font-family:");
            ss.append(getFont());
            ss.append(";");
        }

        // The size goes out as a bare number without a unit. The constructor's font-size parser
        // accepts that, since it only strips a unit when one is present.
        if ( getFontSize() != -1 ) {
            ss.append("font-size:");
            ss.append(getFontSize());
            ss.append(";");
        }

        /* Setting border properties */

        if ( getBorderColor() != null ) {
            ss.append("border-color:");
            ss.append(getBorderColor());
            ss.append(";");
        }

        // The name written here matches the name the parser looks up for the same constant.
        switch ( getBorderStyle() ) {
            case BORDER_SOLID:
                ss.append("border-style:solid;");
                break;
            case BORDER_DOTTED:
                ss.append("border-style:dotted;");
                break;
            case BORDER_DASHES:
                ss.append("border-style:dashed;");
                break;
            case BORDER_DOUBLE_LINES:
                ss.append("border-style:double;");
                break;
            case BORDER_GROOVE:
                ss.append("border-style:groove;");
                break;
            case BORDER_OUTSET:
                ss.append("border-style:outset;");
                break;
            case BORDER_INSET:
                ss.append("border-style:inset;");
                break;
            case BORDER_RIDGE:
                ss.append("border-style:ridge;");
                break;
            case BORDER_NONE:
                ss.append("border-style:none;");
                break;
            case BORDER_INHERIT:
                ss.append("border-style:inherit;");
                break;
        }

        // When all four sides are on, a single "border:" entry carries the width. Otherwise only
        // the first enabled side, in the order left, right, top, bottom, is written, so a style
        // with only the left and top sides on comes out with just border-left.
        if ( isBorderEnabled() ) {
            if ( isLeftBorderEnabled() && isRightBorderEnabled() && isBottomBorderEnabled() && isTopBorderEnabled() ) {
                ss.append("border:");
                ss.append(getBorderWidth());
                ss.append(";");
            } else if ( isLeftBorderEnabled() ) {
                ss.append("border-left:");
                ss.append(getBorderWidth());
                ss.append(";");
            } else if ( isRightBorderEnabled() ) {
                ss.append("border-right:");
                ss.append(getBorderWidth());
                ss.append(";");
            } else if ( isTopBorderEnabled() ) {
                ss.append("border-top:");
                ss.append(getBorderWidth());
                ss.append(";");
            } else if ( isBottomBorderEnabled() ) {
                ss.append("border-bottom:");
                ss.append(getBorderWidth());
                ss.append(";");
            }
        }

        // Bold and italic are written independently. "font-style:normal" is written only when the
        // style is plain and not italic.
        if (isBold())
            ss.append("font-weight:bold;");
        if (isItalic())
            ss.append("font-style:italic;");
        else if(isPlain()){
             ss.append("font-style:normal;");
        }

        // Both decorations go into one value, which the parser's contains test reads back as both
        // flags on.
        if (isUnderlined() && isLineThrough())
            ss.append("text-decoration:underline line-through;");
        else if (isUnderlined())
            ss.append("text-decoration:underline;");
        else if (isLineThrough())
            ss.append("text-decoration: line-through;");
        return ss.toString();
   }
    
    /**
     * True when at least one of the four side bits is set, whatever the width.
     */
    private boolean isBorderEnabled() {
        return ( isLeftBorderEnabled() || isRightBorderEnabled() || isBottomBorderEnabled() || isTopBorderEnabled() );
    }
    
    /**
     * Returns null for a null or empty string instead of an empty style.
     */
    static public Style generateStyle(String styleString) throws ModelException {
      if(null == styleString || styleString.length() == 0){
          return null;
      }
      // No '=' sign, or one only at index 0, means CSS syntax. For example, "color:red;" goes to
      // the constructor and "font=Arial:bold:12" goes to the '=' parser.
      if(styleString.indexOf("=") <= 0){
              return new Style(styleString);
      }
      Style restyle = new Style();             
      restyle.loadStylesFromZalnenexStyle(styleString);
      return restyle;
    }
    
    /**
     * Reads "property=value," pairs with their own property names, "foreground" and "background"
     * in place of the CSS colour names. It has no font-family property; the font is given inside
     * "font". Because ',' separates pairs, no value can itself contain a comma.
     */
    public void loadStylesFromZalnenexStyle(String styleStr) throws ModelException {
        int p = 0, e = 0;
        int c = 0;
        // The added comma lets the loop read the last pair as well. With it, every pair, including
        // the last one, ends at a ','.
        if (!styleStr.endsWith(",")){
            styleStr += ",";
        }
        while (p < styleStr.length() && (e = styleStr.indexOf(",", p)) != -1) {

            // parse out the property and decode it
            c = styleStr.indexOf("=", p);

            if (c == -1 || c > e) {
                throw new ModelException(-13327,
                                                new Object[] {styleStr.substring(p)});
            }

            String property = styleStr.substring(p, c).trim();
            String value = styleStr.substring(c + 1, e).trim();

            try {
                if (property.equalsIgnoreCase("font")) {
                                        
                    // An empty value, such as "font=,", is rejected before the value is split.
                    if (value == null || value.length() <= 0){
                        throw new ModelException(-13389, new Object[] {property, value});
                    } 
                    String delimiter = ":";
                    // With no ':' at all, firstDelimiter is -1 and the font is left unchanged. The
                    // search below then starts at 0, finds nothing, and treats the whole value as
                    // the size.
                    int firstDelimiter = value.indexOf(delimiter);
                    // value has the form font:style:size
                    if(firstDelimiter > 0) {
                        setFont(value.substring(0, firstDelimiter));                        
                    }
                    // For "Arial:bold:12pt" the delimiters are at 5 and 10, which gives the font
                    // "Arial", the style "bold" and the size "12pt".
                    int secondDelimiter = value.indexOf(delimiter, firstDelimiter+1);
                    // Unlike the CSS parser, each known style word sets all three weight bits, so
                    // "bold" here also clears italic. An unknown word leaves the bits unchanged.
                    if(secondDelimiter > 1) {                        
                        String subValue = value.substring(firstDelimiter+1, secondDelimiter);
                        if (subValue.equalsIgnoreCase("bold")) {
                            this.setBold(true);
                            this.setPlain(false);
                            this.setItalic(false);
                        } else if (subValue.equalsIgnoreCase("plain")) {
                            this.setPlain(true);
                            this.setBold(false);
                            this.setItalic(false);
                        } else if(subValue.equalsIgnoreCase("italic") || subValue.equalsIgnoreCase("oblique")){
                            this.setItalic(true);
                            this.setPlain(false);
                            this.setBold(false);
                        } else if(subValue.equalsIgnoreCase("bolditalic")){
                            this.setItalic(true);
                            this.setBold(true);
                            this.setPlain(false);
                        }
                    }
                    // indexOf returns either -1 or an index inside the string, so this block
                    // always runs. With only one ':', as in "Arial:12", the whole value becomes
                    // the size text, and parsing it raises a ModelException.
                    if(secondDelimiter < value.length()){
                        String size = value.substring(secondDelimiter+1 ,value.length());                        
                        if (size.endsWith("pt"))
                            size = size.substring(0, size.length()-2);
                        else if (size.endsWith("px"))
                            size = size.substring(0, size.length()-2);
                        else if (size.endsWith("in"))
                            size = size.substring(0, size.length()-2);
                        else if (size.endsWith("cm"))
                            size = size.substring(0, size.length()-2);
                        else if (size.endsWith("mm"))
                            size = size.substring(0, size.length()-2);
                        else if (size.endsWith("pc"))
                            size = size.substring(0, size.length()-2);
                        else if (size.endsWith("em"))
                            size = size.substring(0, size.length()-2);
                        else if (size.endsWith("ex"))
                            size = size.substring(0, size.length()-2);
                        else if (size.endsWith("%"))
                            size = size.substring(0, size.length()-1);
                        // Like the CSS font-size path, the unit is dropped and the size must be a
                        // whole number. Otherwise the NumberFormatException becomes a
                        // ModelException.
                        setFontSize(Integer.parseInt(size));
                        
                    }
                                        
                }
                else if (property.equalsIgnoreCase("text-decoration")) {
                    value = value.toLowerCase();
                    if (value.indexOf("underline") >= 0 && value.indexOf("line-through") >=0){
                        this.setUnderlined(true);
                        this.setLineThrough(true);
                    }
                    else if (value.equalsIgnoreCase("none")) {
                        this.setUnderlined(false);
                        this.setLineThrough(false);
                    }
                    else if (value.equalsIgnoreCase("underline")) {
                        this.setUnderlined(true);
                        this.setLineThrough(false);
                    }
                    else if (value.equalsIgnoreCase("line-through")) {
                        this.setUnderlined(false);
                        this.setLineThrough(true);
                    }
                    else
                        throw new ModelException(-13389, new Object[] {property, value});
                }
                else if (property.equalsIgnoreCase("foreground")) {
                    // The colour text is stored as given. Neither this setter nor the background
                    // one checks the value.
                    setForegroundColor(value);
                }
                else if (property.equalsIgnoreCase("background")) {
                    setBackgroundColor(value);
                }
                else if (property.equalsIgnoreCase("border-color")) {
                    setBorderColor(value);
                }
                else if (property.equalsIgnoreCase("border-width")) {
                    // Like the CSS border-width, all four sides are switched on even when the
                    // width is 0 or less and the old width is kept.
                    setBorderWidth(Integer.parseInt(value));
                    setBorder(true);
                }
                else if (property.equalsIgnoreCase("padding")) {
                    setPadding(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border")) {
                    /* A plain number sets the width of all borders */
                    boolean isDefaultBorder = setBorderWidth(value);
                    if(!isDefaultBorder) {
                        setBorderShorthandProperties(value);
                    }
                }
                else if (property.equalsIgnoreCase("border-left")) {
                    setLeftBorderEnabled(true);
                    setBorderWidth(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border-right")) {
                    setRightBorderEnabled(true);
                    setBorderWidth(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border-top")) {
                    setTopBorderEnabled(true);
                    setBorderWidth(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border-bottom")) {
                    setBottomBorderEnabled(true);
                    setBorderWidth(Integer.parseInt(value));
                }
                else if (property.equalsIgnoreCase("border-style")) {
                    boolean isBorderApplied = setBorderStyle(value);
                    if(!isBorderApplied) {
                        throw new ModelException(-13389, new Object[] {property, value});
                    }
                } 
                else {
                    throw new ModelException(-13390, new Object[] {property});
                }
            } catch (NumberFormatException nfe) {
                throw new ModelException(-13389, new Object[] {property, value});
            }

            // onto the next property
            p = e + 1;
        }

        if (p < styleStr.length())
            throw new ModelException(-13327,
                                            new Object[] {styleStr.substring(p)});
    }
    
}
