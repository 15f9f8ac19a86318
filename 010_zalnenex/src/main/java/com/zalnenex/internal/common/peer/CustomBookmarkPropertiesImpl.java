package com.zalnenex.internal.common.peer;

import com.zalnenex.blox.repository.CustomBookmarkProperties;
import com.zalnenex.internal.util.MapConvert;
import com.zalnenex.util.PropertyMap;

import java.util.HashMap;
import java.util.Set;

/**
 * Stores custom bookmark properties by their bare names. Values set through setCustomProperties
 * are escaped with MapConvert; values set one at a time are stored as given.
 */
public class CustomBookmarkPropertiesImpl implements CustomBookmarkProperties {

    protected PropertyMap customProperties = new PropertyMap();
    

    /**
     * Returns a PropertyMap with the custom properties.
     * This set of custom properties has special tags around them so that they can be
     * easily identified as custom properties.
     */
    

    protected PropertyMap getCustomPropertiesWithPrefixAsPropertyMap() {
    	// Builds a new map on every call, so callers can change it without touching the stored
    	// properties.
    	PropertyMap tempCustomProperties;
        tempCustomProperties = new PropertyMap();
    	
    	if (customProperties != null) {
            Set<String> s = customProperties.keySet();
            
            for (String strCustomPropertyName:s) {
            	String strCustomPropertyValue = customProperties.get(strCustomPropertyName);
            	
            	// Entries with a null value are left out, so a key whose value is null never
            	// appears in the prefixed result.
            	if (strCustomPropertyValue != null) {
            		// The key gets the "customproperty." prefix. For example, "owner" becomes
            		// "customproperty.owner".
            		StringBuffer strCustomPropertyNameWithTag = new StringBuffer().append("customproperty.").append(strCustomPropertyName);
            		tempCustomProperties.put(strCustomPropertyNameWithTag.toString(), strCustomPropertyValue);
            	}
            }
        }
    	
    	return tempCustomProperties;
    }
     

    /**
     * Does the same as getCustomPropertiesWithPrefixAsPropertyMap but returns a plain HashMap,
     * again skipping null values.
     */
    protected HashMap getCustomPropertiesWithPrefixAsHashMap() {
        HashMap tempCustomProperties = new HashMap();

    	if (customProperties != null) {
            Set<String> s = customProperties.keySet();
            
            for (String strCustomPropertyName:s) {
            	String strCustomPropertyValue = customProperties.get(strCustomPropertyName);
            	
            	if (strCustomPropertyValue != null) {
            		StringBuffer strCustomPropertyNameWithTag = new StringBuffer().append("customproperty.").append(strCustomPropertyName);
            		tempCustomProperties.put(strCustomPropertyNameWithTag.toString(), strCustomPropertyValue);
            	}
            }
        }
        
        return tempCustomProperties;
    }
     

    
    /** 
     * Returns the custom property list as a hashmap
     * These entries will not have the special tags indicating that they are
     * custom properties
     */

    public HashMap getCustomProperties() 
    {
        HashMap cp = new HashMap();
        Set<String> s = customProperties.keySet();
        for (String key:s)
        {
            // Every value is passed through MapConvert.unescape, which reverses the escape applied
            // in setCustomProperties. Values stored through setCustomProperty are unescaped here
            // as well.
            cp.put(key, MapConvert.unescape(customProperties.get(key)));
        }
        return cp;
    }

    
    /**
     * Returns the value of the custom property with the specified name.
     */
    
    public String getCustomProperty(String propertyName)
    {
        // Returns the stored value without unescaping it, unlike getCustomProperties.
        return customProperties.getProperty(propertyName);
    }
    
    
    /**
     * Returns the value of the custom property with the specified name.
     */
    
    public int getCustomPropertyAsInt(String propertyName, int defaultValue) {

        String value = getCustomProperty(propertyName);

        if (value == null)
            return defaultValue;
  
        // A value that is not a valid integer makes this throw NumberFormatException; the default
        // is used only when the property is absent.
        return Integer.parseInt(value);
    }

    
    public long getCustomPropertyAsLong(String propertyName, long defaultValue) {

        String value = getCustomProperty(propertyName);

        if (value == null)
            return defaultValue;

        // A value that is not a valid long throws NumberFormatException; the default is used only
        // when the property is absent.
        return Long.parseLong(value);
    }

    
    public double getCustomPropertyAsDouble(String propertyName, double defaultValue) {

        String value = getCustomProperty(propertyName);

        if (value == null)
            return defaultValue;

        // A value that is not a valid double throws NumberFormatException; the default is used
        // only when the property is absent.
        return Double.parseDouble(value);
    }

    
    public boolean getCustomPropertyAsBoolean(String propertyName, boolean defaultValue) {

        String value = getCustomProperty(propertyName);

        // Unlike the numeric getters, this one never throws. An empty or unrecognised value falls
        // back to the default, and "TRUE" or "False" are accepted because case is ignored.
        if (value == null || value.equals("")) {
            return defaultValue;
        } else if (value.equalsIgnoreCase("true")) {
            return true;
        } else if (value.equalsIgnoreCase("false")) {
            return false;
        } else {
        	return defaultValue;
        }
    }

    
    /**
     * Sets the value of the custom property with the specified name.
     */
    
    public String setCustomProperty(String propertyName, String propertyValue)
    {
        // Reads the old value before the put so the caller gets back the value that was replaced,
        // or null if there was none.
        String oldValue = customProperties.get(propertyName);
        
        customProperties.put(propertyName, propertyValue);

        return oldValue;
    }
    
    
    /**
     * Sets the value of the custom property with the specified name.
     */
    
    public String setCustomProperty(String propertyName, int propertyValue) {
        // The number is stored in its String.valueOf form, which getCustomPropertyAsInt can parse
        // back.
        return setCustomProperty(propertyName, String.valueOf(propertyValue));
    }
    
    
    public String setCustomProperty(String propertyName, long propertyValue) {
        return setCustomProperty(propertyName, String.valueOf(propertyValue));
    }
    
    
    public String setCustomProperty(String propertyName, double propertyValue) {
        // Stored in String.valueOf form. For example, 2.0 becomes "2.0", which parses with
        // getCustomPropertyAsDouble but not with the int or long getters.
        return setCustomProperty(propertyName, String.valueOf(propertyValue));
    }
    
    
    public String setCustomProperty(String propertyName, boolean propertyValue) {
        return setCustomProperty(propertyName, String.valueOf(propertyValue));
    }
    

    /**
     * Sets the whole set of custom properties.  If clear is true, deletes any old custom properties.
     */
    
    public void setCustomProperties(HashMap customPropertiesToSet, boolean clear)
    {
        // When clear is false, incoming keys overwrite existing ones and all other keys are kept.
        if (clear) customProperties.clear();
        
        HashMap cp = new HashMap();
        Set<String> s = customPropertiesToSet.keySet();
        
        for (String key:s)
        {
            // Values are escaped on the way in; getCustomProperties reverses this with unescape.
            cp.put(key, MapConvert.escape((String) customPropertiesToSet.get(key)));
        }
        
        customProperties.putAll(cp);
    }
    

    /**
     * Deletes the custom property entry in the properties 
     * that currently has the specified name.
     */
    
    public String deleteCustomProperty(String name)
    {
        return (String) customProperties.remove(name);
    }

    
    /**
     * Clears all custom properties.
     */
    
    public HashMap clearCustomProperties()
    {
        // Copies the entries before clearing so the caller receives the previous contents.
        HashMap oldPropertyMap = new HashMap(customProperties.size());
        Set<String> s = customProperties.keySet();
        
        for (String key:s)
        {
            oldPropertyMap.put(key, customProperties.getProperty(key));
        }
        customProperties.clear();
        
        return oldPropertyMap;
    }
    
    
}
