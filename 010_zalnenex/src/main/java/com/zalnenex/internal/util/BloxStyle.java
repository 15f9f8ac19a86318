package com.zalnenex.internal.util;

import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/** 
 * A class used to describe the physical characteristics of an element
 * which is meant to be displayed on the screen, such as a DataBlox or a 
 * ChartBlox. Holds formatting parameters such as foreground and background
 * colors, a horizontal alignment value, and the font to use to display the
 * item.
 * Can also create an instance using the default style for a specific item.
 * Such as the default style for a PresentBlox, or default PivotGrid style.
 * E.g. BloxStyle s = new BloxStyle("PresentationBlox");
 */

public class BloxStyle implements Serializable, Cloneable {
	/************************************
	/* Constants
	/***********************************/
	// Alignment flags
	/** Used to indicate that the alignment is not set */
	public static final int UNDEFINED_ALIGNMENT = -1;
	/** Indicates center alignment */
	public static final int ALIGN_CENTER = 0;
	/** Indicates top aligned */
	public static final int ALIGN_TOP = 1;
	/** Indicates left aligned */
	public static final int ALIGN_LEFT = 2;
	/** Indicates bottom aligned */
	public static final int ALIGN_BOTTOM = 3;
	/** Indicates right aligned */
	public static final int ALIGN_RIGHT = 4;
	/** Indicates center aligned vertically **/
	public static final int ALIGN_VCENTER = 5;

	/*************************************
	/* Properties
	/************************************/
	private Color backgroundColor;
	private Color foregroundColor;
	private Font font;
	private int alignment = -1;
	private int valignment = -1;
	private NumericFormat formatter;
	private String description;

	/*************************************
	/* Constructors
	/************************************/

	/**
	 * Constructs an empty style object
	 */
    public BloxStyle() {	
    }

	/**
	 * Constructs a style object from the UI defaults (font, background and
	 * foreground) registered under the specified key prefix.
	 *
	 * @param description	Key prefix of the UI defaults to use
	 */
    public BloxStyle(String description) {
    	UIDefaults defaults = UIManager.getDefaults();
    	font = defaults.getFont(description + ".Font");
    	backgroundColor = defaults.getColor(description + ".background");
    	foregroundColor = defaults.getColor(description + ".foreground");
    }

    /**
	 * Constructs a BloxStyle with the same foreground and background colors and font as the specified component.
	 *
	 * @param c The Swing Component from which to pull the color and font information
	 */
    public BloxStyle(Component c) {
    	backgroundColor = c.getBackground();
    	foregroundColor = c.getForeground();
		font = c.getFont();
    }
    
	/**
	 * Constructs a style object with the specified foreground color, background color, horizontal alignment, and vertical alignment
	 *
	 * @param fgColor	The foreground text color, as a Color object
	 * @param bgColor	The background color, as a Color object
	 * @param alignment	An integer representing the horizontal alignment
	 * @param valignment	An integer representing vertical alignment
	 *
	 * The horizontal and vertical alignment values can be one of:
	 *		<li>UNDEFINED_ALIGNMENT 
	 *		<li>ALIGN_CENTER 
	 *		<li>ALIGN_TOP
	 *		<li>ALIGN_LEFT
	 *		<li>ALIGN_BOTTOM
	 *		<li>ALIGN_RIGHT
	 *		<li>ALIGN_VCENTER
	 */
    public BloxStyle(Color fgColor, Color bgColor, int alignment, int valignment) {
    	backgroundColor = bgColor;
    	foregroundColor = fgColor;
    	this.alignment = alignment;
    	this.valignment = valignment;
    }

	public Object clone() {
		BloxStyle newStyle = new BloxStyle(foregroundColor, backgroundColor, alignment, valignment);
		// The font is shared with the copy, while the formatter is cloned. The description is not
		// carried over, so the copy is equal to this style only when description is null.
		newStyle.font = this.font;
		if (formatter != null) {
			newStyle.formatter = (NumericFormat) formatter.clone();
		}
		return newStyle;
	}

	/**
	 * Sets the background color of this style
	 *
	 * @param	color	Background Color to use with this style
	 *
	 */

	public void setBackgroundColor(Color color) {
		backgroundColor = color;
	}

	/**
	 * Sets the background color of this style
	 *
	 * @param	color	The color to use, as a string
	 *
	 * @throws	InvalidPropertyException if the specified color name is invalid.
	 */

	public void setBackgroundColor(String color) throws InvalidPropertyException {
		backgroundColor = ColorDecoder.decodeColor(color);
	}

	/**
	 * Sets the foreground color of this style
	 *
	 * @param	color	Foreground Color to use with this style
	 *
	 */

	public void setForegroundColor(Color color) {
		foregroundColor = color;
	}

	/**
	 * Sets the foreground color of this style
	 *
	 * @param	color	The color to use, as a string
	 *
	 * @throws	InvalidPropertyException if the specified color name is invalid.
	 */

	public void setForegroundColor(String color) throws InvalidPropertyException {
		foregroundColor = ColorDecoder.decodeColor(color);
	}

	/**
	 * Sets the horizontal alignment
	 *
	 * @param	align	The alignment value to use as one of:
	 *
	 *		<li>UNDEFINED_ALIGNMENT 
	 *		<li>ALIGN_CENTER 
	 *		<li>ALIGN_TOP
	 *		<li>ALIGN_LEFT
	 *		<li>ALIGN_BOTTOM
	 *		<li>ALIGN_RIGHT
	 *
	 */

	public void setAlignment(int align) {
		alignment = align;
	}

	/**
	 * Any text other than right, left or center clears the alignment. top and bottom are accepted
	 * only by setVAlignment.
	 */
	public void setAlignment(String align) {
		if (align.equalsIgnoreCase("right")) {
			alignment = ALIGN_RIGHT;
		} else if (align.equalsIgnoreCase("left")) {
			alignment = ALIGN_LEFT;
		} else if (align.equalsIgnoreCase("center")) {
			alignment = ALIGN_CENTER;
		} else {
			alignment = UNDEFINED_ALIGNMENT;
		}
	}

	/**
	 * Returns null for top, bottom, vcenter and undefined, so toString can write "align = null"
	 * for those values.
	 */
	public String getAlignmentAsString() {
		switch (alignment) {
		case ALIGN_RIGHT:
			return "right";
		case ALIGN_LEFT:
			return "left";
		case ALIGN_CENTER:
			return "center";
		default:
			return null;
		}
	}

	/**
	 * Sets the vertical alignment
	 *
	 * @param	align	The valignment value to use as one of:
	 *
	 *		<li>UNDEFINED_ALIGNMENT 
	 *		<li>ALIGN_CENTER 
	 *		<li>ALIGN_TOP
	 *		<li>ALIGN_LEFT
	 *		<li>ALIGN_BOTTOM
	 *		<li>ALIGN_RIGHT
	 *
	 */

	public void setVAlignment(int align) {
		valignment = align;
	}


	/**
	 * "center" maps to ALIGN_VCENTER, not ALIGN_CENTER. Unknown text clears the vertical
	 * alignment.
	 */
	public void setVAlignment(String align) {
		if (align.equalsIgnoreCase("top")) {
			valignment = ALIGN_TOP;
		} else if (align.equalsIgnoreCase("bottom")) {
			valignment = ALIGN_BOTTOM;
		} else if (align.equalsIgnoreCase("center")) {
			valignment = ALIGN_VCENTER;
		} else {
			valignment = UNDEFINED_ALIGNMENT;
		}
	}

	public String getVAlignmentAsString() {
		switch (valignment) {
		case ALIGN_TOP:
			return "top";
		case ALIGN_BOTTOM:
			return "bottom";
		case ALIGN_VCENTER:
			return "center";
		default:
			return null;
		}
	}

	public int getVAlignment() {
		return valignment;
	}

	/**
	 * Returns the background color
	 */
	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Returns the background color as a hex color string
	 */
	public String getBackgroundColorAsString() {
		return ColorDecoder.decodeColorToHex(backgroundColor);
	}

	/**
	 * Returns the foreground color
	 */
	public Color getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * Returns the foreground color as a hex color string
	 */
	public String getForegroundColorAsString() {
		return ColorDecoder.decodeColorToHex(foregroundColor);
	}

	/**
	 * Returns the alignment value
	 */
	public int getAlignment() {
		return alignment;
	}

	/**
	 * Checks if an alignment value has been set for this style
	 */
	public boolean isAlignmentSet() {
		return alignment != -1;
	}

	/**
	 * Returns the font
	 */
	public Font getFont() {
		return font;
	}
	
	/**
	 * Sets the font
	 */
	public void setFont(Font font) {
		this.font = font;
	}
	
	/**
	 * Sets the font
	 */
	public void setFont(String font) {
		this.font = BloxUtils.createFont(font);
	}
	
	/**
	 * Returns the font as a string
	 */
	public String getFontAsString() {
		return BloxUtils.getFontString(font);
	}

	/**
	 * Returns the formatter NumericFormat object which will be used for formatting numbers
	 */
	public NumericFormat getFormat() {
		return formatter;
	}
	
	/**
	 * Returns a String representation of the NumericFormat object. 
	 */
	public String getFormatAsString() {
		return (formatter == null) ?  null : formatter.toString();
	}
	
	/**
	 * Sets the numeric string format which will be used to construct a Formatter object which will
	 * format member values. If null, no format object will be created.
	 *
	 * @param strPattern		String pattern string to use for formatting. For example: "00000.00"
	 * @param locale		A Locale object to use for this format
	 *
	 */
    public void setFormat(String strPattern, java.util.Locale locale) {
    	if (strPattern == null) {
    		formatter = null;
    	} else {
    		formatter = new NumericFormat(strPattern, locale);
    	}
    }

	/**
	 * Sets the description of this style
	 *
	 * @param description	Descriptive String to use for this style
	 */
    public void setDescription(String description) {
    	this.description = description;
    }

	/**
	 * Returns the description of this style
	 */
    public String getDescription() {
    	return description;
    }

	/**
	 * Returns a new instance of a BloxStyle object using the string as input.
	 *
	 * @param styleString	String to use for creating a new Style instance. The style string should be a comma
	 *			separated set of key value pairs. Each key/value pair will be separated by an '='
	 *			sign. Valid keys are foreground, background, align, valign, format, font and description.
	 *			Valid values for align are right,left,center.
	 *			Valid values for valign are top,bottom,center.
	 *			Multiple key/value pairs should be separated by commas
	 * 		Example: align=right, valign=top, format= 0000.00
	 *
	 * @return instance of a BloxStyle object
	 *
	 * @throws InvalidPropertyException if an invalid formatting string is encountered
	 */
    public static BloxStyle decode(String styleString) throws InvalidPropertyException {
    	return decode(styleString, null);
    }

    /**
	 * Returns a new instance of a BloxStyle object using the string as input.
	 *		String styleString	String to use for creating a new Style instance. The style string should be a comma
	 *			separated set of key value pairs. Each key/value pair will be separated by an '='
	 *			sign. Valid keys are foreground, background, align, valign, format, font and description.
	 *			Valid values for align are right,left,center.
	 *			Valid values for valign are top,bottom,center.
	 *			Multiple key/value pairs should be separated by commas
	 * 		Example: align=right, valign=top, format= 0000.00
	 *
	 * @param locale A Locale object to use 
	 *
	 * @return instance of a BloxStyle object
	 *
	 * @throws InvalidPropertyException if an invalid formatting string is encountered
	 */
	public static BloxStyle decode(String styleString, Locale locale) throws InvalidPropertyException {
		// Tokens keep their delimiters. A key followed by "=" and a value is applied. A key
		// followed by anything else is pushed back and read again as the next key. Any exception,
		// including running out of tokens, is rethrown as -5004 naming the last key read.
		if (styleString == null) {
			return null;
		}
		String key = null;
		String value = null;
		CommandTokenizer tok = new CommandTokenizer(styleString, ",;=", false);
		BloxStyle s = new BloxStyle();
		try {
			while (tok.hasMoreTokens()) {
				key = tok.nextToken().trim();
				if (key.equals(",") || key.equals(";")) {
					continue;
				}
				value = tok.nextToken().trim();
				if (value.equals("=")) {
					value = tok.nextToken().trim();

					if (key == null || value == null) {
						continue;
					}

					if (key.equalsIgnoreCase("foreground")) {
						// The key here always equals "foreground", so this branch never runs and
						// the value always goes through ColorDecoder.
						if ( key.charAt(0) == '#' ) {
							// hex
							Color color = new Color( Integer.parseInt( key.substring(1) ) );
							s.setForegroundColor( color ); 
						}
						else
							s.setForegroundColor(value);
					} else if (key.equalsIgnoreCase("background")) {
						// Likewise, key is "background", so the value is always passed to
						// ColorDecoder.
						if ( key.charAt(0) == '#' ) {
							// hex
							Color color = new Color( Integer.parseInt( key.substring(1) ) );
							s.setBackgroundColor( color ); 
						}
						else
							s.setBackgroundColor(value);
					} else if (key.equalsIgnoreCase("align")) {
						s.setAlignment(value);
					} else if (key.equalsIgnoreCase("valign")) {
						s.setVAlignment(value);
					} else if (key.equalsIgnoreCase("format")) {
						s.setFormat(value, locale);
					} else if (key.equalsIgnoreCase("font")) {
						s.setFont(value);
					} else if (key.equalsIgnoreCase("description")) {
						s.setDescription(value);
					} else {
						Object[] objs = { key, styleString };
						throw new InvalidPropertyException(-5004, objs);
					}
				} else {
					tok.back();
					continue;
				}
			}
		} catch (Exception ex) {
			Object[] objs = { key, styleString };
			throw new InvalidPropertyException(-5004, objs);
		}

		return s;
	}

	/**
	 * Writes key = value pairs in the same form that decode reads. Colors are written as hex, and
	 * unset fields are left out.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		if (backgroundColor != null) {
			buf.append("background");
			buf.append(" = ");
			buf.append(ColorDecoder.decodeColorToHex(backgroundColor));
		}
		if (foregroundColor != null) {
			if (buf.length() > 0) {
				buf.append(", ");
			}
			buf.append("foreground");
			buf.append(" = ");
			buf.append(ColorDecoder.decodeColorToHex(foregroundColor));
		}
		if (font != null) {
			if (buf.length() > 0) {
				buf.append(", ");
			}
			buf.append("font");
			buf.append(" = ");
			buf.append(getFontAsString());
		}

		if (alignment != -1) {
			if (buf.length() > 0) {
				buf.append(", ");
			}
			buf.append("align");
			buf.append(" = ");
			
			buf.append(getAlignmentAsString());
		}
		
		if (valignment != -1) {
			if (buf.length() > 0) {
				buf.append(", ");
			}
			buf.append("valign");
			buf.append(" = ");
			buf.append(getVAlignmentAsString());
		}
		
		if (formatter != null) {
			if (buf.length() > 0) {
				buf.append(", ");
			}
			buf.append("format");
			buf.append(" = ");
			buf.append(getFormatAsString());
		}
		
		if (description != null) {
			if (buf.length() > 0) {
				buf.append(", ");
			}
			buf.append("description");
			buf.append(" = ");
			buf.append(description);
		}

		return buf.toString();
	}

	public boolean equals(Object aobj) {
		if (!(aobj instanceof BloxStyle)) {
			return false;
		}
		
		BloxStyle other = (BloxStyle)aobj;

		return itemEquals(backgroundColor, other.backgroundColor) 
		&&	itemEquals(foregroundColor, other.foregroundColor)
		&&	itemEquals(font, other.font)
		&&	alignment == other.alignment 
		&&	valignment == other.valignment
		&&	itemEquals(formatter, other.formatter)
		&&	itemEquals(description, other.description);
	}

	public int hashCode() {
		int h = alignment * 31 + valignment;
		h = h * 31 + (backgroundColor == null ? 0 : backgroundColor.hashCode());
		h = h * 31 + (foregroundColor == null ? 0 : foregroundColor.hashCode());
		h = h * 31 + (font == null ? 0 : font.hashCode());
		h = h * 31 + (description == null ? 0 : description.hashCode());
		return h;
	}

	/**
	 * Two nulls count as equal. A null and a non-null value never do.
	 */
	private boolean itemEquals(Object obj1, Object obj2) {
		if ((obj2 != null) && (obj1 == null)) {
			return false;
		}
		
		return ( (obj1 == null) && (obj2 == null) ) || obj1.equals(obj2);
	}
	
	static final long serialVersionUID = 1844958280543056867L;

	/**
	 * The font is written as name-style-size, for example Dialog-bold-12, so readObject can
	 * rebuild it with Font.decode. An empty string stands for no font. The fields must be written
	 * in the same order that readObject reads them.
	 */
	private void writeObject( ObjectOutputStream oos ) throws IOException {

		String viewFontStr = "";
		if ( font != null ) {
			String style = "";
			if ( font.isBold() ) {
				if ( font.isItalic() )
					style = "bolditalic";
				else
					style = "bold";
			}
			else {
				if ( font.isItalic() )
					style = "italic";
				else
					style = "plain";
			}

			viewFontStr = font.getName() + "-" + style + "-" + font.getSize();
		}

		oos.writeObject(viewFontStr);
		oos.writeObject(backgroundColor);
		oos.writeObject(foregroundColor);
		oos.writeInt(alignment);
		oos.writeInt(valignment);
		oos.writeObject(formatter);
		oos.writeObject(description);
	}
	
	private void readObject( ObjectInputStream ois ) throws IOException, ClassNotFoundException {

		String viewFontStr = (String) ois.readObject();
		if ( ! viewFontStr.equals("") )
		font = Font.decode( viewFontStr );
		else
			font = null;
		backgroundColor = (Color) ois.readObject();
		foregroundColor = (Color) ois.readObject();
		alignment = ois.readInt();
		valignment = ois.readInt();
		formatter = (NumericFormat) ois.readObject();
		description = (String) ois.readObject();
	}	
}
