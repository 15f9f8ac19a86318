/*
 * Defines integer indexes for the chart wizard pages, from 0 to 4, plus their total count.
 */
package com.zalnenex.internal.chart;

public class ChartWizardConstants {
	
	// Constants for the various wizard pages
	public final static int CHART_TYPES = 0;
	public final static int AXES_PLACEMENT = 1;
	public final static int MULTI_AXES_PLACEMENT = 2;
	public final static int YAXIS_SPLIT = 3;
	public final static int COMBO_CHARTS = 4;
	/**
	 * This value is one more than the last page index, so it equals the number of page constants
	 * above.
	 */
	public final static int WIZARD_PAGES = 5;

}
