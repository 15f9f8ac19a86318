/*
 * Exposes the contribution-bar adapter interface over the NetCharts bar adapter, leaving model
 * building wholly to the bar adapter.
 */
package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.chartadapters.ChartAdapterException;
import com.zalnenex.chartadapters.IContributionBarAdapter;

public class NCContributionBarAdapter extends NCBarAdapter implements IContributionBarAdapter {

	public NCContributionBarAdapter(NCChartObject chart) {
		super(chart);
	}

	protected void buildModel() throws ChartAdapterException {
		super.buildModel();
	}

}
