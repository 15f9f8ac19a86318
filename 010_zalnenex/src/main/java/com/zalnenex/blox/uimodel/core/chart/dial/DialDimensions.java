package com.zalnenex.blox.uimodel.core.chart.dial;

/**
 * The smallest and largest size, in pixels, that the dials of a dial chart are drawn at.
 */
public class DialDimensions
{
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;

    /**
     * The four sizes are stored as given; nothing here checks that a minimum is not above its
     * maximum.
     */
    public DialDimensions(int minWidth, int minHeight, int maxWidth, int maxHeight)
    {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public int getMinWidth()
    {
        return minWidth;
    }

    public int getMinHeight()
    {
        return minHeight;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }
}
