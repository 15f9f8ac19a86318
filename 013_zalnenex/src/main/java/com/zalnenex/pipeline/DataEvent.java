/*
 * Change notification carrying only its source; DataEventDispatcher passes itself.
 */
package com.zalnenex.pipeline;

import java.util.EventObject;

public class DataEvent extends EventObject
{
	public DataEvent(Object source)
	{
		super(source);
	}
}
