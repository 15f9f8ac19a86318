package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.ChartLineStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartRegionStyle;
import com.zalnenex.blox.uimodel.core.chart.common.ChartTextStyle;
import com.zalnenex.blox.uimodel.core.chart.common.IChartBackgroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.IChartForegroundDefaultColor;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

import java.util.ArrayList;

/**
 * This class represents a Combo chart model.
 * This model supports 3 series types - Line, Area or Bar. 
 * A different type of graph can be specified for each data 
 * series.
 *
 */
public class ComboChart extends OrdinalChart {
    /**
     * Depth and bar depth start at 0, so the chart is flat by default. The bar width of 85 is a
     * percentage of each category's width.
     */
    private int depth = 0;

    private int barDepth = 0;

    private int barWidth = 85; // Percent of category width

    private ChartRegionStyle dataLabelsBoxStyle;

    private ChartTextStyle dataLabelsStyle;

    private ChartLineStyle barBorder;

    /**
     * Valid border styles are 0 to 4, and setBorderStyle enforces this range.
     */
    private int borderStyle = 1;

    /**
     * Data series that are Line graphs
     */
    public static final int COMBOLINE = 1;

    /**
     * Data series that are Area charts
     */
    public static final int COMBOAREA = 2;
    
    /**
     * Data series that are Bar charts
     */
    public static final int COMBOBAR = 3;
    
    
    public ComboChart(String id) {
        super(id);
        // Combo charts start with side-by-side series and anti-aliasing switched on, unlike the
        // base Chart default of false.
        setDataSeriesLayout(Chart.DATA_SERIES_SIDE_BY_SIDE);
        dataLabelsStyle = new ChartTextStyle();
        dataLabelsStyle.setFontSize(11);
        dataLabelsStyle.setFont("SansSerif");
        dataLabelsStyle.setForegroundColor(ChartTextStyle.DEFAULT_COLOR);
        barBorder = new ChartLineStyle();
        dataLabelsBoxStyle = new ChartRegionStyle();
        // Smooth shape edges
        setAntiAlias(true);
    }

    /**
     * Sets a data series for the chart.
     * 
     * @param seriesNumber
     *            series position
     * @param series
     *            series object
     * @param axis
     *            axis that this series is to be plotted against
     */
    public void setDataSeries(int seriesNumber, SingleValueDataSeries series, NumericAxis axis) throws ModelException {
        super.setDataSeries(seriesNumber, series, axis);
    }

    /**
     * Gets the depth of the chart in pixels.
     * 
     * @return int the depth in pixels
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Sets the depth of the chart in pixels.
     * 
     * @param depth
     *            the depth, in pixels
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Gets the depth in pixels of the bars in a bar chart.
     * 
     * @return int the bar depth
     */
    public int getBarDepth() {
        return barDepth;
    }

    /**
     * Sets the 3D depth of the Bars in pixels.
     * 
     * @param barDepth
     *            the bar depth width, in pixels
     */
    public void setBarDepth(int barDepth) {
        this.barDepth = barDepth;
    }

    /**
     * Gets the width of the bars as a percentage of the allocated width for each category on the axis.
     * 
     * @return int the bar width
     */
    public int getBarWidth() {
        return barWidth;
    }

    /**
     * Sets the percentage of the allocated width for each category that the bars occupy. By default this value is 85.
     * 
     * @param barWidth
     *            -- the width of the bars expressed as a percentage of the allocated width for each category on the
     *            axis. Range of values is 0 to 100.
     */
    public void setBarWidth(int barWidth) {
        if (barWidth < 0 || barWidth > 100)
            throw new IllegalArgumentException("BarChart: Invalid bar width " + barWidth
                    + ". Value must be between 0 and 100");
        this.barWidth = barWidth;
    }

    /**
     * Gets a ChartLineStyle object for the chart for the line style of the bar outlines.
     * 
     * @return ChartLineStyle that represents the bar outlines
     */
    public ChartLineStyle getBarBorder() {
        return barBorder;
    }

    /**
     * This method sets the ChartLineStyle to be used to draw the outlines of the bars in the bar chart
     * 
     * @param barBorder
     *            a ChartLineStyle for the bar outlines
     */
    public void setBarBorder(ChartLineStyle barBorder) {
        this.barBorder = barBorder;
    }

    /**
     * This method gets the border style drawn around the bars the bar chart
     * 
     * @return int
     */
    public int getBorderStyle() {
        return borderStyle;
    }

    /**
     * This method sets the border style drawn around the bars the bar chart. Valid values are 0 to 4; the default
     * is 1.
     * 
     * @param borderStyle
     *            the border style, from 0 to 4.
     */
    public void setBorderStyle(int borderStyle) {
        if (borderStyle < 0 || borderStyle > 4)
            throw new IllegalArgumentException("BarChart: Invalid border style " + borderStyle
                    + ". Value must be between 0 and 4");
        this.borderStyle = borderStyle;
    }

    /**
     * This method returns the ChartRegionStyle style object used for data label boxes
     * 
     * @return ChartRegionStyle the dataLabelsBoxStyle object
     */
    public ChartRegionStyle getDataLabelsBoxStyle() {
        return dataLabelsBoxStyle;
    }

    /**
     * This method sets the ChartRegionStyle object for data label boxes
     * 
     * @param regionStyle
     *            the ChartRegionStyle object
     */
    public void setDataLabelsBoxStyle(ChartRegionStyle regionStyle) {
        dataLabelsBoxStyle = regionStyle;
    }

    /**
     * Gets a ChartTextStyle object for the text style of the values displayed next to the bars or stacks in a bar
     * chart.
     * 
     * @return ChartTextStyle the data labels settings
     */
    public ChartTextStyle getDataLabelsStyle() {
        return dataLabelsStyle;
    }

    /**
     * Sets a ChartTextStyle object which specifies the text style of the values displayed next to the bars or stacks in
     * a bar chart.
     * 
     * @param textStyle
     *            a ChartTextStyle object
     */
    public void setDataLabelsStyle(ChartTextStyle textStyle) {
        dataLabelsStyle = textStyle;
    }

    /**
     * Clones this chart, copying the data label styles.
     */
    public Object clone() throws CloneNotSupportedException {
        // Only depth, the two data label styles and barBorder are copied here. barDepth, barWidth
        // and borderStyle keep whatever the superclass clone gives them.
        ComboChart out = (ComboChart) super.clone();

        out.depth = depth;
        if (dataLabelsBoxStyle != null) {
            out.dataLabelsBoxStyle = (ChartRegionStyle) dataLabelsBoxStyle.clone();
        }
        if (dataLabelsStyle != null) {
            out.dataLabelsStyle = (ChartTextStyle) dataLabelsStyle.clone();
        }
        if (barBorder != null) {
            out.barBorder = (ChartLineStyle) barBorder.clone();
        }

        return out;
    }

    /**
     * Aggregates the colors of the superclass, the data label styles and the bar border.
     * 
     * {@inheritDoc}
     */
    public IChartForegroundDefaultColor[] getForegroundDefaultColors() {
        ArrayList list = new ArrayList();
        IChartForegroundDefaultColor[] colors = super.getForegroundDefaultColors();
        for (int i = 0; (colors != null) && (i < colors.length); i++) {
            list.add(colors[i]);
        }

        if (dataLabelsBoxStyle != null) {
            colors = dataLabelsBoxStyle.getForegroundDefaultColors();
            for (int i = 0; (colors != null) && (i < colors.length); i++) {
                list.add(colors[i]);
            }
        }

        if (dataLabelsStyle != null) {
            colors = dataLabelsStyle.getForegroundDefaultColors();
            for (int i = 0; (colors != null) && (i < colors.length); i++) {
                list.add(colors[i]);
            }
        }

        if (barBorder != null) {
            colors = barBorder.getForegroundDefaultColors();
            for (int i = 0; (colors != null) && (i < colors.length); i++) {
                list.add(colors[i]);
            }
        }
        return (IChartForegroundDefaultColor[]) list
                .toArray(new IChartForegroundDefaultColor[list.size()]);
    }

    /**
     * Aggregates the colors of the superclass, the data label styles and the bar border.
     * 
     * {@inheritDoc}
     */
    public IChartBackgroundDefaultColor[] getBackgroundDefaultColors() {
        ArrayList list = new ArrayList();
        IChartBackgroundDefaultColor[] colors = super.getBackgroundDefaultColors();
        for (int i = 0; (colors != null) && (i < colors.length); i++) {
            list.add(colors[i]);
        }

        if (dataLabelsBoxStyle != null) {
            colors = dataLabelsBoxStyle.getBackgroundDefaultColors();
            // The loop bound calls getBackgroundDefaultColors again instead of using
            // colors.length, so that method is called twice per loop test.
            for (int i = 0; (colors != null) && (i < dataLabelsBoxStyle.getBackgroundDefaultColors().length); i++) {
                list.add(colors[i]);
            }
        }

        if (dataLabelsStyle != null) {
            colors = dataLabelsStyle.getBackgroundDefaultColors();
            for (int i = 0; (colors != null) && (i < colors.length); i++) {
                list.add(colors[i]);
            }
        }

        if (barBorder != null) {
            colors = barBorder.getBackgroundDefaultColors();
            for (int i = 0; (colors != null) && (i < colors.length); i++) {
                list.add(colors[i]);
            }
        }
        return (IChartBackgroundDefaultColor[]) list
                .toArray(new IChartBackgroundDefaultColor[list.size()]);
    }

    protected Class getViewClass() {
        return com.zalnenex.render.view.dhtml.core.chart.ComboChartView.class;
    }
}
