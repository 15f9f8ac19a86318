package com.zalnenex.internal.chart.peer;

/**
 * This is a "wrapper" class used around the ChartPeer to implement
 * specific functions needed by the charting code.
 * 
 */
public class ChartPeerHelper {
	ChartPeer me;
	
	public ChartPeerHelper(ChartPeer me) {
		this.me = me;
	}

	/**
	 * Get the data from the ChartPeer to use as chart data.
	 */
	public ChartPeerResultSet getResult() throws Exception {
		// The cast throws ClassCastException if the peer returns some other result set type.
		return (ChartPeerResultSet) me.getResultSet();
	}
}
