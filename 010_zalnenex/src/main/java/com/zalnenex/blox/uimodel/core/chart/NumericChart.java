package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisLocation;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

import java.util.Vector;

/**
 * This class provides functions for managing numeric axes in charts.
 * 
 * Operations include adding, setting and getting an axis.
 * 
 * XAxis or YAxis can be added, modified, or returned given no location.
 * The default axis location for X axes is on the BOTTOM.
 * The default axis location for Y axes is on the LEFT.
 */
public abstract class NumericChart extends RectangularChart {

	/**
	 * The default axis location for X axes is on the BOTTOM.
	 */
	private AxisLocation defaultXAxisLocation = Axis.BOTTOM;
	/**
	 * The default axis location for Y axes is on the LEFT.
	 */
	private AxisLocation defaultYAxisLocation = Axis.LEFT;
	
	/**
	 * Subclasses add series to this list; getAllAbstractDataSeries and getSeriesMaxLength read it.
	 */
	protected Vector dataSeriesList = new Vector();

	public NumericChart(String name) {
	   super(name);
	}
	
	/**
	 * Adds an X axis. The default location for an X axis is BOTTOM.
	 */
	public void addXAxis(NumericAxis axis) throws ModelException {
		addXAxis(axis, defaultXAxisLocation);
	}
	
	/**
	 * Adds an X axis at the given location.
	 */
	public void addXAxis(NumericAxis axis, AxisLocation loc) throws ModelException {
		// X axes may only be placed TOP or BOTTOM; the error message lists those two as the
		// allowed locations.
		if (Axis.LEFT.equals(loc) || Axis.RIGHT.equals(loc)){
			throw new ModelException(-13365, new Object[] 
										{loc.getDisplayName(), Axis.TOP.getDisplayName(), Axis.BOTTOM.getDisplayName()});
		}
		addAxis(axis, loc);
	}
	
	/**
	 * Sets an X axis at the given location and index.
	 * This Axis must be a valid X axis and the specified index
	 * must be a valid index of the X axes at the specified location.
	 * 
	 */
	public void setXAxis(NumericAxis axis, AxisLocation loc, int index) throws ModelException {
		if (Axis.LEFT.equals(loc) || Axis.RIGHT.equals(loc)){
			throw new ModelException(-13365, new Object[] 
										{loc.getDisplayName(), Axis.TOP.getDisplayName(), Axis.BOTTOM.getDisplayName()});
		}
		setAxis(axis, loc, index);
	}
	
	/**
	 * Sets X Axes.
	 * The axes must be valid XAxis and will override any axes previously configured 
	 * at the default location for X axes (BOTTOM).
	 */
	public void setXAxes(NumericAxis[] axes) throws ModelException {
		setXAxes( axes, defaultXAxisLocation);
	}

	/**
	 * Sets X Axes at a specific location.
	 * The axes must be valid XAxis and will override any axes previously configured 
	 * at the specific location.
	 */
	public void setXAxes(NumericAxis[] axes, AxisLocation loc) throws ModelException {
		if (Axis.LEFT.equals(loc) || Axis.RIGHT.equals(loc)){
			throw new ModelException(-13365, new Object[] 
										{loc.getDisplayName(), Axis.TOP.getDisplayName(), Axis.BOTTOM.getDisplayName()});
		}
		setAxes(axes, loc);
	}

	/**
	 * Returns an axes at a specified location and index.
	 * The specified index must be a valid index into the axes at the specified location.
	 * 
	 */
	public NumericAxis getXAxis(AxisLocation loc, int index) throws ModelException {
		if (Axis.LEFT.equals(loc) || Axis.RIGHT.equals(loc)){
			throw new ModelException(-13365, new Object[] 
										{loc.getDisplayName(), Axis.TOP.getDisplayName(), Axis.BOTTOM.getDisplayName()});
		}
		// Throws ClassCastException or NullPointerException when loc has no Vector in
		// axesAtLocation, and ArrayIndexOutOfBoundsException for a bad index, rather than a
		// ModelException.
		return (NumericAxis)((Vector)axesAtLocation.get(loc)).get(index);
	}

	/**
	 * Returns all X axes.
	 */
	public NumericAxis[] getAllXAxes() {
		Vector xAxisVector = new Vector();
		// Assumes both TOP and BOTTOM have Vectors, even empty ones; addAll(null) would throw. The
		// result lists TOP axes before BOTTOM axes.
		xAxisVector.addAll((Vector)axesAtLocation.get(Axis.TOP));
		xAxisVector.addAll((Vector)axesAtLocation.get(Axis.BOTTOM));
		NumericAxis []xAxes = new NumericAxis[xAxisVector.size()];
		xAxisVector.toArray(xAxes);
		return xAxes;
	}
	
	/**
	 * Adds an Y axis. The default location for an Y axis is LEFT.
	 */
	public void addYAxis(NumericAxis axis) throws ModelException {
		addYAxis(axis, defaultYAxisLocation);
	}

	/**
	 * Adds an Y axis at the given location.
	 */
	public void addYAxis(NumericAxis axis, AxisLocation loc) throws ModelException {
		// Y axes may only be placed LEFT or RIGHT.
		if (Axis.TOP.equals(loc) || Axis.BOTTOM.equals(loc)){
			throw new ModelException(-13365, new Object[] 
										{loc.getDisplayName(), Axis.LEFT.getDisplayName(), Axis.RIGHT.getDisplayName()});
		}
		addAxis(axis, loc);
	}

	/**
	 * Sets an Y axis at the given location and index.
	 * This Axis must be a valid Y axis and the specified index
	 * must be a valid index of the Y axes at the specified location.
	 * 
	 */
	public void setYAxis(NumericAxis axis, AxisLocation loc, int index) throws ModelException {
		if (Axis.TOP.equals(loc) || Axis.BOTTOM.equals(loc)){
			throw new ModelException(-13365, new Object[] 
										{loc.getDisplayName(), Axis.LEFT.getDisplayName(), Axis.RIGHT.getDisplayName()});
		}
		setAxis(axis, loc, index);
	}

	/**
	 * Sets Y Axes.
	 * The axes must be valid YAxis and will override any axes previously configured 
	 * at the default location for Y axes (LEFT).
	 */
	public void setYAxes(NumericAxis[] axes) throws ModelException {
		setYAxes(axes, defaultYAxisLocation);
	}

	/**
	 * Sets Y Axes at a specific location.
	 * The axes must be valid YAxis and will override any axes previously configured 
	 * at the specific location.
	 */
	public void setYAxes(NumericAxis[] axes, AxisLocation loc) throws ModelException {
		if (Axis.TOP.equals(loc) || Axis.BOTTOM.equals(loc)){
			throw new ModelException(-13365, new Object[] 
										{loc.getDisplayName(), Axis.LEFT.getDisplayName(), Axis.RIGHT.getDisplayName()});
		}
		setAxes(axes, loc);
	}

	/**
	 * Returns an axes at a specified location and index.
	 * The specified index must be a valid index into the axes at the specified location.
	 * 
	 */
	public NumericAxis getYAxis(AxisLocation loc, int index) throws ModelException {
		if (Axis.TOP.equals(loc) || Axis.BOTTOM.equals(loc)){
			throw new ModelException(-13365, new Object[] 
										{loc.getDisplayName(), Axis.LEFT.getDisplayName(), Axis.RIGHT.getDisplayName()});
		}
		return (NumericAxis)((Vector)axesAtLocation.get(loc)).get(index);
	}

	/**
	 * Returns all Y axes.
	 */
	public NumericAxis[] getAllYAxes() {
		Vector yAxisVector = new Vector();
		// Lists LEFT axes before RIGHT; both locations must hold Vectors.
		yAxisVector.addAll((Vector)axesAtLocation.get(Axis.LEFT));
		yAxisVector.addAll((Vector)axesAtLocation.get(Axis.RIGHT));

		NumericAxis []yAxes = new NumericAxis[yAxisVector.size()];
		yAxisVector.toArray(yAxes);
		return yAxes;
	}
	
	public AbstractDataSeries[] getAllAbstractDataSeries() {
		// Returns a snapshot array, so later changes to the list do not show up in it.
		AbstractDataSeries[] allSeries = new AbstractDataSeries[dataSeriesList.size()];
		dataSeriesList.toArray(allSeries);
		return allSeries;
	}
	
	/**
	 * @return the max number of points in the entire chart.
	 * 
	 */
	public int getSeriesMaxLength()
	{
		// Returns the length of the longest series; a chart with no series gives 0.
		int iLength = 0;
		
		AbstractDataSeries[] sArray = getAllAbstractDataSeries();
		for (int i = 0; i < sArray.length; i++)
		{
			AbstractDataSeries ds = sArray[i];
			iLength = iLength < ds.size() ? ds.size() : iLength;			
		}
		
		return iLength;
	}
}
