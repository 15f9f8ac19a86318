// Stand-in for the NetCharts chart renderer (not to be had): the line sets of a chart.
package netcharts.pro.common.lineset;

import java.util.Vector;

public class NFLineSeries extends Vector {
}
