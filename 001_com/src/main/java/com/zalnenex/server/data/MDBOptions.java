package com.zalnenex.server.data;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.Server;

/**
 * The MDBOptions contains all user settable properties that are specific to
 * multi-dimensional databases.
 * This includes the drill options, special layout options, etc.
 */
public class MDBOptions extends DBOptions implements IMDBOptions {

	/** Default value is TRUE */
	protected boolean keepSelectedMemberOnDrillDown = true;
	/**
	 * These drill flags have no effect in this class; it only stores them for callers to read.
	 */
	protected boolean removeUnselectedMembersOnDrillDown = false;
	protected boolean performInAllNestedGroups = true;
	// Drill to 1 means that user can drill through the first generation
	// Drill up is to 7 by default, which means none
	protected int drillDownTo = 1;
	/**
	 * drillUpTo and drillDownTo are stored without range checks, so any int is accepted.
	 */
	protected int drillUpTo = 7;

	protected boolean useAliases = false;

	/**
	 * Rows and columns are kept apart; the combined getter reports true only when both are set.
	 */
	protected boolean suppressMissingRowTuples = false;
	protected boolean suppressMissingColumnTuples = false;

	/**
	 * These supress* fields use a single "p" and match the supress* accessors below.
	 */
	protected boolean supressNoAccessTuples = false;

	protected boolean supressZeroTuples = false;

	protected boolean suppressDuplicateTuples = true;

	// A table to use for aliases instead of the default
	protected String userAliasTable = null;
	/**
	 * Used only while disableParentFirst is false; setIsParentFirst keeps the two in step.
	 */
	protected boolean isParentFirst;
	// By default, disable Parent First
	protected boolean disableParentFirst = true;

	/**
	 * Only stored here; suppression code elsewhere decides what it does.
	 */
	protected boolean useOptimizedSuppressMissing = false; 

	protected boolean showShortHierarchyNames = false; 
	
	/**
	 * Constructor.
	 */
	public MDBOptions(boolean showParentFirst) {
		// The constructor sets the value but leaves support disabled, because disableParentFirst
		// still defaults to true.
		isParentFirst = showParentFirst;
	}

	/**
	 * Gets the value of isParentFirst, which indicates if this grid is showing
	 * Parent First or not.
	 */
	public boolean getIsParentFirst() {
		return isParentFirst;
	}

	/**
	 * Set Parent First support to enabled or disabled.
	 */
	public void setDisableParentFirst(boolean disableParentFirst) {
		this.disableParentFirst = disableParentFirst;
	}

	/**
	 * Gets the support for Parent First support.
	 */
	public boolean getDisableParentFirst() {
		return disableParentFirst;
	}

	/**
	 * Set the value of isParentFirst and enable support; null disables support.
	 */
	public void setIsParentFirst(Boolean varIsParentFirst) {
		// A non-null value both sets the flag and turns support on; null turns support off but
		// keeps the old value.
		if (varIsParentFirst!=null)	{			
			isParentFirst = varIsParentFirst.booleanValue();
			setDisableParentFirst(false);
		} else {
			setDisableParentFirst(true);
		}
	}
	
	/**
	 * Gets whether the selected member stays selected after performing a drill down
	 */
	public boolean getKeepSelectedMemberOnDrillDown() {
		return keepSelectedMemberOnDrillDown;
	}
	/**
	 * Sets whether the selected member stays selected after performing a drill down
	 */
	public void setKeepSelectedMemberOnDrillDown(boolean keepSelectedMemberOnDrillDown) {
		this.keepSelectedMemberOnDrillDown = keepSelectedMemberOnDrillDown;
	}

	/*
	 * Option to remove unselected members when drilling down
	 */
	public boolean getRemoveUnselectedMembersOnDrillDown() {
		return removeUnselectedMembersOnDrillDown;
	}

	/*
	 * Option to remove unselected members when drilling down
	 */
	public void setRemoveUnselectedMembersOnDrillDown(boolean removeUnselectedMembersOnDrillDown) {
		this.removeUnselectedMembersOnDrillDown = removeUnselectedMembersOnDrillDown;
	}

	/**
	 * Determines whether a drill down command will be performed in all the members
	 * 'nested' granularity, (meaning that the members to be retrieved will be filterd
	 * against the specified grid members), or in all the members in the underlying
	 * dimensions.
	 */
	public boolean getPerformInAllNestedGroups() {
		return performInAllNestedGroups;
	}

	/**
	 * Determines whether a drill down command will be performed in all the members
	 * 'nested' granularity, (meaning that the members to be retrieved will be filterd
	 * against the specified grid members), or in all the members in the underlying
	 * dimensions.
	 */
	public void setPerformInAllNestedGroups(boolean p) {
		performInAllNestedGroups = p;
	}

	/**
	 * Get the allowed number of generations of drill
	 * @return int
	 */
	public int getDrillDownTo() {
		return drillDownTo;
	}

	/**
	 * Set the allowed number of generations of drill
	 * @param p
	 */
	public void setDrillDownTo(int p) {
		drillDownTo = p;
	}

	/**
	 * Gets the allowed number of generations of drill up (minimum relative generation
	 * allowed)
	 */
	public int getDrillUpTo() {
		return drillUpTo;
	}

	/**
	 * No bounds check; 7 is the default and its comment says it means no drill up.
	 */
	public void setDrillUpTo(int i) {
		drillUpTo = i;
	}

	/**
	 * Gets whether member aliases should be used as part of the displayed
	 * text of the member names. By default they are not displayed.
	 * @return boolean
	 */
	public boolean getUseAliases() {
		return useAliases;
	}

	/**
	 * Sets whether member aliases should be used as part of the displayed
	 * text of the member names. By default they are not displayed.
	 * @param b
	 */
	public void setUseAliases(boolean b) {
		useAliases = b;
	}

	public String getUserAliasTable() {
		return userAliasTable;
	}

	/**
	 * Null means the default alias table.
	 */
	public void setUserAliasTable(String p) {
		userAliasTable=p;
	}

	/**
	 * Gets whether all missing rows in the displayed data grid should be
	 * suppressed.
	 * @return boolean
	 */
	public boolean getSuppressMissingRows() {
		return suppressMissingRowTuples;
	}

	/**
	 * Sets whether all missing rows in the displayed data grid should be
	 * suppressed.
	 */
	public void setSuppressMissingRows(boolean b) {
		suppressMissingRowTuples = b;
	}

	/**
	 * Gets whether all missing columns in the displayed data grid should be
	 * suppressed.
	 * @return boolean
	 */
	public boolean getSuppressMissingColumns() {
		return suppressMissingColumnTuples;
	}

	/**
	 * Sets whether all missing columns in the displayed data grid should be
	 * suppressed.
	 */
	public void setSuppressMissingColumns(boolean b) {
		suppressMissingColumnTuples = b;
	}

	/**
	 * Gets whether all missing tuples (rows and columns) in the displayed
	 * data grid should be suppressed.
	 * @return boolean
	 */
	public boolean getSuppressMissing() {
		// True only when both axes are suppressed; one axis alone reads as false.
		return getSuppressMissingRows() && getSuppressMissingColumns();
	}

	/**
	 * Sets whether all missing tuples (rows and columns) in the displayed
	 * data grid should be suppressed.
	 */

	public void setSuppressMissing(boolean b) {
		// Sets both axes together, replacing any earlier separate row or column choices.
		setSuppressMissingRows(b);
		setSuppressMissingColumns(b);
	}

	/**
	 * Same as getSuppressMissing()
	 * @return boolean
	 */
   public boolean getSupressMissingRows() {
	   // Despite its name this reports both axes, not rows alone; it differs from
	   // getSuppressMissingRows when only rows are suppressed.
	   return getSuppressMissing();
   }
   
   /**
	* Gets whether all 'No Access' rows in the displayed data grid should be
	* suppressed.
	* @return boolean
	*/
   public boolean getSupressNoAccessRows() {
	   return supressNoAccessTuples;
	}

   /**
	* Set whether all 'No Access' rows in the displayed data grid should be
	* suppressed.
	*/
   public void setSupressNoAccessRows(boolean b) {
	   supressNoAccessTuples = b;
	}

   /**
	* Gets whether all 0 rows in the displayed data grid should be
	* suppressed.
	* @return boolean
	*/
  public boolean getSupressZeroRows() {
	  return supressZeroTuples;
   }

   /**
	 * Set whether all 0 rows in the displayed data grid should be
	 * suppressed.
	 */
   public void setSupressZeroRows(boolean b) {
	   supressZeroTuples = b;
	}

   /**
    * Get whether all duplicate tuples in the displayed data grid should be
    * suppressed.
    * @return boolean
    */
	public boolean getSuppressDuplicateTuples() {
		return suppressDuplicateTuples;
	}

	/**
	 * Set whether all duplicate tuples in the displayed data grid should be
	 * suppressed.
	 */
	public void setSuppressDuplicateTuples(boolean b) {
		suppressDuplicateTuples = b;
	}

	public boolean getResolveAliasesToBaseMembers() {
		// Read from the server every time, not stored per instance, and it has no setter here.
		return Server.getServer().getResolveAliasesToBaseMembers();
	}

	public void setUseOptimizedSuppressMissing(boolean useOptimizedSuppressMissing)
	{
		this.useOptimizedSuppressMissing = useOptimizedSuppressMissing;
	}

	public boolean isUseOptimizedSuppressMissing()
	{
		return useOptimizedSuppressMissing;
	}

	public boolean isShowShortHierarchyNames()
	{
		return showShortHierarchyNames;
	}

	public void setShowShortHierarchyNames(boolean showShortHierarchyNames)
	{
		this.showShortHierarchyNames = showShortHierarchyNames;
	}
}
