package com.zalnenex.blox.uimodel.core.chart.dial;

import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

/**
 * One coloured band on a dial. Its start and stop are in scale values, and its inner and outer
 * radii are percentages of the dial radius.
 */
public class DialSector
{
    // Sector attributes
    private double startValue;
    private double stopValue;
    /**
     * The defaults of 0 and 100 make a full wedge from the centre out to the edge.
     */
    private int innerRadius = 0;
    private int outerRadius = 100;
    private Color color;
    private String tooltip = null;

   /**
    * Constructs a new default DialSector
    */
    public DialSector()
    {
    }

    /**
     * Gets the starting value of this sector
     *
     * @return the numeric start value for this sector
     **/
    public double getStartValue()
    {
        return startValue;
    }

    /**
     * Sets the starting value of this sector
     *
     * @param startValue the numeric start value for this sector
     **/
    public void setStartValue(double startValue)
    {
        this.startValue = startValue;
    }

    /**
     * Gets the end value of this sector
     *
     * @return the numeric end value for this sector
     **/
    public double getStopValue()
    {
        return stopValue;
    }

    /**
     * Sets the end value of this sector
     *
     * @param stopValue the numeric end value for this sector
     **/
    public void setStopValue(double stopValue)
    {
        this.stopValue = stopValue;
    }

    /**
     * Gets the inner radius of this sector
     *
     * @return the inner radius as a percentage from the center
     *         (0 is at the center and 100 at the dial radius)
     **/
    public int getInnerRadius()
    {
        return innerRadius;
    }

    /**
     * Sets the inner radius of this sector as a percentage from the center
     *
     * @param innerRadius the inner radius as a percentage from the center
     *         (0 is at the center and 100 at the dial radius)
     **/
    public void setInnerRadius(int innerRadius)
    {
        // No range or ordering check is made against the outer radius; callers must keep inner not
        // above outer.
        this.innerRadius = innerRadius;
    }

    /**
     * Gets the outer radius of this sector
     *
     * @return the outer radius as a percentage from the center
     *         (0 is at the center and 100 at the dial radius)
     **/
    public int getOuterRadius()
    {
        return outerRadius;
    }

    /**
     * Sets the outer radius of this sector
     *
     * @param outerRadius the outer radius as a percentage from the center
     *         (0 is at the center and 100 at the dial radius)
     **/
    public void setOuterRadius(int outerRadius)
    {
        this.outerRadius = outerRadius;
    }

    /**
     * Gets the color of this sector
     *
     * @return the color as a java.awt.Color object
     **/
    public Color getColor()
    {
        return color;
    }

    /**
     * Gets the color of this sector as an XML-string
     *
     * @return the color as an XML-string
     **/
    public String getColorAsString()
    {
        return ColorDecoder.decodeColorToHex(this.color);
    }

    /**
     * Sets the color of this sector
     *
     * @param color the color as a java.awt.Color object
     **/
    public void setColor(Color color)
    {
        this.color = color;
    }

    /**
     * Sets the color of this sector as an XML-string
     *
     * @param color the color as an XML-string
     **/
    public void setColor(String color) throws InvalidPropertyException
    {
        // Null clears the colour and skips decoding.
        this.color = (color == null) ? null : ColorDecoder.decodeColor(color);
    }

    /**
     * Gets the tooltip for this sector
     *
     * @return the tooltip for this sector
     **/
    public String getTooltip()
    {
        return tooltip;
    }

    /**
     * Sets the tooltip for this sector
     *
     * @param tooltip the tooltip for this sector
     **/
    public void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }
}
