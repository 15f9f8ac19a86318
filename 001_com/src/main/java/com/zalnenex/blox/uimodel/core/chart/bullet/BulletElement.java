package com.zalnenex.blox.uimodel.core.chart.bullet;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.AbstractDataSeries;
import com.zalnenex.blox.uimodel.core.chart.BulletChart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;

import java.awt.Color;

/**
 * This is a representation of all the elements in a bullet chart (Target, Area, Actual).
 * 
 * 
 */
public abstract class 
BulletElement
implements Comparable
{
    /** Constants for types of elements */
    public static final int TARGET_ELEMENT   = 0;
    public static final int ACTUAL_ELEMENT  = 1;
    public static final int AREA_ELEMENT = 2;

    /** Type to name lookup table */
    private static final String[] TYPE_NAMES =
        new String[] {"TARGET",
                      "ACTUAL",
                      "AREA",
     };

    /** Type of element */
    protected int type;
    
    /** Representative name */
    private String name = null;

    /** Value of element */
    private Number value = null;

    /** Color associated with element */
    private Color color = null;
    
    /** Underlying data series */
    protected SingleValueDataSeries dataSeries = null;
    

    /**
     * Creates a bullet element.  All instances need a name, initial value, and
     * a color.
     * @param chart bullet chart to which the element will be added
     * @param name name of element
     * @param value initial value
     * @param color color
     * @throws ModelException
     */
    protected
    BulletElement(BulletChart chart, String name, Number value,  Color color)
        throws ModelException
    {
        // Calls the overridden getType before the subclass constructor runs, which works only
        // because the overrides return constants.
        this.type = getType();
        setValue(value);
        setName(name);
        // The series must exist before setColor, since the subclass overrides cast and use
        // dataSeries.
        buildDataSeries(name);
        setColor(color);
        // The element adds itself to the chart during construction, against the chart's numeric
        // axis.
        chart.addDataSeries(dataSeries,chart.getNumericAxis());
        
    }
    
    /** Called when creating BulletElement.  */
    protected void
    buildDataSeries(String name)
    {
        buildDataSeries();
        getDataSeries().setSeriesName(name);
    }
    
    /** Subclasses need to say what type of data series they will create.  This will be called
     * when they are first constructed.  
     */
    protected abstract void buildDataSeries();
    
    /**
     * Answer the color the element should be drawn with.
     * @return the color the element is associated with
     */
    public 
    Color getColor()
    {
        return color;
    }
    
    /**
     * Return the representative name for this bullet element.
     * @return the name for the element
     */
    public String
    getName()
    {
        return name;
    }

    /**
     * Get the type of this element.  Constants defined in this class.
     * @return the type of this element
     */
    public abstract int
    getType();

    /**
     * Given the type in a primitive int, return the type in a String.  This is
     * simply for convenience.
     * @return a String for the BulletElement type
     */
    protected String
    getTypeAsString()
    {
        // The type indexes TYPE_NAMES, so it must stay within 0 to 2.
        return TYPE_NAMES[type];
    }


    /**
     * Answer the value that was given at construction time.
     * @return the value of this element
     */
    public Number
    getValue()
    {
        return value;
    }

    /**
     * Answer a String representation of this element.
     */
    public String
    toString()
    {
        StringBuffer buf = new StringBuffer(256);

        buf.append("type=" + getTypeAsString()).append(",");
        buf.append("value=");
        buf.append((null == value) ? "null" : value.toString());
        buf.append(",");
        buf.append("name=" + name).append(",");
        buf.append("color=");
        buf.append((null == color) ? "null" : Integer.toHexString(color.getRGB()));
        
        return buf.toString();
    }


    /**
     * Get the underlying data series for this element
     * @return the underlying data series
     */
    public AbstractDataSeries
    getDataSeries()
    {
        return dataSeries;
    }

    /**
     * Set the  color the bullet element should be drawn with.  
     * The caller should request a repaint of the BulletFrame to see the change.
     * 
     * @param color the color the element should be drawn with.
     */
    public void
    setColor(Color color)
    {
        this.color = color;
    }

    /**
     * Set the name
     * 
     * @param name
     */
    public void
    setName(String name)
    {
        this.name = name;
    }
    
    /**
     * Set the type.
     * @param type the type of the element
     */
    protected void
    setType(int type)
    {
        this.type = type;
    }
    
    /**
     * Set new value for the element.  The caller should request a repaint
     * of the BulletFrame to see the change.
     * @param value new value
     */
    public void
    setValue(Number value)
    {
        this.value = value;
    }


    /** 
     * Order bullet elements by their values.
     */
    public int
    compareTo(Object o)
    {
        int rc = 0;

        BulletElement el = (BulletElement)o;
        // Ordering is ascending by value; a null value on either side throws NullPointerException,
        // and elements with equal values compare as 0.
        if (el.getValue().doubleValue() < value.doubleValue())
            rc = 1;
        else if (el.getValue().doubleValue() > value.doubleValue())
            rc = -1;
        return rc;
    }



    /**
     * Clear this element.
     */
    public void
    clear()
    {
        name = null;
        value = null;
        color = null;
        // dataSeries is never null after construction, because the constructor builds it.
        dataSeries.clear();
    }

    /**
     * Use this to change an existing element.  There will be no argument checking.  This
     * is the quickest way to obtain a change in an existing BulletElement.  The caller
     * must request the repaint.
     * @param name new name
     * @param value new value
     * @param color new color
     */
    public void
    change(String name, Number value, Color color)
    {
        // Clears the series first; name and value are then set directly, and setColor still
        // updates the series color through the subclass override.
        clear();
        this.name = name;
        this.value = value;
        setColor(color);
    }
}
