package com.zalnenex.server.data;

import java.io.Serializable;
import java.util.Locale;

/**
 * Specification of sort ordering in one dimension of the result set.
 *
 * This interface also allows DataSort to retain information about which members should
 * be used to break up the grouping axes.  For example, assume we have the following query result:
 *
 *              Buy Volume   Sell Volume   Sell Price   Buy Price
 * IBM Jan 95       100          120           20          15
 * IBM Feb 95       125          155           25          18
 * IBM Mar 95       140          135           32          23
 * MS Jan 95        256          200           45          27
 * MS Feb 95        375          300           60          38
 *
 * Let's say we want to sort this table rows along:
 * 1) The instruments in ascending order
 * 2) The fiscal periods within each instrument in descending order
 *
 * In order to specify this, the second sort should not operate on the FiscalPeriods axis.  This would put all the Jan 95
 * periods together, the Feb 95 periods together, etc.  Instead, we need to operate on one level within the FiscalPeriod
 * axis, and specify that this level should be sorted within the larger grouping defined by the higher level.
 */
public interface IDataSort extends ISort, Serializable {
	/**
	 * Sets the sort specification.
	 *
	 * @param tupleIndex Specifies which tuple, of all the tuples in the axis, to sort on.
	 *                   Typically, this is 0 for row sorts and 1 for column sorts.
	 *                   This function is 0-relative.
	 *                   Assume we have two axes A and B as follows...
	 *                   A1 A2
	 *                   A3 A4
	 *                   B1 B2
	 *                   B3 B4
	 *                   To sort along the B axis, we will specify sort on tupleIndex 0 to get A1,A2,A3,A4 in order.
	 *                   To sort along the A axis, we will specify sort on tupleIndex 1 to get B1,B2,B3,B4 in order.
	 * @param groupingNestLevel     Indicates which axis level this sort will operate on.
	 * @param isAscending           Indicates whether the sort should have ascending or descending order.
	 * @param isHierarchyPreserved  Hierarchy preserved.
	 * @param headerScope          Scope specifying a list members to use as the groupings for a subsequent sort.
	 * @param footerScope          Scope specifying a list of members to use as the groupings for a subsequent sort.
	 */
	void setSort(int tupleIndex, int groupingNestLevel, boolean isAscending,
				 boolean isHierarchyPreserved,
				 String headerScope, String footerScope, Locale locale);
	/**
	 * Scope specifying a list of members to use as the groupings for a subsequent sort.  The sort 
	 * will be restricted to members of each grouping.  For example, assume we have a query result like such:
	 * <pre>
	 *               BuyVolume SellVolume SellPrice BuyPrice
	 * IBM Jan 95      100        120        20.00   15.00
	 * IBM Feb 95      125        155        25.00   18.00
	 * IBM Mar 95      140        135        32.00   23.00
	 * MS Jan 95       256        200        45.00   27.00
	 * MS Feb 95       375        300        60.00   38.00
	 * <pre>
	 * In this example, we want to sort along the Financial Periods axis within the Stock axis, such that
	 * members are sorted within the stock group from latest to earliest.
	 */
	void setHeaderScope(String headerScope);
	/**
	 * Scope text that is applied after the header sort. It plays the same grouping role as the
	 * header scope.
	 */
	void setFooterScope(String footerScope);
	/**
	 * Returns the nesting level on which this sort operates.
	 *
	 * @return the nesting level on which this sort operates
	 */
	int getGroupingNestLevel();
	/**
	 * Sets the nesting level on which this sort will operate.  This function does not
	 * notify the sort that it is being set.  It is meant as a helper function to be used
	 * in copying or converting an old spec to the new spec.
	 *
	 * @param groupingNestLevel Indicates which axis level this sort will operate on.
	 * @see #getGroupingNestLevel
	 */
	void setGroupingNestLevel(int groupingNestLevel);
	/**
	 * Returns the index of the tuple on which this sort operates.
	 *
	 * @return the index of the tuple on which this sort operates
	 */
	int getTupleIndex();
	/**
	 * Sets the tuple index on which this sort will operate.  This function does not
	 * notify the sort that it is being set.  It is meant as a helper function to be used
	 * in copying or converting an old spec to the new spec.
	 *
	 * @param tupleIndex Indicates which tuple this sort will operate on
	 * @see #getTupleIndex
	 */
	void setTupleIndex(int tupleIndex);
	/**
	 * Specifies whether or not a string returned by this sort, when printed, should retain
	 * the hierarchical leader, or whether the leader should be pruned, to retain only the
	 * leaf's label.
	 */
	void setMemberNamePruneDelimiters(String memberNameRemovePrefix, String memberNameRemoveSuffix);
	/**
	 * To get the leaf's label based on the setMemberNamePruneDelimiters method
	 */
	String getIMemberDisplayName( IMember member );
	/**
	 * Determines whether members at the next lower level in the hierarchy should be preserved during the sort
	 */
	boolean isHierarchyPreserved();
	/**
	    * Gets the locale of the display.
	 */
	Locale getLocale();
	/**
	 * Sets the Locale of the display.
	 */
	void setLocale(Locale locale);
	/**
	 * DataSort starts enabled. clone copies the flag, but toString and decode do not keep it.
	 */
	boolean isEnabled();
	void setEnabled(boolean enabled);
	/**
	 * Holds the raw scope text as set, or null when none is set. decode fills it only from the
	 * fifth field onward.
	 */
	String getHeaderScope();
	String getFooterScope();
	/**
	 * Only the four-field string form of decode can set this to true.
	 */
	void setHierarchyPreserved(boolean isHierarchyPreserved);
	/**
	 * Implementations must copy the prune delimiters and the enabled flag, which setSort does not
	 * set.
	 */
	Object clone();
}
