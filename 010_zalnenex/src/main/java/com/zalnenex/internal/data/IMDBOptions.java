package com.zalnenex.internal.data;

public interface IMDBOptions extends IDBOptions {

    /**
     * Drill operation codes; the values run 1 through 5 and then 7 to 9, with no 6, so callers
     * must not treat them as a contiguous range.
     */
    static final int DRILL_DOWN_TO_NEXT_GENERATION = 1;
    static final int DRILL_DOWN_TO_ALL_DESCENDANTS = 2;
    static final int DRILL_DOWN_TO_BOTTOM_GENERATION = 3;
    static final int DRILL_DOWN_TO_SIBLINGS = 4;
    static final int DRILL_DOWN_TO_SAME_GENERATION = 5;
    static final int DRILL_UP_TO_PARENT = 7;
    static final int EXPAND = 8;
    static final int COLLAPSE = 9;

    /**
     * The getter returns a primitive while the setter takes a Boolean, so what a null argument
     * means is left to the implementation.
     */
    public boolean getIsParentFirst();
    public void setIsParentFirst(Boolean isParentFirst);

    /**
     * The parameter is named isParentFirst, but by the method name it sets the disable flag, not
     * the parent-first flag itself.
     */
    public void setDisableParentFirst(boolean isParentFirst);
    public boolean getDisableParentFirst();

    /**
     * Returns true if the selected member is included in the list of members
     * returned by drilling down.
     * This is only used when the drill operation supports the setting.
     */
    boolean getKeepSelectedMemberOnDrillDown();
    void setKeepSelectedMemberOnDrillDown(boolean keepSelectedMember);
    /**
     * Returns true if the set should contain only children of the selected
     * members.  If false, the original heading is included as well.
     * This applies only to nested groups where the parent is in the
     * same dimension as the children.  Otherwise this method has no effect.
     * This is only used when the drill operation supports the setting.
     */
    boolean getRemoveUnselectedMembersOnDrillDown();
    void setRemoveUnselectedMembersOnDrillDown(boolean removeUnselectedMembers);

    /**
     * Returns true if the requested drill operation applies to all nested
     * groups.
     * This is only used when the drill operation supports the setting.
     */
    boolean getPerformInAllNestedGroups();
    void setPerformInAllNestedGroups(boolean performInAllNestedGroups);


    /**
     * Returns the depth to which to drill down.
     * This is only used when the drill operation supports the setting.
     */
    int getDrillDownTo();
    void setDrillDownTo(int drillDownTo);

    /**
     * Returns the depth to which to drill up.
     * This is only used when the drill operation supports the setting.
     */
    int getDrillUpTo();
    void setDrillUpTo(int drillUpTo);

    boolean getUseAliases();
    void setUseAliases(boolean useAliases);

    /**
     * Accessor method for field userAliasTable.
     * @return the current value.
     */
    String getUserAliasTable();

    /**
     * Setter method for field userAliasTable.
     * @param newValue the new value.
     */
    void setUserAliasTable(String newValue);

    /**
     * Return true if rows with missing data should not be displayed.
     */
    boolean getSuppressMissingRows();
    /**
     * The setters spell "supress" in several parameter and method names; callers must use these
     * names exactly as they stand.
     */
    void setSuppressMissingRows(boolean supressMissingRows);

    /**
     * Return true if rows and columns with missing data should not be displayed.
     */
    public boolean getSuppressMissing();
    public void setSuppressMissing(boolean suppressMissing);

    /**
     * Return true if columns with missing data should not be displayed.
     */
    boolean getSuppressMissingColumns();
    void setSuppressMissingColumns(boolean supressMissingColumns);

    /**
     * Return true if no-access rows should not be displayed.
     */
    public boolean getSupressNoAccessRows();
    public void setSupressNoAccessRows(boolean supressNoAccessRows);
    
    /**
     * Return true if zero valued rows should not be displayed. 
     */
    public boolean getSupressZeroRows();
    public void setSupressZeroRows(boolean supressZeroRows);
	
    /**
     * An optimized suppress missing algorithm can remove columns with missing data but
     * doesn't replace the removed data with duplicated data if matching tuples are found.
     * The optimization modifies the resultset in place as opposed to generating a new one.
     * @param optimize  Set to true to use the optimized suppress missing algorithm
     */
    public void setUseOptimizedSuppressMissing(boolean optimize);

    /**
     * If true, an optimized suppress missing algorithm can remove columns with missing data but
     * doesn't replace the removed data with duplicated data if matching tuples are found.   
     *
     * @return Returns true if the optimized suppress missing algorithm should be used.
     */
    public boolean isUseOptimizedSuppressMissing();
    
    /**
     * Returns true if duplicate tuples should not be displayed.
     **/
    boolean getSuppressDuplicateTuples();
    void setSuppressDuplicateTuples(boolean suppressDuplicateTuples);

    /**
     * Returns whether aliases should be resolved to their base members
     */
    public boolean getResolveAliasesToBaseMembers();

    /**
     * Returns whether hierarchy names are shown in their short form
     */
    public boolean isShowShortHierarchyNames();
}
