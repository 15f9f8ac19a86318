// Stand-in for the NetCharts chart renderer (not to be had): the table of data sources that charts can read; this renderer reads none.
package netcharts.util;

public class NFDataBeanTable {
	public static void addDataBean(String name, String className, String parameters) {
	}
}
