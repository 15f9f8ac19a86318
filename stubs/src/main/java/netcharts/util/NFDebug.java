// Stand-in for the NetCharts chart library (a renderer): the debugging output.
package netcharts.util;

import java.io.PrintStream;

public class NFDebug {
    /** Where debugging output goes; null silences it. */
    public static PrintStream printStream;
}
