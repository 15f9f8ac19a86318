/*
 * Base event for a DataBlox; getDataBlox casts the overridden source back to DataBlox.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.DataBlox;

public class DataEvent extends BloxEvent {

    public DataEvent(DataBlox blox) {
        super(blox);
    }

    public DataBlox getDataBlox(){
	return (DataBlox)super.getSource();
    }
}
