/*
 * Carries one saved state's name, description, visibility and scope; the package-private setter
 * stamps the visibility and scope when a container stores the description.
 */
package com.zalnenex.internal.common;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The inherited Hashtable entries are unused here; state lives in the fields, and equality is
 * identity, as for a plain object.
 */
public class SavedStateDescription extends Hashtable implements Serializable
{

	protected String visibility;
	protected String scope;
	protected String stateName;
	protected String description;



	public SavedStateDescription(String stateName, String description)
	{
		this.description = description;
		this.stateName = stateName;
	}
	
	public SavedStateDescription(String stateName, String description, String visibility, String scope)
	{
		this.description = description;
		this.stateName = stateName;
		setVisibilityAndScope(visibility, scope);
	}
	
	void setVisibilityAndScope(String visibility, String scope)
	{
		this.visibility = visibility;
		this.scope = scope;
	}
	
	
	public String getName()
	{
		if (stateName != null)
		{
			// strip the file extension, if any
			final int dot = stateName.lastIndexOf('.');
			// Strips the last extension only when the dot is past the first character:
			// "report.v2.xml" gives "report.v2", ".hidden" stays as is, and a null name gives an
			// empty string.
			if (dot > 0) return stateName.substring(0, dot);
			return stateName;
		}
		return "";
	}
	
	public void setName(final String stateName)
	{
		this.stateName = stateName;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getVisibility()
	{
		return visibility;
	}
	
	public String getScope()
	{
		return scope;
	}

	public String toString()
	{
		return stateName;
	}

	public boolean equals(Object o)
	{
		return this == o;
	}

	/**
	 * Matches the identity equals, so two descriptions with the same name stay distinct as table
	 * keys and in contains checks.
	 */
	public int hashCode()
	{
		return System.identityHashCode(this);
	}
}
