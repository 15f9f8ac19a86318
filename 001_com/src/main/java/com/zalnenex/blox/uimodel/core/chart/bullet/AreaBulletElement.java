package com.zalnenex.blox.uimodel.core.chart.bullet;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.BulletChart;

import java.awt.Color;

/**
 * This class represents an Area element in a BulletFrame.
 *
 * 
 */  
public class
AreaBulletElement
extends BulletElement
{
    /**
     * Create an AreaBulletElement.
     * 
     * @param chart - the bullet chart the element is added to
     * @param name - the name of the element
     * @param value - the value of the element
     * @param color - the color the area should be drawn with
     */
    public
    AreaBulletElement(BulletChart chart, String name, Number value, Color color)
        throws ModelException
    {
        super(chart, name, value, color);
    }



    /** Called when first constructing bullet element */
    protected void
    buildDataSeries()
    {
        // Area elements also use a bar series; setColor casts to BarDataSeries.
        dataSeries = new BarDataSeries();
    }

    /**
     * Return the type of this element:
     * Target, Actual, or Area.
     * @see BulletElement#getType()
     */
    public int
    getType()
    {
        return BulletElement.AREA_ELEMENT;
    }
    
    /**
     * Set the element's color
     * @see BulletElement#setColor(java.awt.Color)
     */
    public void
    setColor(Color color)
    {
        // Keeps the element color and the bar color in step.
        super.setColor(color);
        ((BarDataSeries)dataSeries).setColor(color);
    }


    
}
