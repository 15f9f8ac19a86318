package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartDataPoint;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.internal.chart.ChartDataPointImpl;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base class for chart data series holding a list of data points.
 * 
 */
public abstract class AbstractDataSeries extends ChartComponent
{
    //------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------

    /**
     * To plot the raw line
     */
    public static final int LINE_PLOT_NORMAL  = 0x0016;

    /**
     * To plot the nonlinear fit to
     * the line
     */
    public static final int LINE_PLOT_FIT     = 0x002c;

    /**
     * To plot the raw line and it's fit
     */
    public static final int LINE_PLOT_BOTH    = 0x0058;


    //------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------

    private String seriesName;

    /**
     * A value of -1 means no point is selected. A clone starts with this value as well.
     */
    private int selectedIndex = -1;


    private Integer nativeSeriesIndex;

    private String uniqueName;

    private int colorSeriesIndex;

    /**
     * "default" is the color series used until another name is set.
     */
    protected String colorSeriesName = "default";
    protected ArrayList items = new ArrayList();
    
    protected boolean interactive = true;



    public int getColorSeriesIndex()
    {
        return colorSeriesIndex;
    }

    public void setColorSeriesIndex(int colorSeriesIndex)
    {
        this.colorSeriesIndex = colorSeriesIndex;
    }

    public String getSeriesName()
    {
        return seriesName;
    }

    public void setSeriesName(String seriesName)
    {
        this.seriesName = seriesName;
    }

    public Object getUserObject(int index)
    {
    	// Per-point accessors pass the index to ArrayList.get, so an index outside 0..size()-1
    	// throws IndexOutOfBoundsException.
    	return ((AbstractDataPoint)items.get(index)).getUserObject();
    }

    public void setUserObject(int index, Object userObject)
    {
        ((AbstractDataPoint)items.get(index)).setUserObject(userObject);
    }

    public void setSeriesUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getSeriesUniqueName() {
        return uniqueName;
    }

    public String getTooltip(int index)
    {
        return ((AbstractDataPoint)items.get(index)).getTooltip();
    }

    public void setTooltip(int index, String s)
    {
        ((AbstractDataPoint)items.get(index)).setTooltip(s);
    }

    /**
     * Clears the Data Series
     */
    public void clear()
    {
        items.clear();
    }

    public void remove(int index)
    {
        items.remove(index);
    }

    /**
     * returns the number of elements in a Data Series
     * 
     * @return the number of elements in the data series
     */
    public int size()
    {
        return items.size();
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }

    public ChartDataPoint getNativeDataPoint(int index)
    {
        return ((AbstractDataPoint)items.get(index)).getNativeDataPoint();
    }

    public Integer getNativeSeriesIndex()
    {
        return nativeSeriesIndex;
    }

    public void setNativeSeriesIndex(Integer i)
    {
        this.nativeSeriesIndex = i;
    }


    protected void addDataPoint(AbstractDataPoint dataPoint)
    {
    	items.add(dataPoint);
    }


    protected void removeDataPoint(int index)
    {
    	items.remove(index);
    }

    protected void indexOfDataPoint(AbstractDataPoint dataPoint)
    {
    	// The index is computed but not returned, so this method has no effect that a caller can
    	// see.
    	items.indexOf(dataPoint);
    }

    protected AbstractDataPoint getDataPoint(int index)
    {
    	return (AbstractDataPoint)items.get(index);
    }

    public boolean handleEvent(ModelEvent event) throws Exception
    {
        // The "selection" attribute must be a decimal string, or parseInt throws
        // NumberFormatException before the superclass sees the event.
        String s = (String) event.getAttribute("selection");

        if(s != null)
        {
            this.selectedIndex = Integer.parseInt(s);
        }
        return super.handleEvent(event);
    }

    public boolean handleSelectionChangedEvent(SelectionChangedEvent certEvent)
    {
        // Only the first selected index is kept. A null or empty selection leaves the current
        // index as it is.
        if (certEvent.getSelection() != null)
        {
            if (certEvent.getSelection().length > 0)
            {
                this.selectedIndex = certEvent.getSelection()[0];
            }
        }
        // Returning false lets other handlers still process the selection change.
        return false;
    }

    public Object clone() throws CloneNotSupportedException
    {
        AbstractDataSeries clone = (AbstractDataSeries)super.clone();
        // Points are cloned one by one, so editing a point in the clone leaves the original alone.
        // Each cloned point still shares its values array and user object with the original point.
        clone.items = new ArrayList();
        for(int i=0; i < items.size(); i++) {
        	AbstractDataPoint item = (AbstractDataPoint)items.get(i);
        	clone.items.add(item.clone());        	
        }
        // A clone starts with nothing selected, whatever the source had selected.
        clone.selectedIndex = -1;
        clone.seriesName = this.seriesName;
        clone.nativeSeriesIndex = this.nativeSeriesIndex;
        return clone;
    }




    /**
     * Returns the name of the series which is used for coloring, defaulted to "default" series. 
     * @return colorSeriesName the name of the series which is used for coloring
     */
    public String getColorSeriesName()
    {
        return colorSeriesName;
    }

    /**
     * Sets the name of the series which is used for coloring, defaulted to "default" series. 
     * @param colorSeriesName the name of the series which is used for coloring
     */
    public void setColorSeriesName(String colorSeriesName)
    {
        this.colorSeriesName = colorSeriesName;
    }

    /**
     * @param interactive turns on/off interactivity
     */
    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }

    /**
     * Returns interactive property of a series
     * @return interactive property 
     */
    public boolean isInteractive() {
        return this.interactive;
    }
    
    
    /**
     * Sets the color of the respective data point.
     * @param index index of the data point.
     * @param color color for the data point.
     */
    public void setColor(int index, java.awt.Color color) {
    	Object obj = items.get(index);
    	AbstractDataPoint ddp = (AbstractDataPoint)obj;
    	// A null stored in the list is skipped here, and getColor returns null for it. The index
    	// must still be in range.
    	if(ddp != null) {
    		ddp.setColor(color);
    	}
    }
    
    /**
     * Gets the color of data point at a given index
     * @param index Index of data point
     * @return the color
     */
    public java.awt.Color getColor(int index) {
    	Object obj = items.get(index);
    	AbstractDataPoint ddp = (AbstractDataPoint)obj;
    	if(ddp != null) {
    		return ddp.getColor();
    	}
    	else {
    		return null;
    	}
    }
    
    /**
     * This is an inner class, so each point keeps a reference to the series that created it. A
     * cloned point keeps that same outer series.
     */
    protected abstract class AbstractDataPoint implements Serializable {

      /**
       * Properties
       */
       Object userObject;
       String tooltip;
       ChartDataPointImpl nativeDataPoint;
       Object[] values;
       
    /**
     * color associated with the data point
     */
    private Color color;

       
      /**
       * Constructor
       */
       public AbstractDataPoint(Object[] values) {
    	   this.values = values;
       }

        public Object getUserObject() {
            return userObject;
        }

        public void setUserObject(Object userObject) {
            this.userObject = userObject;
        }

        public ChartDataPointImpl getNativeDataPoint() {
            return nativeDataPoint;
        }

        public void setNativeDataPoint(ChartDataPointImpl nativeDataPoint) {
            this.nativeDataPoint = nativeDataPoint;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String s) {
            this.tooltip = s;
        }
        
        /**
         * Sets the color for this data point.
         */
        public void setColor(Color color) {
        	this.color = color;
        }
        
        /**
         * Gets the color of this data point
         * @return Color
         */
        public Color getColor() {
        	return color;
        }

        /**
         * Returns a clone of this DataPoint object
         */
        protected Object clone() throws CloneNotSupportedException {
        	// Object.clone already copies every field. The assignments below copy the same
        	// references again, so they make no deeper copy.
        	AbstractDataPoint clone = (AbstractDataPoint)super.clone();

            clone.userObject = this.userObject;
            clone.tooltip = this.tooltip;
            clone.nativeDataPoint = this.nativeDataPoint;
            clone.values = this.values;
            clone.color = this.color;
            return clone;
        }
    }

}
