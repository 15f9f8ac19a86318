// Stand-in for the NetCharts chart library (a renderer): colours by value index.
package netcharts.pro.common;

public class NFColorTable extends NFVector {
}
