package com.zalnenex.chartadapters;

import com.zalnenex.util.LocalizedException;

/**
 * Thrown to indicated that an error has occurred in a Chart Adapter.
 */
public class ChartAdapterException extends LocalizedException {

	/**
	 * Construct a ChartAdapterException using the specified
	 * internal error message id.
	 * @param messageId - the message id of the internal error message.
	 */
	public ChartAdapterException(int messageId) {
		// The message text and its formatting are resolved by LocalizedException from this id;
		// this class adds no state of its own.
		super(messageId);
	}

	/**
	 * Construct a ChartAdapterException using the specified 
	 * internal error message id and parameters.
	 * The parameters should match the parameters specified in the
	 * message associated with the messageId.
	 * @param messageId - the message id of the internal error message.
	 * @param params - the parameters of the internal error message.
	 */
	public ChartAdapterException(int messageId, Object[] params) {
		// The params fill the placeholders of the message for this id, so their count and order
		// must match that message.
		super(messageId, params);
	}

	/**
	 * Construct a ChartAdapterException using the specified 
	 * internal error message id, parameters, and cause.
	 * The parameters should match the parameters specified in the
	 * message associated with the messageId.
	 * @param messageId - the message id of the internal error message.
	 * @param params - the parameters of the internal error message.
	 * @param cause - the exception causing this ChartAdapterException.
	 */
	public ChartAdapterException(int messageId, Object[] params, Exception cause) {
		// The cause is passed up so the underlying failure from the charting package stays
		// attached to this exception.
		super(messageId, params, cause);
	}
}
