package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;

/**
 * A filter event whose source is a DataBlox.
 */
public interface DataFilterEvent extends FilterEvent {

	
	   /**
     * Return the DataBlox that fired this event
	 * 
	 * @return DataBlox
	 */
    public DataBlox getDataBlox();
}
