package com.zalnenex.server.data;

import com.zalnenex.internal.util.BloxUtils;

/**
 * A class for a specific member in a data cube.
 * 
 * This class encapsulates the notion of a member in a data cube: its name,
 * unique name, generation level, leaf flag, type and hierarchy.
 */
public class Member implements IMember, IMemberExpression
{
	
	/**
	 * Equality and hashing both rely only on uniqueName.
	 */
	private static final long serialVersionUID = 4850184737803098856L;	

	/**
	 * The name of the member.
	 */
	protected String name = null;

	/**
	 * The uniqueName of the member.
	 */
	protected String uniqueName = null;
	
	public IHierarchy hierarchy = null;

	/**
	 *  generationLevel of this member.
	 */
	protected int generationLevel = 0;

	/**
	 *  isLeaf is a flag to identify whether this member is a lowest level member.
	 */
	protected boolean isLeaf = false;

	/**
	 *  type of this member; 0 by default.
	 */
	protected int type = 0;

	public Member()
	{
	}

	/**
	 * Creates a member
	 * @param uniqueName The name and unique name of this member
	 */
	public Member(String uniqueName)
	{
		// Uses the same string for name and unique name, with generation 0, not a leaf and no
		// hierarchy.
		this(uniqueName,uniqueName,0,false,null,0);
	}

	/**
	 * Creates a member
	 * @param name The name of this member
	 * @param hierarchy The hierarchy associated with this member.
	 */
	public Member(String name, IHierarchy hierarchy)
	{
		this(name,name,0,false,hierarchy,0);
	}

	/**
	 * Creates a member.
	 * @param name The name of this member
	 * @param uniqueName The unique name of this member
	 * @param hierarchy The hierarchy associated with this member.
	 * @param generationLevel The generation level of this member.
	 */
	public Member(String name, String uniqueName, IHierarchy hierarchy, int generationLevel)
	{
		this(name,uniqueName,generationLevel,false,hierarchy,0);
	}


	/**
	 * Creates a member.
	 * @param name The name of this member
	 * @param uniqueName The unique name of this member
	 * @param generationLevel The generation of this member.
	 * @param isLeaf True if this member is a leaf member
	 * @param hierarchy The hierarchy associated with this member.
	 */
	public Member(String name, String uniqueName, int generationLevel, boolean isLeaf, IHierarchy hierarchy)
	{
		this(name,uniqueName,generationLevel,isLeaf,hierarchy,0);
	}



	/**
	 * Creates a member.
	 * @param name The name of this member
	 * @param uniqueName The unique name of this member
	 * @param generationLevel The generation of this member.
	 * @param isLeaf True if this member is a leaf member
	 * @param hierarchy The hierarchy associated with this member.
	 * @param type The type of this member.
	 */
	public Member(String name, String uniqueName, int generationLevel,boolean isLeaf, IHierarchy hierarchy, int type)
	{
		this.name = name;
		this.uniqueName =  uniqueName;
		this.generationLevel = generationLevel;		
		this.isLeaf = isLeaf;		
		this.hierarchy =  hierarchy;
		this.type = type;
 		// a name must not contain the character with code 1
 		if (name.indexOf(1)>=0)
 		{
 			// The name is still accepted after this warning. A null name throws
 			// NullPointerException here after all fields have been set.
 			System.out.println("Bad member name!");
 		}
	}

	public String getName()
	{
		return this.name;
	}

	public String getUniqueName()
	{
		return this.uniqueName;
	}


		/**
	 * Returns the desired display of the member name given the contraints of the parameters passed. 
	 *
	 * @param firstsep The first part the member name to use to determine the resulting string
	 * @param sep The rest of the member name to use to determine the resulting string.
	 * @return The display the member name given the contraints of the parameters passed. 
	 */
	public String getDisplayName(String firstsep, String sep) {
		return BloxUtils.pruneString(name, firstsep, sep);
	}


	public int getGenerationLevel()
	{
		return generationLevel;
	}

	public boolean getIsLeaf()
	{
		return isLeaf;
	}

	public int getType()
	{
		return type;
	}
	
	public IHierarchy getHierarchy()
	{
		return hierarchy;
	}



	/**
	 * Compares by unique name only, so members from different hierarchies that share a unique name
	 * count as equal.
	 */
	public  boolean equals (Object obj)
	{
		if (!(obj instanceof Member))
		{
			return false;
		}
		Member other = (Member) obj;

	
		// Throws NullPointerException if either unique name is null.
		return other.getUniqueName().equals(this.getUniqueName());
	}

	public int hashCode ()
	{
		return uniqueName.hashCode();


	}
	/**
	 * Get the string representation of the member.
	 * @return The string representation of the member.
	 */
	public String toString()
	{
		return name;
	}
	
}
