package com.zalnenex.blox.uimodel.core.chart.common;

import java.awt.Color;

/**
 * Grid for a chart, with a line layout and the axes it is drawn against.
 *
 */
public class ChartGrid extends SimpleChartGrid {

    public static final int LINE_NONE = 0;
    public static final int LINE_SOLID = 1;
    public static final int LINE_DASHED = 2;
    public static final int LINE_DOTTED = 3;
    public static final int LINE_DOTDASH = 4;

    public static final int LAYOUT_HORIZONTAL = 10;
    public static final int LAYOUT_VERTICAL = 11;
    public static final int LAYOUT_BOTH = 12;
    public static final int LAYOUT_NONE = 13;
    /**
     * Both grid line directions are drawn by default; the setter does not check the value.
     */
    private int lineLayout = LAYOUT_BOTH;


    /**
     * xAxis
     **/
    Axis xAxis;

    /**
     * yAxis
     **/
    Axis yAxis;

    public ChartGrid() {
        // A grid starts with no background color, so nothing is painted behind it unless one is
        // set.
        background.setBackgroundColor((Color) null);
    }

    /**
     * Gets the type of line layout
     * @return layout to use on the grid
     */
    public int getLineLayout() {
        return lineLayout;
    }

    /**
     * Sets a layout type to use on the grid.
     */
    public void setLineLayout(int layout) {
        this.lineLayout = layout;
    }

    /**
     * get xAxis
     **/
    public Axis getXAxis() {
        return xAxis;
    }

    /**
     * set xAxis
     **/
    public void setXAxis(Axis axis) {
        xAxis = axis;
    }

    /**
     * get yAxis
     **/
    public Axis getYAxis() {
        return yAxis;
    }

    /**
     * set yAxis
     **/
    public void setYAxis(Axis axis) {
        yAxis = axis;
    }

    /**
     * lineLayout is already copied by super.clone; the axes stay shared with the original.
     */
    protected Object clone() throws CloneNotSupportedException {
        ChartGrid cloneObj = (ChartGrid) super.clone();
        cloneObj.lineLayout = this.lineLayout;
        return cloneObj;
    }
}
