package com.zalnenex.blox.uimodel.core.chart;

import java.awt.Color;

/**
 * This class implements a special ordinal chart which looks like a stack of colored
 * boxes that either touch each other or leave space between.  The discrete series
 * for this chart indicates whether the data points are plotted relative to the
 * preceding data point or absolutely.  Also, each data point has a type 'positive'
 * or 'negative'.
 *
 * The values for the data points represents either the height of the box relative
 * to the preceding box (only when the series is type relative), the absolute height
 * of the box (only when the series is type absolute), the endpoint position of the
 * box (only the last data point, when its type is absolute), or the bottom position
 * of the box.  When relative boxes are plotted sequentially, the top of one box is
 * the bottom of the next.  Therefore if the positive value is negative, its base will
 * be higher than its top and the negative and positive values work as opposites.
 *
 *
 */
public class WaterfallChart extends OrdinalChart {
    private static final long serialVersionUID = -5088492646278632487L;

    /**
     * Bar width in pixels, 50 unless setBarWidth changes it. No range check is applied.
     */
    private int barWidth = 50;
    private int ticLength = 0;
    /**
     * Order matches RELPOS, RELNEG, ABSPOS and ABSNEG, so those constants index this array.
     */
    private Color[] seriesColors = { COLOR_RELATIVE_POSITIVE, COLOR_RELATIVE_NEGATIVE,
            COLOR_ABSOLUTE_POSITIVE, COLOR_ABSOLUTE_NEGATIVE };

    /**
     * Sets the length of the line extending from each bar which shows
     * the absolute level of the bar's base
     *
     * @param ticLength The length of the lines in pixels.
     */
    public void setTicLength(int ticLength) {
        this.ticLength = ticLength;
    }

    /**
     * These must be declared static so they are set before any instance initializes seriesColors.
     */
    private static final Color COLOR_ABSOLUTE_POSITIVE  = Color.decode("0x386AB3");
    private static final Color COLOR_ABSOLUTE_NEGATIVE  = Color.decode("0xB03400");
    private static final Color COLOR_RELATIVE_POSITIVE  = Color.decode("0x008B87");
    private static final Color COLOR_RELATIVE_NEGATIVE  = Color.decode("0xC77640");

    /**
     * Indexes into seriesColors; keep them in step with the order of that array.
     */
    public static final int RELPOS       = 0;
    public static final int RELNEG = 1;
    public static final int ABSPOS = 2;
    public static final int ABSNEG = 3;

    /**
     * Constructor for WaterfallChart
     * @param id a unique identifier for this chart
     */
    public WaterfallChart(String id) {
        super(id);
        setAntiAlias(true);
    }


/**
   * Returns the view class that is instantiated to render this chart.
   */
    protected Class getViewClass() {
        return com.zalnenex.render.view.dhtml.core.chart.WaterfallChartView.class;
    }

    /**
     * Returns the width of each bar on the chart in pixels.
     * @return barWidth
     */
    public int getBarWidth() {
        return this.barWidth;
    }

    /**
     * Sets the barWidth for the WaterfallChart
     * @param width
     */
    public void setBarWidth(int width) {
        this.barWidth = width;
    }

    /**
     * Returns the length of the lines that are drawn extending from each bar,
     * showing its base on the y-axis
     * @return ticLength
     */
    public int getTicLength() {
        return this.ticLength;
    }


    /**
     * Accessor methods for the data point colors.  The array always has 4 entries,
     * one for relative positive values, one for relative negative values, one for absolute
     * positive values, and one for absolute negative values.
     * @return Color[]
     */
    public Color[] getSeriesColors() {
        // Returns the live array, so changes to it alter this chart's colors directly.
        return seriesColors;
    }

    /**
     * Accessor methods for the data point colors.  The array always has 4 entries,
     * one for relative positive values, one for relative negative values, one for absolute
     * positive values, and one for absolute negative values.
     * Indexes outside 0 to 3 are ignored.
     */
    public void setSeriesColor(int col, Color color) {
        // Out of range indexes are silently ignored rather than thrown, e.g. 4 or -1 leaves the
        // colors unchanged.
        if (col > 3 || col < 0)
            return;

        this.seriesColors[col] = color;
    }

}
