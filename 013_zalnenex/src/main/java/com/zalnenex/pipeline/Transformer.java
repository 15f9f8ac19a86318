package com.zalnenex.pipeline;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.util.error.AssertionException;
import com.zalnenex.util.error.NestedException;

import java.io.IOException;
import java.io.Writer;

/**
 * Base class for components with one input and one output that transform the
 * data of their input. The result is computed when it is requested and cached
 * until the input data or a property changes.
 */

public abstract class Transformer extends Consumer implements IProducer {

    private IDataSet resultCache;
    private DataEventDispatcher dataEventDispatcher = new DataEventDispatcher();

    /*
     * Rejects inputs that would link this component back to itself,
     * which would otherwise result in an infinite loop during data access.
     */
    public void setInput(IProducer input) {
        // Checked before super.setInput so a rejected input is never attached.
        checkForInfiniteLoop(input);
        super.setInput(input);
    }

    protected void checkForInfiniteLoop(IProducer input) {
        // Walks upstream through the inputs and stops at the first producer that is not a
        // consumer.
        IProducer test = input;
        while (test != null) {
            if (test == this) {
                String[] args = new String[] {
                    getClass().getName()
                };
                String msg = PipelineMessages.resource.getString(PipelineMessages.INFINITE_LOOP, args);
                throw new AssertionException(msg);
            }
            if (test instanceof IConsumer) {
                test = ((IConsumer)test).getInput();
            } else {
                test = null;
            }
        }
    }

    /**
     * Transforms data from the input producer into IDataBlox Intermediate format
     */
    public IDataSet getData() throws TransformationException, NoDataException {
        // The result is computed on demand and kept until onDataChanged clears it. A null result
        // from transform is recomputed on every call.
        if (resultCache == null) {
            IDataSet dataIn = getInputData();
            if (dataIn == null) {
                throw new NoDataException();
            }

            try {
                // convert to IDataBlox Intermediate Format.
                resultCache = transform(dataIn);
            } catch (TransformationException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new TransformationException(ex, this, PipelineMessages.resource, PipelineMessages.COULD_NOT_TRANSFORM);
            }
        }

        return resultCache;
    }

    public boolean isDataAvailable() throws TransformationException {
        // Returns true from the cache even if the input has since lost its data.
        return resultCache != null || getInputData() != null;
    }

    protected abstract IDataSet transform(IDataSet dataIn) throws Exception;

    protected void onDataChanged() {
        // Need to fire data changed so that the rest of the chain
        // is notified.  However, we don't want to run the calculation
        // until it's pulled so we can just set the cache to be dirty
        // here and fire the data changed event.
        resultCache = null;
        // The cache is cleared before firing so that listeners pulling data trigger a fresh
        // transform.
        fireDataChanged();
    }

    protected void fireDataChanged() {
        dataEventDispatcher.fireDataChanged();
    }

    public void addDataListener(IDataListener listener) {
        dataEventDispatcher.addDataListener(listener);
    }

    public void removeDataListener(IDataListener listener) {
        dataEventDispatcher.removeDataListener(listener);
    }

    /**
     * Just clear out the cache and fire a data change for all properties by default.
     */
    protected void onPropertyChanged() {
        // Every property change drops the cached result and notifies listeners.
        onDataChanged();
    }

    protected int[] buildTupleArray(String[] members, IDataSet data, String dim) throws TransformationException {
        int numMembers = members.length;
        int[] tuple = new int[numMembers];
        int nDims = data.getDimensionCount();
        // The match is case-insensitive and the last matching dimension wins. If none matches,
        // selDim stays -1 and every member is shifted to the next dimension.
        int selDim = -1;
        for (int d = 0; d < nDims; d++) {
            if (dim.equalsIgnoreCase(data.getDimension(d).getName())) {
                selDim = d;
            }
        }

        // members holds one entry per dimension, skipping the selected one. Example: dimensions
        // [A, B, C] with dim "B" give selDim 1, so members[0] maps to A and members[1] maps to C.
        for (int i = 0; i < numMembers; i++) {
            // Members at or after the selected dimension belong to the
            // next dimension, so the dimension index is offset by one.
            int index;
            if (i >= selDim) {
                index = data.getDimension(i + 1).getMemberIndexByIdentifier(new Identifier(new String[] {members[i]}));
            } else {
                index = data.getDimension(i).getMemberIndexByIdentifier(new Identifier(new String[] {members[i]}));
            }
            // An unknown member stops the build. Its name is bracketed for the message.
            if (index == -1) {
                throw new TransformationException(this, PipelineMessages.resource, PipelineMessages.INVALID_MEMBER_SPECIFIED, new String[] {Member.quoteMemberName(members[i])}
                );
            }
            tuple[i] = index;
        }
        return tuple;
    }

    /**
     * The same key is used to write and restore this property.
     */
    static private final String DIMENSION = "transformer.dimension";

    protected void setDimension(String dim) {
        // UNUSED
    }

    protected String getDimension() {
        // UNUSED
        return null;
    }

    protected void generateXMLProperties(Writer writer) throws IOException {
        super.generateXMLProperties(writer);
        writeXmlParameter(writer, DIMENSION, getDimension());
    }

    protected void restoreXmlParameters(AbstractReportBlox.RestorationContext context) throws NestedException {
        super.restoreXmlParameters(context);
        setDimension(context.getParameter(DIMENSION));
    }
}
