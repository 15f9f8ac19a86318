package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

/**
 * ChartLine specifies the line styles that are applied to
 * various chart objects.
 *
 * Note that the color property is implemented as a ChartForegroundDefaultColor:
 * setDefaultForegroundColor(Color) sets a default color, while setColor(Color)
 * sets a specific color.
 *
 */
public class ChartLineStyle extends AbstractChartStyle implements Cloneable, IChartDefaultColors, IChartForegroundDefaultColor {

    public static final int NONE = 0;
    public static final int SOLID = 1;
    public static final int DASHED = 2;
    public static final int DOTTED = 3;
    public static final int DOTDASH = 4;

    private int thickness = 1;
    private int type = NONE;
    private Color color;
    private boolean isDefaultForegroundColor;

    /**
     * Returns a cloned copy of this line style.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Gets the thickness of the line. The default thickness is 1.
     *
     * @return the line thickness.
     */
    public int getThickness() {
        return thickness;
    }

    /**
     * Sets the thickness of the line. The default thickness is 1.
     *
     * @param thickness - a value that must not be negative.
     */
    public void setThickness(int thickness) {
        // Zero is accepted, though the message says positive; only negatives are rejected.
        if (thickness < 0) {
            throw new IllegalArgumentException("ChartLineStyle: Invalid line thickness "+thickness+". Thickness must be a positive value.");
        }
        this.thickness = thickness;
    }

    /**
     * Gets the line type.
     *
     * @return the line type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the line type. There are five different line styles you can use. They
     * include:
     * <ul>
     * <li> ChartLine.NONE </li>
     * <li> ChartLine.SOLID </li>
     * <li> ChartLine.DASHED </li>
     * <li> ChartLine.DOTTED </li>
     * <li> ChartLine.DOTDASH </li>
     * </ul>
     * The default TYPE is NONE.
     *
     * @param type - the line type to set.
     */
    public void setType(int type) {
        // Only the five line constants, 0 to 4, are accepted; anything else throws.
        if (type != NONE && type != SOLID && type != DOTTED && type != DASHED && type != DOTDASH) {
            throw new IllegalArgumentException("ChartLineStyle: Invalid line type "+type+
            		". See JavaDocs for valid values.");
        }
       this.type = type; 
    }

    /**
     * Gets the line color.
     *
     * @return the line color
     */
    public Color getColor() {
        return color;
    }
    
    /**
     * Gets the line color as a string.
     *
     * @return the line color as a string.
     */
    public String getColorAsString() {
        return ColorDecoder.decodeColorToHex(color);
    }

    /**
     * Sets the line color.
     *
     * @param color the line color.
     */
    public void setColor(Color color) {
        // An explicit color clears the default flag, so later default colors can tell it was
        // chosen by the caller.
        this.isDefaultForegroundColor = false;
        this.color = color;
    }
    
    /**
     * Sets the line color.
     *
     * @param color the line color.
     */
    public void setColor(String color) throws InvalidPropertyException {
        this.isDefaultForegroundColor = false;
        // On an invalid string the flag is already cleared while the old color is kept.
        this.color = ColorDecoder.decodeColor(color);
    }

    /**
     * For chart objects that can contain default FOREGROUND colors for the visualRepresentation. Those default colors will be
     * overridden by the colors set in this interface.
     *
     */
    public IChartForegroundDefaultColor[] getForegroundDefaultColors(){
        // This style acts as its own foreground default color holder.
        return new IChartForegroundDefaultColor[] { this };
    }
    /**
     * For chart objects that can contain default BACKGROUND colors for the visualRepresentation. Those default colors will be
     * overridden by the colors set in this interface.
     *
     */
    public IChartBackgroundDefaultColor[] getBackgroundDefaultColors(){
        // A line has no background color, so this is always empty.
        return new IChartBackgroundDefaultColor[] { };
    }

    /**
     * Sets the line color and marks it as the default FOREGROUND color.
     *
     */
    public void setDefaultForegroundColor(Color color) {
        // Marks the color as a default so an explicit setColor can override it.
        this.isDefaultForegroundColor = true;
        this.color = color;
    }

    /**
     * Returns true if the current color was set as the default FOREGROUND color.
     *
     *
     */
    public boolean isDefaultForegroundColor(){
        return isDefaultForegroundColor;
    }
}
