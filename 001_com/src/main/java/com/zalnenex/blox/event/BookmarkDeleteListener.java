package com.zalnenex.blox.event;

/**
 * Interface for notification of events that are sent by the bookmark control when it requests that a bookmark be
 * deleted.  This occurs when a user selects the Delete the Selected Bookmark option from the Edit toolbar and confirms.
 * <p>
 * The listener interface provides two layers of control over the default behavior of sending an event:
 * <ul>
 * <li> The <i>listener</i> object can selectively capture particular events by overriding the
 * <code>isSendEvent()</code> method. The method is defined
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
 *     <td width="100">BookmarkDeleteEvent</td>
 *     <td align="center" width="200">bookmarkDelete</td>
 *     <td align="center" width="300"><em>none</em></td>
 *   </tr>
 *   <tr>
 *     <td width="100">BookmarkDeleteListener</td>
 *     <td align="center" width="200"><em>none</em></td>
 *     <td align="center" width="300">bookmarkDelete <em>(method is called automatically when server fires event)</em></td>
 *   </tr>
 * </table>
 */
public interface BookmarkDeleteListener extends BloxListener {
    /**
     * Adds a context that handles a <code>BookmarkEvent</code> object.
     *
     * @param e       Specified <i>Bookmark</i> event only
     * @exception Exception   Issue removing bookmark
     */
	public void bookmarkDelete(BookmarkDeleteEvent e) throws Exception;
}
