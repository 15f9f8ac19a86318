// Stand-in for the NetCharts chart renderer (not to be had): where the renderer writes its debugging output (nowhere).
package netcharts.util;

public class NFDebug {
	public static java.io.PrintStream printStream;
}
