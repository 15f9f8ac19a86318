/*
 * A ComboChart that also carries one HistogramData, stored and returned unchanged.
 */
package com.zalnenex.blox.uimodel.core.chart;

public class HistogramChart extends ComboChart {

	private HistogramData histogram;

	public HistogramChart (String name) {
		super(name);
	}

	public HistogramData getHistogram() {
		return histogram;
	}

	public void setHistogram(HistogramData histogram) {
		this.histogram = histogram;
	}
}
