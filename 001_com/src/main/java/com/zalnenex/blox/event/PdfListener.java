package com.zalnenex.blox.event;

/**
 * Interface for notification of events that are sent by the PDF Blox whenever a user has selected the PDF option from the <i>Data Toolbar</i>, <i>Chart Toolbar</i>, or <i>Spreadsheet Toolbar</i>.
 * <p>
 * The listener interface provides two layers of control over the default behavior of sending an event:
 * <ul>
 * <li> The <i>listener</i> component can use the <code>EventChain</code> mechanism to control the order
 * in which events are fired, selectively capture particular events by overriding the
 * <code>isSendEvent()</code> method. The method is defined
 * by the <code>BloxController</code> interface.</li>
 * <li> The <i>server</i> component can send an event or pass it on,
 * default behavior. The server component sends an event by calling
 * the <code>raiseEvent()</code> method, which is defined by the <code>BloxController</code> interface.</li>
 * </ul>

<table border="2" cellpadding="2" cellspacing="2" summary="">
  <tr>
    <td width="100"><b>Java</b></td>
    <td align="center" width="200"><b>Tag</b></td>
    <td align="center" width="200"><b>Method</b></td>
  </tr>
  <tr>
    <td width="100">PdfEvent</td>
    <td align="center" width="200">pdf</td>
    <td align="center" width="300"><em>none</em></td>
  </tr>
  <tr>
    <td width="100">PdfListener</td>
    <td align="center" width="200"><em>none</em></td>
    <td align="center" width="300">pdf <em>(method is called automatically when server fires event)</em></td>
  </tr>
</table>
 */
public interface PdfListener extends BloxListener {
    /**
     * Adds a context that handles a <code>PdfEvent</code> (click) object.
     *
     * @param e       a PdfEvent
     * @exception Exception   Issue PDF
     */
	public void pdf(PdfEvent e) throws Exception;
}
