package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

/**
 * This class represents the text style information associated with a portion of the Legend or Chart.
 *
 */
public class ChartTextStyle extends AbstractChartStyle implements Cloneable, IChartForegroundDefaultColor, IChartDefaultColors {

	public static final String DEFAULT_FONT = "SansSerif";
    public static final String HELVETICA_FONT = "Helvetica";
    public static final String TIMESROMAN_FONT = "TimesRoman";
    public static final String COURIER_FONT = "Courier";
    public static final String DIALOG_FONT = "Dialog";
    public static final String SANSSERIF_FONT = "SansSerif";	

	public static final Color DEFAULT_COLOR = Color.black;

	// Fontsize for chart elements
	public static final int DEFAULT_LEGEND_FONT_SIZE = 11;
	public static final int DEFAULT_TITLE_FONT_SIZE = 16;
	public static final int DEFAULT_FOOTNOTE_FONT_SIZE = 10;
	public static final int DEFAULT_AXIS_TITLE_FONT_SIZE = 12;
	public static final int DEFAULT_AXIS_LABEL_FONT_SIZE = 11;
	// Label rotation default values
	public static final int DEFAULT_AXIS_LABEL_ROTATE_LEFT = 0;
	public static final int DEFAULT_AXIS_LABEL_ROTATE_BOTTOM = 0;
	// Title rotation default values
	public static final int DEFAULT_AXIS_TITLE_ROTATE_LEFT = 90;
	public static final int DEFAULT_AXIS_TITLE_ROTATE_RIGHT = 270;
	public static final int DEFAULT_AXIS_TITLE_ROTATE_BOTTOM = 0;
	public static final int DEFAULT_AXIS_TITLE_ROTATE_TOP = 0;

	int textRotation = 0;
	boolean textWrapped = false;
	protected boolean bold = false;
	protected String font = null;
	/**
	 * -1 means no size has been set; the parser may store 0 or a negative value as given.
	 */
	protected int fontSize = -1;
	protected Color foregroundColor;
	protected boolean italic = false;
	private boolean isDefaultForegroundColor;

	public ChartTextStyle() {
		foregroundColor = DEFAULT_COLOR;
        font = DEFAULT_FONT;
	}
	
	/**
	 * This constructor leaves font and foregroundColor null, unlike the no-argument constructor,
	 * which sets SansSerif and black.
	 */
	public ChartTextStyle(boolean isBold, boolean isItalic) {
		bold = isBold;
		italic = isItalic;
	}
	
	/**
	 * Uses the same "name: value;" format as ChartRegionStyle. Every pair needs a ';', and
	 * trailing text without one is rejected.
	 */
	public ChartTextStyle(String sz) throws ModelException {
		String token = null;
		int pos1 = 0;
		int pos2 = 0;
		int posEnd = sz.length();
			
		while (pos1 < posEnd && (pos2 = sz.indexOf(";", pos1)) != -1) {
			int posCol = sz.indexOf(":", pos1);
			if (posCol == -1 || posCol > pos2) {
				// Property is not <token> : <value>
				throw new ModelException(-13327, new Object[] {sz.substring(pos1)});
			} else {
				token = sz.substring(pos1, posCol).trim();
				// Note we are reusing the pos1 variable here.
				pos1 = posCol + 1;
				String value = sz.substring(pos1, pos2).trim();
			
				try {
					if (token.equalsIgnoreCase("font-weight")) {
						if (value.equalsIgnoreCase("bold"))
							setBold(true);
						else if (value.equalsIgnoreCase("normal"))
							setBold(false);
						else 
							throw new ModelException(-13327, new Object[] {value});
					} else if (token.equalsIgnoreCase("font-style")) {
						if (value.equalsIgnoreCase("italic"))
							setItalic(true);
						else if (value.equalsIgnoreCase("normal"))
							setItalic(false);
						else 
							throw new ModelException(-13327, new Object[] {value});
					} else if (token.equalsIgnoreCase("font-size")) {
						// Handle the different possible types of text values
						if (value.endsWith("pt") || value.endsWith("px") || value.endsWith("in") || value.endsWith("cm") ||
							value.endsWith("mm") || value.endsWith("pc") || value.endsWith("em") || value.endsWith("ex"))
							value = value.substring(0, value.length() - 2);
                        else if (value.endsWith("%"))
							value = value.substring(0, value.length() - 1);							  
						// A decimal such as "10.5pt" fails here and is reported as an invalid
						// value.
						int num = Integer.parseInt(value);
						setFontSize(num);					
					} else if (token.equalsIgnoreCase("font-family")) {
						setFont(value);
					} else if (token.equalsIgnoreCase("color")) {
						setForegroundColor(value);
					} else {
						// An unknown property is reported with the rest of the string after its
						// colon.
						throw new ModelException(-13327, new Object[] {sz.substring(pos1)});
					}
				} catch (Exception e) {
					// Also catches the ModelException thrown above; every failure is reported against the value
					throw new ModelException(-13327, new Object[] {value});
				}
			}
			pos1 = pos2 + 1;
    	}

    	if (pos1 < posEnd) {
			throw new ModelException(-13327, new Object[] {sz.substring(pos1)});		
    	}
	}
	

	/**
	 * This method returns a cloned copy of this object.
	 */
	public Object clone() throws CloneNotSupportedException {
		// A field-by-field copy is enough because every field is a primitive or an immutable
		// value.
		return super.clone();
	}
	

	/**
	 * @return Returns the bold.
	 */
	public boolean isBold() {
		return bold;
	}
	
	
	/**
	 * @param bold The bold to set.
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
	}

	
	/**
	 * @return Returns the font.
	 */
	public String getFont() {
		return font;
	}
	
	
	/**
	 * @param font The font to set.
	 */
	public void setFont(String font) {
		this.font = font;
	}

	
	/**
	 * @return Returns the fontSize.
	 */
	public int getFontSize() {
		return fontSize;
	}
	
	
	/**
	 * @param fontSize The fontSize to set.
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	
	/**
	 * @return Returns the foregroundColor as a hex string.
	 */
	public String getForegroundColorAsString() {
		return ColorDecoder.decodeColorToHex(foregroundColor);
	}

	
    /**
     * @return Returns the foregroundColor.
     */
    public Color getForegroundColor() {
    	return foregroundColor;
    }

	
    /**
     * @param foregroundColor The foregroundColor to set.
     */
    public void setForegroundColor(Color foregroundColor) {
    	//setting the color explicitly marks it as non-default
    	isDefaultForegroundColor = false;
        this.foregroundColor = foregroundColor;
    }


    public void setForegroundColor(String foregroundColor) throws InvalidPropertyException {
    	isDefaultForegroundColor = false;
        this.foregroundColor = ColorDecoder.decodeColor(foregroundColor);
    }


	/**
	 * @return Returns the italic.
	 */
	public boolean isItalic() {
		return italic;
	}
	
	
	/**
	 * @param italic The italic to set.
	 */
	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	
	/**
	 * @return Returns the textRotation.
	 */
	public int getTextRotation() {
		return textRotation;
	}

	
	/**
	 * @param i The textRotation to set, taken modulo 360.
	 */
	public void setTextRotation(int i)
	{
		// Java's % keeps the sign, so 450 becomes 90 and -90 stays -90.
		textRotation = i % 360;
	}

	
	/**
	 * @return Returns the textWrapped.
	 */
	public boolean isTextWrapped() {
		return textWrapped;
	}


	/**
	 * @param textWrapped The textWrapped to set.
	 */
	public void setTextWrapped(boolean textWrapped) {
		this.textWrapped = textWrapped;
	}

	public IChartForegroundDefaultColor[] getForegroundDefaultColors() {
		return new IChartForegroundDefaultColor[] { this };
	}

	public IChartBackgroundDefaultColor[] getBackgroundDefaultColors() {
    	// Text has no background, so it returns an empty array, never null.
    	return new IChartBackgroundDefaultColor[0];
	}

	public void setDefaultForegroundColor(Color c) {
	    isDefaultForegroundColor = true;
	    foregroundColor = c;
	}

	public boolean isDefaultForegroundColor() {
	    return isDefaultForegroundColor;
	}

}
