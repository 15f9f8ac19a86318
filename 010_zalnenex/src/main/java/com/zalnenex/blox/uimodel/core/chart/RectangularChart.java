package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisLocation;
import com.zalnenex.blox.uimodel.core.chart.common.ChartGrid;
import com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * RectangularChart represents a rectangular type of chart. There are both numeric and non-numeric rectangular
 * charts. An example of a numeric rectangular chart is a SCatterChart. A non-numeric example is the CategoryChart
 * that is typically used for bar charts and pie charts.
 */
public abstract class RectangularChart extends Chart {

	/**
	 * Create a rectangular chart.
	 *
	 *@param	name chart name
	 */
	public RectangularChart(String name) {
		super(name);

		// All four edges get an empty Vector up front, so lookups for these locations never return
		// null; any other location key returns null and the callers throw NullPointerException.
		axesAtLocation.put(Axis.LEFT, new Vector());
		axesAtLocation.put(Axis.RIGHT, new Vector());
		axesAtLocation.put(Axis.TOP, new Vector());
		axesAtLocation.put(Axis.BOTTOM, new Vector());
	}

	//used to hold all axes. Maps AxisLocation -> Vector[ChartAxis]
	protected HashMap axesAtLocation = new HashMap(4);

	/**
	 * Adds the specified axis to the chart.
	 *
	 *@param	axis the axis to add
	 *@param	location axis location (edge) on the chart
	 */
	protected void addAxis(Axis axis, AxisLocation location) {
		// A null axis is silently ignored here, while setAxis and setAxes accept nulls as
		// placeholders.
		if (axis == null)
			return;

		registerChartComponent(axis);
		Vector locVector = (Vector) axesAtLocation.get(location);
		locVector.add(axis);
		axis.setAxisLocation(location);
		// The index recorded on the axis is its position at that edge, e.g. the third axis added
		// to LEFT gets 2.
		axis.setIndexAtLocation(locVector.size() - 1);
	}

	/**
	 * Sets an axis at the specified location and index, overwriting any existing axis at that location/index.
	 *
	 *@param	axis axis to set
	 *@param	location axis location (edge) on the chart
	 *@param	index axis index
	 */
	protected void setAxis(Axis axis, AxisLocation location, int index) {
		Vector locVector = (Vector) axesAtLocation.get(location);
		// Grows the Vector with null padding so a given index can be set directly; e.g. setting
		// index 3 on an empty edge leaves slots 0 to 2 null.
		if (index >= locVector.size()) {
			locVector.ensureCapacity(index + 1);
			locVector.setSize(index + 1);
		}
		// The replaced axis stays registered, and the new one is not registered here.
		locVector.set(index, axis);
		
		if (axis != null){
			axis.setAxisLocation(location);
			axis.setIndexAtLocation(index);
		}
	}

	/**
	 * Sets all axes at the specified location to the specified array of axes.
	 *
	 *@param	axes axes to add
	 *@param	location edge on the chart
	 * @see    Axis
	 */
	protected void setAxes(Axis[] axes, AxisLocation location) {
		// Nulls in the array are kept as placeholders so later axes keep their array index; these
		// axes are not registered.
		Vector locVector = (Vector) axesAtLocation.get(location);
		locVector.clear();
		for (int i = 0; i < axes.length; ++i) {
			locVector.add(axes[i]);
			if (axes[i] != null){
				axes[i].setAxisLocation(location);
				axes[i].setIndexAtLocation(i);
			}
		}
	}

	/**
	 * Returns an array of the axes at the specified location.
	 *
	 *@param	location location on the chart
	 *
	 *@return array of axes
	 * @see    Axis
	 */
	public Axis[] getAxes(AxisLocation location) {
		Vector locVector = (Vector) axesAtLocation.get(location);
		Axis[] axes = new Axis[locVector.size()];
		locVector.toArray(axes);
		return axes;
	}

	/**
	 * Returns all of the axes in the chart.
	 *
	 *@return array of axes
	 * @see    Axis
	 */
	public Axis[] getAllAxes() {
		Vector axes = new Vector();

		// HashMap key order is not fixed, so the order of edges in the result is not guaranteed;
		// null placeholders are included.
		Iterator iterator = axesAtLocation.keySet().iterator();
		while (iterator.hasNext()) {
			Vector locVector = (Vector) axesAtLocation.get(iterator.next());
			for (int i = 0; i < locVector.size(); i++)
				axes.add(locVector.elementAt(i));
		}

		Axis[] allAxes = new Axis[axes.size()];
		axes.toArray(allAxes);
		return allAxes;
	}

	/**
	 * Removes all axes from the specified location.
	 *
	 *@param	location
	 */
	public void removeAxes(AxisLocation location) {
		// Only the edge's list is cleared; grids that refer to these axes keep them.
		Vector locVector = (Vector) axesAtLocation.get(location);
		locVector.clear();
	}

	/**
	 * The list of chart grids.
	 */
	protected Vector grids = new Vector();

	/**
	 * @return array of ChartGrids.
	 */
	public ChartGrid[] getAllChartGrids() {
		ChartGrid[] allGrids = new ChartGrid[grids.size()];
		allGrids = (ChartGrid[]) grids.toArray(allGrids);
		return allGrids;
	}

	/**
	 * Returns the chart grid at the specified position.
	 *
	 *@param	index index of chart grid
	 *@return chart grid instance at the specified position
	 */
	public ChartGrid getChartGrid(int index) {
		return (ChartGrid) grids.get(index);
	}

	/**
	 * Removes the chart grid at the specified position.
	 *
	 *@param	index index of chart grid
	 */
	public void removeChartGrid(int index) {
		// Throws ArrayIndexOutOfBoundsException for an index outside the list.
		grids.remove(index);
	}

	/**
	 * Adds a chart grid to the chart.
	 *
	 *@param	grid chart grid
	 */
	public void addChartGrid(ChartGrid grid) throws ModelException {

		// make sure that a grid's x axis is on the chart.
		Axis xa = grid.getXAxis();
		// An explicit x axis must already be on the chart and sit at TOP or BOTTOM, else -13446;
		// with none given, the first BOTTOM axis is used, then the first TOP axis, else -13448.
		if (xa != null) {
			if (!isAxisOnChart(xa)
				|| (!Axis.TOP.equals(xa.getAxisLocation())) && (!Axis.BOTTOM.equals(xa.getAxisLocation()))) {
				throw new ModelException(-13446);
			}
		} else {
			if (getBottomAxes().length > 0)
				grid.setXAxis(getBottomAxes()[0]);
			else if (getTopAxes().length > 0)
				grid.setXAxis(getTopAxes()[0]);
			else
				throw new ModelException(-13448);
		}
		// make sure that a grid's y axis is on the chart.
		Axis ya = grid.getYAxis();
		// Same rule for y: LEFT or RIGHT, else -13447; default is the first LEFT, then RIGHT, else
		// -13448. If the y check fails, the x default chosen above stays set on the grid.
		if (ya != null) {
			if (!isAxisOnChart(ya)
				|| (!Axis.LEFT.equals(ya.getAxisLocation())) && (!Axis.RIGHT.equals(ya.getAxisLocation()))) {
				throw new ModelException(-13447);
			}
		} else {
			if (getLeftAxes().length > 0)
				grid.setYAxis(getLeftAxes()[0]);
			else if (getRightAxes().length > 0)
				grid.setYAxis(getRightAxes()[0]);
			else
				throw new ModelException(-13448);
		}

		// add it to the list
		grids.add(grid);
	}

	public boolean isAxisOnChart(Axis axis) {
		Iterator iterator = axesAtLocation.keySet().iterator();
		while (iterator.hasNext()) {
			Vector locVector = (Vector) axesAtLocation.get(iterator.next());
			for (int i = 0; i < locVector.size(); i++) {
				// Matches by identity, not equals, so an equal but separate axis instance is not
				// on the chart.
				if (((Axis) locVector.get(i)) == axis)
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns all of the bottom axes in the chart.
	 *
	 *@return array of axes
	 * @see    Axis
	 */
	public Axis[] getBottomAxes() {
		Vector locVector = (Vector) axesAtLocation.get(Axis.BOTTOM);
		Axis[] bottomAxes = new Axis[locVector.size()];
		locVector.toArray(bottomAxes);
		return bottomAxes;
	}

	/**
	 * Returns all of the top axes in the chart.
	 *
	 *@return array of axes
	 * @see    Axis
	 */
	public Axis[] getTopAxes() {
		Vector locVector = (Vector) axesAtLocation.get(Axis.TOP);
		Axis[] topAxes = new Axis[locVector.size()];
		locVector.toArray(topAxes);
		return topAxes;
	}

	/**
	 * Returns all of the left axes in the chart.
	 *
	 *@return array of axes
	 * @see    Axis
	 */
	public Axis[] getLeftAxes() {
		Vector locVector = (Vector) axesAtLocation.get(Axis.LEFT);
		Axis[] leftAxes = new Axis[locVector.size()];
		locVector.toArray(leftAxes);
		return leftAxes;
	}

	/**
	 * Returns all of the right axes in the chart.
	 *
	 *@return array of axes
	 * @see    Axis
	 */
	public Axis[] getRightAxes() {
		Vector locVector = (Vector) axesAtLocation.get(Axis.RIGHT);
		Axis[] rightAxes = new Axis[locVector.size()];
		locVector.toArray(rightAxes);
		return rightAxes;
	}

	/**
	 * Clears the axes from the chart
	 */
	public void clear() {
		Iterator iterator = axesAtLocation.keySet().iterator();
		while (iterator.hasNext()) {
			Vector locVector = (Vector) axesAtLocation.get(iterator.next());
			locVector.clear();
		}
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.chart.Chart#getForegroundDefaultColors()
	 */
	public IChartForegroundDefaultColor[] getForegroundDefaultColors() {
		ArrayList defaultArray = new ArrayList();
		
		IChartForegroundDefaultColor[] superDefaults = super.getForegroundDefaultColors();
		for (int i=0; superDefaults!=null && i<superDefaults.length; i++) {
			defaultArray.add(superDefaults[i]);
		}
		
//		First, process all of the axes
		for (int i=0; i<getAllAxes().length; i++) {
	        Axis axis = getAllAxes()[i];
	        if (axis==null)
	        	continue;
	        IChartForegroundDefaultColor[] dcArray = axis.getForegroundDefaultColors();
			for (int j=0; dcArray!=null && j<dcArray.length; j++) {
				defaultArray.add(dcArray[j]);
			}
	    }
		
		/**
		 * Now the chart grids
		 */
		for (int i=0; i<grids.size(); i++) {
	        ChartGrid grid = (ChartGrid)grids.elementAt(i);
	        if (grid==null)
	        	continue;
	        IChartForegroundDefaultColor[] dcArray = grid.getForegroundDefaultColors();
			for (int j=0; dcArray!=null && j<dcArray.length; j++) {
				defaultArray.add(dcArray[j]);
			}
	    }
		return (IChartForegroundDefaultColor[])defaultArray.toArray(new IChartForegroundDefaultColor[defaultArray.size()]);
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.core.chart.Chart#getBackgroundDefaultColors()
	 */
	public IChartBackgroundDefaultColor[] getBackgroundDefaultColors() {
		ArrayList defaultArray = new ArrayList();
		
		IChartBackgroundDefaultColor[] superDefaults = super.getBackgroundDefaultColors();
		for (int i=0; superDefaults!=null && i<superDefaults.length; i++) {
			defaultArray.add(superDefaults[i]);
		}
		
		for (int i=0; i<getAllAxes().length; i++) {
	        Axis axis = getAllAxes()[i];
	        if (axis==null)
	        	continue;
	        IChartBackgroundDefaultColor[] dcArray = axis.getBackgroundDefaultColors();
			for (int j=0; dcArray!=null && j<dcArray.length; j++) {
				defaultArray.add(dcArray[j]);
			}
	    }
		
		for (int i=0; i<getAllChartGrids().length; i++) {
	        ChartGrid grid= getAllChartGrids()[i];
	        if (grid==null)
	        	continue;
	        IChartBackgroundDefaultColor[] dcArray = grid.getBackgroundDefaultColors();
			for (int j=0; dcArray!=null && j<dcArray.length; j++) {
				defaultArray.add(dcArray[j]);
			}
	    }
		return (IChartBackgroundDefaultColor[])defaultArray.toArray(new IChartBackgroundDefaultColor[defaultArray.size()]);
	}
	
}
