package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * A single level in a hierarchy (e.g., City is a level in the Location hierarchy, 
 *   where City, State, Country and Region are all levels in the Location hierarchy).
 */
public interface IGeneration extends Serializable {
	/**
	 * The display name. Implementations in this package default the unique name to it.
	 */
	public String getName();
	public String getUniqueName();
	/**
	 * The level number within its hierarchy.
	 */
	public int getGenerationNumber();
	public IHierarchy getHierarchy();
}
