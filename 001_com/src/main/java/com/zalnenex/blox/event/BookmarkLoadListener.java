package com.zalnenex.blox.event;

/**
 * Interface for notification of events that are sent by the bookmark control when it requests that a bookmark be
 * loaded.  This occurs when a user selects the LoadSelected option from the Edit toolbar button.
 * <p>
 * The listener interface provides two layers of control over the default behavior of sending an event:
 * <ul>
 * <li> The <i>listener</i> object can selectively capture particular events by overriding the
 * <code>isSendEvent()</code> method. This method is defined
 * by the <code>BloxController</code> interface.</li>
 * <li> The <i>server</i> object can send an event or pass it on,
 * default behavior. The server object sends an event to the listener by calling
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
 *     <td width="100">BookmarkLoadEvent</td>
 *     <td align="center" width="200">bookmarkLoad</td>
 *     <td align="center" width="300"><em>none</em></td>
 *   </tr>
 *   <tr>
 *     <td width="100">BookmarkLoadListener</td>
 *     <td align="center" width="200"><em>none</em></td>
 *     <td align="center" width="300">bookmarkLoad <em>(method is called automatically when server fires event)</em></td>
 *   </tr>
 * </table>
 */
public interface BookmarkLoadListener extends BloxListener {
    /**
     * Adds a context that handles a <code>BookmarkEvent</code> object.
     *
     * @param e       Specified <i>Bookmark</i> event only
     * @exception Exception   Issue loading bookmark
     */
	public void bookmarkLoad(BookmarkLoadEvent e) throws Exception;
	
}
