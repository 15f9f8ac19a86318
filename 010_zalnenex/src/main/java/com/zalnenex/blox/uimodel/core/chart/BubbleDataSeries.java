package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.util.ColorDecoder;
import com.zalnenex.util.InvalidPropertyException;

import java.awt.Color;

/**
 * BubbleDataSeries defines a data series for a bubble chart.<br>
 * A bubble data series object defines a set of X values, Y values and bubble size (Z) values for a series of bubbles on a bubble chart.
 * Each bubble data series object also defines the style of the bubble
 * data series, including shape or color of the bubbles.
 */
public class BubbleDataSeries extends AbstractDataSeries {
	
    /**
     * These axes are set only by BubbleChart.addDataSeries, and a clone drops them.
     */
    private NumericAxis xAxis;
    
    private NumericAxis yAxis;
    
    private ChartFillPattern bubbleFillPattern;
    
    private ChartSymbol symbol;
    
    private Color color;
    
    /**
     * The documented rule that the maximum must be above the minimum is not checked by either
     * setter.
     */
    private double bubbleScaleMax = 100;
    
    private double bubbleScaleMin = 0;
    
	/**
	 * Gets pattern used to fill this bubble series.
	 * 
	 * @return bubble fill pattern
	 * 
	 * @blox.property.side 		client
	 */
	public ChartFillPattern getBubbleFillPattern() {
		return bubbleFillPattern;
	}
	
	/**
	 * Sets pattern used to fill this bubble series.
	 * 
	 * @param bubbleFillPattern the bubbleFillPattern to set
	 */
	public void setBubbleFillPattern(ChartFillPattern bubbleFillPattern) {
		this.bubbleFillPattern = bubbleFillPattern;
	}

	
	/**
	 * Retrieves symbol style of this bubble series.
	 * 
	 * @return symbol style of this bubble series
	 *	
	 * @blox.property.side 		client
	 */
    public ChartSymbol getSymbol() {
		return symbol;
	}
    
	/**
	 * Sets symbol style for this bubble series.
	 * 
	 * @param symbol the symbol to set
	 */
	public void setSymbol(ChartSymbol symbol) {
		this.symbol = symbol;
	}
    
    /**
     * Retrieves Color for this bubble series.
     * 
     * @return Color of this bubble series
     * 
     * @blox.property.side 		client
     */
	public Color getColor() {
		return this.color;
	}

    /**
     * Sets the Color for this bubble series from a color name.
     * 
     * @param  colorName the color name
     * @throws InvalidPropertyException
     */
     public void setColor(String colorName) throws InvalidPropertyException {
		this.color = ColorDecoder.decodeColor(colorName);
    }

	/**
	 * Retrieves xAxis definition for this bubble series.
	 * 
	 * @return the xAxis definition for this bubble series
	 * 
	 * @blox.property.side 		client
	 */
	public NumericAxis getXAxis() {
		return xAxis;
	}

	protected void setXAxis(NumericAxis axis) {
		xAxis = axis;
	}

	/**
	 * Retrieves yAxis definition for this bubble series.
	 * 
	 * @return the yAxis definition for this bubble series
	 *	
	 * @blox.property.side 		client 
	 */
	public NumericAxis getYAxis() {
		return yAxis;
	}

	protected void setYAxis(NumericAxis axis) {
		yAxis = axis;
	}

	/**
	 * Retrieve the maximum size of the bubble scale above which will be treated as the scale maximum.
	 * 
	 * @return the max size of the bubble scale
	 * 
	 * @blox.property defaultValue="100" 
	 * @blox.property.side 		client
	 */
    public double getBubbleScaleMax() {
		return bubbleScaleMax;
	}
	
    /**
     * Set the maximum size of the bubble scale which must be above the minimum size of the scale. 
     * @param bubbleScaleMax maximum size of the bubble scale 
     */
    public void setBubbleScaleMax(double bubbleScaleMax) {
		this.bubbleScaleMax = bubbleScaleMax;
	}


    /**
     * Retrieve the minimum size of the bubble scale which will be treated as the scale minimum.
     * @return the minimum size of the bubble scale 
     * 
     * @blox.property defaultValue="0"
     * @blox.property.side 		client
     */
	public double getBubbleScaleMin() {
		return bubbleScaleMin;
	}

    /**
     * Set the minimum size of the bubble scale which must be below the maximum size of the scale.
     * 
     * @param bubbleScaleMin minimum size of the bubble scale
     */
	public void setBubbleScaleMin(double bubbleScaleMin) {
		this.bubbleScaleMin = bubbleScaleMin;
	}

	/**
	 * Adds a bubble data point. 
	 * @param x the x value of the data point to add
	 * @param y the y value of the data point to add
	 * @param bubble size size (z) value of the data point to add
	 */
	public void add(Number x, Number y, Number bubble) {
		add(x, y, bubble, null, null);
	}

	/**
	 * Adds a bubble data point with a tooltip. 
	 * @param x the x value of the data point to add
	 * @param y the y value of the data point to add
	 * @param bubble size size (z) value of the data point to add
	 * @param tooltip the universal tooltip of the bubble
	 */
	public void add(Number x, Number y, Number bubble, String tooltip) {
		add(x, y, bubble, tooltip, null);
	}

	/**
	 * Adds a data point with a tooltip and an associated user object. 
     * This associated user object can be either available on the client side 
	 * through the DataPoint object or on the server side through ChartDataPoint object.
     * <p>For example, it can be used to store the drill data of the data point.</p>
	 * @param x the x value of the data point to add
	 * @param y the y value of the data point to add
	 * @param bubble size size (z) value of the data point to add
	 * @param tooltip the universal tooltip of the bubble
     * @param userObject the associated user object of the added data point
	 */
	public void add(Number x, Number y, Number bubble, String tooltip,
			Object userObject) {
		// The tooltip may be null; the shorter add overloads pass null for both the tooltip and
		// the user object.
		BubbleDataPoint dp = new BubbleDataPoint(x, y, bubble, userObject);
		dp.setTooltip(tooltip);
		items.add(dp);
	}

    /**
     * @incubating
     */
	public void add(Number x, Number y, Number bubble, String tooltip,
			ChartDataPointImpl ndp) {
		// This overload attaches a native data point instead of a user object, which is left null
		// by the three-value constructor.
		BubbleDataPoint dp = new BubbleDataPoint(x, y, bubble);
		dp.setTooltip(tooltip);
		dp.setNativeDataPoint(ndp);
		items.add(dp);
	}

	/**
	 * Inserts a bubble data point at a particular index. 
	 * Use this method when you want to control the order in which data points are added.
	 * @param index the index of the data point to insert 
	 * @param x the x value of the data point to insert 
	 * @param y the y value of the data point to insert 
	 * @param bubble size size (z) value of the data point to insert
	 */
    public void insert(int index, Number x, Number y, Number bubble) {
        insert(index, x, y, bubble, null, null);
    }

	/**
	 * Inserts a data point with a tooltip at a particular index. 
	 * Use this method when you want to control the order in which data points are inserted.
	 * @param index the index of the data point to insert 
	 * @param x the x value of the data point to insert 
	 * @param y the y value of the data point to insert 
	 * @param bubble size size (z) value of the data point to insert 
	 * @param tooltip the universal tooltip of the bubble to insert 
	 */
    public void insert(int index, Number x, Number y,
			Number bubble, String tooltip) {
		insert(index, x, y, bubble, tooltip, null);
	}

	/**
	 * Inserts a data point with a tooltip and an associated user object at a particular index. 
     * This associated user object can be either available on the client side 
	 * through the DataPoint object or on the server side through ChartDataPoint object.
     * <p>For example, it can be used to store the drill data of the data point.</p>
	 * @param index the index of the data point to insert 
	 * @param x the x value of the data point to insert
	 * @param y the y value of the data point to insert
	 * @param bubble size size (z) value of the data point to insert
	 * @param tooltip the universal tooltip of the bubble to insert
     * @param userObject the associated user object of the data point to insert
	 */
    public void insert(int index, Number x, Number y,
            Number bubble, String tooltip, Object userObject) {
        BubbleDataPoint dp = new BubbleDataPoint(x, y, bubble, userObject);
        dp.setTooltip(tooltip);
        // index follows List.add(int, Object): it may equal size() to append, and anything outside
        // 0 to size() throws IndexOutOfBoundsException.
        items.add(index, dp);
    }

	/**
	 * Inserts a data point at a particular index. 
	 * Use this method when you want to control the order in which data points are inserted.
	 * @param index the index of the data point to insert
	 * @param x the x value of the data point to insert
	 * @param y the y value of the data point to insert 
	 * @param bubble size size (z) value of the data point to insert 
	 * @param tooltip the universal tooltip of the bubble to insert 
     * @param ndp native chart data point of the data point to insert
	 */
	public void insert(int index, Number x, Number y,
			Number bubble, String tooltip, ChartDataPointImpl ndp) {
		BubbleDataPoint dp = new BubbleDataPoint(x, y, bubble);
		dp.setTooltip(tooltip);
		dp.setNativeDataPoint(ndp);
		items.add(index, dp);
	}

    /**
     * Returns the x value at the given index.
     * @param index the index
     */
    public Number getXValue(int index) {
        // The cast assumes every item was added through add or insert in this class; any other
        // kind of point in items would throw ClassCastException.
        return ((BubbleDataPoint)items.get(index)).getXValue();
    }

    /**
     * Returns y value at the given index.
     * @param index the index
     */
    public Number getYValue(int index) {
        return ((BubbleDataPoint)items.get(index)).getYValue();
    }
    
    /**
     * Returns bubble size at the given index.
     * @param index the index
     */
    public Number getBubbleSize(int index) {
        return ((BubbleDataPoint)items.get(index)).getBubbleSize();
    }
    
    /**
     * Returns a cloned instance of this BubbleDataSeries
     */
	public Object clone() throws CloneNotSupportedException {	
		BubbleDataSeries copy = (BubbleDataSeries)super.clone();
		
		if (bubbleFillPattern != null) {
			copy.bubbleFillPattern = (ChartFillPattern)bubbleFillPattern.clone();
		}
		if (symbol != null) {
			copy.symbol = (ChartSymbol)symbol.clone();
		}
		// The axes belong to the chart that holds the original, so the copy starts without them
		// and needs addDataSeries to attach new axes.
		copy.xAxis = null;
		copy.yAxis = null;
		return copy;
	}

	/**
     * Subclass of AbstractDataSeries.AbstractDataPoint that holds a single data item (i.e., x value, y value and bubble size) in the bubble data series.
     */
    private class BubbleDataPoint extends AbstractDataPoint {		
		public BubbleDataPoint(Number xValue, Number yValue, Number bubbleSize) {
			this(xValue, yValue, bubbleSize, null);
		}
		public BubbleDataPoint(Number xValue, Number yValue, Number bubbleSize,
				Object userObject) {
			// Values are stored in the order x, y, size, at indexes 0, 1 and 2, which the getters
			// below depend on.
			super(new Object[] { xValue, yValue, bubbleSize });
			setUserObject(userObject);
		}
		public Number getXValue() {
			return (Number)values[0];
		}
		public Number getYValue() {
			return (Number)values[1];
		}
		public Number getBubbleSize() {
			return (Number)values[2];
		}
    }
}
