// Stand-in for the NetCharts chart renderer (not to be had): a list of colors.
package netcharts.pro.common;

import netcharts.pro.common.NFVector;

public class NFColorTable extends NFVector {
}
