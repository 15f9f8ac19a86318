package com.zalnenex.blox.uimodel.core.chart.common;

import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;
import java.util.ArrayList;

/**
 * This class is designed to capture styles shared between the X and
 * the Y axes.
 *
 */
public class SimpleChartAxis extends ChartComponent implements Cloneable,
                                                               IChartDefaultColors,
                                                               IChartForegroundDefaultColor
{
    /**
     * The axis title is created here so the constructor can style it: 12 point bold SansSerif for
     * the title, 11 point plain SansSerif for labels.
     */
    private ChartStatic axisTitle = new ChartStatic();
    private ChartTextStyle axisLabelStyle;
    private java.awt.Color axisLineColor;
    /**
     * Set to true only by setDefaultForegroundColor; either explicit line color setter clears it.
     */
    private boolean isDefaultForegroundColor;

    public SimpleChartAxis()
    {
        ChartTextStyle titleStyle = axisTitle.getTextStyle();
        titleStyle.setFontSize(12);
        titleStyle.setFont("SansSerif");
        titleStyle.setForegroundColor(ChartTextStyle.DEFAULT_COLOR);
        titleStyle.setBold(true);
        
        axisLabelStyle = new ChartTextStyle();
        axisLabelStyle.setFont("SansSerif");
        axisLabelStyle.setFontSize(11);
        axisLabelStyle.setForegroundColor(ChartTextStyle.DEFAULT_COLOR);
        axisLabelStyle.setBold(false);
    }
    
    /**
     * <p>Returns the axis title.</p>
     * @return ChartStatic holding the title and its font style.
     */
    public ChartStatic getAxisTitle()
    {
        return axisTitle;
    }
    
    /**
     * <p>Sets the axis title.</p>
     * @param axisTitle
     *               ChartStatic containing the font style for the title.
     */
    public void setAxisTitle(ChartStatic axisTitle)
    {
        this.axisTitle = axisTitle;
    }
    
    /**
     * <p>Returns the font style for the axis.</p>
     * @return ChartTextStyle containing the font style of the axis. 
     */
    public ChartTextStyle getAxisLabelStyle()
    {
        return axisLabelStyle;
    }
    
    /**
     * <p>Sets the font style for the axis.</p>
     * @param axisLabelStyle ChartTextStyle containing the font style of the 
     * axis.
     */
    public void setAxisLabelStyle(ChartTextStyle axisLabelStyle)
    {
        this.axisLabelStyle = axisLabelStyle;
    }

    /**
     *<p>This method returns the color of the axis line.</p>
     * @return  the axis line color as a hex string.
     * @see SimpleChartAxis#setAxisLineColor
     */
    public String getAxisLineColorAsString()
    {
        // A null axis line color is passed straight to ColorDecoder.
        return ColorDecoder.decodeColorToHex(axisLineColor);
    }
    
    /**
     *<p>This method returns the color of the axis line.</p>
     * @return java.awt.Color axis line color, null if not specified.
     * @see SimpleChartAxis#setAxisLineColor
     */
    public java.awt.Color getAxisLineColor()
    {
        return axisLineColor;
    }

    /**
     *<p>This property sets the color for the axis line.</p>
     * @param color
     *               java.awt.Color color of the axis line.
     * @see SimpleChartAxis#getAxisLineColor
     */
    public void setAxisLineColor(Color color)
    {
        this.isDefaultForegroundColor = false;
        this.axisLineColor = color;
    }
    
    /**
     *<p>This property sets the color for the axis line.</p>
     * @param color
     *               String value of the color of the axis line.
     * @throws InvalidPropertyException
     * @see SimpleChartAxis#getAxisLineColor
     */
    public void setAxisLineColor(String color)
            throws InvalidPropertyException
    {
        this.isDefaultForegroundColor = false;
        // The flag is cleared before decoding, so if decoding throws, the flag is already false
        // while the previous color remains.
        this.axisLineColor = ColorDecoder.decodeColor(color);
    }

    public Object clone() throws CloneNotSupportedException
    {
        SimpleChartAxis axis = (SimpleChartAxis) super.clone();
        // The title ChartStatic with its text style and the label style are all
        // cloned. The isDefaultForegroundColor flag is carried over only by the
        // superclass clone.
        if (this.axisTitle != null) {
            axis.axisTitle = (ChartStatic) this.axisTitle.clone();
            if (this.axisTitle.getTextStyle() != null)
                axis.axisTitle.setTextStyle((ChartTextStyle) this.axisTitle.getTextStyle().clone());
        }
        if (this.axisLabelStyle != null)
            axis.axisLabelStyle = (ChartTextStyle) this.axisLabelStyle.clone();
        axis.axisLineColor = this.axisLineColor;
        return axis;
    }

    @Override
    public IChartForegroundDefaultColor[] getForegroundDefaultColors()
    {
        // Order is title colors, then label style colors, then this axis itself for the line
        // color. Both title and label style must be non-null here.
        ArrayList ret = new ArrayList();
        for (int i = 0; i < this.axisTitle.getForegroundDefaultColors().length; ++i) {
            ret.add(axisTitle.getForegroundDefaultColors()[i]);
        }
        
        for (int i = 0; i < this.axisLabelStyle.getForegroundDefaultColors().length; ++i) {
            ret.add(axisLabelStyle.getForegroundDefaultColors()[i]);
        }
        
        ret.add(this);
        
        return (IChartForegroundDefaultColor[]) ret.toArray(new IChartForegroundDefaultColor[ret.size()]);
    }

    @Override
    public IChartBackgroundDefaultColor[] getBackgroundDefaultColors()
    {
        // The axis line has no background, so the axis itself is not added here, unlike in the
        // foreground list.
        ArrayList ret = new ArrayList();
        for (int i = 0; i < this.axisTitle.getBackgroundDefaultColors().length; ++i) {
            ret.add(axisTitle.getBackgroundDefaultColors()[i]);
        }

        for (int i = 0; i < this.axisLabelStyle.getBackgroundDefaultColors().length; ++i) {
            ret.add(axisLabelStyle.getBackgroundDefaultColors()[i]);
        }
        
        return (IChartBackgroundDefaultColor[]) ret.toArray(new IChartBackgroundDefaultColor[ret.size()]);
    }

    @Override
    public void setDefaultForegroundColor(Color c)
    {
        this.isDefaultForegroundColor = true;
        this.axisLineColor = c;
    }

    public boolean isDefaultForegroundColor()
    {
        return isDefaultForegroundColor;
    }
}
