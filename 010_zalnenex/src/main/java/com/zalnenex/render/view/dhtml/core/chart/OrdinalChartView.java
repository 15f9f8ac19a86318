/*
 * Empty abstract layer between RectangularChartView and the ordinal chart views; it adds no
 * members.
 */
package com.zalnenex.render.view.dhtml.core.chart;

abstract public class OrdinalChartView extends RectangularChartView {
}
