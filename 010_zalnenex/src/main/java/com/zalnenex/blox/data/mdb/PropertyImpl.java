package com.zalnenex.blox.data.mdb;

import com.zalnenex.server.data.IProperty;

/**
 * Internal implementation of Property.
 * This class inherits from java.lang.Object, implements com.zalnenex.blox.data.mdb.Property.
 */
public class PropertyImpl implements Property {
	/**
	 * The wrapped property may be null; both getters then return null instead of throwing.
	 */
	private IProperty internalProperty = null;
	
	protected PropertyImpl(IProperty p) {
		internalProperty = p;
	}
	
	/**
	 * @return the name of the property
	 */
	public String getName() {
		if(internalProperty != null)
			return internalProperty.getName();
		else
			return null;
	}
	
	/**
	 * @return the value of the property
	 */
	public java.lang.Object getValue() {
		if(internalProperty != null)
			return internalProperty.getValue();
		else
			return null;
	}
}
