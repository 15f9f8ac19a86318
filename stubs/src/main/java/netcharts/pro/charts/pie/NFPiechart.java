// Stand-in for the NetCharts chart renderer (not to be had): a pie chart.
package netcharts.pro.charts.pie;

import netcharts.pro.common.NFGraph;
import netcharts.pro.common.NFLine;
import netcharts.pro.common.NFVector;

public class NFPiechart extends NFGraph {
	private NFSliceLabel sliceLabel = new NFSliceLabel();

	public NFSliceLabel getSliceLabel() {
		return sliceLabel;
	}

	public void setSliceLabel(NFSliceLabel label) {
		sliceLabel = label;
	}

	/** Takes the settings of a chart definition text; this renderer keeps none. */
	public void initializeFromString(String definition) {
	}

	public void setAngle(int angle) {
	}
	public void setDepth(int depth) {
	}
	public void setSliceBorder(NFLine line) {
	}
	public void setDataLabels(NFVector labels) {
	}
	public void setActiveLabels(NFVector labels) {
	}
	public void setDataSet(NFVector values) {
	}
	public void setSliceColors(NFVector colors) {
	}
}
