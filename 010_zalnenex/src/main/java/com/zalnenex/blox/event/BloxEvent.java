/*
 * Base event that carries a Blox, which setBlox can replace later; getSource and getBlox both
 * return that blox rather than the object given to EventObject.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.Blox;

import java.util.EventObject;

public abstract class BloxEvent extends EventObject {

    private static final Object DUMMY_SOURCE = new Object();
    private Blox blox;

    public BloxEvent(Blox blox){
	super(DUMMY_SOURCE);
	this.blox = blox;
    }

    public Object getSource(){
	return blox;
    }

    public Blox getBlox(){
	return blox;
    }

    public void setBlox(Blox blox) {
	this.blox = blox;
    }

}
