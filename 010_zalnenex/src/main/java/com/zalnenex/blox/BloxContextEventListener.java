package com.zalnenex.blox;

import java.util.EventListener;

/**
 * This interface represents the messaging service for the BloxContext.  An application code can attach
 * a BloxContextEventListener to the BloxContext to be notified when Blox objects are created
 * or destroyed.  When a Blox object is created, BloxContextEventListener objects are notified
 * via the bloxCreated method.  Similarly, when a Blox is deleted, BloxContextEventListener 
 * objects are notified via the bloxDestroyed method.
 *
 * The BloxContextEventListener object attaches itself to the BloxContext
 * via the addBloxContextEventListener method.  
 *
 * @see BloxContextEvent
 * @see BloxContext
 */
public interface BloxContextEventListener  extends EventListener {
    
	/**
	 * This method is invoked when a Blox is added to the BloxContext.
	 * @param whatchagot The BloxContextEvent
	 */
    public void bloxCreated(BloxContextEvent whatchagot);

	/**
	 * This method is invoked when a Blox is destroyed.
	 * @param whatsthisfor The BloxContextEvent
	 */
    public void bloxDestroyed(BloxContextEvent whatsthisfor);

}
