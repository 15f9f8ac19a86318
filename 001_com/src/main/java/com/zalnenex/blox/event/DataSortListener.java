package com.zalnenex.blox.event;

/**
 * Interface for notification of events that are sent by the DataBlox component to
 * request that row data be sorted.
 * 
 * <p>The listener interface provides two layers of control over the default behavior of sending an event:
 * <ul>
 * <li> The <i>listener</i> component can selectively capture particular events by overriding the
 * isSendEvent() method. The method is defined
 * by the BloxController interface.</li>
 * <li> The <i>server</i> component can send an event or pass it on,
 * default behavior. The server component sends an event to the listener by calling
 * the raiseEvent() method, which is defined by the BloxController interface.</li>
 * </ul>
 */
public interface DataSortListener extends BloxListener {
	/**
     * Adds a context that handles a <code>DataSortEvent</code> object.
     * 
     * @param e       Specified <i>DataSort</i> event only
     * @exception Exception   Issue sorting row data
     */
	public void dataSort(DataSortEvent e) throws Exception;
}
