/*
 * Holds data listeners in registration order and tells each one that data changed, sharing one
 * DataEvent per firing.
 */
package com.zalnenex.pipeline;

import java.util.ArrayList;
import java.util.Iterator;

public class DataEventDispatcher
{
	private ArrayList listeners = new ArrayList();

	public void fireDataChanged()
	{
		DataEvent e = new DataEvent(this);
		for(Iterator iter = listeners.iterator(); iter.hasNext(); )
		{
			IDataListener l = (IDataListener)iter.next();
			l.dataChanged(e);
		}
	}

	public void addDataListener(IDataListener l)
	{
		// A listener already present by equals is skipped, so adding it twice does not give two
		// calls per firing.
		if(!listeners.contains(l))
		{
			listeners.add(l);
		}
	}

	public void removeDataListener(IDataListener l)
	{
		listeners.remove(l);
	}
}
