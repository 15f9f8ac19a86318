package com.zalnenex.pipeline;

/**
 * A specialized producer of an IDataSet.
 *
 *
 */
public interface IProducer
{
	/**
	 * Allows any data listener to get the data in this producer.
	 * It is IMPORTANT to understand that the DataSet can be
	 * "new'ed up" every time that the contents of this producer
	 * changes.  If consumers want notification of when the
	 * contents of this producer change, they should implement
	 * the IDataListener class.
	 */
	IDataSet getData() throws TransformationException, NoDataException;

	/**
	 * Is there data available from this producer.
	 */
	boolean isDataAvailable() throws TransformationException;

	/**
	 * Listeners are called when the data changes; consumers should then fetch getData again.
	 */
	void addDataListener(IDataListener l);
	void removeDataListener(IDataListener l);

}
