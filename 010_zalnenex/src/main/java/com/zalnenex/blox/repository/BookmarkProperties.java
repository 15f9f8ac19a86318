package com.zalnenex.blox.repository;

import com.zalnenex.blox.InvalidBloxPropertyNameException;
import com.zalnenex.blox.InvalidBloxPropertyValueException;
import com.zalnenex.blox.ServerBloxException;

import java.util.HashMap;

/** Representation of the data that is stored in the repository specific for the type of Blox saved.  This data was
 * generated from the blox at some point in time.
 * 
 */
public interface BookmarkProperties extends CustomBookmarkProperties{
	
	/**
	 * Defines the default properties object for the bookmark. This object is used for
	 * information regarding a property name, default value, and a short description.
	 * This class is mainly used for retrieval of this newly added information, which will
	 * be returned in the DefaultProperty array.
	 */
	public static interface DefaultProperties{

		public String getDefaultValue();
		
		public String getDescription();
		
		/**
		 * Type string for this default property entry; its values come from the implementation.
		 */
		public String getType();
	}


	/**
	 * @return properties in the server version in a HashMap 
	 */
    public HashMap getProperties();

	/**
	 * @return blox name associated with this BookmarkProperties
	 */
    public String getBloxName();

	/**
	 * @return properties in the server version in a HashMap with all the default properties specified if not specified elsewhere
	 */
    public HashMap getPropertiesWithDefaults();

    
    /**
     * Defines the default property for the bookmark properties for a specific
     * Blox type. The properties associated with the bookmark are now stored
     * in an array with a matching default property definition array. This array
     * is what can be used to iterate over the properties array and know what properties
     * correspond to what types.
     */
    public HashMap getDefaultProperties();
    
	
	/**
     * Returns the value of a property.
     * @param propName the name of the property.
     * @return the property value.
     */	
	public String getProperty(String propName);

	/**
     * Returns the value of a property.
     * @param propName the name of the property.
     * @return the property value.
     * @exception InvalidBloxPropertyValueException
     */	
	public int getPropertyAsInt(String propName, int def) throws InvalidBloxPropertyValueException;
	
	/**
     * Returns the value of a property.
     * @param propName the name of the property.
     * @return the property value.
     * @exception InvalidBloxPropertyValueException
     */	
	public long getPropertyAsLong(String propName, long def) throws InvalidBloxPropertyValueException;
	
	/**
     * Returns the value of a property.
     * @param propName the name of the property.
     * @return the property value.
     * @exception InvalidBloxPropertyValueException
     */		
	public double getPropertyAsDouble(String propName, double def) throws InvalidBloxPropertyValueException;
	
	/**
     * Returns the value of a property.
     * @param propName the name of the property.
     * @return the property value.
     * @exception InvalidBloxPropertyValueException
     */		
	public boolean getPropertyAsBoolean(String propName, boolean def) throws InvalidBloxPropertyValueException;

 	/**
     * Sets the value for a property.
     * @param propName the name of the property.
     * @param propValue the value.
     */      
    public String setProperty(String propName, String propValue) throws InvalidBloxPropertyValueException,InvalidBloxPropertyNameException;
	
	/**
     * Sets the value for a property.
     * @param propName the name of the property.
     * @param propValue the value.
     */      
    public String setProperty(String propName, int propValue) throws InvalidBloxPropertyValueException,InvalidBloxPropertyNameException;
	
	/**
     * Sets the value for a property.
     * @param propName the name of the property.
     * @param propValue the value.
     */      
    public String setProperty(String propName, long propValue) throws InvalidBloxPropertyValueException,InvalidBloxPropertyNameException;
	
	/**
     * Sets the value for a property.
     * @param propName the name of the property.
     * @param propValue the value.
     */      
    public String setProperty(String propName, double propValue) throws InvalidBloxPropertyValueException,InvalidBloxPropertyNameException;
	
	/**
     * Sets the value for a property.
     * @param propName the name of the property.
     * @param propValue the value.
     */      
    public String setProperty(String propName, boolean propValue) throws InvalidBloxPropertyValueException,InvalidBloxPropertyNameException;

	/**
	 * @param value properties to set, spec is on the server blox
	 * @param clear whether this should be a replace operation
	 * @throws InvalidBloxPropertyValueException
	 * @throws InvalidBloxPropertyNameException
	 * @return name-value pairs that were in the map before the set operation
	 */
    public HashMap setProperties(HashMap value, boolean clear) throws InvalidBloxPropertyValueException, InvalidBloxPropertyNameException;


    /** Delete a property, returning the old value
     * @param name
     * @return
     */
    public String deleteProperty(String name);

    /** clear all properties, returning the ones that were in there before it was cleared
     * @return old properties
     */
    public HashMap clearProperties();
    
    /** type of the BookmarkProperties
     * @return
     */
    public String getType();
    
    /**
     * binding of the BookmarkProperties
     */
    public String getBinding() throws ServerBloxException  ;
    
    /**
     * containter for the BookmarkProperties
     */
    public String getContainer() throws ServerBloxException  ;
    
    /**
     * Persists only this property set, not the whole bookmark.
     */
    public void save()  throws ServerBloxException ;
    
    public void delete() throws ServerBloxException ; 
}
