package com.zalnenex.blox;

import java.util.EventObject;

/**
 * A BloxContextEvent is sent whenever a Blox is created or destroyed within a BloxContext.
 *
 * @see BloxContextEventListener
 * @see BloxContext
 */
public class BloxContextEvent extends EventObject {
    
	/**
	 * The BloxContext in which the event occurred.
	 */
    private BloxContext bloxContext;
    
	/**
	 * The contained Blox
	 */
    private Blox blox;

	/**
	 * Create new BloxContextEvent
	 * @param bloxContext The BloxContext that created the BloxContextEvent
	 * @param blox The contained Blox
	 */
    public BloxContextEvent(BloxContext bloxContext, Blox blox) {
    	// The Blox is the event source, so getSource() and getBlox() return the same object.
    	super(blox);
    	// The context is kept separately because EventObject records only one source.
    	this.bloxContext = bloxContext;
    	this.blox = blox;
    }

	/**
	 * Obtain the BloxContext that created the BloxContextEvent
	 * @return BloxContext The BloxContext associated with the event
	 */
    public BloxContext getBloxContext() {
        return bloxContext;
    }

	/**
	 * Obtain the Blox that is contained by the BloxContextEvent
	 * @return Blox A contained Blox
	 */
    public Blox getBlox() {
        return blox;
    }

}
