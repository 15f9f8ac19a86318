package com.zalnenex.blox.uimodel.core.chart.bullet;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.BulletChart;

import java.awt.Color;

/**
 * This class represents an Actual element in a BulletFrame.
 *
 */  
public class
ActualBulletElement
extends BulletElement
{
    /**
     * Create an actual bullet element.
     */
    public
    ActualBulletElement(BulletChart chart, String name, Number value,  Color color)
        throws ModelException
    {
        super(chart, name, value, color);
    }

  
     
    /** Called when first constructing bullet element */    
    protected void
    buildDataSeries()
    {
        // Actual elements are drawn as bars, and setColor relies on this cast.
        dataSeries = new BarDataSeries();
    }
    
    /**
     * Return the type of this element:
     * Target, Actual, or Area
     * @see BulletElement#getType()
     */
    public int getType()
    {
        return BulletElement.ACTUAL_ELEMENT;
    }

    /**
     * Set the element's color
     * @see BulletElement#setColor(java.awt.Color)
     */
    public void
    setColor(Color color)
    {
        // The color is stored on the element and also pushed to the bar series so the drawing
        // matches it.
        super.setColor(color);
        ((BarDataSeries)dataSeries).setColor(color);
    }
    
}
