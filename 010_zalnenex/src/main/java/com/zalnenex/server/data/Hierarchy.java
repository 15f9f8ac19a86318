/*
 * Read-only holder for a hierarchy's name, unique name and owning dimension. The two-argument
 * constructor reuses the name as the unique name.
 */
package com.zalnenex.server.data;

/**
 * Hierarchy stores metadata about a hierarchy including name, unique name, and dimension
 */
public class Hierarchy implements IHierarchy {
	public Hierarchy() {}

	public Hierarchy(String name, String uniqueName, IDimension dimension)
	{
		this.name = name;
		this.uniqueName = uniqueName;
		this.dimension = dimension;
	}

	public Hierarchy(String name, IDimension dimension)
	{
		this.name = name;
		this.uniqueName = this.name;
		this.dimension = dimension;
	}

	public String getName() {return name;}
	public String getUniqueName() {return uniqueName;}
	public IDimension getDimension() {return dimension;}

	static final long serialVersionUID = 920286259240718585L;
	private String name;
	private String uniqueName;
	private IDimension dimension;
}
