package com.zalnenex.internal.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class OverrideMap
{
	private HashMap overrides;

	public OverrideMap()
	{
		overrides = new HashMap();
	}

	/**
	 * The string format is "scope={name:v1,v2;name2:v;},scope2={...}". An empty string makes an
	 * empty map.
	 */
	public OverrideMap(String overrideString)
	{
		this();
		if(overrideString != null && (!overrideString.equalsIgnoreCase("")))
		{
			overrides.putAll((HashMap)convertValueFromString(overrideString));
		}
	}

	/**
	 * This never returns null. An unknown scope gets a new empty OverrideSet, which is not stored
	 * in the map.
	 */
	public OverrideSet get(String scope) 
	{ 
		OverrideSet overrideSet = new OverrideSet();

		// A brace-wrapped scope is first matched to an equivalent stored key. An exact key match
		// is used only when no equivalent key is found.
		String matchingScope = getMatchingScopeKey(scope);
		if(matchingScope != null && overrides.containsKey(matchingScope))
		{
			overrideSet = (OverrideSet)overrides.get(matchingScope);
		}
		else if(overrides.containsKey(scope))
		{
			overrideSet = (OverrideSet)overrides.get(scope);
		}
		return overrideSet;
	}	
	
	/**
	 * Associates the specified value with the specified key in this map. If the map previously
	 * contained a mapping for this key, the old value is replaced.
	 * @param scope
	 * @param override
	 * @return 
	 */
	public Object put(String scope, OverrideSet override) 
	{ 
		Object previousOverride;
		// Reusing the equivalent existing key stops two differently written forms of one scope
		// from becoming separate entries.
		String matchingScope = getMatchingScopeKey(scope);
		if(matchingScope != null)
		{
			previousOverride =  overrides.put(matchingScope, override);
		}
		else
		{
			previousOverride =  overrides.put(scope, override);			
		}
		return previousOverride;
	}
	
	/**
	 * Removes the mapping for this key from this map if present.
	 * Returns previous value associated with specified key, or null if there was no mapping for key. 
	 * A null return can also indicate that the HashMap previously associated null with the specified key.
	 * @param scope
	 * @return
	 */
	public Object remove(String scope)
	{ 
		Object previousOverride;
		String matchingScope = getMatchingScopeKey(scope);
		if(matchingScope != null)
		{
			previousOverride =  overrides.remove(matchingScope);
		}
		else
		{
			previousOverride =  overrides.remove(scope);			
		}
		return previousOverride;
	}
	
	/**
	 * Returns true if this map contains a mapping for the specified key
	 * @param scope
	 * @return
	 */
	public boolean containsKey(String scope)
	{
		boolean containsKey;
		String matchingScope = getMatchingScopeKey(scope);
		if(matchingScope != null)
		{
			containsKey =  overrides.containsKey(matchingScope);
		}
		else
		{
			containsKey =  overrides.containsKey(scope); 	
		}
		
		return containsKey;
	}
	
	/**
	 * Returns a set view of the keys contained in this map.
	 * @return
	 */
	public Set keySet()
	{
		// These views expose the backing map directly, so changes made through them affect this
		// OverrideMap.
		return overrides.keySet();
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
	 * @param override
	 * @return
	 */
	public boolean containsValue(Object override)
	{
			return overrides.containsValue(override);
	}
	
	/**
	 * Copies all of the mappings from the specified map to this map. These mappings will
	 * replace any mappings that this map had for any of the keys currently in the specified map.
	 * @param map
	 */
	public void putAll(Map map)
	{
		// Entries are copied as they are, with no scope-equivalence merging, so an equivalent key
		// can end up next to an existing one.
		overrides.putAll(map);
	}
	
	/**
	 * Removes all mappings from this map.
	 */
	public void clear()
	{
		overrides.clear();
	}
	
	/**
	 * Returns a collection view of the values contained in this map.
	 * @return
	 */
	public Collection values()
	{
		return overrides.values();
	}
	
	/**
	 * Returns a set view of the mappings contained in this map.
	 * @return
	 */
	public Set entrySet()
	{
		return overrides.entrySet();
	}
	
	//--------------------------------------------------------------------
	// Util methods
	//--------------------------------------------------------------------
	
	/**
	 * This is a convenience method that calls convertValueToString()
	 */
	public String toString()
	{
		String retVal = "";
		if(!overrides.isEmpty())
		{
			retVal = convertValueToString(overrides);				
		}
		return retVal;
	}	

	/**
	 * This is a convenience method that calls convertValueToString()
	 */
	public String getOverridesAsString() 
	{ 
		String retVal = "";
		if(!overrides.isEmpty())
		{
			retVal = convertValueToString(overrides);				
		}
		return retVal;
	}

	/** 
	 * @param value
	 * @return
	 */
	public String convertValueToString(Object value)
	{
		String retVal = null;
		// Only HashMap values are serialized; anything else gives null. Entries with null values
		// are skipped, and their leading comma is skipped with them. The output order follows
		// HashMap iteration, not insertion.
		if(value instanceof HashMap)
		{
			StringBuffer buf = new StringBuffer();
			HashMap map = (HashMap)value;
			Iterator iter = map.keySet().iterator();
			Iterator entryIter;
			int entryCount = 0;
			int tempCount = 0;
			while(iter.hasNext())
			{
				Object scope = iter.next();
				if(map.get(scope) != null)
				{
					if(entryCount > 0) buf.append(",");
					buf.append(scope.toString());
					buf.append("="); 
					HashMap entryMap = ((OverrideSet)map.get(scope)).getOverrideMap();
					entryIter = entryMap.keySet().iterator();
					buf.append("{");
					while(entryIter.hasNext())
					{
						String entryKey = (String)entryIter.next();
						buf.append(entryKey);
						buf.append(":");
						Vector valueVector = (Vector)entryMap.get(entryKey);
						tempCount = 0;
						while(tempCount < valueVector.size())
						{
							if(tempCount > 0) buf.append(",");
							buf.append(valueVector.elementAt(tempCount));
							tempCount++;
						}
						buf.append(";");
					}
					buf.append("}");
					entryCount++;
				}
			}
			retVal = buf.toString();
		}
		return retVal;
	}
	
	/**
	 * @param stringValue
	 * @return
	 */	
	public static Object convertValueFromString(String stringValue)
	{
		HashMap convertedValue = new HashMap();
		Vector scopeVector = getOverriddenVector(stringValue.trim());
		int i = 0;
		while(i<scopeVector.size())
		{
			String scopeAndOverrides = (String) scopeVector.elementAt(i);
			String scope = null;
			String overrideSet = null;
			int equalsIndex = scopeAndOverrides.indexOf('=');
			// Every entry must contain '=' followed by braces. The first and last characters after
			// '=' are dropped as the braces. If '=' is missing, substring throws.
			scope = scopeAndOverrides.substring(0,equalsIndex).trim();
			overrideSet = scopeAndOverrides.substring(equalsIndex+1,scopeAndOverrides.length()).trim();
			overrideSet = overrideSet.substring(1,overrideSet.length()-1).trim();
			convertedValue.put(scope, getOverrideSet(overrideSet));
			i++;
		}
		return convertedValue;
	}

	/**
	 * @param overrideSetString
	 * @return
	 */
	private static OverrideSet getOverrideSet(String overrideSetString)
	{
		HashMap overrideHash = new HashMap();
		// A ';' inside a value would split that value. Each token needs a ':', otherwise substring
		// throws.
		StringTokenizer tok = new StringTokenizer(overrideSetString,";");
		int pos;
		while(tok.hasMoreTokens())
		{
			String nameValuePair = tok.nextToken();
			pos = nameValuePair.indexOf(':');
			String name = nameValuePair.substring(0,pos).trim();
			String value = nameValuePair.substring(pos+1).trim();
			overrideHash.put(name,BloxUtils.convertDelimitedStringToVector(value,","));
		}
		return new OverrideSet(overrideHash);
	}
	
	/**
	 * Splits the string into scope=override entries at each '}' followed by a ',' or the end.
	 * @param stringValue
	 * @return
	 */
	private static Vector getOverriddenVector(String stringValue)
	{
		Vector retVal = new Vector();
		int startIndex = 0;
		int brIndex = -1;
		int nextNewIndex = 0;
		while(true)
		{
			// A '}' counts as the end of an entry only when the next non-space character is ',' or
			// the string ends there. Otherwise the search continues past it. Text after the last
			// closing brace is dropped.
			brIndex = stringValue.indexOf('}',startIndex);
			if(brIndex != -1)
			{
				nextNewIndex = findNextNonWhiteSpace(stringValue, brIndex+1);
				if(nextNewIndex == -1 || stringValue.charAt(nextNewIndex)==',')
				{
					retVal.addElement(stringValue.substring(0,brIndex+1).trim());
					if(nextNewIndex == -1)
					{
						break;
					}
					else
					{
						stringValue = stringValue.substring(nextNewIndex+1);
						startIndex = 0;
					}					
				}
                else
                    startIndex = nextNewIndex+1;
			}
			else
			{
				break;
			}
		}
		return retVal;		
	}
	
	/**
	 * @param stringVal
	 * @param startIndex
	 * @return
	 */
	private static int findNextNonWhiteSpace(String stringVal, int startIndex)
	{
		int retNum = -1;
		int i = startIndex;
		while(i < stringVal.length())
		{
			// Any character at or below the space character counts as white space, which includes
			// control characters.
			if(stringVal.charAt(i) > ' ')
			{
				retNum = i;
				break;
			}
			i++;
		}
		return retNum;
	}
	
	/**
	 * Retrieves the key that matches the scope, if any.  A match is defined by Scope.isScopeEquivalent(scopeKey, scope);
	 * @param scope
	 * @return
	 */
	private String getMatchingScopeKey(String scope)
	{  
		String matchingScopeKey = null;
		// A null scope throws here. A scope not wrapped in braces never matches an equivalent key.
		String scopeStr = scope.trim();

		// Ensure that scope is properly encoded
		if(scopeStr.startsWith("{") && scopeStr.endsWith("}"))
		{
	    	Set keyset = overrides.keySet(); 
	    	Iterator keyIter = keyset.iterator();
	    	while(keyIter.hasNext())
	    	{
	    		String compareScope = (String)keyIter.next(); 
	    		if(Scope.isScopeEquivalent(compareScope, scopeStr))
	    		{
	    			matchingScopeKey = compareScope;
	    			break;					
	    		}
	    	}
		}
		return matchingScopeKey;
	}	
}
