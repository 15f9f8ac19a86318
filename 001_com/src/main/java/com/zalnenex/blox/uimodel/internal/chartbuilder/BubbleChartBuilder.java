package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.BubbleChart;
import com.zalnenex.blox.uimodel.core.chart.BubbleDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.ChartGrid;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.internal.chart.ChartDataPointImpl;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

import java.awt.Color;

public class BubbleChartBuilder extends AbstractChartBuilder {
	
	public void build(Chart chart, int typeid, ChartBrixModel cmodel, ChartPeer peer, ChartPeerResultSet chartRS) throws Exception {
		// initialize basic build elements
		setPeer(peer);
		setResultSet(chartRS);
		BubbleChart bubbleChart = (BubbleChart) chart;
		setChart(bubbleChart);
		
		// process the data
		buildBubbleChart(bubbleChart, getChartResultSet());
	}	

	/**
	 * Constructs a bubble chart 
	 * @param chart
	 * @param cprs
	 * @throws ModelException
	 */
	protected void buildBubbleChart(BubbleChart chart, ChartPeerResultSet cprs) throws ModelException {
		double max = -1;
		double min = -1;
		
		// create a single x-axis for the chart
		NumericAxis xaxis = new NumericAxis();
		// Every series shares this one x-axis, so its title is read from result-set axis index 0.
		xaxis.setAxisResultLocation("X");
		chart.addXAxis(xaxis);
		
		// The axes may be shared, so the index to the axis is
		// the same as its index in the array we're building
		setAxisTitleFromResultSet(xaxis, 0, cprs, true);		
		
		int[] yserIndex = cprs.getYSeriesIndex();
		// Only two y-axis slots exist, so every entry of getYSeriesIndex must be 0 or 1 or this
		// throws ArrayIndexOutOfBoundsException.
		NumericAxis[] yaxis = new NumericAxis[2];
		
		int seriesCount = cprs.getSeriesCount();
		for (int s = 0; s < seriesCount; s++) {
			int myIndex = yserIndex[s];
			
			// Identify our axis, creating it if necessary			
			NumericAxis myAxis = yaxis[myIndex];
			// Series that share a y index share one axis; the axis and its title are made only for
			// the first series that uses it.
			if (myAxis == null) {
				myAxis = new NumericAxis();
				myAxis.setAxisResultLocation("Y1");
				chart.addYAxis(myAxis);				
				// The axis locations may be shared, so the index to the axis is
				// the same as its index in the array we're building
				setAxisTitleFromResultSet(myAxis, myIndex, cprs, false);
				yaxis[myIndex] = myAxis;
			}
					
			BubbleDataSeries bds = new BubbleDataSeries();
			String seriesName = cprs.getSeriesLabel(s);
			bds.setSeriesName(seriesName);
			// Model is 0-based, meaning-wise the CPRS is 1-based.
			bds.setNativeSeriesIndex(new Integer(s));			
			bds.setColorSeriesIndex(this.getColorSeriesIndex(chart, bds.getColorSeriesName()));
			int groupCount = cprs.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				ChartDataPointImpl dataPoint = cprs.getDataPoint(s, i);
				
				if (dataPoint == null) {
					// There is no datapoint for this index, but don't
					// stop because there may be more values for other indices
					continue;
				}
				
				Object xValue = dataPoint.getValue(0);
				Object yValue = dataPoint.getValue(1);
				Object bubbleSize = dataPoint.getValue(2);
				// process data for tooltip
				Object[][] ttData = new Object[3][2];
				// The tooltip is built from the raw values before the Number checks below, so
				// non-numeric cells still show their text.
				ttData[0] = new Object[]{xValue, xaxis.getAxisTitle().getDisplayText()};
				ttData[1] = new Object[]{yValue, myAxis.getAxisTitle().getDisplayText()};
				ttData[2] = new Object[]{bubbleSize, "Bubble"};
				StringBuffer tooltipText = makeMultiValueTooltip(cprs, i, seriesName, ttData);
				
				// Any value that is not a Number is passed on as null rather than failing the
				// cast.
				if (! (xValue instanceof Number)) xValue = null;
				if (! (yValue instanceof Number)) yValue = null;
				if (! (bubbleSize instanceof Number)) bubbleSize = null;
				
				bds.add((Number)xValue, (Number)yValue, (Number)bubbleSize, tooltipText.toString(), dataPoint);
				
				// Sizes that are null never touch min or max; if no bubble has a size, both stay
				// -1 and the default scale 0 to 1 is used.
				if (bubbleSize != null) {
					//since they initial min and max values are same, we want to make sure to set each.
					if (min == -1 && max == -1) 
					{
						max = ((Number)bubbleSize).doubleValue();
						min = ((Number)bubbleSize).doubleValue();
					}
					
					
					// A size of exactly -1 looks like the unset state and resets min and max, so
					// negative sizes can skew the scale.
					if (((Number)bubbleSize).doubleValue() > max) 
					{ 
						max = ((Number)bubbleSize).doubleValue();
					}
					
					if (((Number)bubbleSize).doubleValue() < min) 
					{
						min = ((Number)bubbleSize).doubleValue();
					}
					
				}				
			}
			chart.addDataSeries(bds, xaxis, myAxis);					
		}
		
		double lowRange = 0;
		double highRange = 1;
		double range = 0;
		
		//while setting the bubble size min and max, need the highest and lowest values, because it
		//determines how big or small the bubbles actually draw on the graph		
		if (min != max)
		{
			//multiplied by 1.1 to create padding for maximum bubble size
			range = Math.abs(max - min) * 1.1;
			
			if (max - range < 0) lowRange = 0;
			else lowRange = max - range;
			
			lowRange = Math.floor(lowRange);
			highRange = min + range;
			highRange = Math.ceil(highRange);
		}

		// range is not read after this point, so this assignment has no effect on the scale.
		if (max < 1) range = 1;
		
		
		BubbleDataSeries[] bubbleArray = chart.getAllDataSeries();
		for (int i = 0; i < bubbleArray.length; i++)
		{
			BubbleDataSeries bds = bubbleArray[i];
			// Every series gets the same scale, so bubble sizes are comparable across series.
			bds.setBubbleScaleMax(highRange);
			bds.setBubbleScaleMin(lowRange);
		}
		
		// add the gridlines
		setQuadrantLines(chart);
	}
	
	/** Creates something that looks like gridlines which will divide the bubble chart into quadrants */
	private void setQuadrantLines(BubbleChart chart) throws ModelException {

		boolean showQuadrantLines = getChartPropertySet().getQuadrantLineDisplay();
		
		int quadrantLineCountX = getChartPropertySet().getQuadrantLineCountX();
		int quadrantLineCountY = getChartPropertySet().getQuadrantLineCountY();
		
		//if we're not supposed to show lines, we still need to get the ChartGrid from the model and take it out.
		if (!showQuadrantLines)
		{		
			ChartGrid[] gridArray = chart.getAllChartGrids();
			int numGrids = gridArray.length;
			for (int z = 0; z < numGrids; z++) {
				Axis yAxis = gridArray[z].getYAxis();
				Axis xAxis = gridArray[z].getXAxis();
				
				// The quadrant grid is the one bound to the first TOP x-axis and the first RIGHT
				// y-axis; only the first such grid is removed.
				if (xAxis.getAxisLocation().equals(Axis.TOP) && xAxis.getIndexAtLocation() == 0) 
				{
					if (yAxis.getAxisLocation().equals(Axis.RIGHT) && yAxis.getIndexAtLocation() == 0)
					{
						chart.removeChartGrid(z);

						return;
					}
				}
			}
			return;
		}
		
		// if we get here, we want to show lines.
	
		// create the x-axis that the gridlines are drawn on
		NumericAxis xaxis;
		// search for an existing axis we can use
		if (chart.getAxes(Axis.TOP).length > 0) xaxis = chart.getXAxis(Axis.TOP, 0);
		else xaxis = new NumericAxis();
		chart.setXAxis(xaxis, Axis.TOP, 0);

		// create the y-axis that the gridlines are drawn on
		NumericAxis yaxis;
		if (chart.getAxes(Axis.RIGHT).length > 0) yaxis = chart.getYAxis(Axis.RIGHT, 0);
		else yaxis = new NumericAxis();
		chart.setYAxis(yaxis, Axis.RIGHT, 0);

		// Example: a count of 3 gives a 0 to 4 scale with step 1, which draws three interior
		// lines.
		xaxis.setScale(0, quadrantLineCountX + 1, 1);
		yaxis.setScale(0, quadrantLineCountY + 1, 1);
		
		xaxis.setTicLabelsVisible(false);
		yaxis.setTicLabelsVisible(false);
		
		ChartGrid newChartGrid = new ChartGrid();
		ChartGrid[] grids = chart.getAllChartGrids();
		int oldGrid = -1;
		
		int numGrids = grids.length;
		for (int i = 0; i < numGrids; i++) {
			Axis yaxis2 = grids[i].getYAxis();
			Axis xaxis2 = grids[i].getXAxis();
			// A grid already bound to these exact axes is updated in place rather than duplicated.
			if (xaxis2 == xaxis && yaxis2 == yaxis)
			{
				// reuse the grid already bound to these axes
				newChartGrid = grids[i];
			}
			else if (xaxis2.getAxisLocation().equals(Axis.TOP) && xaxis2.getIndexAtLocation() == 0) 
			{
				if (yaxis2.getAxisLocation().equals(Axis.RIGHT) && yaxis2.getIndexAtLocation() == 0)
				{
					oldGrid = i;
				}
			}
		}
		newChartGrid.setXAxis(xaxis);
		newChartGrid.setYAxis(yaxis);
		newChartGrid.setLineColor(Color.black);
		newChartGrid.setLineThickness(2);
		newChartGrid.setLineLayout(12);
		newChartGrid.setLineType(1);
		newChartGrid.getBackground().setBorderEnabled(false);
		
		// A separate grid still on the same locations is dropped so only one quadrant grid
		// remains.
		if (oldGrid != -1)
		{
			chart.removeChartGrid(oldGrid);
		}
		
		// This is always true here, since the hidden case returned earlier.
		if (showQuadrantLines)
			chart.addChartGrid(newChartGrid);
		
	}
}
