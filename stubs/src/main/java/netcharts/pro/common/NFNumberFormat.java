// Stand-in for the NetCharts chart renderer (not to be had): the number symbols of a chart.
package netcharts.pro.common;

public class NFNumberFormat {
	public void setDecimalSymbol(String symbol) {
	}
	public void setGroupSymbol(String symbol) {
	}
	public void setGroupSize(int size) {
	}
}
