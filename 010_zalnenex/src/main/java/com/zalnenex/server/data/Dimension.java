/*
 * Stores a dimension's name, unique name, type code and owning cube. Identity is based on unique
 * name plus cube: equals and hashCode both use those two values, so equal dimensions hash alike.
 * Constructors that take no unique name copy the name into it.
 */
package com.zalnenex.server.data;

/**
 * A category in a multidimensional data cube.  Stores metadata about the dimension
 * such as name, type and corresponding cube.
 */
public class Dimension implements IDimension {
	public Dimension() {}
	public Dimension(String name, String uniqueName, int dimensionType, ICube cube)
	{
		this.name = name;
		this.uniqueName = uniqueName;
		this.type = dimensionType;
		this.cube = cube;
	}
	public Dimension(String name, int dimensionType)
	{
		this.name = name;
		this.uniqueName = this.name;
		this.type = dimensionType;
	}
	public Dimension(String name, int dimensionType, ICube cube)
	{
		this.name = name;
		this.uniqueName = this.name;
		this.type = dimensionType;
		this.cube = cube;
	}
	public Dimension(String name)
	{
		this(name,UNKNOWN_DIMENSION_TYPE);
	}
	public String getName() {return name;}
	/**
	 * Falls back to the name when uniqueName was never set, and keeps that value for later calls.
	 */
	public String getUniqueName() {
		if (uniqueName == null) {
			uniqueName = name;
		}
		return uniqueName;
	}
	public int getType() {return type;}
	public ICube getCube() {return cube;}
	public boolean equals(Object obj) {
		if(!(obj instanceof Dimension)) return false;
		Dimension dim = (Dimension)obj;
		if (!uniqueName.equals(dim.uniqueName)) return false;
		if ((cube == null) && (dim.cube == null)) return true;
		if (cube == null) return false;
		return cube.equals(dim.cube);
	}
	public int hashCode() {
		int h = (uniqueName == null) ? 0 : uniqueName.hashCode();
		return 31 * h + ((cube == null) ? 0 : cube.hashCode());
	}
	static final long serialVersionUID = -7607516442665365313L;
	private String name;
	private String uniqueName;
	private int type;
	private ICube cube = null;

	/**
	 * Name and unique name match ignoring case. The cube-qualified form must match exactly: with
	 * cube Sales and unique name Time, only "[Sales].Time" matches. Null never matches.
	 */
	public boolean isEqualDimension(String dim2) {
		if (dim2 != null) {
			if (dim2.equalsIgnoreCase(getName())) {
				return true;
			}
			if (dim2.equalsIgnoreCase(getUniqueName())) {
				return true;
			}
			ICube cube = getCube();
			if (cube != null) {
				if (dim2.equals("[" + cube.getName() + "]" + "." + getUniqueName())) {
					return true;
				}
			}
		}
		return false;
	}
}
