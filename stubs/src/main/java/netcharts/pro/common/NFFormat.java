// Stand-in for the NetCharts chart renderer (not to be had): a number format of a chart.
package netcharts.pro.common;

public class NFFormat {
	public NFFormat() {
	}

	public NFFormat(int type, String format) {
	}

	public void setFormat(String format) {
	}
	public void setFormatType(int type) {
	}
}
