/*
 * Holds one modification time and a case-insensitive map of TimeSchemaROImpl objects by key; get
 * casts what the map returns back to that type.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.util.CaseInsensitiveHashMap;

class AppEntry
{
	private long lastModTime;
	CaseInsensitiveHashMap map = new CaseInsensitiveHashMap();

	AppEntry(long modTime)
	{
		lastModTime = modTime;
	}

	public long getLastModified()
	{
		return lastModTime;
	}

	public void put(String key, TimeSchemaROImpl tsi)
	{
		map.put(key, tsi);
	}
	public TimeSchemaROImpl get(String key)
	{
		return (TimeSchemaROImpl)map.get(key);
	}
}
