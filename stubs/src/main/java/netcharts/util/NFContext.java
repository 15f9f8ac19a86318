// Stand-in for the NetCharts chart library (a renderer): the kind of program the library runs in.
package netcharts.util;

public class NFContext {
    private static int userAgentType;

    public static void setUserAgentType(int type) { userAgentType = type; }
    public static int getUserAgentType() { return userAgentType; }
}
