package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * Hierarchy stores metadata about a hierarchy including name, unique name, and dimension
 */
public interface IHierarchy extends Serializable {
	/**
	 * The display name. The unique name defaults to it when not given.
	 */
	public String getName();
	public String getUniqueName();
	public IDimension getDimension();
}
