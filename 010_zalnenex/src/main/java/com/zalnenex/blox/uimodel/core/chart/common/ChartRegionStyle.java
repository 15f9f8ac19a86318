package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

/**
 * This class represents the style information associated with a portion of the legend or chart.
 *
 */
@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
public class ChartRegionStyle extends AbstractChartStyle implements Cloneable, IChartBackgroundDefaultColor, IChartForegroundDefaultColor, IChartDefaultColors {
	

	private Color backgroundColor;
	private int borderWidth = 0;
	private Color borderColor = Color.black;
	private int borderStyle = BORDER_SOLID;
	private boolean borderEnabled = false;
	private String imageUrl = null;
	private int imageMode = IMAGE_MODE_TILE;
	private boolean isDefaultBackgroundColor;
	private boolean isDefaultForegroundColor;

	public final static int BORDER_SOLID = 0;
	public final static int BORDER_NONE = 8;
	public final static int BORDER_RIDGE = 13;
	public final static int BORDER_GROOVE = 14;
	public final static int BORDER_INSET = 15;

	public final static int IMAGE_MODE_TILE = 30;
	public final static int IMAGE_MODE_CENTER = 31;
	public final static int IMAGE_MODE_STRETCH = 32;


	public ChartRegionStyle() {
	
	}
	
	public ChartRegionStyle(String sz) throws ModelException {
		String token = null;
		int pos1 = 0;
		int pos2 = 0;
		int posEnd = sz.length();
			
		// Parses "name: value;" pairs. Each pair must end in ';', for example "border-color: red;
		// border: 2;" sets the color, enables the border and sets its width to 2.
		while (pos1 < posEnd && (pos2 = sz.indexOf(";", pos1)) != -1) {
			int posCol = sz.indexOf(":", pos1);
			// A colon missing, or found only after the next ';', means this segment has no value
			// part.
			if (posCol == -1 || posCol > pos2) {
				// Property is not <token> : <value>
				throw new ModelException(-13327, new Object[] {sz.substring(pos1)});
			} else {
				token = sz.substring(pos1, posCol).trim();
				// Note we are reusing the pos1 variable here.
				pos1 = posCol + 1;
				// The value is the text between the colon and the ';', trimmed. An empty value
				// fails the parse or decode below and is reported as an error.
				String value = sz.substring(pos1, pos2).trim();
			
				try {
					if (token.equalsIgnoreCase("background-color")) {
						setBackgroundColor(value);
					} else if (token.equalsIgnoreCase("border-color")) {
						setBorderColor(value);
					} else if (token.equalsIgnoreCase("border-width")){
						int num = Integer.parseInt(value);
						setBorderWidth(num);
					} else if (token.equalsIgnoreCase("border")) {
						setBorderEnabled(true);
						int num = Integer.parseInt(value);
						setBorderWidth(num);
					} else if (token.equalsIgnoreCase("border-style")) {
						if ("solid".equalsIgnoreCase(value)) {
							setBorderStyle(BORDER_SOLID);
						} else if ("groove".equalsIgnoreCase(value)) {
							setBorderStyle(BORDER_GROOVE);
						} else if ("inset".equalsIgnoreCase(value)) {
							setBorderStyle(BORDER_INSET);
						} else if ("ridge".equalsIgnoreCase(value)) {
							setBorderStyle(BORDER_RIDGE);
						} else if ("none".equalsIgnoreCase(value)) {
							setBorderStyle(BORDER_NONE);
						} else {
							throw new ModelException(
								-13327, 
								new Object[] {value});
						}
					} else {
						throw new ModelException(-13327, new Object[] {sz.substring(pos1)});
					}
				} catch (Exception e) {
					// Also catches the ModelException thrown above; every failure is reported against the value
					throw new ModelException(-13327, new Object[] {value});
				}
			}
			// Skips past the ';' so that the next indexOf calls start at the following pair.
			pos1 = pos2 + 1;
    	}

    	// Trailing text with no closing ';', such as "border: 2", is rejected rather than ignored.
    	// An empty string passes and leaves every field at its default.
    	if (pos1 < posEnd) {
			throw new ModelException(-13327, new Object[] {sz.substring(pos1)});
    	}
	}

    	
	/**
	 * This method returns a cloned copy of this object
	 */
	public Object clone() throws CloneNotSupportedException {
		// Color and String values are immutable, so sharing them between copies is harmless. The
		// default-color flags are copied by super.clone() alone.
		ChartRegionStyle o = (ChartRegionStyle)super.clone();
		o.backgroundColor = this.backgroundColor;
		o.borderColor = this.borderColor;
		o.borderEnabled = this.borderEnabled;
		o.borderStyle = this.borderStyle;
		o.borderWidth = this.borderWidth;
		o.imageMode = this.imageMode;
		o.imageUrl = this.imageUrl;
		return o;
	}


	public String getBackgroundColorAsString() {
		return ColorDecoder.decodeColorToHex(backgroundColor);
	}	

	
    /**
     * @return Returns the backgroundColor.
     */
    public Color getBackgroundColor() {
    	return backgroundColor;
    }

	
    /**
     * @param backgroundColor The backgroundColor to set.
     */
    public void setBackgroundColor(Color backgroundColor) {
    	//setting the color explicitly marks it as non-default
    	isDefaultBackgroundColor = false;
    	this.backgroundColor = backgroundColor;
    }

    // Marks the color as default, so a later default pass may replace it. An explicit setter
    // clears the mark.
    public void setDefaultBackgroundColor(Color c) {
    	// don't check the isDefaultBackgroundColor flag
    	isDefaultBackgroundColor = true;
    	backgroundColor = c;
    }

    public boolean isDefaultBackgroundColor() {
        return isDefaultBackgroundColor;
    }
    
    // The string is decoded by ColorDecoder; a color it cannot decode raises
    // InvalidPropertyException and leaves the stored color unchanged.
    public void setBackgroundColor(String backgroundColor) throws InvalidPropertyException {
    	isDefaultBackgroundColor = false;
    	this.backgroundColor = ColorDecoder.decodeColor(backgroundColor);
    }
    	
    /**
     * @return Returns the borderWidth.
     */
    public int getBorderWidth() {
    	return borderWidth;
    }
    
    /**
     * @param borderWidth The borderWidth to set.
     */
    public void setBorderWidth(int borderWidth) {
    	// Zero or negative widths are ignored and keep the previous value, so "border: 0" enables
    	// the border but leaves the width as it was.
    	if (borderWidth > 0)
    		this.borderWidth = borderWidth;
    }

	/**
	 * @return Returns the borderColor.
	 */
	public Color getBorderColor() {
		return borderColor;
	}
    
	
    public String getBorderColorAsString() {
        return ColorDecoder.decodeColorToHex(borderColor);
    }
    
    public void setBorderColor(String borderColor) throws InvalidPropertyException {
        // The border color serves as this region's foreground default color, so an explicit set
        // clears the foreground default flag.
        isDefaultForegroundColor = false;
    	this.borderColor = ColorDecoder.decodeColor(borderColor);
    }
    
	/**
	 * @param borderColor The borderColor to set.
	 */
	public void setBorderColor(Color borderColor) {
		//setting the color explicitly marks it as non-default
	    isDefaultForegroundColor = false;
		this.borderColor = borderColor;
	}

	/**
	 * @return Returns the borderEnabled.
	 */
	public boolean isBorderEnabled() {
		return borderEnabled;
	}
	
	/**
	 * @param borderEnabled The borderEnabled to set.
	 */
	public void setBorderEnabled(boolean borderEnabled) {
		this.borderEnabled = borderEnabled;
	}
	
	/**
	 * @return Returns the borderStyle.
	 */
	public int getBorderStyle() {
		return borderStyle;
	}
	
	/**
	 * @param borderStyle The borderStyle to set.
	 */
	public void setBorderStyle(int borderStyle) {
		this.borderStyle = borderStyle;
	}
	/**
	 * @return Returns the imageUrl.
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	
	/**
	 * @param imageUrl The imageUrl to set.
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	/**
	 * @return Returns the imageMode.
	 */
	public int getImageMode() {
		return imageMode;
	}
	
	/**
	 * @param imageMode The imageMode to set.
	 */
	public void setImageMode(int imageMode) {
		this.imageMode = imageMode;
	}

	public IChartForegroundDefaultColor[] getForegroundDefaultColors() {
		return new IChartForegroundDefaultColor[] { this };
	}

	public IChartBackgroundDefaultColor[] getBackgroundDefaultColors() {
	    return new IChartBackgroundDefaultColor[] { this } ;
	}

	// The default foreground color of a region is applied to its border color.
	public void setDefaultForegroundColor(Color c) {
	    isDefaultForegroundColor = true;
	    borderColor = c;
	}

	public boolean isDefaultForegroundColor() {
	    return isDefaultForegroundColor;
	}
}
