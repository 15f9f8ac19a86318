package com.zalnenex.server.data;

/**
 * A property to be associated with a cell
 *
 */
public class Property implements IProperty
{

	/**
	 * Name of the property
	 */
	private String propertyName = null;

	/**
	 * May be null; the value is stored as given.
	 */
	private Object propertyValue = null;

	/** Constructor
	 * @param name Name of property
	 * @param value Value of property
	 */
	public Property (String name, Object value)
	{
		// Neither argument is checked, so null name and value are kept as they are.
		propertyName = name;
		propertyValue = value;
	}

	/**
	 * Gets the name of the property
	 * @return The property name
	 */
	public String getName () { return propertyName; }

	/**
	 * Gets the value of the property
	 * @return The property value
	 */
	public Object getValue () { return propertyValue; }

}
