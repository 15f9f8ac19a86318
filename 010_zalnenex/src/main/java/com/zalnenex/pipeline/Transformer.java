package com.zalnenex.pipeline;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.util.error.AssertionException;
import com.zalnenex.util.error.NestedException;

import java.io.IOException;
import java.io.Writer;

/**
 * Abstract base class for all data transforms. This class is abstract because extending
 * this class properly involves performing an actual transform on the underlying
 * data cube, and this type of operation is too specific to apply to the general
 * case.
 * 
 * <p>This class provides some basic implementations of less-specific necessities, such as
 * result caching, dispatching of data changed events, and data availability checks.
 * 
 * <p>To properly extend this class, subclasses need only override
 * <code>transform()</code>.
 * 
 */
public abstract class Transformer extends Consumer implements IProducer {

	private IDataSet resultCache;
	private DataEventDispatcher dataEventDispatcher = new DataEventDispatcher();
	private static final String DIMENSION = "transformer.dimension";

	/**
	 * Sets this transformer's input reference from which data will be read. Every
	 * extending class must call this implementation if allowing input references
	 * to be user-set (as opposed to created internally).
	 * 
	 * <p>The implementation of this method ensures that no "infinite loops" are
	 * created within the chain of producers and consumers, i.e. that this transformer
	 * does not appear upstream of itself.
	 * 
	 * @throws AssertionException if a potential infinite loop is detected
	 */
	public void setInput(IProducer input) {
		checkForInfiniteLoop(input);
		super.setInput(input);
	}

	protected void checkForInfiniteLoop(IProducer producer) {
		// Walks upstream through each consumer's input until a non-consumer or null ends the
		// chain, throwing if this transformer appears.
		while (producer != null) {
			if (producer == this) {
				String[] messageArgs = {getClass().getName()};
				String message = PipelineMessages.resource.getString(11, messageArgs);
				throw new AssertionException(message);
			}
			if (producer instanceof IConsumer) {
				IConsumer consumer = (IConsumer) producer;
				producer = consumer.getInput();
			}
			else {
				producer = null;
			}
		}
	}
	/**
	 * @see com.zalnenex.pipeline.IProducer#getData
	 * 
	 * <p>The implementation of this method performs result caching, input data retrieval,
	 * and wrapping of exceptions thrown by <code>transform(IDataSet)</code> into a
	 * <code>TransformationException</code>.
	 * 
	 * <p>This method should rarely be overridden.
	 */
	public IDataSet getData() throws TransformationException, NoDataException {
		// The result is computed once and reused until onDataChanged clears it; a null result from
		// transform is not cached and is recomputed on every call.
		if (resultCache == null) {
			IDataSet inputData = getInputData();
			if (inputData == null) {
				throw new NoDataException();
			}
			else {
				try {
					resultCache = transform(inputData);
				}
				catch (TransformationException tfe) {
					// Rethrown as is so it is not wrapped a second time by the general handler
					// below.
					throw tfe;
				}
				catch (Exception cause) {
					throw new TransformationException(cause, this, PipelineMessages.resource, 3);
				}
			}
		}
		return resultCache;
	}

	public boolean isDataAvailable() throws TransformationException {
		// True when a cached result exists even if the input has since gone away.
		return resultCache != null || getInputData() != null;
	}

	protected abstract IDataSet transform(IDataSet input) throws Exception;

	/**
	 * Called automatically when input data is changed. Invalidates the result cache,
	 * since this object's data is generally a product of its input. Subclasses
	 * must call this method if overriding (unless they have an alternate way to
	 * resolve this). Subclasses should call this method even when some
	 * user-defined property is changed, since these will usually affect the output
	 * data.
	 */
	protected void onDataChanged() {
		// The cache must be cleared before listeners are told, or a listener calling getData would
		// get the stale result.
		resultCache = null;
		fireDataChanged();
	}

	/**
	 * Convenience method for subclasses that allows them to send data change
	 * notifications to registered listeners.
	 */
	protected void fireDataChanged() {
		dataEventDispatcher.fireDataChanged();
	}

	/**
	 * @see com.zalnenex.pipeline.IProducer#addDataListener
	 */
	public void addDataListener(IDataListener listener) {
		dataEventDispatcher.addDataListener(listener);
	}

	/**
	 * @see com.zalnenex.pipeline.IProducer#removeDataListener
	 */
	public void removeDataListener(IDataListener listener) {
		dataEventDispatcher.removeDataListener(listener);
	}

	/**
	 * Called when a property changes. Extending classes must call this method.
	 * Invalidates the result cache through <code>onDataChanged()</code>.
	 */
	protected void onPropertyChanged() {
		onDataChanged();
	}
	
	////////////////////////////////////////////////////////////////////
	// 
	//         U T I L I T Y   M E T H O D S
	//		
	////////////////////////////////////////////////////////////////////
	
	/**
	 * Builds and returns an integer index array corresponding to the array of tuple
	 * names passed.
	 */
	protected int[] buildTupleArray(String i_tupleNames[], IDataSet i_dataSet, String dimName) throws TransformationException {
		int i_tupleNamesLen = i_tupleNames.length;					
		int[] t = new int[i_tupleNamesLen];
		int dimCount = i_dataSet.getDimensionCount();
		int index = -1;

		// Get dimension ordinal position; the tuple names skip this dimension
		for (int i=0; i<dimCount; i++) {
			if (dimName.equalsIgnoreCase(i_dataSet.getDimension(i).getName()))
				index = i;
		}

		for (int i=0; i<i_tupleNamesLen; i++) {
			int memberIndex;
			// The tuple names leave out dimName's position: for dimensions A, B, C with B the
			// named one, names 0 and 1 map to A and C.
			if (i >= index)
				memberIndex = i_dataSet.getDimension(i+1).getMemberIndexByIdentifier(new Identifier(new String[] { i_tupleNames[i] }));
			else				
				memberIndex = i_dataSet.getDimension(i).getMemberIndexByIdentifier(new Identifier(new String[] { i_tupleNames[i] }));

			// One unknown name fails the whole array, and the error quotes that name.
			if (memberIndex == -1) // then invalid member name
			{
				throw new TransformationException(this, PipelineMessages.resource, 7, new String[]{ Member.quoteMemberName(i_tupleNames[i]) });
			}
			t[i] = memberIndex;
		}
		return t;
	}

	
	/**
	 * Sets the dimension on which this transformer will do its work (this does not apply
	 * to all transformers, though). Does nothing by default; subclasses must override if applicable.
	 **/
	protected void setDimension(String dim) {
	}
	/**
	 * Gets the dimension on which this transformer will do its work (this does not apply
	 * to all transformers, though). Returns null by default; subclasses must override if applicable.
	 **/
	protected String getDimension() {
		return null;
	}

	protected void generateXMLProperties(Writer writer) throws IOException {
		super.generateXMLProperties(writer);
		// Written for every transformer; the base getDimension returns null, so what gets written
		// depends on writeXmlParameter.
		writeXmlParameter(writer, DIMENSION, getDimension());
	}

	protected void restoreXmlParameters(AbstractReportBlox.RestorationContext rc) throws NestedException {
		super.restoreXmlParameters(rc);
		// Restores through setDimension, which does nothing unless a subclass overrides it.
		setDimension(rc.getParameter(DIMENSION));
	}
	
}
