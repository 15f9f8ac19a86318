// Stand-in for the NetCharts chart renderer (not to be had): a setting that the renderer does not take.
package netcharts.util;

public class NFParamException extends RuntimeException {
	public NFParamException(String message) {
		super(message);
	}
}
