// Stand-in for the NetCharts chart library (a renderer): the bubble sets of a chart.
package netcharts.pro.charts.bubble;

import netcharts.pro.common.NFVector;

public class NFBubbleSeries extends NFVector {
}
