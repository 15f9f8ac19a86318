// Stand-in for the NetCharts chart renderer (not to be had): the line of a line set.
package netcharts.pro.common.lineset;

import netcharts.pro.common.NFLine;

public class NFLineSetLine extends NFLine {
	public void setDrawSplineCurve(boolean draw) {
	}
	public void setDrawSplineCurveAndLine(boolean draw) {
	}
}
