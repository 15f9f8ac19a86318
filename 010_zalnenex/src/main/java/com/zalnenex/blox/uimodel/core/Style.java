package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.internal.ColorUtils;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * <code>Style</code> represents styling characteristics as well as a set of well-known CSS
 * styling properties. 
 */
public class Style implements Cloneable {
	
	/**
	 * Solid border style
	 */
	public static final int BORDER_SOLID = 0;
	/**
	 * Dotted border style
	 */
	public static final int BORDER_DOTTED = 1;
	/**
	 * Dashes border style
	 */
	public static final int BORDER_DASHES = 2;
	/**
	 * Double lines border style
	 */
	public static final int BORDER_DOUBLE_LINES = 3;
	/**
	 * Groove border style
	 */
	public static final int BORDER_GROOVE = 4;
	/**
	 * Outset border style
	 */
	public static final int BORDER_OUTSET = 5;
	/**
	 * Inset border style
	 */
	public static final int BORDER_INSET = 6;
	/**
	 * Ridge border style
	 */
	public static final int BORDER_RIDGE = 7;
	/**
	 * No border is displayed
	 */
	public static final int BORDER_NONE = 8;
	/**
	 * The border style is inherited from the parent element
	 */
	public static final int BORDER_INHERIT = 9;

	// font support
	/** Font name */
	protected String font = null;
	
	/** Font size */
	protected short fontSize = -1;
	
	// colors
	/** background color */
	protected String backgroundColor = null;
	
	/** foreground color */
	protected String foregroundColor = null;
	
	/**
	 * Written out by toString only when greater than zero.
	 */
	protected short padding = 0;

	/** 
	 * Border width
	 */
	protected short borderWidth = 0;
	/** 
	 * Border color
	 */
	protected String borderColor = null;
	/** 
	 * Border style
	 */
	protected byte borderStyle = BORDER_INHERIT;
	
	/**
	 * Length units recognised by the border and font shorthand parsers. They are matched by
	 * substring, and "%" is the only one shorter than two characters.
	 */
	protected static String[] units = { "pt", "px", "in", "cm", "mm", "pc", "em", "ex", "%"};
	
	/**
	 * Indexed by the BORDER_* constants, so its order must stay in line with their values, 0
	 * through 9.
	 */
	protected static String[] borderStyles = new String[10];
	static {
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

	// flags
	short flags = 0;
	/**
	 * These are bit positions inside the short flags field, not masks. Positions must stay below
	 * 16 to fit in it.
	 */
	private static int BOOL_ITALIC = 0;
	private static int BOOL_UNDERLINED = 1;
	private static int BOOL_PLAIN = 2;
	private static int BOOL_BOLD = 3;
	private static int BOOL_TOP_BORDER_ENABLED = 4;
	private static int BOOL_BOTTOM_BORDER_EANBLED = 5;
	private static int BOOL_RIGHT_BORDER_ENABLED = 6;
	private static int BOOL_LEFT_BORDER_ENABLED = 7;
	private static int BOOL_ROUNDED_BORDER_CORNERS = 8;

	/**
	 * Creates a new <code>Style</code>
	 */
	public Style() {
	}

	/**
	 * Creates a new <code>Style</code> with values for bold, underlined and italic attributes.
	 * @param isBold Determines whether the font should be bold
	 * @param isUnderlined Determines whether the font should be underlined
	 * @param isItalic Determines whether the font should be italic
	 */
	public Style(boolean isBold, boolean isUnderlined, boolean isItalic) {
		setBold(isBold);
		setUnderlined(isUnderlined);
		setItalic(isItalic);
	}

	/**
	 * Creates a new <code>Style</code> from a string of inline CSS declarations,
	 * each terminated by a semicolon.
	 * @param css a string of CSS
	 * @exception ModelException thrown if the CSS is malformed or contains an unsupported name or value
	 */
	public Style(String css) throws ModelException {
		// Each declaration must end with ';'. Text left after the last ';' throws, so "color:red"
		// with no trailing semicolon is rejected. An empty string parses to a default style.
		int start = 0;
		int end = 0;
		int pos;
		int length = css.length();
		while (start < length && (end = css.indexOf(";", start)) != -1) {
			pos = css.indexOf(":", start);
			// The colon must come before this declaration's semicolon; otherwise it belongs to a
			// later declaration.
			if (pos == -1 || pos > end)
				throw new ModelException(-13327, new Object[] {css.substring(start)});
			String key = css.substring(start, pos).trim();
			String value = css.substring(pos + 1, end).trim();
			try {
				if (key.equalsIgnoreCase("font-weight")) {
					if (value.equalsIgnoreCase("bold")) {
						setBold(true);
						// Bold and italic clear the plain flag, and going back to normal sets
						// plain only when the other attribute is also off, so plain never coexists
						// with bold or italic.
						setPlain(false);
						} else if (value.equalsIgnoreCase("normal")) {
							setBold(false);
							if (!isItalic())
								setPlain(true);
							} else
							throw new ModelException(-13389, new Object[] {key, value});
				} else if (key.equalsIgnoreCase("font-style")) {
						if (value.equalsIgnoreCase("italic") ||
							value.equalsIgnoreCase("oblique")) {
							setItalic(true);
							setPlain(false);
						} else if (value.equalsIgnoreCase("normal")) {
							setItalic(false);
							if (!isBold())
								setPlain(true);
							} else
							throw new ModelException(-13389, new Object[] {key, value});
				} else if (key.equalsIgnoreCase("text-decoration")) {
							if (value.equalsIgnoreCase("underline"))
								setUnderlined(true);
							else if (value.equalsIgnoreCase("none"))
								setUnderlined(false);
							else
								throw new ModelException(-13389, new Object[] {key, value});
				} else if (key.equalsIgnoreCase("font-size")) {
								// Strips a two-letter unit or a trailing "%", so "12pt" and "12%"
								// both store 12. A value with no unit is parsed as it stands.
								if (value.endsWith("pt") ||
									value.endsWith("px") ||
									value.endsWith("in") ||
									value.endsWith("cm") ||
									value.endsWith("mm") ||
									value.endsWith("pc") ||
									value.endsWith("em") ||
									value.endsWith("ex")  )
									value = value.substring(0, value.length() - 2);
								else if (value.endsWith("%"))
									value = value.substring(0, value.length() - 1);
							setFontSize(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("font-family")) {
								setFont(value);
				} else if (key.equalsIgnoreCase("color")) {
								setForegroundColor(value);
				} else if (key.equalsIgnoreCase("background-color")) {
								setBackgroundColor(value);
				} else if (key.equalsIgnoreCase("border-color")) {
								setBorderColor(value);
				} else if (key.equalsIgnoreCase("border-width")) {
								// A plain number turns on all four sides. A width of zero or less
								// leaves the stored width unchanged but still enables the border.
								setBorderWidth(Integer.parseInt(value));
								setBorder(true);
				} else if (key.equalsIgnoreCase("padding")) {				
								setPadding(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("border")) {
								// A bare number is taken as a width; anything else must be the
								// full "width style color" form.
								if (!setBorderWidth(value))
									setBorderShorthandProperties(value);
				} else if (key.equalsIgnoreCase("border-left")) {			
								// Each side key enables only that side. The width it stores is
								// shared by all sides.
								setLeftBorderEnabled(true);
								setBorderWidth(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("border-right")) {
								setRightBorderEnabled(true);
								setBorderWidth(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("border-top")) {
								setTopBorderEnabled(true);
								setBorderWidth(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("border-bottom")) {
								setBottomBorderEnabled(true);
								setBorderWidth(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("border-style")) {
								if (!setBorderStyle(value))
								throw new ModelException(-13389, new Object[] {key, value});
				} else if (key.equalsIgnoreCase("font")) {	
								setFontShorthandProperties(value);
				} else
					throw new ModelException(-13390, new Object[] {key});
			} catch(NumberFormatException e) {
						throw new ModelException(-13389, new Object[] {key, value});
			}
			start = end + 1;
		}
		if (start < css.length())
			throw new ModelException(-13327, new Object[] {css.substring(start)});
	}
	
	/**
	 * Needs at least three space-separated tokens, and must find a style, a color and a width with
	 * a known unit, or it throws. For "1px solid red", width becomes 1, style becomes solid and
	 * color becomes red.
	 */
	private void setBorderShorthandProperties(String key) throws ModelException {
		StringTokenizer st = new StringTokenizer(key," ");
		if (st.countTokens() < 3)
			throw new ModelException(-13389, new Object[] {"border", key});
		boolean borderColor = false;
		boolean borderWidth = false;
		// Matched by substring across the whole value, in borderStyles order, so the first listed
		// style name found anywhere wins.
		boolean style = setBorderStyle(key); 
		while (st.hasMoreTokens()) {
			String val = st.nextToken();
			if (ColorUtils.isSupportedNamedColor(val) || (ColorUtils.isValidColorString(val))) {
				setBorderColor(val);
				borderColor = true;
				} else 
					for (int i=0; i<units.length; i++)
						if (val.indexOf(units[i])!=-1) {
							// Any unit that parses sets the width; a later failed parse does not
							// clear an earlier success.
							borderWidth = setBorderWidth(val.substring(0, val.indexOf(units[i])).trim()) || borderWidth;
						}
			
		}
		if (!borderColor || !borderWidth || !style)
			throw new ModelException(-13389, new Object[] {"border", key});
	}

	/**
	 * Returns false, and changes nothing, when the text is not an integer.
	 */
	private boolean setBorderWidth(String key) {
		try {
			setBorderWidth(Integer.parseInt(key));
			setBorder(true);
			return true;
		} catch(NumberFormatException ex) {
			return false;
		}
	}

	private boolean setBorderStyle(String key) {
		for (int i=0; i<borderStyles.length; i++)
			if (key.indexOf(borderStyles[i])!=-1) {
				setBorderStyle(i);
				return true;
		}
		return false;
	}

	/**
	 * Flags are only ever turned on here, never off. The family is the text after the last unit
	 * that follows a digit, so in "bold 12px Arial" it is "Arial".
	 */
	private void setFontShorthandProperties(String key) {
		if (key.toLowerCase(Locale.ENGLISH).indexOf("bold")!=-1) 
			setBold(true);
		if (key.toLowerCase(Locale.ENGLISH).indexOf("italic")!=-1 || 
			key.toLowerCase(Locale.ENGLISH).indexOf("oblique")!=-1)
				setItalic(true);
		if (!isItalic() && !isBold())
			setPlain(true);
		int cut = -1;
		for (int i=0; i<units.length; i++)
			for (int j=key.indexOf(units[i]); j!=-1; j=key.indexOf(units[i], j + 1))
				if (j > 0 && Character.isDigit(key.charAt(j - 1)))
					cut = Math.max(cut, j + units[i].length());
		if (cut!=-1)
			setFont(key.substring(cut).trim());
		StringTokenizer st = new StringTokenizer(key," ");
		while (st.hasMoreTokens()) {
			String val = st.nextToken();
			for (int i=0; i<units.length; i++) {
				// Cuts a line-height suffix, so "12px/14px" yields 12. The first token carrying a
				// unit sets the size and ends the scan.
				if (val.indexOf("/")!=-1)
					val = val.substring(0,val.indexOf("/"));
				if (val.indexOf(units[i])!=-1) {
					setFontSize(Integer.parseInt(val.substring(0, val.indexOf(units[i])).trim()));
					return;
				}
			}
		}
	}

	/**
	 * Shallow field copy; every field is a primitive or a String.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns <code>true</code> if the style is plain.
	 *
	 * @return <code>true</code> if the style is plain
	 * @see java.awt.Font
	 */
	public boolean isPlain() {
		return isSet(BOOL_PLAIN);
	}

	/**
	 * Specifies if the style is plain.
	 *
	 * @param plain The new setting
	 */
	public void setPlain(boolean plain) {
		setBoolean(BOOL_PLAIN, plain);
	}

	/**
	 * Returns <code>true</code> if the style is bold.
	 *
	 * @return <code>true</code> if the style is bold
	 * @see java.awt.Font
	 */
	public boolean isBold() {
		return isSet(BOOL_BOLD);
	}

	/**
	 * Specifies if the style is bold.
	 *
	 * @param bold The new setting
	 */
	public void setBold(boolean bold) {
		setBoolean(BOOL_BOLD, bold);
	}

	/**
	 * Returns the font.
	 *
	 * @return The font. Can be null.
	 */
	public String getFont() {
		return font;
	}
	/**
	 * Returns the main font to be used as a preference order. 
	 * Can be null.
	 * @return The font.
	 */
	public String getMainFont() {
		// Returns the first comma-separated family, so "Arial, sans-serif" gives "Arial".
		String family = getFont();
		// Return immediately if nothing is set
		if (family == null || "".equals(family))
			return family;
		StringTokenizer st = new StringTokenizer(family.trim(), ",");
		if (st.hasMoreTokens()) {
			family = st.nextToken();
		}
		
		return family;
	}

	/**
	 * Specifies the font.
	 *
	 * @param font The new font. Can be null.
	 */
	public void setFont(String font) {
		this.font = font;
	}

	/**
	 * Returns <code>true</code> if the style is underlined.
	 *
	 * @return <code>true</code> if the style is underlined
	 * @see java.awt.Font
	 */
	public boolean isUnderlined() {
		return isSet(BOOL_UNDERLINED);
	}

	/**
	 * Specifies if the style is underlined.
	 *
	 * @param underlined The new setting
	 */
	public void setUnderlined(boolean underlined) {
		setBoolean(BOOL_UNDERLINED, underlined);
	}

	/**
	 * Returns the font size if one has been set. Otherwise, returns <code>-1</code>.
	 *
	 * @return The font size. Can be <code>-1</code>.
	 * @see java.awt.Font
	 */
	public int getFontSize() {
		return fontSize;
	}

	/**
	 * Specifies the font size.
	 *
	 * @param fontSize New font size. Use <code>-1</code> to clear out the value.
	 */
	public void setFontSize(int fontSize) {
		// Narrowed to short, so values outside the short range wrap around.
		this.fontSize = (short)fontSize;
	}

	/**
	 * Returns the background color. Can be <code>null</code>.
	 *
	 * @return the background color. Can be <code>null</code>.
	 */
	public String getBackgroundColor() { // null by default
		return backgroundColor;
	}

	/**
	 * Specifies the background color. Use <code>null</code> to clear out the value.
	 *
	 * @param backgroundColor the background color. Can be <code>null</code>
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Returns the foreground color. Can be <code>null</code>.
	 *
	 * @return the foreground color. Can be <code>null</code>.
	 */
	public String getForegroundColor() { // null by default
		return foregroundColor;
	}

	/**
	 * Specifies the foregound color. Use <code>null</code> to clear out the value.
	 *
	 * @param foregroundColor the foreground color. Can be <code>null</code>
	 */
	public void setForegroundColor(String foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Returns <code>true</code> if the style is italic.
	 *
	 * @return <code>true</code> if the style is italic
	 * @see java.awt.Font
	 */
	public boolean isItalic() {
		return isSet(BOOL_ITALIC);
	}

	/**
	 * Specifies if the style is italic.
	 *
	 * @param italic The new setting
	 */
	public void setItalic(boolean italic) {
		setBoolean(BOOL_ITALIC, italic);
	}

	/**
	 * Returns the border width.
	 *
	 * @return The border width
	 */
	public int getBorderWidth() {
		return borderWidth;
	}

	/**
	 * Sets the border width. 
	 *
	 * @param borderWidth The border width. Values that are not positive are ignored.
	 */
	public void setBorderWidth(int borderWidth) {
		// Zero and negative widths are ignored, so once set the width can never be cleared through
		// this method.
		if (borderWidth > 0)
			this.borderWidth = (short)borderWidth;
	}

	/**
	 * Returns the border color.
	 *
	 * @return The border color
	 */
	public String getBorderColor() {
		return borderColor;
	}

	/**
	 * Sets the border color. 
	 *
	 * @param borderColor the border color.
	 */
	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}
	/**
	 * Returns <code>true</code> if the top border is enabled.
	 *
	 * @return <code>true</code> if the top border is enabled
	 */
	public boolean isTopBorderEnabled() {
		return isSet(BOOL_TOP_BORDER_ENABLED);
	}
	/**
	 * Specifies whether the top border is enabled.
	 *
	 * @param enabled the new setting
	 */
	public void setTopBorderEnabled(boolean enabled) {
		setBoolean(BOOL_TOP_BORDER_ENABLED, enabled);
	}
	/**
	 * Returns <code>true</code> if the bottom border is enabled.
	 *
	 * @return <code>true</code> if the bottom border is enabled
	 */
	public boolean isBottomBorderEnabled() {
		return isSet(BOOL_BOTTOM_BORDER_EANBLED);
	}
	/**
	 * Specifies whether the bottom border is enabled.
	 *
	 * @param enabled the new setting
	 */
	public void setBottomBorderEnabled(boolean enabled) {
		setBoolean(BOOL_BOTTOM_BORDER_EANBLED, enabled);
	}
	/**
	 * Returns <code>true</code> if the right border is enabled.
	 *
	 * @return <code>true</code> if the right border is enabled
	 */
	public boolean isRightBorderEnabled() {
		return isSet(BOOL_RIGHT_BORDER_ENABLED);
	}
	/**
	 * Specifies whether the right border is enabled.
	 *
	 * @param enabled the new setting
	 */
	public void setRightBorderEnabled(boolean enabled) {
		setBoolean(BOOL_RIGHT_BORDER_ENABLED, enabled);
	}
	/**
	 * Returns <code>true</code> if the left border is enabled.
	 *
	 * @return <code>true</code> if the left border is enabled
	 */
	public boolean isLeftBorderEnabled() {
		return isSet(BOOL_LEFT_BORDER_ENABLED);
	}
	/**
	 * Specifies whether the left border is enabled.
	 *
	 * @param enabled the new setting
	 */
	public void setLeftBorderEnabled(boolean enabled) {
		setBoolean(BOOL_LEFT_BORDER_ENABLED, enabled);
	}

	/**
	 * Specifies whether the border is enabled.
	 *
	 * @param enabled the new setting
	 */
	public void setBorder(boolean enabled) {
		setLeftBorderEnabled(enabled);
		setRightBorderEnabled(enabled);
		setBottomBorderEnabled(enabled);
		setTopBorderEnabled(enabled);
		// Disabling forces style NONE. Enabling leaves the current style as it is.
		if (!enabled)
			borderStyle = BORDER_NONE;
	}
	/**
	 * Returns <code>true</code> if the border is rounded.
	 *
	 * @return <code>true</code> if the border is rounded
	 */
	public boolean isRoundedBorderCornersEnabled() {
		return isSet(BOOL_ROUNDED_BORDER_CORNERS);
	}
	/**
	 * Specifies whether the border is rounded.
	 *
	 * @param enabled the new setting
	 */
	public void setRoundedBorderCornersEnabled(boolean enabled) {
		setBoolean(BOOL_ROUNDED_BORDER_CORNERS, enabled);
	}
	
	/**
	 * Returns border style.
	 *
	 * @return The border style
	 */
	public int getBorderStyle() {
		return borderStyle;
	}

	/**
	 * Sets the border style. 
	 *
	 * @param borderStyle The border style.
	 */
	public void setBorderStyle(int borderStyle) {
		// Stored as a byte. toString writes out only values from 0 to 9.
		this.borderStyle = (byte)borderStyle; 
	}
		
	public int getPadding() {
		return padding;
	}
	
	public void setPadding(int padding) {
		this.padding = (short)padding;
	}

	boolean isSet(int whichBit) {
		return (flags & (1 << whichBit)) != 0;
	}

	void setBoolean(int whichBit, boolean value) {
		if (value)
			flags |= (1 << whichBit);
		else
			flags &= ~(1 << whichBit);
	}
   
    /*
     * Converts into a stylesheet entry.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(400);
        if (getPadding() > 0) {
            buf.append("padding:");
            buf.append(getPadding());
            buf.append(";");
        }
        if (getForegroundColor() != null) {
            buf.append("color:");
            buf.append(getForegroundColor());
            buf.append(";");
        }
        if (getBackgroundColor() != null) {
            buf.append("background-color:");
            buf.append(getBackgroundColor());
            buf.append(";");
        }
        if (getFont() != null) {
            buf.append("font-family:");
            buf.append(getFont());
            buf.append(";");
        }
        if (getFontSize() != -1) {
            buf.append("font-size:");
            buf.append(getFontSize());
            buf.append(";");
        }
        if (getBorderColor() != null) {
            buf.append("border-color:");
            buf.append(getBorderColor());
            buf.append(";");
        }
        // Always writes a border-style, since the default is INHERIT.
        switch(getBorderStyle()) {
        	case BORDER_SOLID: 
        		buf.append("border-style:solid;");
        		break;
        	case BORDER_DOTTED:
        		buf.append("border-style:dotted;");
        		break;
        	case BORDER_DASHES:
        		buf.append("border-style:dashed;");
        		break;
        	case BORDER_DOUBLE_LINES:
        		buf.append("border-style:double;");
        		break;
        	case BORDER_GROOVE:
        		buf.append("border-style:groove;");
        		break;
        	case BORDER_OUTSET:
        		buf.append("border-style:outset;");
        		break;
        	case BORDER_INSET:
        		buf.append("border-style:inset;");
        		break;
        	case BORDER_RIDGE:
        		buf.append("border-style:ridge;");
        		break;
        	case BORDER_NONE:
        		buf.append("border-style:none;");
        		break;
        	case BORDER_INHERIT:
        		buf.append("border-style:inherit;");
        		break;
        }
        if (isBorderEnabled()) {
	        // Only one side is written when the sides differ; left is checked first, then right,
	        // top and bottom.
	        if (isLeftBorderEnabled() && isRightBorderEnabled() && isBottomBorderEnabled() && isTopBorderEnabled()) {
		        buf.append("border:");
		        buf.append(getBorderWidth());
		        buf.append(";");
	        } else 
	        if (isLeftBorderEnabled()) {
	        	buf.append("border-left:");
		        buf.append(getBorderWidth());
		        buf.append(";");
	        } else if (isRightBorderEnabled()) {
	        	buf.append("border-right:");
		        buf.append(getBorderWidth());
		        buf.append(";");
	        } else if (isTopBorderEnabled()) {
	        	buf.append("border-top:");
		        buf.append(getBorderWidth());
		        buf.append(";");
	        } else if (isBottomBorderEnabled()) {
	        	buf.append("border-bottom:");
		        buf.append(getBorderWidth());
		        buf.append(";");
	        }
        }
        if (isBold())
        	buf.append("font-weight:bold;");
        // Italic takes priority; "normal" is written only for plain.
        if (isItalic())
        	buf.append("font-style:italic;");
        else if (isPlain())
        	buf.append("font-style:normal;");
        if (isUnderlined())
        	buf.append("text-decoration:underline;");        

        return buf.toString();
    }

    private boolean isBorderEnabled() {
    	return (isLeftBorderEnabled() || isRightBorderEnabled() || isBottomBorderEnabled() || isTopBorderEnabled());
	}
}
