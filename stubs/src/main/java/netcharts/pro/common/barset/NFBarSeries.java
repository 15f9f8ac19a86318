// Stand-in for the NetCharts chart renderer (not to be had): the bar sets of a chart.
package netcharts.pro.common.barset;

import java.util.Vector;

public class NFBarSeries extends Vector {
}
