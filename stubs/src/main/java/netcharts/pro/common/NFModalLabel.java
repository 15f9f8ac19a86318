// Stand-in for the NetCharts chart library (a renderer): a label that can be switched on and off.
package netcharts.pro.common;

public class NFModalLabel extends NFLabel {
}
