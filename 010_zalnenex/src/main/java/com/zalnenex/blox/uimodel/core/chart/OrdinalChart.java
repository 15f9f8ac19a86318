package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.AxisLocation;
import com.zalnenex.blox.uimodel.core.chart.common.ChartComponent;
import com.zalnenex.blox.uimodel.core.chart.common.ChartGrid;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/** All charts have a concept of orientation. This orientation refers
 *  to the way the ordinal axis is plotted. Ordinal axes can be plotted on the 
 *  top, left, bottom, or right of a chart. These sides correspond 
 *  to values for the orientation of the chart. A chart can only have one
 *  ordinal axis. 
 *
 * The main data of a chart is stored in its data series.
 * Depending on the layout of the chart, the series are drawn in respect 
 * with the ordinal axes. The numerical axes show the magnitude of the 
 * data series. */
public abstract class OrdinalChart extends RectangularChart {
	/**
	 * two orientations supported: VERTICAL_ORIENTATION (ordinal axis at top or bottom)
	 * and HORIZONTAL_ORIENTATION (ordinal axis at left or right).
	 */
	private int chartOrientation = VERTICAL_ORIENTATION;
	private OrdinalAxis ordinalAxis;
	private Vector dataSeriesList = new Vector();
	private AxisLocation defaultNumericAxisLocation = Axis.LEFT;
	private AxisLocation defaultOrdinalAxisLocation = Axis.BOTTOM;
	private int dataSeriesLayout = 11;
	/** define the data series stack layout. It defines
	 *  that is the highest (or lowest) value of all color 
	 *  series of each ordinal value will be plotted on top
	 *  of other values. This flag will affect the appearance
	 *  of a chart only if the dataSeriesLayout is a stack layout.
	 *  Default is true.
	 */
	private boolean stackTopDown = true;

	public OrdinalChart(String name) {
		super(name);
	}

	/** Sets the ordinal axis */
	public void setOrdinalAxis(OrdinalAxis ax, AxisLocation location) throws ModelException {
		// The old axis is taken out of its location list and unregistered first, so replacing it
		// never leaves a stale ordinal axis listed or registered.
		if (ordinalAxis != null) {
			((Vector)axesAtLocation.get(ordinalAxis.getAxisLocation())).remove(ordinalAxis);
			unregisterChartComponent(ordinalAxis);
		}
		this.ordinalAxis = ax;
		registerChartComponent(this.ordinalAxis);

		//automatically switch the chart orientation
		if (location.equals(Axis.LEFT) || location.equals(Axis.RIGHT)) {
			// Placing the ordinal axis on a side switches orientation, which mirrors all axes and
			// grids when the orientation actually changes.
			setChartOrientation(HORIZONTAL_ORIENTATION);

			//also switch the default axis locations
			defaultNumericAxisLocation = Axis.BOTTOM;
			defaultOrdinalAxisLocation = Axis.LEFT;
		} else {
			setChartOrientation(VERTICAL_ORIENTATION);

			//also switch the default axis locations
			defaultNumericAxisLocation = Axis.LEFT;
			defaultOrdinalAxisLocation = Axis.BOTTOM;
		}
		// Every location present in axesAtLocation must map to a Vector; the list at the new
		// location is cleared, so any numeric axes already there are dropped.
		Vector vector = (Vector) axesAtLocation.get(location);
		vector.clear();
		vector.add(ax);
		// Registration and the location list above run even when ax is null, but only a non-null
		// axis gets its location set.
		if (ax != null) ax.setAxisLocation(location);
	}

	/**gets the orientation of the chart*/
	public int getChartOrientation() {
		return chartOrientation;
	}

	/** Sets the chart orientation */
	public void setChartOrientation(int i) throws ModelException {
		// Only VERTICAL_ORIENTATION and HORIZONTAL_ORIENTATION are accepted; any other value throws
		// before any state is touched.
		if (i != VERTICAL_ORIENTATION && i != HORIZONTAL_ORIENTATION)
			throw new InvalidParameterException("Invalid chartOrientation: " + i);
		// Setting the current orientation again is a no-op, so nothing is mirrored twice.
		if (i != chartOrientation) { //orientation changes
			//need to mirror all axes

			HashMap newAxesAtLocation = (HashMap) axesAtLocation.clone();
			Iterator it = newAxesAtLocation.keySet().iterator();
			while (it.hasNext()) {
				AxisLocation loc = (AxisLocation) it.next();
				AxisLocation newLoc = null;
				// Mirroring swaps BOTTOM with LEFT and TOP with RIGHT; a key matching none of them
				// would be stored under a null location.
				if (Axis.BOTTOM.equals(loc))
					newLoc = Axis.LEFT;
				else if (Axis.LEFT.equals(loc))
					newLoc = Axis.BOTTOM;
				else if (Axis.TOP.equals(loc))
					newLoc = Axis.RIGHT;
				else if (Axis.RIGHT.equals(loc)) newLoc = Axis.TOP;
				Vector axes = (Vector) newAxesAtLocation.get(loc);
				axesAtLocation.put(newLoc, axes);
				//set all axes' location respectively
				for (int axIndex = 0; axIndex < axes.size(); axIndex++) {
					((Axis) axes.elementAt(axIndex)).setAxisLocation(newLoc);
				}
			}

			//also need to mirror the x and y axes of grids
			for (int j = 0; j < grids.size(); j++) {
				// Each grid's x and y axes are swapped, and the horizontal and vertical line layouts
				// trade places so grid lines follow the mirrored axes.
				ChartGrid grid = (ChartGrid) grids.elementAt(j);
				Axis axis = grid.getXAxis();
				grid.setXAxis(grid.getYAxis());
				grid.setYAxis(axis);
				//swap the grid line layout
				if (grid.getLineLayout() == ChartGrid.LAYOUT_HORIZONTAL)
					grid.setLineLayout(ChartGrid.LAYOUT_VERTICAL);
				else if (grid.getLineLayout() == ChartGrid.LAYOUT_VERTICAL)
					grid.setLineLayout(ChartGrid.LAYOUT_HORIZONTAL);
			}

			//switch the locations of the ordinal axis and the numeric axes
			if (i == HORIZONTAL_ORIENTATION) {
				defaultOrdinalAxisLocation = Axis.LEFT;
				defaultNumericAxisLocation = Axis.BOTTOM;
			} else {
				defaultOrdinalAxisLocation = Axis.BOTTOM;
				defaultNumericAxisLocation = Axis.LEFT;
			}
			// The new orientation is stored last, after axes, grids and defaults have all been
			// updated.
			chartOrientation = i;
		}
	}

	/**Sets the ordinal axis at the default location, which is dependent on the current chartOrientation*/
	public void setOrdinalAxis(OrdinalAxis ax) throws ModelException {
		setOrdinalAxis(ax, defaultOrdinalAxisLocation);
	}

	public OrdinalAxis getOrdinalAxis() {
		return ordinalAxis;
	}

	/**Adds a numeric axis to a chart. If the axis location is not specified,
	 * the axis is automatically located at the default location,
	 * which is dependent on the current chartOrientation.*/
	public void addNumericAxis(NumericAxis ax) throws ModelException {
		addNumericAxis(ax, defaultNumericAxisLocation);
	}

	/**Adds a numeric axis to the specified location on the chart*/
	public void addNumericAxis(NumericAxis ax, AxisLocation location)
		throws ModelException {
		// A numeric axis may not sit on the ordinal axis side or the side opposite it; for a
		// bottom ordinal axis only LEFT and RIGHT are allowed.
		if (!defaultOrdinalAxisLocation.equals(location)
			&& !Axis.getOppositeSide(defaultOrdinalAxisLocation).equals(location))
			addAxis(ax, location);
		else {
			// The error carries the axis title and the refused location as arguments.
			throw new ModelException(
				-13342,
				new Object[] { ax.getAxisTitle().getDisplayText(), location.getDisplayName()}); //occupied by ordinal axis
		}
	}

	/**Sets a numeric axis of a certain index value of a specified location*/
	public void setNumericAxis(NumericAxis ax, AxisLocation location, int index)
		throws ModelException {
		if (!defaultOrdinalAxisLocation.equals(location)
			&& !Axis.getOppositeSide(defaultOrdinalAxisLocation).equals(location))
			setAxis(ax, location, index);
		else
			throw new ModelException(
				-13342,
				new Object[] { ax.getAxisTitle().getDisplayText(), location.getDisplayName()}); //occupied by ordinal axis
	}

	/**Sets the numerical axes at the default location, which is dependent on the current chartOrientation*/
	public void setNumericAxes(NumericAxis[] newAxes) throws ModelException {
		setNumericAxes(newAxes, defaultNumericAxisLocation);
	}

	/**Sets the numerical axes at a specified location*/
	public void setNumericAxes(NumericAxis[] newAxes, AxisLocation location)
		throws ModelException {
		// Axis i of the array replaces the axis at index i, so earlier axes beyond the array
		// length stay in place.
		for (int i = 0; i < newAxes.length; i++) {
			this.setNumericAxis(newAxes[i], location, i);
		}
	}

	/**Returns the numeric axis of a given index on a given location*/
	public NumericAxis getNumericAxis(AxisLocation loc, int index) {
		return (NumericAxis) ((Vector) axesAtLocation.get(loc)).get(index);
	}

	/**Returns numeric axes in the default locations, which are dependent on the current chartOrientation*/
	public NumericAxis[] getNumericAxes() {
		//get all locations other than ordinalAxis location
		Vector axes = new Vector();
		// Throws NullPointerException if no ordinal axis has been set; the numeric sides are the
		// two perpendicular to it, listed in order LEFT, RIGHT or TOP, BOTTOM.
		AxisLocation loc = ordinalAxis.getAxisLocation();
		if (loc.equals(Axis.TOP) || loc.equals(Axis.BOTTOM)) {
			axes.addAll((Vector) axesAtLocation.get(Axis.LEFT));
			axes.addAll((Vector) axesAtLocation.get(Axis.RIGHT));
		} else if (loc.equals(Axis.LEFT) || loc.equals(Axis.RIGHT)) {
			axes.addAll((Vector) axesAtLocation.get(Axis.TOP));
			axes.addAll((Vector) axesAtLocation.get(Axis.BOTTOM));
		}
		NumericAxis[] na = new NumericAxis[axes.size()];
		axes.toArray(na);
		return na;
	}

	/**Returns numeric axes at a given location*/
	public NumericAxis[] getNumericAxes(AxisLocation loc) {
		// The returned array is a snapshot; changing it does not change the chart.
		Vector axes = (Vector) axesAtLocation.get(loc);
		NumericAxis[] na = new NumericAxis[axes.size()];
		axes.toArray(na);
		return na;
	}

	/**Returns all data series*/
	public SingleValueDataSeries[] getAllDataSeries() {
		SingleValueDataSeries[] list =
			new SingleValueDataSeries[dataSeriesList.size()];
		dataSeriesList.toArray(list);
		return list;
	}

	/**Returns the data series of a given index*/
	public SingleValueDataSeries getDataSeries(int index) {
		return (SingleValueDataSeries) dataSeriesList.get(index);
	}

	/**Returns the number of data series*/
	public int getDataSeriesCount() {
		return dataSeriesList.size();
	}

	/**Removes a data series of a given index*/
	public void removeDataSeries(int index) {
		// The series is unregistered before it is removed from the list.
		unregisterChartComponent(
			(ChartComponent) dataSeriesList.get(index));
		dataSeriesList.remove(index);
	}

	/**Adds a data series to the end of the data series list*/
	public void addDataSeries(SingleValueDataSeries dataSeries, NumericAxis axis) throws ModelException{
		// Each series is bound to the current ordinal axis, so series added before setOrdinalAxis
		// keep whatever axis was set then.
		dataSeriesList.add(dataSeries);
		registerChartComponent(dataSeries);
		dataSeries.setOrdinalAxis(ordinalAxis);
		// A numeric axis not yet on the chart is added at the default numeric location, which
		// throws if that side holds the ordinal axis.
		if (!isAxisOnChart(axis)) addNumericAxis(axis);
		dataSeries.setNumericAxis(axis);
	}

	/**Sets a data series of a given index*/
	public void setDataSeries(int index, SingleValueDataSeries dataSeries, NumericAxis axis) throws ModelException{
		// The series being replaced is not unregistered here.
		dataSeriesList.set(index, dataSeries);
		registerChartComponent(dataSeries);
		dataSeries.setOrdinalAxis(ordinalAxis);
		if (!isAxisOnChart(axis)) addNumericAxis(axis);
		dataSeries.setNumericAxis(axis);
	}

	public boolean validate() {
		// The chart is valid only if numeric axes sit exclusively on the two sides perpendicular
		// to the ordinal axis.
		AxisLocation loc = ordinalAxis.getAxisLocation();
		if (loc.equals(Axis.BOTTOM) || loc.equals(Axis.TOP)) {
			if (!checkNumericAxes(Axis.LEFT, Axis.RIGHT))
				return false;
		} else {
			if (!checkNumericAxes(Axis.TOP, Axis.BOTTOM))
				return false;
		}
		return true;
	}

	/** Checks that numeric axes exist on the two given sides only,
	 * with at least one axis at each index.
	 * @return: true the axes are in valid positions
	 * 			false not in valid positions
	 */
	private boolean checkNumericAxes(AxisLocation a1, AxisLocation a2) {
		Vector axes1 = (Vector) axesAtLocation.get(a1);
		Vector axes2 = (Vector) axesAtLocation.get(a2);
		// At least one numeric axis must exist on one of the two sides.
		if (axes1.size() == 0 && axes2.size() == 0)
			return false;

		// number of axes defined
		int size = axes1.size() >= axes2.size() ? axes1.size() : axes2.size();
		// Index i is read from both sides up to the larger size; a side shorter than i counts
		// as having no axis there.
		for (int i = 0; i < size; i++) {
			NumericAxis ax1 = i < axes1.size() ? (NumericAxis) axes1.get(i) : null;
			NumericAxis ax2 = i < axes2.size() ? (NumericAxis) axes2.get(i) : null;
			if (ax1 == null && ax2 == null)
				return false;
		}
		Iterator it = axesAtLocation.keySet().iterator();
		while (it.hasNext()) {
			AxisLocation loc = (AxisLocation) it.next();
			// Any numeric axis on a side other than a1 or a2 makes the layout invalid.
			if (!loc.equals(a1) && !loc.equals(a2)) {
				Vector axes = (Vector) axesAtLocation.get(loc);
				for (int i = 0; i < axes.size(); i++) {
					Axis ax = (Axis) axes.elementAt(i);
					if (ax instanceof NumericAxis)
						return false;
				}
			}
		}

		return true;
	}

	/**Returns one of the four data series layout*/
	public int getDataSeriesLayout() {
		return dataSeriesLayout;
	}

	/**Sets the data series layout*/
	public void setDataSeriesLayout(int dataSeiresLayout) {
		// Only the layouts 11, 12, 13 and 14 are accepted.
		if (dataSeiresLayout != 11
			&& dataSeiresLayout != 12
			&& dataSeiresLayout != 14
			&& dataSeiresLayout != 13)
			throw new InvalidParameterException(
				"Invalid data series layout: " + dataSeiresLayout);
		else
			this.dataSeriesLayout = dataSeiresLayout;
	}

	public void clear() {
		super.clear();
		ordinalAxis = null;
		// The ordinal axis is dropped along with the series, so the chart needs a new ordinal axis
		// before validate or getNumericAxes.
		dataSeriesList.clear();
	}

	public int getSeriesMaxLength() {
		// The longest series sets the length; for sizes 3, 7 and 5 the result is 7, and 0 when
		// there is no series.
		int len = 0;
		SingleValueDataSeries[] s = this.getAllDataSeries();
		for (int i = 0; i < s.length; i++) {
			len =
				len < s[i].size() ? s[i].size() : len;
		}
		return len;
	}

	/**
	 * Returns how stack layout of the chart should be drawn. if true, the series
	 * right above the axis will be plotted at the top. Otherwise it will be plotted
	 * at the bottom of the stack group. This flag will affect the shape of a chart
	 * only if the dataSeriesLayout is a stack layout. Default is true;
	*/
	public boolean isStackTopDown() {
		return stackTopDown;
	}

	/**
	 *  Sets how stack layout of the chart should be drawn. if true, the series
	 * right above the axis will be plotted at the top. Otherwise it will be plotted
	 * at the bottom of the stack group. This flag will affect the shape of a chart
	 * only if the dataSeriesLayout is a stack layout. Default is true;
	* @param b the stackTopDown to set
	*/
	public void setStackTopDown(boolean b) {
		stackTopDown = b;
	}

}
