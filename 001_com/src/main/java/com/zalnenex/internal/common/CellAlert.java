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

/**
 * An object that holds a single cell alert. An cell alert is created from a
 * property map and provides method to get or set any aspects of the alert. If a
 * change is made to any property that requires specific interpretation, that
 * interpretation will be made when the property is set. This makes getting
 * changed properties easier.
 */
public class CellAlert implements Serializable, Cloneable {
	private static final long serialVersionUID = -6326321102701021135L;
	/* Types of data */
	public final static int TYPE_VALUE = 1;

	public final static int TYPE_MISSING = 2;

	public final static int TYPE_NA = 3;

	/* Conditions */
	public final static int NOP = 0;

	public final static int LT = 1;

	public final static int GT = 2;

	public final static int EQ = 3;

	public final static int LTEQ = 4;

	public final static int GTEQ = 5;

	public final static int ANY = 6;

	public final static int MISSING = 7;

	public final static int NA = 8;

	public final static int BETWEEN = 9;

	public final static int CONTAINS = 10;

	public final static int LIKE = 11;

	/* LINK Delimiters */
	public final static String LINK_VAR_COLHEADER = "&colheader;";

	public final static String LINK_VAR_ROWHEADER = "&rowheader;";

	public final static String LINK_VAR_VALUE = "&value;";

	public final static String LINK_VAR_DESCRIPTION = "&description;";

	public final static String LINK_VAR_ROWINDEX = "&rowindex;";

	public final static String LINK_VAR_COLINDEX = "&colindex;";

	/* ICON URL Delimiters */
	public static final String DEFAULT_IMAGE = "info.gif";

	/* The following must be kept in sync with CellAlert.decode(String) */
	protected static final String TAG_DESCRIPTION = "description";

	protected static final String TAG_FOREGROUND = "foreground";

	protected static final String TAG_BACKGROUND = "background";

	protected static final String TAG_CONDITION = "condition";

	protected static final String TAG_VALUE = "value";

	protected static final String TAG_VALUE2 = "value2";

	protected static final String TAG_LINK = "link";

	protected static final String TAG_ALIGN = "align";

	protected static final String TAG_VALIGN = "valign";

	protected static final String TAG_FORMAT = "format";

	protected static final String TAG_SCOPE = "scope";

	protected static final String TAG_FONT = "font";

	protected static final String TAG_APPLY = "apply";

	protected static final String TAG_IMAGE_ALIGN = "image_align";

	protected static final String TAG_IMAGE = "image";

	protected static final String TAG_GROUP = "group";

	/* The valid condition strings as well as their corresponding int values */
	public static PropertyMap conditionNames = new PropertyMap();
	/* Initialize the valid condition strings */
	static {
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
	} /* End static {} */

	/** The properties of the CellAlert */
	protected transient PropertyMap properties;

	/** The properties as a single string. */
	protected String propertiesString;

	/** The color of the foreground */
	protected Color foregroundColor;

	/** The color of the background */
	protected Color backgroundColor;

	/** The alignment of the alert (-1 == undefined) */
	protected int halignInt = -1;

	/** The vertical alignment of the alert (-1 == undefined) */
	protected int valignInt = -1;

	/** The alignment of the image (2 == left, 4 == right) */
	protected int imageAlignmentInt = 2;

	/** The font string */
	protected String fontString;

	/** The font */
	protected transient Font font;

	/** The apply value (column) */
	protected boolean applyToColumn = false;

	/** The apply value (row) */
	protected boolean applyToRow = false;

	/* The following are in CSS format */
	protected String foregroundColorString;

	protected String backgroundColorString;

	protected String verticalAlignment;

	protected String horizontalAlignment;

	/** The image URL */
	protected String imageURL = null;

	/** The numeric formatter */
	protected transient NumericFormat formatter;

	/** Is there a hyperlink? */
	protected transient boolean hasHyperlink = false;

	/** The computed url of the hyperlink */
	protected transient ArrayList href = null;

	/** Is the link javascript? */
	protected transient boolean isJavascript = false;

	/**
	 * Do-nothing constructor for creating an empty CellAlert.
	 */
	public CellAlert() {
		this.properties = new PropertyMap();
	} /* End CellAlert() */

	/**
	 * Create a new CellAlert using the given parameters.
	 * 
	 * @param properties
	 *            the properties map
	 */
	public CellAlert(PropertyMap properties) {
		this.properties = properties;
		String tmpString;

		// Derived fields are computed from the map as given. The foreground and background colors
		// are decoded directly so that a value that fails to decode leaves both the Color and its
		// string null. The invalid text stays in the map.
		if ((tmpString = properties.getProperty(TAG_FORMAT)) != null) {
			setFormat(tmpString);
		}

		if ((tmpString = this.properties.getProperty(TAG_VALIGN)) != null) {
			setVAlignment(tmpString);
		}

		if ((tmpString = this.properties.getProperty(TAG_ALIGN)) != null) {
			setAlignment(tmpString);
		}

		if ((tmpString = this.properties.getProperty(TAG_FONT)) != null) {
			setFont(tmpString);
		}

		if ((tmpString = this.properties.getProperty(TAG_IMAGE_ALIGN)) != null) {
			setImageAlignment(tmpString);
		}

		if ((tmpString = this.properties.getProperty(TAG_FOREGROUND)) != null) {
			try {
				this.foregroundColor = ColorDecoder.decodeColor(tmpString);
				this.foregroundColorString = tmpString;
			} catch (InvalidPropertyException ipe) {
			}
		}

		if ((tmpString = this.properties.getProperty(TAG_BACKGROUND)) != null) {
			try {
				this.backgroundColor = ColorDecoder.decodeColor(tmpString);
				this.backgroundColorString = tmpString;
			} catch (InvalidPropertyException ipe) {
			}
		}

		// Support images
		this.setImageURL(this.properties.getProperty(TAG_IMAGE));

		// The rest are set through their set methods
		this.setCondition(this.properties.getProperty(TAG_CONDITION));
		this.setValue(this.properties.getProperty(TAG_VALUE));
		this.setValue2(this.properties.getProperty(TAG_VALUE2));
		this.setScope(this.properties.getProperty(TAG_SCOPE));
		this.setHyperlink(this.properties.getProperty(TAG_LINK));
		this.setApply(this.properties.getProperty(TAG_APPLY));
	} /* End CellAlert(PropertyMap) */

	/**
	 * Make a copy of the CellAlert
	 */
	public Object clone() {
		// The clone rebuilds every derived field from a copy of the map. Fields held only outside
		// the map, such as imageURL, come back from the "image" property. A Color given through
		// setForegroundColor(Color) is re-decoded from its hex string.
		return new CellAlert((PropertyMap) this.properties.clone());
	} /* End clone() */

	/**
	 * Does this CellAlert have a description?
	 * 
	 * @return true if it does.
	 */
	public boolean hasDescription() {
		return this.getDescription() != null;
	} /* End hasDescription() */

	/**
	 * Does this CellAlert have a foreground color?
	 * 
	 * @return true if it does.
	 */
	public boolean hasForegroundColor() {
		return (this.foregroundColor != null);
	} /* End hasForegroundColor() */

	/**
	 * Does this CellAlert have a background color?
	 * 
	 * @return true if it does.
	 */
	public boolean hasBackgroundColor() {
		return (this.backgroundColor != null);
	} /* End hasBackgroundColor() */

	/**
	 * Does this CellAlert have a Hyperlink?
	 * 
	 * @return true if it does.
	 */
	public boolean hasHyperlink() {
		return this.hasHyperlink;
	} /* End hasHyperlink() */

	/**
	 * Is there a format?
	 * 
	 * @return true if there is a format
	 */
	public boolean hasFormat() {
		return this.getFormatAsString() != null;
	} /* End hasFormat() */

	/**
	 * Does this CellAlert have a font?
	 * 
	 * @return true if it does.
	 */
	public boolean hasFont() {
		return (this.font != null);
	} /* End hasFont() */

	/**
	 * Set the condition.
	 */
	public void setCondition(String condition) {
		this.setProperty(CellAlert.TAG_CONDITION, condition);

	} /* End setCondition(String) */

	/**
	 * Sets the 'value' to use in comparison.
	 */
	public void setValue(String value) {
		this.setProperty(CellAlert.TAG_VALUE, value);

	} /* End setValue(String) */

	/**
	 * Sets the second 'value' to use in comparison.
	 */
	public void setValue2(String value2) {
		this.setProperty(CellAlert.TAG_VALUE2, value2);

	} /* End setValue2(String) */

	/**
	 * Get the condition.
	 */
	public String getCondition() {
		return this.properties.getProperty(CellAlert.TAG_CONDITION);

	} /* End getCondition() */

	/**
	 * Get the value of 'value'.
	 */
	public String getValue() {
		return this.properties.getProperty(CellAlert.TAG_VALUE);

	} /* End getValue() */

	/**
	 * Get the value of 'value2'.
	 */
	public String getValue2() {
		return this.properties.getProperty(CellAlert.TAG_VALUE2);

	} /* End getValue2() */

	/**
	 * Get the description (message displayed when there is a cell alert).
	 */
	public String getDescription() {
		return this.properties.getProperty(CellAlert.TAG_DESCRIPTION);
	} /* End getDescription() */

	/**
	 * Set the description (message displayed when there is a cell alert).
	 */
	public void setDescription(String description) {
		this.setProperty(CellAlert.TAG_DESCRIPTION, description);
		this.href = null; // Reset this because it may be dependant on the
		// description.
	} /* End setDescription(String) */

	/**
	 * Set the traffic lights group name.
	 * 
	 * @param group
	 *            the group name.
	 */
	public void setGroup(String group) {
		this.setProperty(CellAlert.TAG_GROUP, group);
	} /* End setGroup(String) */

	/**
	 * Get the traffic lights group name.
	 * 
	 * @return the group name or null if none has been defined
	 */
	public String getGroup() {
		return this.properties.getProperty(CellAlert.TAG_GROUP);
	} /* End getGroup() */

	/**
	 * Set the foreground color (as a Color).
	 */
	public void setForegroundColor(Color foregroundColor) {
		String color = ColorDecoder.decodeColorToHex(foregroundColor);
		this.setProperty(CellAlert.TAG_FOREGROUND, color);
		this.foregroundColor = foregroundColor;
		this.foregroundColorString = color;

	} /* End setForegroundColor(Color) */

	/**
	 * Set the foreground color (as a color string).
	 */
	public void setForegroundColor(String foregroundColorString) {
		// A string color is stored without decoding, so getForegroundColor returns null afterwards
		// until the alert is rebuilt from its properties.
		this.setProperty(CellAlert.TAG_FOREGROUND, foregroundColorString);
		this.foregroundColor = null;
		this.foregroundColorString = foregroundColorString;

	} /* End setForegroundColor(String) */

	/**
	 * Get the foreground color.
	 */
	public Color getForegroundColor() {
		return this.foregroundColor;

	} /* End getForegroundColor() */

	/**
	 * Set the background color (as a Color).
	 */
	public void setBackgroundColor(Color backgroundColor) {
		String color = ColorDecoder.decodeColorToHex(backgroundColor);
		this.setProperty(CellAlert.TAG_BACKGROUND, color);
		this.backgroundColor = backgroundColor;
		this.backgroundColorString = color;

	} /* End setBackgroundColor(Color) */

	/**
	 * Set the background color (as a color string).
	 */
	public void setBackgroundColor(String backgroundColorString) {
		// As with the foreground, the Color object is cleared and not decoded here.
		this.setProperty(CellAlert.TAG_BACKGROUND, backgroundColorString);
		this.backgroundColor = null;
		this.backgroundColorString = backgroundColorString;

	} /* End setBackgroundColor(String) */

	/**
	 * Get the background color.
	 */
	public Color getBackgroundColor() {
		return this.backgroundColor;

	} /* End getBackgroundColor() */

	/**
	 * Set the link to use if this cell has a cell alert.
	 * 
	 * @param link
	 *            the link string
	 */
	public void setHyperlink(String link) {
		this.setProperty(CellAlert.TAG_LINK, link);
		this.href = null; // Reset this so it will be recomputed
		this.hasHyperlink = (link != null);
	} /* End setHyperlink(String) */

	/**
	 * Get the link to the user's url that may contain replacement variables.
	 * Use getHREF() to get the link with the variables replaced.
	 * 
	 * @return the user's link
	 */
	public String getHyperlink() {
		return this.properties.getProperty(CellAlert.TAG_LINK);
	} /* End getHyperlink() */

	/**
	 * Compute and return the HREF for this hyperlink.
	 * 
	 * @param rowHeader
	 *            the row header label
	 * @param colHeader
	 *            the column header label
	 * @param value
	 *            the display value
	 * @param rowIndex
	 *            the row index
	 * @param colIndex
	 *            the column index
	 * @return the href or null if there is no hyperlink
	 */
	public String getHREF(String rowHeader, String colHeader, String value, int rowIndex, int colIndex) {
		/* Check and see if we really have a hyperlink. */
		if (!this.hasHyperlink) {
			return null;
		}

		/* Did we cache the href? */
		if (this.href == null) {
			/* We need to determine the link. */
			String link = this.getHyperlink(); // Never return null
			// Matching runs on a lower-cased copy, so "&VALUE;" is found too. Substrings are cut
			// from the original link so the literal text keeps its case. This needs
			// toLowerCase(Locale.ENGLISH) to keep string lengths, and therefore indexes, the same
			// as the original.
			String lcLink = link.toLowerCase(Locale.ENGLISH);
			/* What type of link is this? */
			this.isJavascript = lcLink.startsWith("javascript:");

			/* Check for the description first. */
			int locDescription = lcLink.indexOf(CellAlert.LINK_VAR_DESCRIPTION);

			/* Do we have a description and a HyperLink? */
			if ((locDescription != -1) && (this.hasDescription())) {
				// The description is placed into the link text once, at cache time, before the
				// other variables are located. Only the first "&description;" is replaced.
				// setDescription clears href so that this step runs again.
				link = link.substring(0, locDescription) + this.getDescription()
						+ link.substring(locDescription + LINK_VAR_DESCRIPTION.length());
				lcLink = link.toLowerCase(Locale.ENGLISH);
			}

			/* Check how many link variables we have. */
			int[][] linkLocations = {
					/* Row Header */
					{lcLink.indexOf(CellAlert.LINK_VAR_ROWHEADER), CellAlert.LINK_VAR_ROWHEADER.length()},
					/* Column Header */
					{lcLink.indexOf(CellAlert.LINK_VAR_COLHEADER), CellAlert.LINK_VAR_COLHEADER.length()},
					/* Cell Value */
					{lcLink.indexOf(CellAlert.LINK_VAR_VALUE), CellAlert.LINK_VAR_VALUE.length()},
					/* Row Index */
					{lcLink.indexOf(CellAlert.LINK_VAR_ROWINDEX), CellAlert.LINK_VAR_ROWINDEX.length()},
					/* Column Index */
					{lcLink.indexOf(CellAlert.LINK_VAR_COLINDEX), CellAlert.LINK_VAR_COLINDEX.length()}};

			/* Replace each. */
			int start = 0;

			/* Put the href together in pieces. */
			this.href = new ArrayList();

			// Each pass takes the leftmost unused variable. Its location is then set to -1, so
			// every variable is replaced at most once, in order of position. For
			// "a&value;b&rowindex;" the pieces are "a", 3, "b", 4, "". A second "&value;" stays as
			// literal text.
			while (start < link.length()) {
				// nextSmallest returns a 1-based slot, and 0 means no variable is left. So slot
				// loc-1 in linkLocations matches the switch case loc below: 1 row header, 2 column
				// header, 3 value, 4 row index, 5 column index.
				int loc = nextSmallest(linkLocations);

				/* Were there any other variables found? */
				if (loc == 0) {
					/* No. Just use the rest of the string. */
					this.href.add(link.substring(start));
					break; // Move on
				}

				/* Add the new piece of HREF */
				this.href.add(link.substring(start, linkLocations[loc - 1][0]));
				/* Add the variable */
				this.href.add(new Integer(loc));

				/* Set the new start location. */
				start = linkLocations[loc - 1][0] + linkLocations[loc - 1][1];

				/* Remove the item we just found from the smallest search. */
				linkLocations[loc - 1][0] = -1;
			} /* End WHILE more encoding variables found */

		} /* End IF this is the first time for this href */

		/* Put the link back together up again. */
		StringBuffer link = new StringBuffer(100);

		for (Iterator it = this.href.iterator(); it.hasNext();) {
			Object next = it.next();

			if (next instanceof String) {
				link.append((String) next);
			} else {
				/* Just an variable. */
				switch (((Integer) next).intValue()) {
					case 1 : /* CellAlert.LINK_VAR_ROWHEADER */
						/* Replace it with the row header */
						if (rowHeader != null) {
							link.append(rowHeader);
						}
						break;
					case 2 : /* CellAlert.LINK_VAR_COLHEADER */
						/* Replace it with the column header */
						if (colHeader != null) {
							link.append(colHeader);
						}
						break;
					case 3 : /* CellAlert.LINK_VAR_VALUE */
						/* Replace it with the cell's display value */
						if (value != null) {
							link.append(value);
						}
						break;
					case 4 : /* CellAlert.LINK_VAR_ROWINDEX */
						/* Replace it with the cell's row index */
						link.append(rowIndex);
						break;
					case 5 : /* CellAlert.LINK_VAR_COLINDEX */
						/* Replace it with the cell's column index */
						link.append(colIndex);
						break;
				} /* End SWITCH for the different types of variables */

			} /* End IF this is a STRING or ReplacementVariable */

		} /* End FOR each item in the chopped up href */

		/* Does the href use javascript */
		if (this.isJavascript) {
			// For javascript: links, double quotes in the assembled text, including substituted
			// header and value text, become &quot;. This lets the result sit inside a
			// double-quoted attribute.
			return TextFormat.replace(link.toString(), "\"", "&quot;");
		} else {
			return link.toString();
		}
	} /* End getHREF(String,String,String,int,int) */

	/**
	 * Determine the position with the smallest location that hasn't been used.
	 * 
	 * @param thePositions
	 *            the list of position--each containg loc then length
	 * @return the 1-based index of that position, or 0 if none is left
	 */
	protected int nextSmallest(int[][] thePositions) {
		/* For each position, find the smallest index that hasn't been used. */
		int smallest = 0;

		for (int i = 0; i < thePositions.length; i++) {
			if (thePositions[i][0] != -1) {
				if (smallest == 0) {
					/* This is the first time. */
					smallest = i + 1;
				} else if (thePositions[i][0] < thePositions[smallest - 1][0]) {
					smallest = i + 1;
				} /* End IF this is smaller than the previous one */

			} /* End IF this position hasn't been used */

		} /* End FOR each position */

		/* Return the smallest value. */
		return smallest;

	} /* End nextSmallest() */

	/**
	 * Set the format.
	 */
	synchronized public void setFormat(String format) {
		this.setProperty(CellAlert.TAG_FORMAT, format);
		this.formatter = null;
	} /* End setFormat(String) */

	/**
	 * Get the format.
	 * 
	 * @return the numeric format
	 */
	synchronized public NumericFormat getFormat(Locale locale) {
		/* Do we have the right formatter. */
		if ((this.formatter == null) || (!this.formatter.getLocale().equals(locale))) {
			this.formatter = null;

			String format = this.properties.getProperty(CellAlert.TAG_FORMAT);

			if (format == null) {
				return null;
			}

			this.formatter = new NumericFormat(format, locale);
		}

		return this.formatter;
	} /* End getFormat(Locale) */

	/**
	 * get the format as a string
	 */
	public String getFormatAsString() {
		return this.properties.getProperty(CellAlert.TAG_FORMAT);
	} /* End getFormatAsString() */

	/**
	 * Set the font using Java's font string
	 */
	public void setFont(String font) {
		// Set the properties string (used in output)
		this.setProperty(CellAlert.TAG_FONT, font);
		// Set the font object (used in processing)
		this.font = (font == null) ? null : BloxUtils.createFont(font);

	} /* End setFont(String) */

	/**
	 * Set the font using a Font object
	 */
	public void setFont(Font font) {
		this.setProperty(CellAlert.TAG_FONT, ((font == null) ? null : BloxUtils.getFontString(font)));
		this.font = font;

	} /* End setFont(Font) */

	/**
	 * Get the font.
	 */
	public Font getFont() {
		return this.font;

	} /* End getFont() */

	/**
	 * get the font as a string
	 */
	public String getFontAsString() {
		return this.properties.getProperty(CellAlert.TAG_FONT);
	} /* End getFontAsString() */

	/**
	 * Set the alignment.
	 */
	public void setAlignment(String alignment) {
		if (alignment == null) {
			alignment = "";
		}

		if (alignment.equalsIgnoreCase("right")) {
			this.halignInt = 4;
			this.horizontalAlignment = "right";
		} else if (alignment.equalsIgnoreCase("left")) {
			this.halignInt = 2;
			this.horizontalAlignment = "left";
		} else if (alignment.equalsIgnoreCase("center")) {
			this.halignInt = 0;
			this.horizontalAlignment = "center";
		} else {
			// Unrecognized text, including null, removes the property and sets halignInt to -1.
			// The CSS string keeps its previous value.
			this.halignInt = -1;
			alignment = null;
		}

		this.setProperty(CellAlert.TAG_ALIGN, alignment);
	} /* End setAlignment(String) */

	/**
	 * Get the alignment.
	 */
	public String getAlignment() {
		return this.properties.getProperty(CellAlert.TAG_ALIGN);
	} /* End getAlignment() */

	/**
	 * Get the alignment as an integer (-1==undefined).
	 */
	public int getAlignmentAsInt() {
		return this.halignInt;
	} /* End getAlignmentAsInt() */

	/**
	 * Set the vertical alignment.
	 */
	public void setVAlignment(String vAlignment) {
		if (vAlignment == null) {
			vAlignment = "";
		}

		if (vAlignment.equalsIgnoreCase("top")) {
			this.valignInt = 1;
			// Top and bottom map to the CSS values "super" and "sub". "center" sets 5 but leaves
			// verticalAlignment as it was before.
			this.verticalAlignment = "super";
		} else if (vAlignment.equalsIgnoreCase("bottom")) {
			this.valignInt = 3;
			this.verticalAlignment = "sub";
		} else if (vAlignment.equalsIgnoreCase("center")) {
			this.valignInt = 5;
		} else {
			this.valignInt = -1;
			vAlignment = null;
		}

		this.setProperty(CellAlert.TAG_VALIGN, vAlignment);
	} /* End setVAlignment(String) */

	/**
	 * Get the vertical alignment.
	 */
	public String getVAlignment() {
		return this.properties.getProperty(CellAlert.TAG_VALIGN);
	} /* End getVAlignment() */

	/**
	 * Get the vertical alignment as an integer (-1==undefined).
	 */
	public int getVAlignmentAsInt() {
		return this.valignInt;
	} /* End getVAlignmentAsInt() */

	/**
	 * Set the scope.
	 */
	public void setScope(String scope) {
		this.setProperty(CellAlert.TAG_SCOPE, scope);
	} /* End setScope(String) */

	/**
	 * Get the scope.
	 */
	public String getScope() {
		return this.properties.getProperty(CellAlert.TAG_SCOPE);
	} /* End getScope() */

	/**
	 * Set the alignment of the image.
	 */
	public void setImageAlignment(String imageAlignment) {
		if (imageAlignment == null) {
			imageAlignment = "";
		}

		if (imageAlignment.equalsIgnoreCase("right")) {
			this.imageAlignmentInt = 4;
		} else {
			this.imageAlignmentInt = 2;
		}

		this.setProperty(CellAlert.TAG_IMAGE_ALIGN, imageAlignment);
	} /* End setImageAlignment(String) */

	/**
	 * Get the image alignment.
	 */
	public String getImageAlignment() {
		return this.properties.getProperty(CellAlert.TAG_IMAGE_ALIGN);
	} /* End getImageAlignment() */

	/**
	 * Get the image alignment as an integer.
	 */
	public int getImageAlignmentAsInt() {
		return this.imageAlignmentInt;
	} /* End getImageAlignmentAsInt() */

	/**
	 * Set the URL to use to show the image.
	 */
	public void setImageURL(String imageURL) {
		this.setProperty(TAG_IMAGE, imageURL);
		this.imageURL = imageURL;
	} /* End setImageURL(String) */

	/**
	 * Get the URL to use to show the image.
	 */
	public String getImageURL() {
		return this.imageURL;
	} /* End getImageURL() */

	/**
	 * Set the apply flag.
	 */
	public void setApply(String apply) {
		this.setProperty(CellAlert.TAG_APPLY, apply);
		this.applyToColumn = false;
		this.applyToRow = false;

		// Only "row" and "column" (any case) set a flag. Other values are stored but apply to
		// neither.
		if (apply != null) {
			if (apply.equalsIgnoreCase("row")) {
				this.applyToRow = true;
			} else if (apply.equalsIgnoreCase("column")) {
				this.applyToColumn = true;
			}
		}

	} /* End setApply(String) */

	/**
	 * Should the cell be applied to its column?
	 */
	public boolean applyToColumn() {
		return this.applyToColumn;

	} /* End applyToColumn() */

	/**
	 * Should the cell be applied to its row?
	 */
	public boolean applyToRow() {
		return this.applyToRow;

	} /* End applyToRow() */

	/**
	 * Create a CellAlert from the string.
	 * 
	 * @param options
	 *            the options (description, value, condition, foreground)
	 */
	static public CellAlert decode(String options) {
		/* Save on some time. */

		if (options.length() == 0) {
			return null;
		}

		PropertyMap properties = new PropertyMap();
		int[] keyLoc;
		int[] posAfterKey;
		/* Create an array of keywords to search for */
		String[] token = {CellAlert.TAG_DESCRIPTION, CellAlert.TAG_FOREGROUND, CellAlert.TAG_BACKGROUND,
				CellAlert.TAG_CONDITION, CellAlert.TAG_VALUE, CellAlert.TAG_VALUE2, CellAlert.TAG_LINK,
				CellAlert.TAG_ALIGN, CellAlert.TAG_VALIGN, CellAlert.TAG_FORMAT, CellAlert.TAG_SCOPE,
				CellAlert.TAG_FONT, CellAlert.TAG_APPLY, CellAlert.TAG_IMAGE, CellAlert.TAG_IMAGE_ALIGN,
				CellAlert.TAG_GROUP};

		/* Keep track of the start location of each token */

		keyLoc = new int[token.length];
		/* Keep track of where we end a token (just after the equal */
		posAfterKey = new int[token.length];
		int k, epos;
		/* Flag used to determine if the key word found is in the right syntax */
		boolean badToken = false;
		char charBeforeKeyword;
		String lcOptions = options.toLowerCase(Locale.ENGLISH);

		/* Loop through token to find if the key word is available * */
		for (k = 0; k < token.length; k++) {
			/* Get token */
			int index = 0;
			/*
			 * Keep track of the start location of the token, in the case the keyword is not found or the right syntax,
			 * then the token position is start from the last position where the first token start and we try to
			 * maintain a far start location of the token.
			 */
			/* Keep track of each keyword location for ending of each keyword */
			/*
			 * Start end position to maintain the beginning location of the next keyword, but remember
			 * posAfterKey[k], as sometimes, the keyword may not be in the right syntax and thus we need to keep track
			 * the correct position
			 */
			do { // Found token end then found key word (CellAlert.description
				badToken = false;
				// The search resumes past each rejected hit. A keyword is accepted only when it is
				// followed by '=' (after trimming) and preceded by whitespace, a comma, or the
				// start of the string. For "background=red, foreground=blue", the scan for
				// "foreground" passes "background", whose preceding char is 'k', and does not stop
				// inside it.
				keyLoc[k] = lcOptions.indexOf(token[k], index); /*
																 * There may be more than 1 keyword and used the
																 * previous end location for start location
																 */
				posAfterKey[k] = keyLoc[k] + token[k].length(); /* We need the end location of this keyword */

				if (keyLoc[k] >= 0) {

					/* Try to get what is behind the key word */
					String remainder = lcOptions.substring(posAfterKey[k]).trim();

					if (keyLoc[k] != 0) {
						charBeforeKeyword = lcOptions.charAt(keyLoc[k] - 1);

					} else {
						charBeforeKeyword = ' ';
					}

					// A keyword at the very end with nothing after it leaves badToken false, which
					// exits the loop with keyLoc still set. Its value then parses as an empty
					// string.
					if (remainder.length() == 0) {
						continue; // reach the end so it end the loop
					}

					/* Found the key word but not necessary in the right syntax */
					if (remainder.charAt(0) != '=') {
						badToken = true;

					} else { /* got the right syntax */

						if (!(Character.isWhitespace(charBeforeKeyword) || charBeforeKeyword == ',')) {
							badToken = true;

						} else {
							break;
						}
					}

					index = posAfterKey[k]; // starting position for next keyword
				} else {// no more token, so it ends the loop
					keyLoc[k] = -1;
				}

				// until keyword is found but NOT in right syntax

			} while (badToken);
			/* Search for the end of the specification of the keyword -> equal sign */
			/* Need to take away spaces and equal signs */

			posAfterKey[k] += getTokenEndPos(lcOptions, posAfterKey[k]);

		} /* End FOR - starting at the first keyword found, figure out the token's value. */

		for (k = 0; k < token.length; k++) {
			/* Make sure we have a location where to start. */
			if (keyLoc[k] < 0) {
				continue;
			}

			/* Make sure we have a location where to end. */
			epos = lcOptions.length();

			// A value runs up to the nearest keyword that starts after it, or to the end of the
			// string. Only the accepted keyword positions count as boundaries. A keyword name that
			// appears inside a value and was not accepted does not cut the value short.
			for (int j = 0; j < token.length; j++) {
				if ((keyLoc[j] > posAfterKey[k]) && (keyLoc[j] < epos)) {
					epos = keyLoc[j];
				}

			} /* End FOR each of the other keywords. */

			/* Get the value of the token */
			String thisToken = options.substring(posAfterKey[k], epos).trim();

			/* Now get rid of any commas. */
			while ((thisToken.length() > 0) && (thisToken.charAt(thisToken.length() - 1) == ',')) {
				thisToken = thisToken.substring(0, thisToken.length() - 1).trim();
			} /* End WHILE looking for a comma. */

			/* Is this string delimited by quotes? */
			if ((thisToken.length() > 0) && (thisToken.charAt(0) == '"')
					&& (thisToken.charAt(thisToken.length() - 1) == '"')) {
				/* We need to remove the quotes and the space inside them. */
				thisToken = thisToken.substring(1, thisToken.length() - 1).trim();

			} /* End IF this value is quoted. */

			/* Store the result */
			properties.put(token[k], thisToken);
		} /* End FOR each keyword */

		return new CellAlert(properties);

	} /* End decode(String) */

	/**
	 * Set the string property, or remove it if the value is null.
	 */
	protected void setProperty(String key, String obj) {
		if (obj != null) {
			this.properties.put(key, obj);
		} else {
			this.properties.remove(key);
		}

	} /* End setProperty(String,String) */

	/**
	 * Returns the string representation of this CellAlert.
	 */
	public String toString() {
		StringBuffer output = new StringBuffer(100);
		String value;

		for (Iterator keys = this.properties.keySet().iterator(); keys.hasNext();) {
			String key = (String) keys.next();
			value = this.properties.get(key);

			if (output.length() > 0) {
				output.append(", ");
			} /* End IF */

			output.append(key);
			output.append("=\"");
			output.append(value);
			output.append("\"");
		}

		return output.toString();

	} /* End toString() */

	/** Get the foreground color as a string. */
	public String getForegroundColorAsString() {
		return this.foregroundColorString;
	}

	/** Get the background color as a string. */
	public String getBackgroundColorAsString() {
		return this.backgroundColorString;
	}

	/** Get the vertical alignment as a CSS string */
	public String getVAlignmentAsCSSString() {
		return this.verticalAlignment;
	} /* End getVAlignmentAsCSSString */

	/** Get the horizontal alignment as a CSS string */
	public String getHAlignmentAsCSSString() {
		return this.horizontalAlignment;
	} /* End getHAlignmentAsCSSString */

	/**
	 * Calculate the position after the specification of a keyword
	 * 
	 * @param string
	 *            the string to parse
	 * @param pos
	 *            the index position into the string to start the parse
	 * @return the number of whitespace and equal sign characters skipped
	 */
	protected static int getTokenEndPos(String string, int pos) {
		int i = pos;

		while ((i < string.length()) && (Character.isWhitespace(string.charAt(i)) || string.charAt(i) == '=')) {
			i++;
		}

		return (i - pos);
	} /* End getTokenEndPos(String, int) */

	/**
	 * Custom serialization method
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		// The font is transient - store it as a string
		this.fontString = "";
		if (this.font != null) {
			if (this.font.isBold()) {
				this.fontString = (this.font.isItalic()) ? "bolditalic" : "bold";
			} else {
				this.fontString = (this.font.isItalic()) ? "italic" : "plain";
			}
			this.fontString = this.font.getName() + "-" + this.fontString + "-" + this.font.getSize();
		}

		// The properties are transient - store them as a string
		this.propertiesString = "";
		// This assumes toStringHelper wraps the map text in one enclosing character at each end.
		// readObject strips exactly one at each end before parsing.
		if (this.properties != null) {
			this.propertiesString = this.properties.toStringHelper();
		}

		out.defaultWriteObject();
	} /* End writeObject(ObjectOutputStream) */

	/**
	 * Custom deserialization method
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

		in.defaultReadObject();

		// Only the font and the properties are restored. The alignment ints and colors come back
		// from their own serialized fields.
		if (this.fontString != null && !this.fontString.equals("")) {
			this.font = Font.decode(this.fontString);
		}
		this.fontString = null;

		if (this.propertiesString != null && !this.propertiesString.equals("")) {
			String buf = propertiesString.substring(1, propertiesString.length() - 1);
			this.properties = new PropertyMap(buf);
			// restore the hyperlink state from the properties
			this.setHyperlink(properties.getProperty(CellAlert.TAG_LINK));
		}
		this.propertiesString = null;
	} /* End readObject(ObjectInputStream) */

} /* End CellAlert */
