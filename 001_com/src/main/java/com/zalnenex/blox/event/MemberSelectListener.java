package com.zalnenex.blox.event;

/**
 * Interface for notification of events that are sent by the DataBlox component to
 * indicate that a user has interacted with the data display, generally by clicking on a data cell.
 * <p>
 * The listener interface provides two layers of control over the default behavior of sending an event:
 * <ul>
 * <li> The <i>listener</i> component can selectively capture particular events by overriding the
 * <code>isSendEvent()</code> method. The method is defined
 * by the <code>BloxController</code> interface.</li>
 * <li> The <i>server</i> component can send an event or pass it on,
 * default behavior. The server component sends an event to the listener by calling
 * the <code>raiseEvent()</code> method, which is defined by the <code>BloxController</code> interface.</li>
 * </ul>
 * <p>
 * <table border="2" cellpadding="2" cellspacing="2" summary="">
 *   <tr>
 *     <td width="100"><b>Java</b></td>
 *     <td align="center" width="200"><b>Tag</b></td>
 *     <td align="center" width="200"><b>Method</b></td>
 *   </tr>
 *   <tr>
 *     <td width="100">MemberSelectEvent</td>
 *     <td align="center" width="200">memberSelect</td>
 *     <td align="center" width="300"><em>none</em></td>
 *   </tr>
 *   <tr>
 *     <td width="100">MemberSelectListener</td>
 *     <td align="center" width="200"><em>none</em></td>
 *     <td align="center" width="300">memberSelect <em>(method is called automatically when server fires event)</em></td>
 *   </tr>
 * </table>
 */
public interface MemberSelectListener extends BloxListener {
    /**
     * Adds a context that handles a <code>MemberSelectEvent</code> (click) object.
     *
     * @param e       Specified <i>MemberSelect</i> event only
     * @exception Exception   Issue selecting member
     */
	public void memberSelect(MemberSelectEvent e) throws Exception;
}
