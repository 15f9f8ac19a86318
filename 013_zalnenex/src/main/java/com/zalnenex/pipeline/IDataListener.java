/*
 * Callback a producer invokes on its listeners when its data changes.
 */
package com.zalnenex.pipeline;

import java.util.EventListener;

public interface IDataListener extends EventListener
{
	public void dataChanged(DataEvent e);
}
