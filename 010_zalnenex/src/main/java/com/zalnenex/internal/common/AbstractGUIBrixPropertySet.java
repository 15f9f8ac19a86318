package com.zalnenex.internal.common;

import com.zalnenex.util.CaseInsensitiveHashMap;

import java.util.Map;

/**
 * AbstractGUIBrixPropertySet extends BloxPropertySet, holding the propertyInfo
 * objects that are common to all GUI Brixes.
 */
public abstract class AbstractGUIBrixPropertySet extends BloxPropertySet {
    /**
     * The keys are matched without regard to case, and the map is shared by every instance of
     * every subclass.
     */
    private static transient Map propertyInfo = new CaseInsensitiveHashMap();
    
    static {
    	// Copying the parent's entries once at class load means entries added to the parent's map
    	// later do not appear here.
    	propertyInfo.putAll(BloxPropertySet.staticGetPropertyInfo());
    }
    
	protected static Map staticGetPropertyInfo() {
		return propertyInfo;
	}
	
	public Map getPropertyInfo() {
    	return propertyInfo;
    }
}
