package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * A category in a multidimensional data cube.  Stores members for setting as headers or footers in cube view.
 */
public interface IMember extends Serializable{ 
	/**
	 * Type codes returned by getType.
	 */
	public static final int REGULAR_MEMBER = 0;
	public static final int ODBO_CALCULATED_MEMBER = 1;  //ODBO (MS) defined member
	public static final int MEMBER_SET_EXPRESSION_MEMBER = 2;
	public static final int ZALNENEX_CALCULATED_MEMBER = 3;
	public String getName();
	public String getUniqueName();
	/**
	 * The generation number of the member within its hierarchy.
	 */
	public int getGenerationLevel();
	public boolean getIsLeaf();

	/**
	 * @return int indicating IMember type.
	 * REGULAR_MEMBER - a regular, previously defined
	 * member
	 * ODBO_CALCULATED_MEMBER - [dimension].[measures].[calculated] when
	 * specified in CellSet request
	 * MEMBER_SET_EXPRESSION_MEMBER - [measures].members inside CellSet request
	 */
	public int getType();
	/**
	 * Either delimiter may be null. The sort passes its prune delimiters straight through to this
	 * method.
	 */
	public String getDisplayName(String memberNameRemovePrefix, String memberNameRemoveSuffix);
	public IHierarchy getHierarchy();
}
