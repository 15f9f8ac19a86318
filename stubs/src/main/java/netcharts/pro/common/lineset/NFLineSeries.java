// Stand-in for the NetCharts chart library (a renderer): the line sets of a chart.
package netcharts.pro.common.lineset;

import netcharts.pro.common.NFVector;

public class NFLineSeries extends NFVector {
}
