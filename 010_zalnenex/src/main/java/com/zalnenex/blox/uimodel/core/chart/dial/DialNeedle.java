package com.zalnenex.blox.uimodel.core.chart.dial;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

/**
 * One needle on a dial. Its length is a percentage of the dial radius, and its widths are set
 * separately for the wide end and the thin shaft.
 */
public class DialNeedle
{
    // Needle attributes
    private double value;
    private java.awt.Color color = java.awt.Color.black;
    /**
     * The end type is one of the TYPE_ constants below; the setter does not check the range.
     */
    private int endType = TYPE_ARROW_SHARP;
    /**
     * 100 means the needle reaches the dial radius.
     */
    private int length = 100;
    private int endWidth = 5;
    private int needleWidth = 2;
    private String tooltip;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ARROW_SHARP = 1;
    public static final int TYPE_ARROW_BLOCK = 2;
    public static final int TYPE_ROUND_END = 3;
    public static final int TYPE_ARROW_LINE = 4;

   /**
    * Constructs a new default DialNeedle
    */
    public DialNeedle()
    {
    }

    /**
     * Gets the value of the needle
     *
     * @return needle value as a double
     **/
    public double getValue()
    {
        return value;
    }

    /**
     * Sets the value of the needle
     *
     * @param value needle value as a double
     **/
    public void setValue(double value)
    {
        this.value = value;
    }

    /**
     * Gets the color of the needle
     *
     * @return color of the needle
     **/
    public java.awt.Color getColor()
    {
        return color;
    }

    /**
     * Sets the color of the needle
     *
     * @param color color of the needle
     **/
    public void setColor(java.awt.Color color)
    {
        this.color = color;
    }

    /**
     * Sets the color of the needle
     *
     * @param color color of the needle
     **/
    public void setColor(String color) throws InvalidPropertyException
    {
        // Null clears the colour and skips decoding.
        this.color = (color == null) ? null : ColorDecoder.decodeColor(color);
    }

    /**
     * Gets the end-design for the needle
     *
     * @return the number representing the needle end design
     **/
    public int getEndType()
    {
        return endType;
    }

    /**
     * Sets the end-design for the needle
     *
     * @param endType the number representing the needle end design
     **/
    public void setEndType(int endType)
    {
        this.endType = endType;
    }

    /**
     * Returns the length to draw the needle
     *
     * @return an integer value indicating the needle length
     **/
    public int getLength()
    {
        return length;
    }

    /**
     * Sets the length to draw the needle; it must be between 0 and 100
     *
     * @param length an integer value indicating the needle length
     **/
    public void setLength(int length) throws ModelException
    {
        // Both ends are allowed: 0 and 100 are accepted, while -1 or 101 throws and leaves the old
        // length in place.
        if ((length < 0) || (length > 100)) {
            throw new ModelException(-12106, new Object[] { new Integer(length) });
        }
        this.length = length;
    }

    /**
     * Returns the width of the wide part of the needle
     *
     * @return an integer value indicating the needle end width
     **/
    public int getEndWidth()
    {
        return endWidth;
    }

    /**
     * Sets the width of the wide part of the needle
     *
     * @param ew an integer value indicating the needle end width
     **/
    public void setEndWidth(int ew)
    {
        endWidth = ew;
    }

    /**
     * Returns the width of the thin part of the needle
     *
     * @return an integer value indicating the needle width
     **/
    public int getNeedleWidth()
    {
        return needleWidth;
    }

    /**
     * Sets the width of the thin part of the needle
     *
     * @param w an integer value indicating the needle width
     **/
    public void setNeedleWidth(int w)
    {
        needleWidth = w;
    }

    /**
     * Returns the tooltip for this needle
     *
     * @return the tooltip for this needle
     **/
    public String getTooltip()
    {
        return tooltip;
    }

    /**
     * Sets the tooltip for this needle
     *
     * @param tooltip the tooltip for this needle
     **/
    public void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }
}
