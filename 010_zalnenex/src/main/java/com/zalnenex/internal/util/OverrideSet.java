package com.zalnenex.internal.util;

import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This is wrapper for the HashMap that holds overrides.
 * It automatically seralizes the correct types based on what
 * set<<Type>>Property function you call.
 * 
 */
public class OverrideSet
{
	
	private HashMap overrides;

	public OverrideSet()
	{
		overrides = new HashMap();
	}
	public OverrideSet(HashMap map)
	{
		this();
		overrides.putAll(map);
	}
	
    /**
     * Returns the value to which this map maps the specified key. Returns null if the map contains 
     * no mapping for this key.
     * A return value of null does not necessarily indicate that the map contains no mapping for the key.
     * @param key
     * @return
     */
	public Object get(String key) 
	{ 
		return overrides.get(key);
	}	

	/**
	 * Associates the specified value with the specified key in this map. If the map previously
	 * contained a mapping for this key, the old value is replaced.
	 * @param key
	 * @param value
	 * @return 
	 */
	public Object put(String key, OverrideSet value) 
	{ 
		return overrides.put(key, value);
	}
	
	/**
	 * Removes the mapping for this key from this map if present.
	 * Returns previous value associated with specified key, or null if there was no mapping for key. 
	 * A null return can also indicate that the HashMap previously associated null with the specified key.
	 * @param key
	 * @return
	 */
	public Object remove(String key)
	{ 
		return overrides.remove(key);
	}
	
	/**
	 * Returns true if this map contains a mapping for the specified key
	 * @param key
	 * @return
	 */
	public boolean containsKey(String key)
	{
		return overrides.containsKey(key);
	}
	
	/**
	 * Returns a set view of the keys contained in this map.
	 * @return
	 */
	public Set keySet()
	{
		return new DefensiveKeySet(overrides);
	}
	
	/**
	 * Returns true if this map contains no key-value mappings.
	 * @return
	 */
	public boolean isEmpty()
	{
		return overrides.isEmpty();
	}
	
	/**
	 * Returns the number of key-value mappings in this map.
	 * @return
	 */
	public int size()
	{
		return overrides.size();
	}
	
	/**
	 * Returns true if this map maps one or more keys to the specified value.
	 * Note containsValue does not guarantee that the scope is encoded properly
	 * @param value
	 * @return
	 */
	public boolean containsValue(Object value)
	{
		return overrides.containsValue(value);
	}
	
	/**
	 * Returns a collection view of the values contained in this map.
	 * @return
	 */
	public Collection values()
	{
		return new DefensiveValuesSet(overrides);
	}
	
	/**
	 * Returns a set view of the mappings contained in this map.
	 * @return
	 */
	public Set entrySet()
	{
		return new DefensiveEntrySet(overrides);
	}
	
	
	//--------------------------------------------------------------------
	// Util methods
	//--------------------------------------------------------------------
	/**
	 * Returns the overrides map as a HashMap
	 * @return
	 */
	public HashMap getOverrideMap()
	{
		// This is a shallow copy. Changing the map itself does not affect the set, but the Vectors
		// are shared with it.
		return (HashMap)overrides.clone();
	} 
	
	/**
	 * @param propName - The name of this boolean property.
	 * @param value    - The value of this boolean property.  It can be true or false.
	 */
	public void setBooleanProperty(String propName, boolean value)
	{
		Vector values = new Vector();
		values.add((new Boolean(value)).toString());
		overrides.put(propName,values);
	} 
	
	/**
	 * @param propName - The name of this boolean property.
	 * @return value   - The value of this boolean property.  It can be true or false.
	 * @throws NullPointerException if you attempt to retrieve an override that is not there.
	 */
	public boolean getBooleanProperty(String propName) throws java.lang.NullPointerException
	{
		// The getters throw NullPointerException for a missing name. Stored values are Vectors of
		// strings, and only the first element is read.
		return ((Vector)overrides.get(propName)).get(0).toString().equalsIgnoreCase("true");
	} 	
	
	/**
	 * Convenience method to add a String property to the override set.
	 * @param propName  The name of the string property to store.
	 * @param value     The value to store.
	 */
	public void setStringProperty(String propName, String value)
	{
		Vector values = new Vector();
		values.add(value);
		overrides.put(propName,values);
	} 

	/**
	 * Convenience method to retrieve a String property from the override set.
	 * @param propName      The name of the string property to retrieve.
	 * @return              The requested value, or null if there is no override.
	 */
	public String getStringProperty(String propName)  throws java.lang.NullPointerException
	{
		Vector valueVector = (Vector)overrides.get(propName);
		if(valueVector == null)
		{
			return null;
		}
		// An empty vector makes get(0) throw ArrayIndexOutOfBoundsException. That can happen with
		// setStringArrayProperty and an empty array.
		return valueVector.get(0).toString();
	} 

	/**
	 * Set an integer override value.
	 * @param propName  The name of the override to set.
	 * @param value     The value to set.
	 */
	public void setIntProperty(String propName, int value)
	{
		Vector values = new Vector();
		values.add((Integer.toString(value)));
		overrides.put(propName,values);
	} 

	/**
	 * Retrieve an integer override value
	 * @param propName  The name of the override to retrieve.
	 * @return     The value to retrieve.
	 * @throws NullPointerException if you attempt to retrieve an override that is not there.
	 */
	public int getIntProperty(String propName)  throws java.lang.NullPointerException
	{
		return Integer.parseInt(((Vector)overrides.get(propName)).get(0).toString());
	}

	/**
	 * Set an Integer override value.
	 * @param propName  The name of the override to set.
	 * @param value     The value to set.
	 */
	public void setIntegerProperty(String propName,Integer value)
	{
		Vector values = new Vector();
		values.add(value.toString());
		overrides.put(propName,values);
	} 

	/**
	 * Retrieve an Integer override value
	 * @param propName  The name of the override to retrieve.
	 * @return     The value to retrieve.
	 * @throws NullPointerException if you attempt to retrieve an override that is not there.
	 */
	public Integer getIntegerProperty(String propName)  throws java.lang.NullPointerException
	{
		return new Integer(((Vector)overrides.get(propName)).get(0).toString());
	}
	
	/**
	 * Set a Double override value.
	 * @param propName  The name of the override to set.
	 * @param value     The value to set.
	 */
	public void setDoubleProperty(String propName,Double value)
	{
		Vector values = new Vector();
		values.add(value.toString());
		overrides.put(propName,values);
	} 

	/**
	 * Retrieve a Double override value
	 * @param propName  The name of the override to retrieve.
	 * @return     The value to retrieve.
	 * @throws NullPointerException if you attempt to retrieve an override that is not there.
	 */
	public Double getDoubleProperty(String propName)  throws java.lang.NullPointerException
	{
		return new Double(((Vector)overrides.get(propName)).get(0).toString());
	}
	/**
	 * Sets a string array value.
	 * @param propName    The name of the override to set.
	 * @param values        The array value to set.
	 */
	public void setStringArrayProperty(String propName, String values[])
	{
		Vector valVector = new Vector();
		// A null element is stored as is, and convertValueToString would later write it out as
		// "null".
		for(int i=0; i<values.length; i++)
		{
			valVector.add(values[i]);
		}
		overrides.put(propName,valVector);
	} 

	/**
	 * Retrieves a string array override value.
	 * @param propName  The name of the override to retrieve.
	 * @return              The value to retrieve. 
	 * @throws NullPointerException if you attempt to retrieve an override that is not there.
	 */
	public String[] getStringArrayProperty(String propName)  throws java.lang.NullPointerException
	{
		Vector valVector = (Vector)overrides.get(propName);
		String values[] = new String[valVector.size()];
		for (int i=0; i<valVector.size(); i++)
		{
			// The cast assumes that every element is a String. The string setters and the parsed
			// form both keep to this.
			values[i] = (String)valVector.get(i);
		}
			
		return values;
	} 

	/**
	 * Retrieves the BloxStyle for this override
	 * @param propName  The name of this style to retrieve as an override.
	 * @return          The BloxStyle.
	 */
	public BloxStyle getBloxStyleProperty(String propName)
	{
		try
		{
			// A value that cannot be decoded is logged and returned as null. A missing name still
			// throws NullPointerException.
			return BloxStyle.decode((String)((Vector)overrides.get(propName)).get(0));
		}
		catch(InvalidPropertyException ipe) 
		{
			ipe.printStackTrace();
			return null;
		}
	} 
	
	/**
	 * Allows you to set BloxStyle Object as an override.
	 * @param propName   The name of the BloxStyle.
	 * @param value      The value of this BloxStyle.
	 */
	public void setBloxStyleProperty(String propName, BloxStyle value)
	{
		Vector values = new Vector();
		values.add(value.toString());
		overrides.put(propName,values);
	} 

    /** 
    * Defensive set implementation.  The essential methods in Set which will modify the set such as add(), remove(),
    * and clear() are disabled.
    * This is meant to keep clients from accidentally modifying the internal key value pairs of the map.
    */
    public abstract class DefensiveSet extends AbstractSet
    {
         /**
         * The map whose values need defensive guards.
         */
         protected Map map;
        
        /**
        * Constructor taking the map of values.
        */
        public DefensiveSet( Map map ) { this.map = map; } 
        
        /**
         * This method is disabled.  A Message is logged instead.
         * @see java.util.Set#add
         */
        public boolean add( Object o ) 
        {
            // Changes are refused and logged, not thrown, and the method reports false.
            // AbstractSet's retainAll and iterator remove are not blocked here and could still
            // change the map.
            new Message(Message.ERROR, "", -13441, 
                new Object[] { "add", getClass().getName() }).send();
            return false;
        }
        
		/**
		 * This method is disabled.  A Message is logged instead.
		 * @see java.util.Set#addAll
		 */
		public boolean addAll(Collection c) 
		{
			new Message(Message.ERROR, "", -13441, 
				new Object[] { "addAll", getClass().getName() }).send();
			return false;
		}

        /**
         * This method is disabled.  A Message is logged instead.
         * @see java.util.Set#remove
         */
        public boolean remove( Object o )
        {
            new Message(Message.ERROR, "", -13441, 
                new Object[] { "remove", getClass().getName() }).send();
            return false;
        }
        
		/**
		 * This method is disabled.  A Message is logged instead.
		 * @see java.util.Set#removeAll
		 */
		public boolean removeAll(Collection c)
		{
			new Message(Message.ERROR, "", -13441, 
				new Object[] { "removeAll", getClass().getName() }).send();
			return false;
		}   
			 
        /**
         * This method is disabled.  A Message is logged instead.
         * @see java.util.Set#clear
         */
        public void clear() 
        {
            new Message(Message.ERROR, "", -13441, 
                new Object[] { "clear", getClass().getName() }).send();
        }
    } 
    
    /** Implementation of DefensiveSet interface for the entry set. */
    public class DefensiveEntrySet extends DefensiveSet
    {
        /**
        * Constructor taking the map of values.
        */
        public DefensiveEntrySet( Map map ) { super( map ); } 
      
      	/** @see java.util.AbstractCollection#size */
      	public int size() { return map.entrySet().size(); } 
      
        /**
 		* Returns an iterator of the entry set of the map.
		* @see java.util.AbstractCollection#iterator 
 		*/
		public Iterator iterator() { return map.entrySet().iterator(); } 
  
		/** @see java.util.AbstractCollection#contains */
		public boolean contains(Object o) { return map.entrySet().contains(o); } 

		/** @see java.util.AbstractCollection#containsAll */
		public boolean containsAll(Collection c) { return map.entrySet().containsAll(c); } 
    }
    
    /** Implementation of DefensiveSet interface which guards the key set. */
    public class DefensiveKeySet extends DefensiveSet
    {
        /**
        * Constructor taking the map of values.
        */
        public DefensiveKeySet( Map map ) { super( map ); } 
        
        /** @see java.util.AbstractCollection#size */
		public int size() { return map.keySet().size(); } 
       
       /**
 		* Returns an iterator of the key set of the map.
		* @see java.util.AbstractCollection#iterator 
 		*/
		public Iterator iterator() { return map.keySet().iterator(); } 
		
		/** @see java.util.AbstractCollection#contains */
		public boolean contains(Object o) { return map.keySet().contains(o); } 

		/** @see java.util.AbstractCollection#containsAll */
		public boolean containsAll(Collection c) { return map.keySet().containsAll(c); } 
    }
  
     /** Implementation of DefensiveSet interface which guards the values set. */
     public class DefensiveValuesSet extends DefensiveSet
     {
        /**
         * Constructor taking the map of values.
         */
        public DefensiveValuesSet( Map map ) { super( map ); } 
            
        /**
 		* @see java.util.AbstractCollection#size 
 		*/
        public int size() { return map.values().size(); } 
        
       /**
 		* Returns an iterator of the values set from the map.
		* @see java.util.AbstractCollection#iterator 
 		*/
		public Iterator iterator() { return map.values().iterator(); } 
		
		/** @see java.util.AbstractCollection#contains */
		public boolean contains(Object o) { return map.values().contains(o); } 

		/** @see java.util.AbstractCollection#containsAll */
		public boolean containsAll(Collection c) { return map.values().containsAll(c); }  
     }
}
