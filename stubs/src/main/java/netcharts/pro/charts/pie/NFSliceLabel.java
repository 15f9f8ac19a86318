// Stand-in for the NetCharts chart renderer (not to be had): the labels of pie slices.
package netcharts.pro.charts.pie;

import netcharts.pro.common.NFFormat;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFModalLabel;

public class NFSliceLabel extends netcharts.pro.common.NFLabel {
	public void setContent(int[] parts) {
	}
	public void setContentDelimiter(String delimiter) {
	}
	public void setFormat(NFFormat format) {
	}
	public void setLabel(NFModalLabel label) {
	}
	public void setLine(NFLine line) {
	}
	public void setRadialPosition(double position) {
	}
	public void setSliceLabelEnabled(boolean enabled) {
	}
	public void setStyle(int style) {
	}
}
