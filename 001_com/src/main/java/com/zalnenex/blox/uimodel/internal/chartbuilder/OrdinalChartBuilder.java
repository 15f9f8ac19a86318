package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.Axis;
import com.zalnenex.blox.uimodel.core.chart.common.Label;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

/**
 * Abstract class for chart builders related to ordinal charts
 */
abstract class OrdinalChartBuilder extends AbstractChartBuilder {

	protected void buildOrdinalDataSet(OrdinalChart chart, ChartPeerResultSet peerResultSet) throws ModelException {
		// Clears the chart so a rebuild does not append to earlier axes and series.
		chart.clear();
		
		//Construct the ordinal axis of chart using the peer result set
		OrdinalAxis ordinalAxis = new OrdinalAxis();
		chart.setOrdinalAxis(ordinalAxis);
		//and build the axis labels
		for (int i=0; i < peerResultSet.getGroupCount(); i++) {
			Label label = new Label();
            label.setDisplayText(peerResultSet.getGroupLabel(i));
            label.setTooltip(peerResultSet.getGroupLabel(i));
			// Each label is keyed by its group index, matching the data positions.
			ordinalAxis.addLabel(label, new Integer(i));
		}
		//and set the axis label rotation.
		ordinalAxis.getAxisLabelStyle().setTextRotation(0);
		
		//If applicable set the title of the ordinal axis from the peer result set
		setAxisTitleFromResultSet(ordinalAxis, 0, peerResultSet, false);
		
		int seriesCount = peerResultSet.getSeriesCount();
		// This needs an entry for every series, each 0 or 1. Any other value overruns yAxis and
		// throws ArrayIndexOutOfBoundsException.
		int yAxisMap[] = peerResultSet.getYSeriesIndex();
		
		NumericAxis[] yAxis = new NumericAxis[2];
		//Construct numeric axes of chart using the y indexes specified in the peer result set
		for (int i = 0; i < seriesCount; i++) {
			int axisIndex = yAxisMap[i];
			
			SingleValueDataSeries dataSeries = getDataSeriesFromResultSet(i, peerResultSet, chart, axisIndex);
			// The colour index is looked up by the series' colour name, so series sharing a name
			// share a colour.
			dataSeries.setColorSeriesIndex(getColorSeriesIndex(chart, dataSeries.getColorSeriesName()));
			
			//Construct the axis if not already constructed
			if (yAxis[axisIndex] == null) {
				boolean dual = ChartBrixModel.isChartTypeDual( getChartPropertySet().getChartType() );
				NumericAxis ax = new NumericAxis();
				ax.setAxisResultLocation(axisIndex==0?"Y1":"Y2");
				// In a non-dual chart, the second axis gets the default placement, like the first.
				if (dual && axisIndex==1) {
					// For this orientation value the second axis goes on the right. Otherwise it
					// goes on top.
					if (chart.getChartOrientation()==192876) {
						chart.addNumericAxis(ax, Axis.RIGHT); //default for dual is to show series0 on left, series1 on right
					} 
					else {
						chart.addNumericAxis(ax, Axis.TOP); //default for dual is to show series0 on bottom, series1 on top
					} 
				} 
				else {
						chart.addNumericAxis(ax);
				}
				
				//If applicable set the title of the numeric axis from the peer result set
				setAxisTitleFromResultSet(ax, axisIndex, peerResultSet, false);
				yAxis[axisIndex] = ax;	
			}
			
            chart.addDataSeries(dataSeries, yAxis[axisIndex] );
		}	
	}
}
