/*
 * Event type carrying only a Blox, adding nothing to BloxEvent.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.Blox;

public class PdfEvent extends BloxEvent {
    public PdfEvent(Blox blox) {
	super(blox);
    }
}
