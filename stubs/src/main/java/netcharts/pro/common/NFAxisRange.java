// Stand-in for the NetCharts chart renderer (not to be had): the scale of an axis.
package netcharts.pro.common;

public class NFAxisRange {
	public void setMin(double min) {
	}
	public void setMax(double max) {
	}
	public void setStep(double step) {
	}
}
