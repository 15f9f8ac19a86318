/*
 * Serves a fixed, in-memory metadata set for one cube with six dimensions. Each dimension has one
 * hierarchy and two generations: a single rollup member at generation 1 over a flat list of leaf
 * members at generation 2. The constructor builds every member once and indexes all of them by
 * unique name in allMembersHash, which resolveMember reads. The navigation methods pick the right
 * prebuilt array by comparing a dimension name against the six name constants, so those constants
 * must match the names the constructor gives each Dimension.
 */
package com.zalnenex.server.data.canned;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.Constants;
import com.zalnenex.server.data.AbstractMetaData;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.Generation;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.data.Member;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.Hashtable;

public class CannedMetaData extends AbstractMetaData implements IMDMetaData
{
	/**
	 * These names are both the names the dimensions are built with and the keys every navigation
	 * method compares against, so renaming one here changes both sides together.
	 */
	private final String CUSTOMER_DIMENSION = "Customer";
	private final String TIME_DIMENSION = "Time";
	private final String MEASURES_DIMENSION = "Measures";
	private final String PRODUCT_DIMENSION = "Product";
	private final String REGION_DIMENSION = "Region";
	private final String STORE_ID_DIMENSION = "Store ID";

  /**
   * Each dimension keeps two arrays: its leaf members, and a one-element rollup array whose sole
   * entry is the parent of every leaf. The navigation methods hand these arrays out directly
   * rather than copying them, so writing into a returned array alters what later calls see.
   */
  private IMember[] customerMembers;
	private IMember[] customerRollup;
	private IMember[] timeMembers;
	private IMember[] timeRollup;
	private IMember[] measuresMembers;
	private IMember[] measuresRollup;
	private IMember[] productMembers;
	private IMember[] productRollup;
	private IMember[] regionMembers;
	private IMember[] regionRollup;
	private IMember[] storeMembers;
	private IMember[] storeRollup;
	
	private IDimension customerDimension;
	private IDimension timeDimension;
	private IDimension measuresDimension;
	private IDimension productDimension;
	private IDimension regionDimension;
	private IDimension storeDimension;

	private ICube cube;

	/**
	 * Maps each member's unique name to the member across all six dimensions; only the constructor
	 * fills it.
	 */
	private Hashtable allMembersHash;

	public CannedMetaData(IMDBOptions options)
	{
		allMembersHash = new Hashtable();

		mdbOptions = options;

		// define dimensions
		cube = new Cube(Constants.CUBE1);

		customerDimension = new Dimension(CUSTOMER_DIMENSION, 0, cube);
		timeDimension = new Dimension(TIME_DIMENSION, 2, cube);
		measuresDimension = new Dimension(MEASURES_DIMENSION, 1, cube);
		productDimension = new Dimension(PRODUCT_DIMENSION, 0, cube);
		regionDimension = new Dimension(REGION_DIMENSION, 0, cube);
		storeDimension = new Dimension(STORE_ID_DIMENSION, 0, cube);

		// These hierarchies are the ones stored on every member. getHierarchies builds a new
		// Hierarchy on each call instead, and lookups still line up because getMembers matches on
		// the dimension name, not on the hierarchy object.
		Hierarchy customerHierarchy = new Hierarchy("Hierarchy1", customerDimension);
		Hierarchy timeHierarchy = new Hierarchy("Hierarchy1", timeDimension);
		Hierarchy measuresHierarchy = new Hierarchy("Hierarchy1", measuresDimension);
		Hierarchy productHierarchy = new Hierarchy("Hierarchy1", productDimension);
		Hierarchy regionHierarchy = new Hierarchy("Hierarchy1", regionDimension);
		Hierarchy storeHierarchy = new Hierarchy("Hierarchy1", storeDimension);

		// Customer Dimension
		// Generation 2 members
		customerMembers = new IMember[4];
		// Leaves are built with 2 and rollups with 1 in the third argument, the same values
		// getGenerationLevel is checked against throughout this class; the fourth argument is true
		// for leaves and false for rollups.
		customerMembers[0] = new Member("Hank", "Hank", 2, true, customerHierarchy);
		customerMembers[1] = new Member("Jack", "Jack", 2, true, customerHierarchy);
		customerMembers[2] = new Member("Mary Lou", "Mary Lou", 2, true, customerHierarchy);
		customerMembers[3] = new Member("John Bob", "John Bob", 2, true, customerHierarchy);

		// Generation 1 members
		customerRollup = new IMember[1];
		customerRollup[0] = new Member("All customers", "All customers", 1, false, customerHierarchy);

		// add members to hashtable
		addMembersToHashtable(customerMembers);
		addMembersToHashtable(customerRollup);

		// Time Dimension
		// Generation 2 members
		timeMembers = new IMember[4];
		timeMembers[0] = new Member("Q1", "Q1", 2, true, timeHierarchy);
		timeMembers[1] = new Member("Q2", "Q2", 2, true, timeHierarchy);
		timeMembers[2] = new Member("Q3", "Q3", 2, true, timeHierarchy);
		timeMembers[3] = new Member("Q4", "Q4", 2, true, timeHierarchy);

		// Generation 1 members
		timeRollup = new IMember[1];
		timeRollup[0] = new Member("1999", "1999", 1, false, timeHierarchy);

		// add members to hashtable
		addMembersToHashtable(timeMembers);
		addMembersToHashtable(timeRollup);

		// Measures Dimension
		measuresMembers = new IMember[3];
		measuresMembers[0] = new Member("Profit", "Profit", 2, true, measuresHierarchy);
		measuresMembers[1] = new Member("Sales", "Sales", 2, true, measuresHierarchy);
		measuresMembers[2] = new Member("COGS", "COGS", 2, true, measuresHierarchy);

		measuresRollup = new IMember[1];
		measuresRollup[0] = new Member("All", "All", 1, false, measuresHierarchy);

		// add members to hashtable
		addMembersToHashtable(measuresMembers);
		addMembersToHashtable(measuresRollup);

		// Product Dimension
		productMembers = new IMember[10];
		productMembers[0] = new Member("Hats", "Hats", 2, true, productHierarchy);
		productMembers[1] = new Member("Coats", "Coats", 2, true, productHierarchy);
		productMembers[2] = new Member("Shoes", "Shoes", 2, true, productHierarchy);
		productMembers[3] = new Member("Gloves", "Gloves", 2, true, productHierarchy);
		productMembers[4] = new Member("Shirts", "Shirts", 2, true, productHierarchy);
		productMembers[5] = new Member("Pull overs", "Pull overs", 2, true, productHierarchy);
		productMembers[6] = new Member("Jackets", "Jackets", 2, true, productHierarchy);
		productMembers[7] = new Member("Suits", "Suits", 2, true, productHierarchy);
		productMembers[8] = new Member("Ties", "Ties", 2, true, productHierarchy);
		productMembers[9] = new Member("Socks", "Socks", 2, true, productHierarchy);

		productRollup = new IMember[1];
		productRollup[0] = new Member("All products", "All products", 1, false, productHierarchy);

		// add members to hashtable
		addMembersToHashtable(productMembers);
		addMembersToHashtable(productRollup);

		// Region Dimension
		regionMembers = new IMember[4];
		regionMembers[0] = new Member("Mid West", "Mid West", 2, true, regionHierarchy);
		regionMembers[1] = new Member("South", "South", 2, true, regionHierarchy);
		regionMembers[2] = new Member("East", "East", 2, true, regionHierarchy);
		regionMembers[3] = new Member("West", "West", 2, true, regionHierarchy);

		regionRollup = new IMember[1];
		regionRollup[0] = new Member("USA", "USA", 1, false, regionHierarchy);

		// add members to hashtable
		addMembersToHashtable(regionMembers);
		addMembersToHashtable(regionRollup);

		// Store Dimension
		int count = 100;

		storeMembers = new IMember[count];

		String storeName;
		// Numbering starts from 1, not 0: i = 0 gives "Store 1" and i = 99 gives "Store 100". Each
		// name is used as both arguments.
		for (int i = 0; i < count; i++)
		{
			storeName = new StringBuffer("Store ").append(Integer.toString(i + 1)).toString();

			storeMembers[i] = new Member(storeName, storeName, 2, true, storeHierarchy);
		}

		storeRollup = new IMember[1];
		storeRollup[0] = new Member("All stores", "All stores", 1, false, storeHierarchy);

		// add members to hashtable
		addMembersToHashtable(storeMembers);
		addMembersToHashtable(storeRollup);
	}

	/**
	 * Looks only in allMembersHash and ignores cubes, so the name must match a unique name
	 * exactly, spaces and case included, as in "Mary Lou". A miss raises NotFoundException -22500
	 * carrying the name.
	 */
	public IMember resolveMember(String name, ICube[] cubes) throws BadConnectionException, DataException, NotFoundException
	{
		IMember result = (IMember)allMembersHash.get(name);

		if (result == null)
		{
			throw new NotFoundException(-22500, new String[] { name });
		}

		return result;
	}

	/**
	 * Names and unique names are the same here, so the lookup is the same whatever the flag.
	 */
	public IMember resolveMember(String name, ICube[] cubes, boolean includeDisplayName) throws BadConnectionException, DataException, NotFoundException
	{
		return resolveMember(name, cubes);
	}

	/**
	 * Keys by getUniqueName(). If two members shared one, the member added later would replace the
	 * earlier in the table, though both would stay in their arrays.
	 */
	private void addMembersToHashtable(IMember[] members)
	{
		for (int i = 0; i < members.length; i++)
		{
			allMembersHash.put(members[i].getUniqueName(), members[i]);
		}
	}

	/**
	 * The single cube built in the constructor, wrapped in a new one-element array.
	 */
	public ICube[] getCubes() throws BadConnectionException
	{
		return new ICube[] { cube };
	}

	/**
	 * Ignores the cube argument and returns the six dimensions in a fixed order.
	 * CannedResultSet.init places them by position: index 0 on columns, index 1 on rows and the
	 * rest on the slicer.
	 */
	public IDimension[] getDimensions(ICube c) throws NotFoundException, BadConnectionException
	{
		return new IDimension[] { customerDimension, timeDimension, measuresDimension, productDimension, regionDimension, storeDimension };
	}

	public IHierarchy[] getHierarchies(IDimension d) throws NotFoundException, BadConnectionException
	{
		return new IHierarchy[] { new Hierarchy("Hierarchy1", d) };
	}

	/**
	 * Index 0 is generation 1 (the rollup) and index 1 is generation 2 (the leaves);
	 * CannedResultSet.init indexes this array by those positions.
	 */
	public IGeneration[] getGenerations(IHierarchy h) throws NotFoundException, BadConnectionException
	{
		return new IGeneration[] { new Generation("Generation 1", 1, h), new Generation("Generation 2", 2, h) };
	}

	/**
	 * Chooses by dimension name, then by generation number: 1 gives the rollup array and any other
	 * number gives the leaf array, so a generation 3 would also get leaves. A dimension name
	 * outside the six raises NotFoundException -22544 with that name.
	 */
	public IMember[] getMembers(IGeneration g) throws NotFoundException, BadConnectionException
	{
		if (g.getHierarchy().getDimension().getName().equals(CUSTOMER_DIMENSION))
		{
			if (g.getGenerationNumber() == 1)
			{
				return customerRollup;
			}
			else
			{
				return customerMembers;
			}
		}
		else if (g.getHierarchy().getDimension().getName().equals(TIME_DIMENSION))
		{
			if (g.getGenerationNumber() == 1)
			{
				return timeRollup;
			}
			else
			{
				return timeMembers;
			}
		}
		else if (g.getHierarchy().getDimension().getName().equals(MEASURES_DIMENSION))
		{
			if (g.getGenerationNumber() == 1)
			{
				return measuresRollup;
			}
			else
			{
				return measuresMembers;
			}
		}
		else if (g.getHierarchy().getDimension().getName().equals(PRODUCT_DIMENSION))
		{
			if (g.getGenerationNumber() == 1)
			{
				return productRollup;
			}
			else
			{
				return productMembers;
			}
		}
		else if (g.getHierarchy().getDimension().getName().equals(REGION_DIMENSION))
		{
			if (g.getGenerationNumber() == 1)
			{
				return regionRollup;
			}
			else
			{
				return regionMembers;
			}
		}
		else if (g.getHierarchy().getDimension().getName().equals(STORE_ID_DIMENSION))
		{
			if (g.getGenerationNumber() == 1)
			{
				return storeRollup;
			}
			else
			{
				return storeMembers;
			}
		}

		throw new NotFoundException(-22544, new String[] { g.getHierarchy().getDimension().getName() });
	}

	/**
	 * A generation-1 member has no parent and yields null. Any other member maps to element 0 of
	 * its dimension's rollup array; for example, Q3 gives 1999. The cast requires m to be a
	 * Member, otherwise a ClassCastException is thrown.
	 */
	public IMember getParentOfMember(IMember m) throws NotFoundException, BadConnectionException
	{
		if (m.getGenerationLevel() == 1)
		{
			return null;
		}
		else
		{
			if (((Member)m).hierarchy.getDimension().getName().equals(CUSTOMER_DIMENSION))
			{
				return customerRollup[0];
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(TIME_DIMENSION))
			{
				return timeRollup[0];
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(MEASURES_DIMENSION))
			{
				return measuresRollup[0];
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(PRODUCT_DIMENSION))
			{
				return productRollup[0];
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(REGION_DIMENSION))
			{
				return regionRollup[0];
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(STORE_ID_DIMENSION))
			{
				return storeRollup[0];
			}

			throw new NotFoundException(-22500, new String[] { m.getName() });
		}
	}

	/**
	 * Generation-2 members get a new empty array. Any other level is treated as the rollup and
	 * gets the whole leaf array; for example, USA gives its four regions.
	 */
	public IMember[] getChildrenOfMember(IMember m) throws NotFoundException, BadConnectionException
	{
		if (m.getGenerationLevel() == 2)
		{
			return new IMember[0];
		}
		else
		{
			if (((Member)m).hierarchy.getDimension().getName().equals(CUSTOMER_DIMENSION))
			{
				return customerMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(TIME_DIMENSION))
			{
				return timeMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(MEASURES_DIMENSION))
			{
				return measuresMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(PRODUCT_DIMENSION))
			{
				return productMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(REGION_DIMENSION))
			{
				return regionMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(STORE_ID_DIMENSION))
			{
				return storeMembers;
			}
			else
			{
				throw new NotFoundException(-22500, new String[] { m.getName() });
			}
		}
	}

	/**
	 * Generation-1 members get an empty array. A leaf gets the full leaf array of its dimension,
	 * which includes the member itself: Hats gets all ten products.
	 */
	public IMember[] getSiblingsOfMember(IMember m) throws NotFoundException, BadConnectionException
	{
		if (m.getGenerationLevel() == 1)
		{
			return new IMember[0];
		}
		else
		{
			if (((Member)m).hierarchy.getDimension().getName().equals(CUSTOMER_DIMENSION))
			{
				return customerMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(TIME_DIMENSION))
			{
				return timeMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(MEASURES_DIMENSION))
			{
				return measuresMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(PRODUCT_DIMENSION))
			{
				return productMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(REGION_DIMENSION))
			{
				return regionMembers;
			}
			else if (((Member)m).hierarchy.getDimension().getName().equals(STORE_ID_DIMENSION))
			{
				return storeMembers;
			}
			else
			{
				throw new NotFoundException(-22500, new String[] { m.getName() });
			}
		}
	}

	/**
	 * No member carries properties here, so the result is an empty array.
	 */
	public IProperty[] getPropertiesOfMember(IMember m) throws NotFoundException, BadConnectionException
	{
		return new IProperty[0];
	}

	/**
	 * Walks from member to hierarchy to dimension to cube, so it fails exactly as
	 * getHierarchyOfMember does.
	 */
	public ICube getCubeOfMember(IMember m) throws NotFoundException
	{
		return getDimensionOfMember(m).getCube();
	}

	public IDimension getDimensionOfMember(IMember m) throws NotFoundException
	{
		return getHierarchyOfMember(m).getDimension();
	}

	/**
	 * Reads the hierarchy field straight off the Member, so m must be a Member. A null field
	 * raises NotFoundException -22515 with the member name.
	 */
	public IHierarchy getHierarchyOfMember(IMember m) throws NotFoundException
	{
		IHierarchy result = ((Member)m).hierarchy;

		if (result == null)
		{
			throw new NotFoundException(-22515, new String[] { m.getName() });
		}

		return result;
	}
}
