package com.zalnenex.blox.uimodel.internal.chartbuilder;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.BarDataSeries;
import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.core.chart.ComboChart;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;
import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.internal.chart.peer.ChartPeer;
import com.zalnenex.internal.chart.peer.ChartPeerResultSet;

import java.util.ArrayList;

/**
 * ComboChartBuilder contains methods to build a combo chart.
 * Special considerations unique to the combo chart:
 * 	  - data series types
 *    - depth options 
 */
public class ComboChartBuilder extends OrdinalChartBuilder {

    public void build(Chart chart, int typeid, ChartBrixModel cmodel, ChartPeer peer, ChartPeerResultSet chartRS) throws Exception {
        // initialize basic build elements
        setPeer(peer);
        setResultSet(chartRS);
        ComboChart comboChart = (ComboChart) chart;
        setChart(comboChart);
           

        int orientation = ChartBrixModel.chartTypeToOrientation(typeid);
		int seriesLayout = ChartBrixModel.chartTypeToSeriesLayout(typeid);
		int depth = ChartBrixModel.chartTypeTo3dEffect(typeid);
		comboChart.setChartOrientation(orientation);
        comboChart.setDataSeriesLayout(seriesLayout);
		
        buildOrdinalDataSet(comboChart, getChartResultSet());

        //sets the series type for combo charts
        applySeriesTypes(comboChart, typeid);
        
		// set the chart and bar depth
		if(depth != -1) {
			comboChart.setDepth(depth);
            comboChart.setBarDepth(depth);
		} else {
		    comboChart.setDepth(0);
			comboChart.setBarDepth(0);
		}
    }

    /**
     * Returns an intializd array that associates each series with its type
     * Types are obtained from earlier processing for combo charts.
     */
    private int[] getSeriesTypes(SingleValueDataSeries[] sds) {
        // Series with no parsed type keep 0, which falls to the default converter.
        int[] anw = new int[sds.length];
        ArrayList parsedInfo = getChartPeer().getComboTypesInfo();
        // Each entry holds the series name at slot 0 and the type code at slot 2.
        for (int i = 0; i < parsedInfo.size(); i++) {
            Object[] s = (Object[]) parsedInfo.get(i);
            int index = findSeries((String) s[0], sds);
            // A name with no matching series is skipped, and later entries are still
            // applied.
            if (index == -1) {
                continue;
            }
            anw[index] = ((Integer) s[2]).intValue();
            
        }
        return anw;
    }
    
    /**
     * Locates the index of the named series in the array.
     * Returns -1, if there is no such series.
     * 
     * @param name The name to look for
     * @param dss The set of series through which to search
     * @return The index of the named series, or -1, if the series could not be found
     */
    private int findSeries(String name, SingleValueDataSeries[] dss) {
        for (int i = 0; i < dss.length; i++) {
            // A series with a null name throws NullPointerException; with duplicate names only the
            // first match gets the type.
            if (dss[i].getSeriesName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
    
    private void applySeriesTypes(ComboChart chart, int type) {
        Converter defaultConverter = null;
        
        SingleValueDataSeries[] sds = chart.getAllDataSeries();
        int[] typeInfo = getSeriesTypes(sds);
        
        // typeInfo has the same length as sds, so every series gets exactly one conversion.
        for (int i = 0; i < sds.length; i++) {
            try {
                switch (typeInfo[i]) {
                case 1: // bar
                    new ToBar().convert(sds[i], i, chart);
                    break;
                case 3: // area
                    new ToArea().convert(sds[i], i, chart);
                    break;
                case 2: // line
                    new ToLine().convert(sds[i], i, chart);
                    break;
                default:
                    // If the type of this series has not been explicitly
                    // set, use the default for this chart
                    if (defaultConverter == null) {
                        defaultConverter = new ToBar();
                        if (ChartBrixModel.isAreaChart(type)) {
                            defaultConverter = new ToArea();
                        } else if (ChartBrixModel.chartTypeToChartClass(type) == 504) {
                            defaultConverter = new ToLine();
                        }
                    }
                    defaultConverter.convert(sds[i], i, chart);
                    break;
                }
            } catch (ModelException me) {
                me.printStackTrace();
            }
        }
    }
    
    private abstract class Converter {
        abstract void convert(SingleValueDataSeries src, int seriesNumber, ComboChart chart) throws ModelException;
    }
    
    private class ToBar extends Converter {
        void convert(SingleValueDataSeries src, int seriesNumber, ComboChart chart) throws ModelException {
            BarDataSeries bds = new BarDataSeries();
            SingleValueDataSeries.copyTo(bds, src);            
            // The new series takes the same slot and numeric axis as the one it replaces.
            chart.setDataSeries(seriesNumber, bds, src.getNumericAxis());
        }
    }
    
    private class ToArea extends Converter {
        void convert(SingleValueDataSeries src, int seriesNumber, ComboChart chart) throws ModelException {
            LineDataSeries lds = new LineDataSeries();
            SingleValueDataSeries.copyTo(lds, src);
            ChartFillPattern area = new ChartFillPattern();
            // Fill type 18 with line type 0 is how an area series is told apart from a plain line.
            area.setFillType(18);
            lds.setSeriesFillPattern(area);
            lds.setLineType(0); 
            chart.setDataSeries(seriesNumber, lds, src.getNumericAxis());
        }
    }
    
    private class ToLine extends Converter {
        void convert(SingleValueDataSeries src, int seriesNumber, ComboChart chart) throws ModelException {
            LineDataSeries lds = new LineDataSeries();
            ChartSymbol symbol = new ChartSymbol();
            // add a default data point symbol
            symbol.setShape(2);
            lds.setSymbol(symbol);
            SingleValueDataSeries.copyTo(lds, src);
            chart.setDataSeries(seriesNumber, lds, src.getNumericAxis());
        }
    }
}
