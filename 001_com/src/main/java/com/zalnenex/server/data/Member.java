/*
 * Holds one multidimensional member: its name, unique name, generation level, leaf flag, owning
 * hierarchy and an integer type. The shorter constructors fill in defaults and pass everything to
 * the six-argument one, and the unique name alone decides equality and hashing.
 */
package com.zalnenex.server.data;

import com.zalnenex.internal.util.BloxUtils;

/**
 * A simple implementation of IMember.
 */

public class Member implements IMember, IMemberExpression {

  private static final long serialVersionUID = 4850184737803098856L;
	protected String name = null;
	protected String uniqueName = null;
	public IHierarchy hierarchy = null;
	protected int generationLevel = 0;
	protected boolean isLeaf = false;
	protected int type = 0;

	/**
	 * Leaves both names and the hierarchy null.
	 */
	public Member() {
	}

	public Member(String name) {
		this(name, name, 0, false, null, 0);
	}

	public Member(String name, IHierarchy hierarchy) {
		this(name, name, 0, false, hierarchy, 0);
	}

	public Member(String name, String uniqueName, IHierarchy hierarchy, int generationLevel) {
		this(name, uniqueName, generationLevel, false, hierarchy, 0);
	}

	public Member(String name, String uniqueName, int gen, boolean isLeaf, IHierarchy hierarchy) {
		this(name, uniqueName, gen, isLeaf, hierarchy, 0);
	}

	/**
	 * A name containing character code 1 is still stored; the check only prints a warning.
	 */
	public Member(String name, String uniqueName, int gen, boolean isLeaf, IHierarchy hierarchy, int type) {
		this.name = name;
		this.uniqueName = uniqueName;
		this.generationLevel = gen;
		this.isLeaf = isLeaf;
		this.hierarchy = hierarchy;
		this.type = type;
		// Report names containing the control character with code 1
		if (name != null && name.indexOf(1) >= 0)
			System.out.println("Bad member name!");
	}

	@Override
	public String getName() {
		return this.name;
	}

	public String getUniqueName() {
		return this.uniqueName;
	}

	/**
	 * Trims the plain name, not the unique name, using the given separator and prefix or suffix.
	 */
	public String getDisplayName(String levelSepString, String alternativePrefixOrSuffix) {
		return BloxUtils.pruneString(name, levelSepString, alternativePrefixOrSuffix);
	}

	@Override
	public int getGenerationLevel() {
		return this.generationLevel;
	}

	@Override
	public boolean getIsLeaf() {
		return this.isLeaf;
	}

	public int getType() {
		return this.type;
	}

	@Override
	public IHierarchy getHierarchy() { return this.hierarchy; }

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Member))
			return false;
		// Two members with the same unique name count as equal even when their names or
		// hierarchies differ.
		return ((Member) obj).getUniqueName().equals(getUniqueName());
	}

	@Override
	public int hashCode() {
		// Hashes the unique name so that hashing agrees with equals.
		return this.uniqueName.hashCode();
	}

	/*
	 * Returns the name of the member instead of its unique name
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return name;
	}
}
