package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;
import java.io.Serializable;

/**
 * ChartFillPattern specifies the fill patterns of chart axes, data series, data points,objects added on the chart (such as a
 * LegendObject), and the Legend. Fill patterns specify solid, gradient colors, image textures, or no colors.
 *
 */

public class ChartFillPattern implements Serializable, Cloneable {

	public static final int TYPE_GRADIENT_VERTICAL =12;
	public static final int TYPE_GRADIENT_HORIZONTAL =13;
	public static final int TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT =14;
	public static final int TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT =15;
	public static final int TYPE_IMAGE =16;
	public static final int TYPE_NONE =17;
	public static final int TYPE_SOLID =18;
	
	public static final int IMAGE_MODE_TILE =30;
	public static final int IMAGE_MODE_CENTER =31;
	public static final int IMAGE_MODE_STRETCH =32;
		
	
	/**
	 * Vertical gradient is the default fill type; no setter checks values against the TYPE
	 * constants.
	 */
	private int fillType = TYPE_GRADIENT_VERTICAL;
	private Color primaryColor;
	private Color secondaryColor;
	private String imageUrl;
	/**
	 * Tiling is the default image mode; setImageMode accepts any int.
	 */
	private int imageMode =IMAGE_MODE_TILE;
	
	
	/**
	 * Gets the specified fill type.
	 *
	 * @return the specified fill type.
	 */
	public int getFillType() {
		return fillType;
	}
	
	/**
	 * Sets the fill type using ChartFillPattern constants. The default type of TYPE_GRADIENT_VERTICAL.
	 *
	 * @param fillType the fill type to set.
	 */
	public void setFillType(int fillType) {
		this.fillType = fillType;
	}
    /**
     * Gets the fill primary color value as a hex value of the specific type:
     * <br>
     * <ul>
     * <li>TYPE_GRADIENT_VERTICAL </li>
     * <li>TYPE_GRADIENT_HORIZONTAL </li>
     * <li>TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT </li>
     * <li>TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT </li>
     * </ul>
     * The primary color hex value specifies the set primary color.
     * @return the fill primary color as a hex value. 
     */
    public String getPrimaryColorAsString() {
        // Returns whatever ColorDecoder gives for a null color when no primary color is set.
        return ColorDecoder.decodeColorToHex(primaryColor);
    }

    /**
     * Gets the fill primary color of the specified type:
     * <ul>
     * <li>TYPE_GRADIENT_VERTICAL </li>
     * <li>TYPE_GRADIENT_HORIZONTAL </li>
     * <li>TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT </li>
     * <li>TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT </li>
     * </ul>
     * @return the primary color of a given fill type.
     */
    public Color getPrimaryColor() {
        return primaryColor;
    }

    /**
     * Sets the fill primary color for the specified type:
     * <ul>
     * <li>TYPE_GRADIENT_VERTICAL </li>
     * <li>TYPE_GRADIENT_HORIZONTAL </li>
     * <li>TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT </li>
     * <li>TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT </li>
     * </ul>
     * @param primaryColor the primary color to set for a given fill type as a hex value.
     * @exception com.zalnenex.util.InvalidPropertyException thrown when the supplied color String is invalid.
     */
    public void setPrimaryColor(String primaryColor) throws InvalidPropertyException {
        // An invalid string throws InvalidPropertyException and leaves the previous color
        // unchanged, since the field is assigned only after decoding succeeds.
        this.primaryColor =  ColorDecoder.decodeColor(primaryColor);
    }

    /**
     * Sets the fill primary color for the specified type:
     * <ul>
     * <li>TYPE_GRADIENT_VERTICAL </li>
     * <li>TYPE_GRADIENT_HORIZONTAL </li>
     * <li>TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT </li>
     * <li>TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT </li>
     * </ul>
     * @param primaryColor the primary color to set for a given fill type.
     */
    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor =  primaryColor;
    }
        

    /**
     * Gets the fill secondary color value as a hex value of the specific type:
     * <br>
     * <ul>
     * <li>TYPE_GRADIENT_VERTICAL </li>
     * <li>TYPE_GRADIENT_HORIZONTAL </li>
     * <li>TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT </li>
     * <li>TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT </li>
     * </ul>
     * The secondary color hex value specifies the set secondary color.
     * @return the fill secondary color as a hex value. 
     */
    public String getSecondaryColorAsString() {
        return ColorDecoder.decodeColorToHex(secondaryColor);
    }

    /**
     * Gets the fill secondary color of the specified type:
     * <ul>
     * <li>TYPE_GRADIENT_VERTICAL </li>
     * <li>TYPE_GRADIENT_HORIZONTAL </li>
     * <li>TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT </li>
     * <li>TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT </li>
     * </ul>
     * @return the secondary color of a given fill type.
     */
    public Color getSecondaryColor() {
        return secondaryColor;
    }
        
    /**
     * Sets the fill secondary color for the specified type:
     * <ul>
     * <li>TYPE_GRADIENT_VERTICAL </li>
     * <li>TYPE_GRADIENT_HORIZONTAL </li>
     * <li>TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT </li>
     * <li>TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT </li>
     * </ul>
     * @param col the color to set
     * @exception InvalidPropertyException thrown when the suppipled color String is invalid.
     */
    public void setSecondaryColor(String col) throws InvalidPropertyException {
        // An invalid string throws and leaves the previous secondary color unchanged.
        this.secondaryColor =  ColorDecoder.decodeColor(col);
    }

    /**
     * Sets the fill secondary color for the specified type:
     * <ul>
     * <li>TYPE_GRADIENT_VERTICAL </li>
     * <li>TYPE_GRADIENT_HORIZONTAL </li>
     * <li>TYPE_GRADIENT_TOPRIGHT_BOTTOMLEFT </li>
     * <li>TYPE_GRADIENT_TOPLEFT_BOTTOMRIGHT </li>
     * </ul>
     * @param col the color to set.
     */
    public void setSecondaryColor(Color col) {
        this.secondaryColor =  col;
    }
        
    
    /**
     * Gets the URL of the fill image as a String.
     * @return the fill image URL as a String.
     */
    public String getImageUrl() {
        return imageUrl;
    }
    
    /**
     * Sets the URL of the fill image.
     *
     * @param imageUrl the URL to the image to set as the fill of the object.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    /**
     * Gets the fill image mode. The following modes are supported:
     * <ul>
     * <li>IMAGE_MODE_TILE </li>
     * <li>IMAGE_MODE_CENTER </li>
     * <li>IMAGE_MODE_STRETCH </li>
     * </ul>
     * @return the fill image mode.
     */
    public int getImageMode() {
        return imageMode;
    }
    /**
     * Sets the fill image mode. The following modes are supported:
     * <ul>
     * <li>IMAGE_MODE_TILE (default)</li>
     * <li>IMAGE_MODE_CENTER</li>
     * <li>IMAGE_MODE_STRETCH </li>
     * </ul>
     * @param imageMode the fill image mode to set.
     */
    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }
    
    /**
     * Clones the ChartFillPatten object.
     */
    public Object clone() throws CloneNotSupportedException {
     	// The field copies repeat what super.clone already did; Color and String are immutable, so
     	// sharing them between copies is harmless.
     	ChartFillPattern rpt = (ChartFillPattern)super.clone();
     	
     	// Any field added later is copied by super.clone; an explicit copy is only needed for
     	// mutable objects.
     	rpt.fillType = fillType;
     	rpt.imageMode = imageMode;
     	rpt.primaryColor = primaryColor;
     	rpt.secondaryColor = secondaryColor;
     	rpt.imageUrl = imageUrl;
       	
     	return rpt;
    }
    
    
    
}
