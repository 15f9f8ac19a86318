package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisLocation;
import com.zalnenex.blox.uimodel.core.chart.common.ChartGrid;
import com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class implements the basis for Charts which are drawn on a rectangular coordinate system.
 *  
 */
public abstract class RectangularChart extends Chart
{
	protected Vector grids = new Vector();

	/**
	 * Maps each AxisLocation to a Vector of axes. The constructor fills all four locations, so the
	 * lookups below never find a missing key for those four.
	 */
	protected HashMap axesAtLocation = new HashMap(4);

	/**
	 * Creates a rectangular chart. 
	 */
	public RectangularChart(String id)
	{
		super(id);

		// Populate the HashMap of Axis vectors indexed by AxisLocation

		axesAtLocation.put(Axis.LEFT, new Vector());
		axesAtLocation.put(Axis.RIGHT, new Vector());
		axesAtLocation.put(Axis.TOP, new Vector());
		axesAtLocation.put(Axis.BOTTOM, new Vector());
	}

	// Chart axis and grid methods

	/**
	 * Add an axis at specified location.
	 * @param axis the axis to be added to chart 
	 */
	protected void addAxis(Axis axis, AxisLocation location)
	{
		if (null != axis)
		{
			// Registration happens before the axis is stored, so it is registered even though its
			// index is assigned afterwards.
			registerChartComponent(axis);

			Vector list = (Vector) axesAtLocation.get(location);

		 	list.add(axis);
			axis.setAxisLocation(location);
			// The index stored on the axis is its position in this location's list, for example 0
			// for the first axis added there.
			axis.setIndexAtLocation(list.size() - 1);			
		}
	}

	/**
	 * Set an axis at specified location and index.
	 * @param axis
	 */
	protected void setAxis(Axis axis, AxisLocation location, int index)
	{
		Vector list = (Vector) axesAtLocation.get(location);

		// Grow the list to at least size index + 1

		if (index >= list.size())
		{
			list.ensureCapacity(index + 1);
			// setSize pads the gap with nulls, so a sparse set leaves null entries that getters
			// and callers must tolerate.
			list.setSize(index + 1);
		}

		list.set(index, axis);

		// When axis is null it should have no affect on chart state

		if (null != axis)
		{
			axis.setAxisLocation(location);
			axis.setIndexAtLocation(index);			
		}
	}

	/**
	 * Sets multiple axes at specified location.
	 * @param axes the axes to be added to chart 
	 */
	protected void setAxes(Axis[] axes, AxisLocation location)
	{
		Vector container = (Vector) axesAtLocation.get(location);
		// Replaces all axes at this location; axes that were previously set keep their old
		// location and index values.
		container.clear();

		for (int i = 0; i < axes.length; i++)
		{
			container.add(axes[i]);

			// When axes[i] is null it should have no affect on chart
			// state

			if (null != axes[i])
			{
				axes[i].setAxisLocation(location);
				axes[i].setIndexAtLocation(i);			
			}
		}
	}

	/**
	 * Gets all axes at the specified location.
	 * 
	 * @return the axes at location
	 */
	public Axis[] getAxes(AxisLocation location)
	{
		Vector axes = (Vector) axesAtLocation.get(location);
		Axis[] rcAxes = new Axis[axes.size()];
		axes.toArray(rcAxes);

		return rcAxes;
	}

	/**
	 * Gets all axes at every location.
	 * 
	 * @return the all axes
	 */
	public Axis[] getAllAxes()
	{
		Vector axes = new Vector();

		// HashMap order is unspecified, so the order of locations in the result is not fixed;
		// within one location the list order is kept.
		for (Iterator keys = axesAtLocation.keySet().iterator(); keys.hasNext();)
		{
			Vector container = (Vector) axesAtLocation.get(keys.next());

			for (int i = 0; i < container.size(); i++)
			{
				axes.add(container.elementAt(i));
			}
		}

		Axis[] rcAxes = new Axis[axes.size()];
		axes.toArray(rcAxes);

		return rcAxes;
	}

	/**
	 * Get axes which are NumericAxes.
	 * 
	 * @return the all numeric axes
	 */
	public NumericAxis[] getAllNumericAxes()
	{
		Vector axes = new Vector();

		for (Iterator keys = axesAtLocation.keySet().iterator(); keys.hasNext();)
		{
			Vector container = (Vector) axesAtLocation.get(keys.next());

			for (int i = 0; i < container.size(); i++)
			{
				Object o = container.elementAt(i);
				if ( o instanceof NumericAxis )
					axes.add(o);
			}
		}

		NumericAxis[] rcAxes = new NumericAxis[axes.size()];
		axes.toArray(rcAxes);

		return rcAxes;
	}

	/**
	 * Remove axes at the specified location.
	 */
	public void removeAxes(AxisLocation location)
	{
		((Vector) axesAtLocation.get(location)).clear();
	}


	/**
	 * Get all grids.
	 * 
	 * @return the all chart grids
	 */
	public ChartGrid[] getAllChartGrids()
	{
		ChartGrid[] gridList = new ChartGrid[grids.size()];
		return (ChartGrid[]) grids.toArray(gridList);
	}

	/**
	 * Get grid with the specified index.
	 * 
	 * @return the chart grid
	 */
	public ChartGrid getChartGrid(int index)
	{
		return (ChartGrid) grids.get(index);
	}

	/**
	 * Remove grid at the specified index.
	 */
	public void removeChartGrid(int index)
	{
		grids.remove(index);
	}

	/**
	 * Add a new grid.
	 */
	public void addChartGrid(ChartGrid grid) throws ModelException
	{
		// Default the x axis to the first bottom axis, else the first top axis
		Axis axis = grid.getXAxis();
		// A missing x axis is filled from the first bottom axis, else the first top axis; with
		// neither present, the grid is rejected and not added.
		if (axis == null)
		{
			if (getBottomAxes().length > 0)
				grid.setXAxis(getBottomAxes()[0]);
			else if (getTopAxes().length > 0)
				grid.setXAxis(getTopAxes()[0]);
			else
				throw new ModelException(-13448);
		}
		else if (!isAxisOnChart(axis)
				|| (!Axis.TOP.equals(axis.getAxisLocation()) && !Axis.BOTTOM.equals(axis.getAxisLocation())))
			throw new ModelException(-13446);

		// Default the y axis to the first left axis, else the first right axis
		axis = grid.getYAxis();
		if (axis == null)
		{
			if (getLeftAxes().length > 0)
				grid.setYAxis(getLeftAxes()[0]);
			else if (getRightAxes().length > 0)
				grid.setYAxis(getRightAxes()[0]);
			else
				throw new ModelException(-13448);
		}
		else if (!isAxisOnChart(axis)
				|| (!Axis.LEFT.equals(axis.getAxisLocation()) && !Axis.RIGHT.equals(axis.getAxisLocation())))
			throw new ModelException(-13447);

		// Only reached once both axes are valid, so a rejected grid may still have had one default
		// axis written onto it.
		grids.add(grid);
	}

	/**
	 * Check if the given axis is on the chart.
	 */
	public boolean isAxisOnChart(Axis queryAxis)
	{
		for (Iterator keys = axesAtLocation.keySet().iterator(); keys.hasNext();)
		{
			Vector container = (Vector) axesAtLocation.get(keys.next());

			for (int i = 0; i < container.size(); i++)
			{
				// Compares by reference, so an equal but distinct axis object does not count as on
				// the chart.
				if ((Axis) container.get(i) == queryAxis)
					return true;
			}
		}

		return false;
	}

	/**
	 * Get all bottom axes.
	 * 
	 * @return the bottom axes
	 */
	public Axis[] getBottomAxes()
	{
		Vector axes = (Vector) axesAtLocation.get(Axis.BOTTOM);
		Axis[] rcAxes = new Axis[axes.size()];
		axes.toArray(rcAxes);

		return rcAxes;
	}

	/**
	 * Get all top axes.
	 * 
	 * @return the top axes
	 */
	public Axis[] getTopAxes()
	{
		Vector axes = (Vector) axesAtLocation.get(Axis.TOP);
		Axis[] rcAxes = new Axis[axes.size()];
		axes.toArray(rcAxes);

		return rcAxes;
	}

	/**
	 * Get all left axes.
	 * 
	 * @return the left axes
	 */
	public Axis[] getLeftAxes()
	{
		Vector axes = (Vector) axesAtLocation.get(Axis.LEFT);
		Axis[] rcAxes = new Axis[axes.size()];
		axes.toArray(rcAxes);

		return rcAxes;
	}

	/**
	 * Get all right axes.
	 * 
	 * @return the right axes
	 */
	public Axis[] getRightAxes()
	{
		Vector axes = (Vector) axesAtLocation.get(Axis.RIGHT);
		Axis[] rcAxes = new Axis[axes.size()];
		axes.toArray(rcAxes);

		return rcAxes;
	}

	public void clear()
	{
		for (Iterator keys = axesAtLocation.keySet().iterator(); keys.hasNext();)
		{
			Vector list = (Vector) axesAtLocation.get(keys.next());
			// Clears axes at every location but leaves the grids, which may still refer to the
			// removed axes.
			list.clear();
		}
	}
	
	/**
	 * Gets the default foreground colors for the chart and its components.
	 * 
	 * @return an array of components and their default foreground colors
	 */
	public IChartForegroundDefaultColor[] getForegroundDefaultColors()
	{
		ArrayList defaults = new ArrayList();
		IChartForegroundDefaultColor[] chart = super.getForegroundDefaultColors();
		for ( int i = 0; chart != null && i < chart.length; i++ )
			defaults.add(chart[i]);

		// Null slots left by setAxis padding are skipped here.
		for ( int i = 0; i < getAllAxes().length; i++ )
		{
			Axis obj = getAllAxes()[i];
			if ( obj != null )
			{
				IChartForegroundDefaultColor[] axes = obj.getForegroundDefaultColors();
				for ( int j = 0; axes != null && j < axes.length; j++ )
					defaults.add(axes[j]);
			}
		}

		// Collects defaults in order: the chart first, then the axes, then the grids.
		for ( int i = 0; i < grids.size(); i++ )
		{
			ChartGrid obj = (ChartGrid)grids.elementAt(i);
			if ( obj != null )
			{
				IChartForegroundDefaultColor[] gridlines = obj.getForegroundDefaultColors();
				for ( int j = 0; gridlines != null && j < gridlines.length; j++ )
					defaults.add(gridlines[j]);
			}
		}
		IChartForegroundDefaultColor[] rc = new IChartForegroundDefaultColor[defaults.size()];
		rc = (IChartForegroundDefaultColor[])defaults.toArray(rc);
		return rc;
	}

	/**
	 * Gets the default background colors for the chart and its components.
	 * 
	 * @return an array of components and their default background colors
	 */
	public IChartBackgroundDefaultColor[] getBackgroundDefaultColors()
	{
		ArrayList defaults = new ArrayList();
		IChartBackgroundDefaultColor[] chart = super.getBackgroundDefaultColors();
		for ( int i = 0; chart != null && i < chart.length; i++ )
			defaults.add(chart[i]);

		for ( int i = 0; i < getAllAxes().length; i++ )
		{
			Axis obj = getAllAxes()[i];
			if ( obj != null )
			{
				IChartBackgroundDefaultColor[] axes = obj.getBackgroundDefaultColors();
				for ( int j = 0; axes != null && j < axes.length; j++ )
					defaults.add(axes[j]);
			}
		}

		for ( int i = 0; i < getAllChartGrids().length; i++ )
		{
			ChartGrid obj = getAllChartGrids()[i];
			if ( obj != null )
			{
				IChartBackgroundDefaultColor[] gridlines = obj.getBackgroundDefaultColors();
				for ( int j = 0; gridlines != null && j < gridlines.length; j++ )
					defaults.add(gridlines[j]);
			}
		}
		IChartBackgroundDefaultColor[] rc = new IChartBackgroundDefaultColor[defaults.size()];
		rc = (IChartBackgroundDefaultColor[])defaults.toArray(rc);
		return rc;
	}
}
