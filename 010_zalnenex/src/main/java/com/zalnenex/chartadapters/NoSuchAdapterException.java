package com.zalnenex.chartadapters;

import com.zalnenex.util.LocalizedException;

/**
 * Threw if there is no adapter to a chart.
 */
public class NoSuchAdapterException extends LocalizedException {

	/**
	 * Construct a NoSuchAdapterException using the specified Adapter Name
	 * @param adapterName string identifying the unsupported or unknown chart adapter
	 */
	public NoSuchAdapterException(String adapterName) {
		// Every unknown adapter name maps to message id -12100, with the name as its only
		// parameter.
		super(-12100, new Object[] { adapterName });
	}
	
	/**
	 * Construct a NoSuchAdapterException using the specified ChartAdapter message and parameters.
	 * @param messageId the id of the chart adapter message to be retrieved
	 * @param params parameters for the given message
	 */
	public NoSuchAdapterException(int messageId, Object[] params) {
		// Lets callers report an adapter failure under a different message id than the unknown
		// name case.
		super(messageId, params);
	}
	

}
