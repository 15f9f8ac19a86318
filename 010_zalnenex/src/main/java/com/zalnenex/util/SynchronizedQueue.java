package com.zalnenex.util;

import java.util.LinkedList;

/**
 * FIFO queue shared between threads; every access to data is guarded by locking data itself.
 */
public final class SynchronizedQueue
{
	private LinkedList data = new LinkedList();

	public SynchronizedQueue()
	{
	}

	public void enQueue( Object o )
	{
		synchronized( data )
		{
			data.addLast( o );
			data.notifyAll();
		}
	}

	/**
	 * Blocks until an element is available, then removes and returns it.
	 */
	public Object deQueue()
	{
		synchronized( data )
		{
			// Waiting in a loop handles spurious wakeups and other consumers that take the element
			// first.
			while( data.size() == 0 )
			{
				try
				{
					data.wait();
				}
				catch( InterruptedException ie )
				{
					// Who cares?
				}
			}
			return data.removeFirst();
		}
	}

	public int size()
	{
		// Not locked, so the value can be stale.
		return data.size();
	}
}
