package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

/**
 * Style for chart gridlines
 *
 */
public class SimpleChartGrid extends AbstractChartStyle implements IChartDefaultColors, IChartForegroundDefaultColor
{
    /** Background that surrounds the gridlines */  
    protected ChartRegionStyle background;

    /**
     * The line type default uses LINE_SOLID before its declaration, which is legal because it is a
     * compile-time constant.
     */
    private int lineType = LINE_SOLID;
    private int lineThickness = 1;
    private Color lineColor = java.awt.Color.darkGray;
    
    public static final int LINE_NONE = 0;
    public static final int LINE_SOLID = 1;
    public static final int LINE_DASHED = 2;
    public static final int LINE_DOTTED = 3;
    public static final int LINE_DOTDASH = 4;

    private boolean isDefaultForegroundColor;
    
    public SimpleChartGrid()
    {
        // The default background has a black border and a white fill, with the border on.
        background = new ChartRegionStyle();
        background.setBorderColor(Color.BLACK);
        background.setBackgroundColor(Color.WHITE);
        background.setBorderEnabled(true);
    }
    

    /**
     * @return Returns the background surrounding the gridlines.
     * @see SimpleChartGrid#setBackground
     */
    public ChartRegionStyle getBackground()
    {
        return background;
    }

    
    /**
     * @param background
     *             The background surrounding the gridlines.
     * @see SimpleChartGrid#getBackground
     */
    public void setBackground(ChartRegionStyle background)
    {
        this.background = background;
    }

    
    /**
     * Retrieves the type of line to draw within the gridlines.
     * @return LINE_NONE | LINE_SOLID | LINE_DASHED | LINE_DOTTED | LINE_DOTDASH
     * @see SimpleChartGrid#setLineType
     */
    public int getLineType()
    {
        return lineType;
    }

    
    /**
     * Sets the type of line to draw for gridlines.
     * @param lineType
     *             Determines the style of the gridline.  Can be one of: 
     *             LINE_NONE|LINE_SOLID|LINE_DASHED|LINE_DOTTED|LINE_DOTDASH
     * @see SimpleChartGrid#getLineType
     */
    public void setLineType(int lineType)
    {
        this.lineType = lineType;
    }

    
    /**
     * Gets the thickness of the line used to draw the gridlines.
     * @return gridline width
     * @see SimpleChartGrid#setLineThickness
     */
    public int getLineThickness()
    {
        return lineThickness;
    }

    
    /**
     * Sets the default thickness of the line used to draw the gridlines.
     * @param lineThickness
     *             Width of the line, in pixels, that is to be used when drawing gridlines.
     * @see SimpleChartGrid#getLineThickness
     */
    public void setLineThickness(int lineThickness)
    {
        this.lineThickness = lineThickness;
    }

    
    /**
     * Gets the color used to draw the gridlines.
     * @return  java.awt.Color used to draw gridlines, RGB value
     * @see SimpleChartGrid#setLineColor
     */
    public Color getLineColor()
    {
        return lineColor;
    }

    
    public String getLineColorAsString()
    {
        return ColorDecoder.decodeColorToHex(lineColor);
    }

    
    /**
     * Sets the color used to draw the gridlines.
     * @param color
     *             Color of the gridline.
     * @see SimpleChartGrid#getLineColor
     */
    public void setLineColor(Color color)
    {
        this.isDefaultForegroundColor = false;
        this.lineColor = color;
    }
    
    
    /**
     * Sets the color used to draw the gridlines.
     * @param color
     *             String value to indicate the color of the line.
     * @throws InvalidPropertyException
     * @see SimpleChartGrid#getLineColor
     */
    public void setLineColor(String color)
            throws InvalidPropertyException
    {
        // The flag is cleared before decoding, so a failed decode leaves the old color but marks
        // it as no longer the default.
        this.isDefaultForegroundColor = false;
        this.lineColor = ColorDecoder.decodeColor(color);
    }
    

    protected Object clone() throws CloneNotSupportedException
    {
        // The background is deep-cloned so edits to the clone's region style do not reach the
        // source. The Color is immutable, so sharing it is harmless.
        SimpleChartGrid grid = (SimpleChartGrid) super.clone();
        if (background != null)
            grid.background = (ChartRegionStyle) background.clone();
        grid.lineColor = lineColor;
        grid.lineThickness = lineThickness;
        grid.lineType = lineType;
        return grid;
    }


    @Override
    public IChartForegroundDefaultColor[] getForegroundDefaultColors()
    {
        // The background must be non-null, or callers receive a null element; this grid comes last
        // as the owner of the line color.
        return new IChartForegroundDefaultColor[] { background, this };
    }


    @Override
    public IChartBackgroundDefaultColor[] getBackgroundDefaultColors()
    {
        return new IChartBackgroundDefaultColor[] { background };
    }


    @Override
    public void setDefaultForegroundColor(Color c)
    {
        // Marks the line color as a default, which a later explicit setLineColor replaces and
        // clears.
        this.isDefaultForegroundColor = true;
        this.lineColor = c;
    }
    
    public boolean isDefaultForegroundColor()
    {
        return isDefaultForegroundColor;
    }
}
