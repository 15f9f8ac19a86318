package com.zalnenex.blox.uimodel.core.chart.bullet;

import com.zalnenex.blox.uimodel.core.chart.BulletChart;

import java.awt.Color;

/**
 * This class provides factory methods for getting the desired BulletElement.
 *
 */
public class
BulletElementFactory
{
    /* Reference to chart that will use elements created by this factory */
    BulletChart chart = null;

    /**
     * Create a bullet element factory for a given chart
     * @param chart bullet chart to which all created elements will be defined
     */
    public
    BulletElementFactory(BulletChart chart)
    {
        this.chart = chart;
    }

    /**
     * Create a new actual bullet element descriptor.  Will
     * return null if the element cannot be created.
     * 
     * @param name name 
     * @param value value
     * @param color color
     */
    public BulletElement
    createActualElement(String name, Number value, Color color)
    {
        ActualBulletElement rc = null;

        // Any failure, including a ModelException from the chart, is swallowed, and the method
        // returns null.
        try
        {
            rc = new ActualBulletElement(chart, name, value, color);
        }
        catch (Exception e)
        {
        }
        
        return rc;
    }

    /**
     * Create a new area bullet element descriptor.  Will
     * return null if the element cannot be created.
     * 
     * @param name name 
     * @param value value
     * @param color color
     */
    public BulletElement
    createAreaElement(String name, Number value, Color color)
    {
        AreaBulletElement rc = null;

        // Same as above: a failed construction returns null with no error reported.
        try
        {
            rc = new AreaBulletElement(chart, name, value, color);
        }
        catch (Exception e)
        {
        }

        return rc;
    }

    /**
     * Create a new target bullet element descriptor. Will
     * return null if the element cannot be created.
     * 
     * @param name name 
     * @param value value
     * @param color color
     */
    public BulletElement
    createTargetElement(String name, Number value, Color color)
    {
        TargetBulletElement rc = null;

        // Construction failures return null; callers must check the result.
        try
        {
            rc = new TargetBulletElement(chart, name, value, color);
        } catch (Exception e)
        {
        }

        return rc;
    }
}
