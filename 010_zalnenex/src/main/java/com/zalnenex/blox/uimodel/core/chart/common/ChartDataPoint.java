package com.zalnenex.blox.uimodel.core.chart.common;

/**
 * Specifies a data point on a chart.
 *
 */
public abstract class ChartDataPoint {
}
