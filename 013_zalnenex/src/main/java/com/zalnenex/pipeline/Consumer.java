/*
 * Base for pipeline stages that read an IDataSet from one upstream IProducer. setInput moves a
 * single lazily created listener from the old producer to the new one. Both that listener's
 * callbacks and the swap itself end in onDataChanged, which subclasses override to react.
 * getInputData reads the current input and gives null whenever nothing is connected or ready.
 */
package com.zalnenex.pipeline;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;

public abstract class Consumer extends AbstractReportBlox implements IConsumer
{
	private IProducer input;

	private IDataListener dataListener;

	public Consumer()
	{
	}

	public IProducer getInput()
	{
		return input;
	}

	public void setInput(IProducer input)
	{
		if (this.input != null)
		{
			// The listener removed here must be the same object that was added, and
			// getDataListener ensures this by caching it.
			this.input.removeDataListener(getDataListener());
		}
		this.input = input;
		if (this.input != null)
		{
			this.input.addDataListener(getDataListener());
		}
		// Runs even when the new input is null, so subclasses also see a disconnect.
		onDataChanged();
	}

	protected IDataSet getInputData() throws TransformationException
	{
	    try
	    {
    		if (input == null || !input.isDataAvailable())
    		{
    			return null;
    		}
    		else
    		{
    			return input.getData();
    		}
	    }
	    catch(NoDataException ignore)
	    {
	        // isDataAvailable returned true just before, so getData is not expected to throw
	        // NoDataException here.
	        Assertion.willNotHappen(ignore);
	        return null;
	    }
	}

	//
	// overrideable to provide specific functionality if input data changed.
	//
	protected void onDataChanged()
	{
	}

	protected IDataListener getDataListener()
	{
		// Created once and reused, so every producer this consumer attaches to gets the same
		// listener instance.
		if (dataListener == null)
		{
			dataListener = new IDataListener() {
				public void dataChanged(DataEvent e)
				{
					Consumer.this.onDataChanged();
				}
			};
		}
		return dataListener;
	}

	protected void generateXMLProperties(java.io.Writer outputWriter) throws java.io.IOException
	{
		super.generateXMLProperties(outputWriter);
	}

	protected void restoreXmlParameters(AbstractReportBlox.RestorationContext context) throws NestedException
	{
		super.restoreXmlParameters(context);
	}

}
