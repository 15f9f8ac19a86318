/*
 * Empty abstract layer between ChartView and the rectangular chart views; it adds no members.
 */
package com.zalnenex.render.view.dhtml.core.chart;

abstract public class RectangularChartView extends ChartView {
}
