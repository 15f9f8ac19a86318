package com.zalnenex.blox.event;

/**
 * Interface for notification of events that are sent by the DataBlox component to
 * request that the rows or columns on an axis be drilled up one level.
 * 
 * <p>The listener interface provides two layers of control over the default behavior of sending an event:
 * <ul>
 * <li> The <i>listener</i> component can selectively capture particular events by overriding the
 * <code>isSendEvent()</code> method. The method is defined
 * by the <code>BloxController</code> interface.</li>
 * <li> The <i>server</i> component can send an event or pass it on,
 * default behavior. The server component sends an event to the listener by calling
 * the <code>raiseEvent()</code> method, which is defined by the <code>BloxController</code> interface.</li>
 * </ul>
 */
public interface DrillUpListener extends BloxListener {
    /**
     * Adds a context that handles a <code>DrillUpEvent</code> object.
     *
     * @param e       Specified <i>DrillUp</i> event only
     * @exception Exception   Issue drilling up
     */
	public void drillUp(DrillUpEvent e) throws Exception;	
}
