// Stand-in for the NetCharts chart renderer (not to be had): the kind of client that charts are drawn for; this renderer draws the same for every client.
package netcharts.util;

public class NFContext {
	public static void setUserAgentType(int type) {
	}
}
