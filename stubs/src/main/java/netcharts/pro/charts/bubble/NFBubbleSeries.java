// Stand-in for the NetCharts chart renderer (not to be had): the bubble sets of a chart.
package netcharts.pro.charts.bubble;

import java.util.Vector;

public class NFBubbleSeries extends Vector {
}
