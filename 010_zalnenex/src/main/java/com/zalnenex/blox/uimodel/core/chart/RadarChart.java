package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor;

import java.util.ArrayList;

/**
 * Use radar charts to graph dimensions on a radial coordinate system. Radar chart dimensions, which can be either one- or multi-value, are 
 * aligned to radial positions around a center axis and each possess their own ranges in order to show the comparative salience of each dimension. 
 * Data points are then meshed together to form a mesh plot. Examples of likely dimensions include investment portfolios and manufactured 
 * products with hundreds of parts and components. 
 */

public class RadarChart extends Chart {
	private static final long serialVersionUID = -3975773184971594705L;

	/**
	 * The ratio of center radius to a full axis radius.
	 */
	private int centerRadius = 1;
	/**
	 * Each list holds its own type only; the typed getters below cast on the way out, so adding
	 * anything else here fails there with a ClassCastException.
	 */
	private ArrayList dataSeriesList;
	private ArrayList axisList;
	private ArrayList gridList;
	
	/**
	 * The index of the color used for selection and roll-over in a radar chart.
	 */
	public static final int RADAR_TRANSPARENCY_INDEX = 64;
	
	
	public RadarChart(String name) {
		super(name);
		// Radar charts always start with anti-aliasing on; a caller can still turn it off after
		// construction.
		setAntiAlias(true);
		dataSeriesList = new ArrayList();
		axisList = new ArrayList();
		gridList = new ArrayList();
	}
	
	public int getCenterRadius() {
		return centerRadius ;
	}
	
	/**
	 * No range check is done, so zero or negative ratios are stored as given.
	 */
	public void setCenterRadius(int ratio) {
		centerRadius = ratio ;
	}
	
	/**
	 * Add an axis to this radar chart.  The axis determines the scaling of the data series and the appearance of the axis.
	 * @param axis
	 */
	public void addAxis(RadialAxis axis) {
		// The axis is registered before it is listed, so every listed axis has already been
		// registered with the chart.
		registerChartComponent(axis);
		axisList.add(axis);
	}
	
	/**
	 * Replaces the whole list, but axes already registered stay registered; a null array throws
	 * NullPointerException after the old list is cleared.
	 */
	public void setAxisList(RadialAxis[] axisArray) {
		axisList.clear();
		for (int i = 0; i < axisArray.length; i++) {
			registerChartComponent(axisArray[i]);
			axisList.add(axisArray[i]);
		}
	}
	
	/**
	 * Only empties the list; it does not unregister the axes.
	 */
	public void clearAxisList() {
		axisList.clear();
	}
	
	public RadialAxis[] getAxisList() {
		return (RadialAxis[]) axisList.toArray(new RadialAxis[axisList.size()]);
	}
	
	/**
	 * Unlike axes, grids are not registered as chart components.
	 */
	public void addGrid(RadialGrid grid) {
		gridList.add(grid);
	}
	
	public void setGridList(RadialGrid[] gridArray) {
		gridList.clear();
		for (int i = 0; i < gridArray.length; i++) {
			gridList.add(gridArray[i]);
		}
	}
	
	public void clearGridList() {
		gridList.clear();
	}
		
	public RadialGrid[] getGridList() {
		return (RadialGrid[]) gridList.toArray(new RadialGrid[gridList.size()]);
	}
	
	/**
	 * Add a data series to the radar chart. Currently only LineDataSeries is supported as a type.
	 * @param series
	 * @throws ModelException 
	 */
	public void addDataSeries(SingleValueDataSeries series) throws ModelException {
		// Anything that is not a LineDataSeries is rejected with error -12105 and the class name,
		// before the list changes; a null series throws NullPointerException here instead.
		if (!(series instanceof LineDataSeries))
			throw new ModelException(-12105, new Object[]{series.getClass().getName()});		
		
		dataSeriesList.add(series);
		registerChartComponent(series);
		
	}
		
	
	public SingleValueDataSeries[] getAllDataSeries() {
		SingleValueDataSeries[] dataSeries = new SingleValueDataSeries[dataSeriesList.size()];
		dataSeriesList.toArray(dataSeries);
		return dataSeries;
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
		
		for (int i=0; i<axisList.size(); i++) {
	        RadialAxis axis = (RadialAxis)axisList.get(i);
	        IChartForegroundDefaultColor[] dcArray = axis.getForegroundDefaultColors();
			for (int j=0; dcArray!=null && j<dcArray.length; j++) {
				defaultArray.add(dcArray[j]);
			}
	    }
		for (int i=0; i<gridList.size(); i++) {
	        RadialGrid grid = (RadialGrid)gridList.get(i);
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
		
		for (int i=0; i<axisList.size(); i++) {
	        RadialAxis axis = (RadialAxis)axisList.get(i);
	        IChartBackgroundDefaultColor[] dcArray = axis.getBackgroundDefaultColors();
			for (int j=0; dcArray!=null && j<dcArray.length; j++) {
				defaultArray.add(dcArray[j]);
			}
	    }
		for (int i=0; i<gridList.size(); i++) {
	        RadialGrid grid = (RadialGrid)gridList.get(i);
	        IChartBackgroundDefaultColor[] dcArray = grid.getBackgroundDefaultColors();
			for (int j=0; dcArray!=null && j<dcArray.length; j++) {
				defaultArray.add(dcArray[j]);
			}
	    }	    
		return (IChartBackgroundDefaultColor[])defaultArray.toArray(new IChartBackgroundDefaultColor[defaultArray.size()]);
	}

	/**
	 * Return the maximum length of the series in the chart.
	 * @return max length
	 */
	public int getSeriesMaxLength() {
		int maxLength = 0;
	    SingleValueDataSeries[] dataSeries = getAllDataSeries();
	    for (int i=0; i <dataSeries.length; i++) {
	        SingleValueDataSeries dataSeriesItem = dataSeries[i];
			maxLength =  (maxLength < dataSeriesItem.size()) ? dataSeriesItem.size() : maxLength ;
	    }
	    return maxLength ;
	}
	
	
	protected Class getViewClass() {
		return com.zalnenex.render.view.dhtml.core.chart.RadarChartView.class;
	}
}
