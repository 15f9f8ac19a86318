// Stand-in for the NetCharts chart library (a renderer): a chart parameter that the library refuses.
package netcharts.util;

public class NFParamException extends Exception {
    public NFParamException() {}

    public NFParamException(String message) { super(message); }
}
