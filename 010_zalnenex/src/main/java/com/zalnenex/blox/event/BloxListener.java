/*
 * Marker interface with no methods, grouping listeners for Blox events.
 */
package com.zalnenex.blox.event;

import java.util.EventListener;

public interface BloxListener extends EventListener {

}
