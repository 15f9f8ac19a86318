package com.zalnenex.server.data;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.Server;

/**
 * This class allows a caller of a Data Broker's query or execute method to specify options to be applied to the execution.
 */
public class MDBOptions extends DBOptions implements IMDBOptions {

	// members for internal query processing use
	
	protected boolean keepSelectedMemberOnDrillDown = true;		 
	
	/**
	 * When true, members other than the one drilled down upon are dropped from the result; the
	 * default keeps them.
	 */
	protected boolean removeUnselectedMembersOnDrillDown = false;

	protected boolean performInAllNestedGroups = true;
	 
	/**
	 * Holds a drillDownType integer constant passed through unchecked; the default is 1.
	 */
	protected int drillDownTo = 1;
	
	/**
	 * Holds a drillUpType integer constant passed through unchecked; the default is 7.
	 */
	protected int drillUpTo = 7;
		
	protected boolean useAliases = false;
	
	protected boolean suppressMissingRowTuples = false;
	
	protected boolean suppressMissingColumnTuples = false;
	
	/**
	 * Suppresses rows whose cells are all #ACCESS_DENIED; the default is false.
	 */
	protected boolean supressNoAccessTuples = false;
	
	protected boolean supressZeroTuples = false;
	
	protected boolean suppressDuplicateTuples = true;
	
	protected String userAliasTable = null;
	
	/**
	 * Has effect only while disableParentFirst is false.
	 */
	protected boolean isParentFirst;
	
	// disable parent first by default
	protected boolean disableParentFirst = true;
	
	/**
	 * Defaults to false and is only stored and read back here.
	 */
	protected boolean useOptimizedSuppressMissing = false;
	
	
	/**
	 * Constructor for MDBOptions.
	 * 
	 * @param isParentFirst The isParentFirst argument.
	 */
	public MDBOptions(boolean isParentFirst)
	{
		super();
		// disableParentFirst keeps its default of true, so this value is ignored until
		// setIsParentFirst is given a non-null value or setDisableParentFirst(false) is called.
		this.isParentFirst = isParentFirst;
	}
	
	/**
	 * Gets the isParentFirst boolean option.
	 * @return The broker option
	 */
	public boolean getIsParentFirst () {
		return isParentFirst;
	}
	
	/**
	 * Sets the DisableParentFirst Boolean option.  When set to true, the value for the IsParentFirst
	 * will be ignored.
	 * 
	 * @param b The disableParentFirst value.
	 */
	public void setDisableParentFirst(boolean b) {
		disableParentFirst = b;
	}
	
	/**
	 * Gets the DisableParentFirst Boolean option.
	 */
	public boolean getDisableParentFirst() {
		return disableParentFirst;
	}
	
	/**
	 * Sets the IsParentFirst Boolean option.  Set to null to disable the parent first option.
	 * 
	 * @param parentFirst The isParentFirst value.
	 */
	public void setIsParentFirst(Boolean parentFirst) {
		// A null argument disables the option but leaves the last isParentFirst value in place, so
		// a later setDisableParentFirst(false) brings that value back.
		if (parentFirst != null) {
			isParentFirst = parentFirst.booleanValue();	
			setDisableParentFirst(false);
		} else {
			setDisableParentFirst(true);
		}
	}
	
	// public methods for getting and setting properties
	/**
	 * Gets the option for drill down in which the member being drilled down upon will remain in the result.
	 * @return The broker option.
	 */
	public boolean getKeepSelectedMemberOnDrillDown ()
	{
		return keepSelectedMemberOnDrillDown;
	}
	
	/**
	 * Sets the option for drill down in which the member being drilled down upon will remain in the result.  
	 * The default is true.
	 * @param keepSelectedMemberOnDrillDown The boolean option.
	 */
	public void setKeepSelectedMemberOnDrillDown (boolean keepSelectedMemberOnDrillDown)
	{
		this.keepSelectedMemberOnDrillDown = keepSelectedMemberOnDrillDown;
	}

	/**
	 * Gets the option for drill down in which the members not being drilled down upon will not remain in the result.
	 * @return The broker option.
	 */
	public boolean getRemoveUnselectedMembersOnDrillDown ()
	{
		return removeUnselectedMembersOnDrillDown;
	}
	
	/**
	 * Sets the option for drill down in which the members not being drilled down upon will not remain in the result.  
	 * The default is false.
	 * @param removeUnselectedMembersOnDrillDown The boolean option.
	 */
	public void setRemoveUnselectedMembersOnDrillDown (boolean removeUnselectedMembersOnDrillDown)
	{
		this.removeUnselectedMembersOnDrillDown = removeUnselectedMembersOnDrillDown;
	}
	
	
	/**
	 * Gets the option for whether the QueryProcessor applies the drilling operation across all nested groups.
	 * @return The broker option.
	 */
	public boolean getPerformInAllNestedGroups ()
	{
		return performInAllNestedGroups;
	}
	
	/**
	 * Sets the option for whether the QueryProcessor applies the drilling operation across all nested groups.  
	 * The default is true.
	 * @param performInAllNestedGroups The boolean option.
	 */
	public void setPerformInAllNestedGroups (boolean performInAllNestedGroups)
	{
		this.performInAllNestedGroups = performInAllNestedGroups;
	}
	
	/**
	 * Gets the DRILL_DOWN_TO argument.
	 * @return The broker option
	 */
	public int getDrillDownTo ()
	{
		return drillDownTo;
	}
	
	/**
	 * Sets the DRILL_DOWN_TO argument.
	 * @param drillDownTo The drillDownType integer constant
	 */
	public void setDrillDownTo (int drillDownTo)
	{
		this.drillDownTo = drillDownTo;
	}

	/**
	 * Gets the DRILL_UP_TO argument.
	 * @return The broker option
	 */
	public int getDrillUpTo ()
	{
		return drillUpTo;
	}
	
	/**
	 * Sets the DRILL_UP_TO argument.
	 * @param drillUpTo The drillUpType integer constant
	 */
	public void setDrillUpTo (int drillUpTo)
	{
		this.drillUpTo = drillUpTo;
	}
	
	/**
	 * Gets the alias option.
	 * @return The broker option.
	 */
	public boolean getUseAliases ()
	{
		return useAliases;
	}
	
	/**
	 * Sets the alias option.  
	 * The default is false (do not use aliases).
	 * @param useAliases The boolean option.
	 */
	public void setUseAliases (boolean useAliases)
	{
		this.useAliases = useAliases;
	}
	
	/**
	 * Gets the name of the database table containing user aliases
	 * @return The broker option
	 */
	public String getUserAliasTable ()
	{
		return userAliasTable;
	}
	
	/**
	 * Sets the name of the database table containing user aliases
	 * The default is none
	 * @param userAliasTable The String option.
	 */
	public void setUserAliasTable (String userAliasTable)
	{
		this.userAliasTable = userAliasTable;
	}

	/**
	 * Gets whether only rows having all the members of the first row are returned
	 * @return The broker option
	 */
	public boolean getSuppressMissingRows ()
	{
		return suppressMissingRowTuples;
	}
	
	/**
	 * Sets whether  only rows having all the members of the first row are returned
	 * The default is false
	 * @param suppressMissingRowTuples The boolean option.
	 */
	public void setSuppressMissingRows (boolean suppressMissingRowTuples)
	{
		this.suppressMissingRowTuples = suppressMissingRowTuples;
	}	 // end set SuppressMissingRows
	
	/**
	 * Gets whether only columns having all the members of the first column are returned
	 * @return The broker option
	 */
	public boolean getSuppressMissingColumns ()
	{
		return suppressMissingColumnTuples;
	}
	
	/**
	 * Sets whether  only columns having all the members of the first column are returned
	 * The default is false
	 * @param suppressMissingColumnTuples The boolean option.
	 */
	public void setSuppressMissingColumns (boolean suppressMissingColumnTuples)
	{
		this.suppressMissingColumnTuples = suppressMissingColumnTuples;
	}	 // end set SuppressMissingColumns
	
	
	/**
	 * Gets whether only rows/columns having all the members of the first row/column are returned
	 * @return The broker option
	 */
	public boolean getSuppressMissing ()
	{
		// True only when both rows and columns are suppressed; with only one of them set this
		// returns false.
		return (getSuppressMissingRows() && getSuppressMissingColumns());
	}
	
	/**
	 * Sets whether  only rows/columns having all the members of the first row/column are returned
	 * The default is false
	 * @param suppressMissingTuples The boolean option.
	 */
	public void setSuppressMissing (boolean suppressMissingTuples)
	{
		// Writes both flags, so any earlier separate row or column setting is replaced.
		setSuppressMissingRows(suppressMissingTuples);
		setSuppressMissingColumns(suppressMissingTuples);
	}	 // end set SuppressMissing
	
	
	/**
	 * Gets whether missing rows and columns are both suppressed
	 * @return The broker option
	 */
	public boolean getSupressMissingRows ()
	{
		// Despite its name this reports rows and columns together, which is the same as
		// getSuppressMissing, not getSuppressMissingRows.
		return getSuppressMissing();
	}
	
	/**
	 * Gets whether to suppress rows where all cells are #ACCESS_DENIED
	 * @return The broker option
	 */
	public boolean getSupressNoAccessRows ()
	{
		return supressNoAccessTuples;
	}
	
	/**
	 * Sets whether to suppress rows where all cells are #ACCESS_DENIED
	 * The default is false
	 * @param supressNoAccessTuples The boolean option.
	 */
	public void setSupressNoAccessRows (boolean supressNoAccessTuples)
	{
		this.supressNoAccessTuples = supressNoAccessTuples;
	}	// end set SupressNoAccessRows()
	
		/**
	 * Gets whether to suppress rows where all cells are 0
	 * @return The broker option
	 */
	public boolean getSupressZeroRows ()
	{
		return supressZeroTuples;
	}
	
	/**
	 * Sets whether to suppress rows where all cells are 0
	 * The default is false
	 * @param supressZeroTuples The boolean option.
	 */
	public void setSupressZeroRows (boolean supressZeroTuples)
	{
		this.supressZeroTuples = supressZeroTuples;
	}	// end set SupressZeroRows()		
	
	
	/**
	 * Gets whether to suppress duplicate rows/columns
	 * @return The broker option
	 */
	public boolean getSuppressDuplicateTuples  ()
	{
		return suppressDuplicateTuples;
	}
	
	/**
	 * Sets whether to suppress duplicate rows/columns
	 * The default is true.
	 * @param suppressDuplicateTuples The boolean option.
	 */
	public void setSuppressDuplicateTuples (boolean suppressDuplicateTuples)
	{
		this.suppressDuplicateTuples = suppressDuplicateTuples;
	}	// end set SuppressDuplicateTuples()
	
	
	/**
	 * Gets whether to apply RDBMSAliases
	 * @return The broker option
	 */
	public boolean getResolveAliasesToBaseMembers  ()
	{
		// Read from the server-wide setting on each call; no per-query value is kept here.
		return Server.getServer().getResolveAliasesToBaseMembers();
	}

	public void setUseOptimizedSuppressMissing(boolean flag) {
		this.useOptimizedSuppressMissing = flag;
	}

	public boolean isUseOptimizedSuppressMissing() {
		return useOptimizedSuppressMissing;
	}
}
