package com.zalnenex.blox.uimodel.core.chart.bullet;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.BulletChart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;

import java.awt.Color;

/**
 * This class represents a Target element in a BulletFrame.
 * 
 */
public class
TargetBulletElement
extends BulletElement
{
    /**
     * Construct a TargetBulletElement
     * @param color
     */
    protected
    TargetBulletElement(BulletChart chart, String name, Number value, Color color)
        throws ModelException
    {
        // The symbol is set after super returns because the line series is only built inside the
        // superclass constructor.
        super(chart, name, value, color);
        ((LineDataSeries)dataSeries).setSymbol(chart.getTargetSymbol());
    }


    /** Called when first constructing bullet element */
    protected void
    buildDataSeries()
    {
        dataSeries = new LineDataSeries();
    }

    
    /**
     * Return the type of this element:
     * Target, Actual, or Area.
     * @see BulletElement#getType()
     */
    public int
    getType()
    {
        return BulletElement.TARGET_ELEMENT;
    }
    
    /**
     * Set the element's color
     * @see BulletElement#setColor(java.awt.Color)
     */
    public void
    setColor(Color color)
    {
        // Target elements are drawn as lines, so the color is applied as the line color.
        super.setColor(color);
        ((LineDataSeries)dataSeries).setLineColor(color);
    }

    
}
