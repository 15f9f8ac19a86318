package com.zalnenex.server;

import com.zalnenex.util.PropertyMap;

/**
 * Interface which provides methods for publishing custom property descriptors of
 * a server object implementing this interface.
 */
public interface ICPDPublisher {
	/**
	 * Returns the custom property descriptors
     */
    public CustomPropertyDescriptor[] getCustomPropertyDescriptors();

    /**
     * Sets the custom property descriptors
     * @param propertyDescriptions
     */
    public void setCustomPropertyDescriptors(CustomPropertyDescriptor[] propertyDescriptions);

    /**
     * Returns the default custom properties
     */
    public PropertyMap getCustomPropertyDefaultMap();
}
