// Stand-in for the NetCharts chart library (a renderer): the background of a grid.
package netcharts.pro.common.rectangular;

import netcharts.pro.common.NFRegion;

public class NFGridBackground extends NFRegion {
}
