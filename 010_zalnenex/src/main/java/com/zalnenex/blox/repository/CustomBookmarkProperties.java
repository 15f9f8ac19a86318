package com.zalnenex.blox.repository;

import java.util.HashMap;

/**
 * <b>Custom Properties</b>
 * <p>
 * Custom Properties are additional properties that can be stored
 * with a Blox bookmark.  They are stored, like all Blox bookmark properties,
 * in the Zalnenex Repository Database.  They stored in the same database
 * table as all other Blox bookmark properties in the avb_prop_table table.
 * </p>
 * <p>
 * With Custom Properties, it is possible for any application to associate its
 * own properties to a Blox bookmark.   The value of these properties can be
 * a string, int, long, boolean, or double.  These properties are stored in a 
 * way that keeps them from ever conflicting with future Blox acceptable properties,
 * and they do not conflict with Blox properties.
 * </p>
 * <p>
 * Custom Properties can be either managed individually or as a group.  See the Javadoc on the
 * property management functions below for the details.
 * </p> 
 */
public interface CustomBookmarkProperties {
	
	/**
	 * The prefix in the property name in order for it to be recognized as a custom property
	 * Example: customproperty.myproperty.myLabelPreferredLocation
	 */
	public final static String CUSTOM_PROP_PREFIX = "customproperty.";
	
	
    /**
     * Custom properties live under the "customproperty." prefix. For example, the name
     * "customproperty.foo" is stored for the custom name "foo".
     */
    public HashMap getCustomProperties();	
    
    public String getCustomProperty(String name);
	/**
	 * The def argument is the fallback value; unlike BookmarkProperties, these getters declare no
	 * checked exception for bad values.
	 */
	public int getCustomPropertyAsInt(String name, int def);
	public long getCustomPropertyAsLong(String name, long def);	
	public double getCustomPropertyAsDouble(String name, double def);
	public boolean getCustomPropertyAsBoolean(String name, boolean def);
	
	public String setCustomProperty(String name, String value);
	public String setCustomProperty(String name, int value);
	public String setCustomProperty(String name, long value);
	public String setCustomProperty(String name, double value);
	public String setCustomProperty(String name, boolean value);
	
	/**
	 * When clear is true, the existing custom properties are replaced rather than merged.
	 */
	public void setCustomProperties(HashMap value, boolean clear);
	public String deleteCustomProperty(String name);
	public HashMap clearCustomProperties();
}
