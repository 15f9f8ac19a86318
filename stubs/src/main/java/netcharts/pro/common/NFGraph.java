// Stand-in for the NetCharts chart renderer (not to be had): a chart: it keeps its size and the settings that the adapters read back; it draws nothing.
package netcharts.pro.common;

import netcharts.graphics.NFGraphObserver;

public class NFGraph {
	private int width = 400;
	private int height = 300;
	private NFLegend legend = new NFLegend();
	private NFRegion backgroundRegion = new NFRegion();
	private NFFillPattern backgroundFillPattern = new NFFillPattern();
	private NFDwell dwell = new NFDwell();

	public static void setLicenseKey(String key) {
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public NFLegend getLegend() {
		return legend;
	}

	public void setLegend(NFLegend legend) {
		this.legend = legend;
	}

	public NFRegion getBackgroundRegion() {
		return backgroundRegion;
	}

	public void setBackgroundRegion(NFRegion region) {
		backgroundRegion = region;
	}

	public NFFillPattern getBackgroundFillPattern() {
		return backgroundFillPattern;
	}

	public void setBackgroundFillPattern(NFFillPattern pattern) {
		backgroundFillPattern = pattern;
	}

	public NFDwell getDwell() {
		return dwell;
	}

	/** The chart definition text: its size. */
	public String getCDL() {
		return "ChartWidth = " + width + ";\nChartHeight = " + height + ";\n";
	}

	public void getDefaultData() {
	}

	public void finalize() {
	}

	public void addGraphObserver(NFGraphObserver observer) {
	}
	public void removeGraphObserver(NFGraphObserver observer) {
	}
	public void resetState() {
	}
	public void start() {
	}
	public void stop() {
	}
	public void setAntiAlias(boolean on) {
	}
	public void setColorTable(NFVector colors) {
	}
	public void setDocumentBase(String base) {
	}
	public void setHeader(NFTitle title) {
	}
	public void setFooter(NFTitle title) {
	}
	public void setNumberFormat(NFNumberFormat format) {
	}
}
