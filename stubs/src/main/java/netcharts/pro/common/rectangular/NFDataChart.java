// Stand-in for the NetCharts chart renderer (not to be had): a chart with axes.
package netcharts.pro.common.rectangular;

import netcharts.pro.common.NFGraph;
import netcharts.pro.common.NFVector;

public class NFDataChart extends NFGraph {
	private NFAxisSeries left = new NFAxisSeries();
	private NFAxisSeries right = new NFAxisSeries();
	private NFAxisSeries top = new NFAxisSeries();
	private NFAxisSeries bottom = new NFAxisSeries();

	public NFAxisSeries getLeftAxisSeries() {
		return left;
	}

	public void setLeftAxisSeries(NFAxisSeries series) {
		left = series;
	}

	public NFAxisSeries getRightAxisSeries() {
		return right;
	}

	public void setRightAxisSeries(NFAxisSeries series) {
		right = series;
	}

	public NFAxisSeries getTopAxisSeries() {
		return top;
	}

	public void setTopAxisSeries(NFAxisSeries series) {
		top = series;
	}

	public NFAxisSeries getBottomAxisSeries() {
		return bottom;
	}

	public void setBottomAxisSeries(NFAxisSeries series) {
		bottom = series;
	}

	public void setBottomAxis(NFAxis axis) {
	}
	public void addGrid(NFGrid grid) {
	}
	public void setDataLabels(NFVector labels) {
	}
	public void setDepth(int depth) {
	}
	public void setOrientation(int orientation) {
	}
}
