// Stand-in for the NetCharts chart library (a renderer): the bar sets of a chart.
package netcharts.pro.common.barset;

import netcharts.pro.common.NFVector;

public class NFBarSeries extends NFVector {
}
