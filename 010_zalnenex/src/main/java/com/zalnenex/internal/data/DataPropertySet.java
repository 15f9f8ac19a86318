package com.zalnenex.internal.data;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.PropertyMap;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Property set holding the data related properties.
 */
public class DataPropertySet
    extends AbstractGUIBrixPropertySet
{

    /**
     * Shared by every instance and filled once by the static block below; the map matches keys
     * case-insensitively, so "Query" and "query" are the same entry.
     */
    private static transient Map propertyInfo;
    /**
     * Set when the query entry is removed while a query is present, and cleared whenever a query
     * is put or a property map carrying a query is applied.
     */
    private transient boolean isTextQueryDirty = false;
    static {
        // The base class properties are copied in first, so any key added below with the same name
        // replaces the inherited definition.
        propertyInfo = new CaseInsensitiveHashMap();
        //copy base class properties
        propertyInfo.putAll(AbstractGUIBrixPropertySet.staticGetPropertyInfo());
        //add our new properties
        propertyInfo.put("dataSourceName",
                         new PropertyInfo(BloxPropertySet.getStringResolver(),
                                          null));
        propertyInfo.put("catalog",
                         new PropertyInfo(BloxPropertySet.getStringResolver(),
                                          null));
        propertyInfo.put("schema",
                         new PropertyInfo(BloxPropertySet.getStringResolver(),
                                          null));
        propertyInfo.put("query",
                         new PropertyInfo(BloxPropertySet.getStringResolver(),
                                          null));
        propertyInfo.put("userName",
                         new PropertyInfo(BloxPropertySet.getStringResolver(),
                                          null));
        propertyInfo.put("password",
                         new PropertyInfo(BloxPropertySet.getStringResolver(),
                                          null));
        propertyInfo.put("drillKeepSelectedMember",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.TRUE));
        propertyInfo.put("drillRemoveUnselectedMembers",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.FALSE));
        propertyInfo.put("performInAllGroups",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.TRUE));
        propertyInfo.put("useAliases",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.FALSE));
        propertyInfo.put("aliasTable",
                         new PropertyInfo(BloxPropertySet.getStringResolver(),
                                          null));
        // Unlike the other boolean flags this one has no default, so get returns null unless it
        // was set; setProperties relies on that to tell an explicit true apart.
        propertyInfo.put("suppressMissing",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          null));
        propertyInfo.put("suppressNoAccess",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.FALSE));
        propertyInfo.put("suppressZeros",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.FALSE));
        propertyInfo.put("suppressDuplicates",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.TRUE));
        propertyInfo.put("onErrorClearResultSet",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.FALSE));
	/* drillDownOption is an integer, 1 by default */
        propertyInfo.put("drillDownOption",
                         new PropertyInfo(BloxPropertySet.getIntegerResolver(),
                                          new Integer(1)));

        propertyInfo.put("connectOnStartup",
                         new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                                          Boolean.TRUE));

        propertyInfo.put("dimensionsOnPageAxis",
                         new PropertyInfo(getQuotedStringArrayResolver(),
                                          null));
        propertyInfo.put("mergedDimensions",
                         new PropertyInfo(getQuotedStringArrayResolver(),
                                          null));

	propertyInfo.put("memberNameRemoveSuffix",
                         new PropertyInfo(BloxPropertySet.getStringResolver(),
					  null));
	propertyInfo.put("memberNameRemovePrefix",
			 new PropertyInfo(BloxPropertySet.getStringResolver(),
					  null));

	propertyInfo.put("calculatedMembers",
			 new PropertyInfo(BloxPropertySet.getStringResolver(),
					  null));

	/* merge cell headers for this comma separated list of dims */
	propertyInfo.put("mergedHeaders",
			 new PropertyInfo(BloxPropertySet.getStringResolver(),
					  null));

	/* client sort */
	propertyInfo.put("rowSort",
			 new PropertyInfo(BloxPropertySet.getStringResolver(), null));
	propertyInfo.put("columnSort",
			 new PropertyInfo(BloxPropertySet.getStringResolver(), null));

	propertyInfo.put("internalSortEnabled",
			 new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.TRUE));

	// The resolver name suggests a third, unset state beyond true and false, which is why the
	// default is null and getUseAASUserAuthorization maps null to false.
	propertyInfo.put("useAASUserAuthorization", new PropertyInfo(new BloxPropertySet.BasicPropertyResolver("BOOLEANANDNULL"), null));

	// Values come through the quoted string array map resolver, so each dimension key maps to a
	// String array of root members, as getDimensionRoot reads it.
	propertyInfo.put("dimensionRoot", new PropertyInfo(getQuotedStringArrayMapResolver(), null));
	propertyInfo.put("enableKeepRemove", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.TRUE));
	propertyInfo.put("enableShowHide", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.TRUE));
	propertyInfo.put("leafDrillDownAvailable", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE));
	propertyInfo.put("textualQueryEnabled", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE));

	propertyInfo.put("parentFirst", new PropertyInfo(new BloxPropertySet.BasicPropertyResolver("BOOLEANANDNULL"), null));

	// These two default to an empty string rather than null, so their getters return "" when
	// nothing has been hidden.
	propertyInfo.put("hiddenMembers", new PropertyInfo(BloxPropertySet.getStringResolver(), ""));
	propertyInfo.put("hiddenTuples", new PropertyInfo(BloxPropertySet.getStringResolver(), ""));

	propertyInfo.put("autoConnect", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE));
	propertyInfo.put("autoDisconnect", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE));

	propertyInfo.put("useOlapDrillOptimization", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.TRUE));
	
	propertyInfo.put("showSuppressDataDialog", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.TRUE));
	propertyInfo.put("warningDialogDDTrigger", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE));
	propertyInfo.put("warningDialogSMTrigger", new PropertyInfo(BloxPropertySet.getBooleanResolver(), Boolean.FALSE));
	
	// The row and column flags default to false; getSuppressMissing is true only when both are
	// true.
	propertyInfo.put("suppressMissingRows",
                      new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                        		  Boolean.FALSE));
	propertyInfo.put("suppressMissingColumns",
              new PropertyInfo(BloxPropertySet.getBooleanResolver(),
                		  Boolean.FALSE));
	
	propertyInfo.put("retainSlicerMemberSet",
			new PropertyInfo(BloxPropertySet.getBooleanResolver(),
							Boolean.TRUE));
	
	propertyInfo.put("provider",
			new PropertyInfo(BloxPropertySet.getStringResolver(),
							 null));
	
    }

    /**
     * Returns the shared static map, so a change made through it affects every instance and main
     * below.
     */
    public Map getPropertyInfo()
    {
	return propertyInfo;
    }

    /**
     * The order matters: the base class applies the incoming map first, and the compatibility
     * handling then reads the values it stored.
     */
    public void setProperties(PropertyMap properties)
    {
	super.setProperties(properties);

	// Backwards compatibility for the deprecated single suppressMissing flag:
	// when it is set to true, both the row and the column flags are set and
	// the old flag is removed.
	Boolean sMissing = (Boolean)get("suppressMissing");
	// A false or absent suppressMissing leaves the row and column flags as they were and stays in
	// the set; only true is translated and removed.
	if(sMissing!=null && sMissing.booleanValue()){
		put("suppressMissingRows",Boolean.TRUE);
		put("suppressMissingColumns",Boolean.TRUE);
		// Removing the old key keeps a later setProperties call from forcing both flags back to
		// true after one of them was turned off.
		remove("suppressMissing");
	}

    // This call comes after the puts and removes above so that a query supplied in the map always
    // leaves the dirty bit cleared.
    if(properties.getProperty("query") != null)
    		setTextQueryDirtyBit(false);
    }

    public String getDataSourceName()
    {
	return getStringProperty("dataSourceName");
    }

    public String getCatalog()
    {
	return getStringProperty("catalog");
    }

    public String getSchema()
    {
	return getStringProperty("schema");
    }

    public String getQuery()
    {
	return getStringProperty("query");
    }

    public String getUserName()
    {
	return getStringProperty("userName");
    }

    public String getPassword()
    {
	return getStringProperty("password");
    }

    public Object getCredential()
    {
	return get("credential");
    }

    public String getProvider()
    {
      return getStringProperty("provider");
    }

    /**
     * Get the dimensions appearing on the page axis.
     * Same as {@link #getSelectableSlicerDimensions}.
     */
    public String[] getDimensionsOnPageAxis()
    {
      // Both names read the same dimensionsOnPageAxis entry, so a setter of one is seen by the
      // getter of the other.
      return getSelectableSlicerDimensions();
    }
   /**
     * Get the set of dimensions appearing on the page axis which a user may select for display.
     */
    public String[] getSelectableSlicerDimensions()
    {
	    // This cast assumes the stored value is a String array, as put by the array setters or by
	    // the quoted string array resolver.
	    String[] val = (String[])get("dimensionsOnPageAxis");
	    return val;
    }

    public String[] getMergedDimensions()
    {
	return (String[])get("mergedDimensions");
    }

    /**
     * <p>Sets the user name used to connect to the OLAP server.</p>
     *
     * <p>This method sets the user name used for user-specific
     * authentication.  The normal setting for this property is a
     * string value.</p>
     *
     * <p>This parameter has no default value.</p>
     */

    public void setUserName(String userName)
    {
	// userName, password, catalog and similar connection keys go through putAndRemote, while
	// display flags such as useAliases use plain put.
	putAndRemote("userName", userName);
    }

    /**
     * <p>Sets the password used to connect to the OLAP server</p>
     *
     * <p>This method sets the password used for user-specific
     * authentication.  The normal setting for this property is a
     * string value.</p>
     *
     * <p>This parameter has no default value.</p>
     */
    public void setPassword(String password)
    {
	putAndRemote("password", password);
    }

    /**
     * Sets the set of dimensions appearing on the page axis.
     */
    public void setDimensionsOnPageAxis(String[] dimensionsOnPageAxis)
    {
    	put("dimensionsOnPageAxis", dimensionsOnPageAxis);
    }

    public void setDimensionsOnPageAxis(String dimensionsOnPageAxis)
    {
    		// The String form is parsed by the property resolver; if it is rejected, the exception
    		// is swallowed and the previous value stays in place.
    		try {setProperty("dimensionsOnPageAxis", dimensionsOnPageAxis);} catch (InvalidPropertyException exc){}
    }

    /**
     * Sets the set of dimensions appearing on the page axis.
     */
    public void setSelectableSlicerDimensions(String[] dimensionsOnPageAxis)
    {
    	put("dimensionsOnPageAxis", dimensionsOnPageAxis);
    }

    public void setSelectableSlicerDimensions(String dimensionsOnPageAxis)
    {
    		try {setProperty("dimensionsOnPageAxis", dimensionsOnPageAxis);} catch (InvalidPropertyException exc){}
    }

    public void setMergedDimensions(String[] mergedDimensions)
    {
	put("mergedDimensions", mergedDimensions);
    }

    public void setMergedDimensions(String mergedDimensions)
    {
    		try {setProperty("mergedDimensions", mergedDimensions);} catch (InvalidPropertyException exc){}
    }
    /**
     * Whether users can right-click drill to keep selected member
     * of the same dimension as where a drill is performed.
     *
     * @return true if users can right-click drill to keep selected member.
     */
    public boolean getDrillKeepSelected()
    {
	return getBooleanProperty("drillKeepSelectedMember");
    }

    /**
     * Whether users can right-click drill to keep selected member
     * of the same dimension as where a drill is performed.
     *
     * @param drillKeepSelected  true if users can right-click drill to
     * keep a selected member.
     */
    public void setDrillKeepSelected(boolean drillKeepSelected)
    {
	putAndRemote("drillKeepSelectedMember",
		      new Boolean(drillKeepSelected));
    }

    /**
     * Whether users can right-click drill to remove the unselected
     * members of dimension where a drill is performed.
     *
     * @return true if users can right-click drill to remove other
     * members of the same dimension.
     */
    public boolean getDrillRemoveUnselected()
    {
	return getBooleanProperty("drillRemoveUnselectedMembers");
    }

    /**
     * Whether users can right-click drill to remove the unselected
     * members of dimension where a drill is performed.
     *
     * @param drillRemoveUnselected  true if users can right-click drill to
     * remove other members of the same dimension.
     */
    public void setDrillRemoveUnselected(boolean drillRemoveUnselected)
    {
	putAndRemote("drillRemoveUnselectedMembers",
		      new Boolean(drillRemoveUnselected));
    }

    /**
     * Returns whether an operation is performed over all the
     * aggregate groups declared as peers, or applied only to the
     * aggregate group containing the currently selected member.
     *
     * @return performInAllGroups  true if a keep/remove right-click
     * drill is performed over all the aggregate groups declared as
     * peers.
     */
    public boolean getPerformInAllGroups()
    {
	return getBooleanProperty("performInAllGroups");
    }

    /**
     * Sets whether an operation is performed over all the
     * aggregate groups declared as peers, or applied only to the
     * aggregate group containing the currently selected member.
     *
     * @param performInAllGroups  true if a keep/remove right-click
     * drill is performed over all the aggregate groups declared as
     * peers.
     */
    public void setPerformInAllGroups(boolean performInAllGroups)
    {
	putAndRemote("performInAllGroups",
		      new Boolean(performInAllGroups));
    }

    /**
     * Returns whether member aliases are used for user-friendly name display.
     *
     * @return useAliases  true if member aliases are used for
     * user-friendly name display.
     */
    public boolean getUseAliases()
    {
	return getBooleanProperty("useAliases");
    }


    /**
     * Sets whether member aliases are used for user-friendly name display.
     *
     * @param useAliases  true if member aliases are used for
     * user-friendly name display.
     */
    public void setUseAliases(boolean useAliases)
    {
	// This uses plain put rather than putAndRemote, unlike aliasTable below.
	put("useAliases", new Boolean(useAliases));
    }

    /**
     * Returns the alias table used for user-friendly name display.
     *
     * @return alias table
     */
    public String getAliasTable()
    {
	return getStringProperty("aliasTable");
    }


    /**
     * Set the alias table used for user-friendly name display.
     */
    public void setAliasTable(String aliasTable)
    {
	putAndRemote("aliasTable", aliasTable);
    }

	/**
     * When aliasing is on whether view parent member names instead of aliases
     * when the lowest level of the dimension is encountered.
     *
     * @return parentFirst  true if parent member names preferred over aliases.
     */
    public Boolean getParentFirst()
    {
	return (Boolean)get("parentFirst");
    }

	/**
     * When aliasing is on set whether to view parent member names instead of aliases
     * when the lowest level of the dimension is encountered.
     */
    public void setParentFirst(Boolean parentFirst)
    {
	put("parentFirst", parentFirst);
    }

    /***
     * Articulates which members have been hidden by Show/Hide
     * @param hiddenTuples the hidden members, e.g.
     * customers /55/55/55/
	 */

    public void setHiddenMembers(String hiddenTuples)
    {
    	put("hiddenMembers", hiddenTuples);
    }

    /***
     * Member which are currently hidden in the current result set.
     */
    public String getHiddenMembers()
    {
		return getStringProperty("hiddenMembers");
    }

    /**
     * Articulates which cell values have been hidden by show/hide
     * @param hiddenTuple the hidden tuples.
     */
    public void setHiddenTuples(String hiddenTuple)
    {
    	put("hiddenTuples", hiddenTuple);
    }

    /***
     * Tuples which are currently hidden in the current result set.
     */
    public String getHiddenTuples()
    {
    	return getStringProperty("hiddenTuples");
    }

    /***
     *  Dimensions used for merging repeating row or column headers as a comma separated list.
     */
    public String getMergedHeaders()
    {
		return getStringProperty("mergedHeaders");
    }

    /***
     *  Set the dimensions for which to merge repeating row or column headers as a comma separated list.
     */
    public void setMergedHeaders(String mergedHeaders)
    {
    	put("mergedHeaders", mergedHeaders);
    }

    /**
     * Returns whether the slicer member set should be retained.
     * 
     * @return boolean  true if slicer member set should be retained.
     */
    public boolean isRetainSlicerMemberSet()
    {
	return getBooleanProperty("retainSlicerMemberSet");
    }

    /**
     * Sets whether the slicer member set should be retained.
     * 
     * @param retainSlicerMemberSet  true if slicer member set should be retained.
     */
    public void setRetainSlicerMemberSet(boolean retainSlicerMemberSet)
    {
	putAndRemote("retainSlicerMemberSet",
            new Boolean(retainSlicerMemberSet));
    }

    /**
     * Returns the AAS user authorization setting, false if it is not set.
     *
     * @return Boolean the authorization setting.
     */
    public Boolean getUseAASUserAuthorization()
    {
	// A null stored value is read as false, so callers never get null here;
	// isAASUserAuthorizationEnabled returns the raw value, which may be null.
	Boolean b = getBooleanProperty("useAASUserAuthorization");
	if (b == null) {
		b = new Boolean(false);
	}
	return b;
    }

    /**
     * Sets whether or not AAS will perform user authorization.
     */
    public void setUseAASUserAuthorization(boolean authorize)
    {
	putAndRemote("useAASUserAuthorization", new Boolean(authorize));
    }

    /**
     * Returns the stored AAS user authorization setting.
     *
     * @return Boolean the stored setting.
     */
    public Boolean isAASUserAuthorizationEnabled()
    {
	return getBooleanProperty("useAASUserAuthorization");
    }

    public void setAASUserAuthorizationEnabled(boolean enabled)
    {
	putAndRemote("useAASUserAuthorization", new Boolean(enabled));
    }

    /**
     * Returns whether or not members without data are suppressed when
     * a multidimensional query is executed.  This returns true if both
     * the row and column missing suppression flags are true.
     *
     * @return  true if members without data are suppressed.
     */
    public boolean getSuppressMissing()
    {
      // Returns true only when both directions are suppressed; setting just one of them makes this
      // false.
      return getSuppressMissingRows() && getSuppressMissingColumns();
    }

    /**
     * Sets whether to suppress members without data we are going to
     * execute a multidimensional query.   This exists largely for backwards
     * compatibility and sets both row and column flags to the value sent in.
     *
     * @param suppressMissing  true if missing members are suppressed.
     * @see #setSuppressMissingRows(boolean)
     * @see #setSuppressMissingColumns(boolean)
     */
    public void setSuppressMissing(boolean suppressMissing)
    {
      // Sets both flags so that getSuppressMissing returns the value passed in right away.
      setSuppressMissingRows(suppressMissing);
      setSuppressMissingColumns(suppressMissing);
    }
    


    /**
     * Whether or not members without data are suppressed when a
     * row in a multidimensional query is executed.  If any of the measures
     * have data for that row it won't be suppressed.
     *
     * @return  true if members without data are suppressed.
     */
    public boolean getSuppressMissingRows()
    {
      return getBooleanProperty("suppressMissingRows");
    }

    /**
     * Whether to suppress members without data we are going to
     * execute a multidimensional query.  This determines for all measures for
     * that row if the data is missing.
     *
     * @param suppressMissingRows  true if missing members in a row are suppressed.
     */
    public void setSuppressMissingRows(boolean suppressMissingRows)
    {
      put("suppressMissingRows", new Boolean(suppressMissingRows));
    }
    
    /**
     * Whether or not members without data are suppressed when a
     * column in a multidimensional query is executed.  If any of the measures
     * have data for that column it won't be suppressed.
     *
     * @return  true if members without data are suppressed.
     */
    public boolean getSuppressMissingColumns()
    {
      return getBooleanProperty("suppressMissingColumns");
    }

    /**
     * Whether to suppress members without data we are going to
     * execute a multidimensional query.  This determines for all measures for
     * that column if the data is missing.
     *
     * @param suppressMissingColumns  true if missing members in a column are suppressed.
     */
    public void setSuppressMissingColumns(boolean suppressMissingColumns)
    {
      put("suppressMissingColumns", new Boolean(suppressMissingColumns));
    }

    /**
     * Whether or not members to which the user does not have
     * authorization are suppressed when a multidimensional query is
     * executed.
     *
     * @return  true if members to which the user does not have
     * authorization are suppressed.
     */
    public boolean isSuppressNoAccess()
    {
	return getBooleanProperty("suppressNoAccess");
    }

    /**
     * Whether to suppress members for which the user does not have
     * authorization when a multidimensional query is executed.
     *
     * @param suppressNoAccess  true if such members are suppressed.
     */
    public void setSuppressNoAccess(boolean suppressNoAccess)
    {
      putAndRemote("suppressNoAccess", new Boolean(suppressNoAccess));
    }

    /**
     * Whether or not members for which their measures are all zero
     * are suppressed when a multidimensional query is executed.
     *
     * @return  true if zero members should be suppressed.
     */
    public boolean getSuppressZeros()
    {
      return getBooleanProperty("suppressZeros");
    }

    /**
     * Whether to suppress members for which their measures are all
     * zero when a multidimensional query is executed.
     *
     * @param suppressZeros  true if zero values should be
     *                       suppressed (default false).
     */
    public void setSuppressZeros(boolean suppressZeros)
    {
      put("suppressZeros", new Boolean(suppressZeros));
    }

    /**
     * Whether or not any members with identical measures to previous
     * members are suppressed when a multidimensional query is
     * executed.
     *
     * @return true if duplicate members suppression enabled.
     */
    public boolean getSuppressDuplicates()
    {
      return getBooleanProperty("suppressDuplicates");
    }

    /**
     * Whether to suppress any members which have identical measures
     * to previous members when a multidimensional query is executed.
     *
     * @param suppressDuplicates  false if duplicate values should not
     *                            be suppressed (default true)
     */
    public void setSuppressDuplicates(boolean suppressDuplicates)
    {
      put("suppressDuplicates", new Boolean(suppressDuplicates));
    }

    /**
     * Returns the drill down option.
     *
     * @return the drill down option (default 1).
     */
    public int getDrillDownOption()
    {
	return getIntegerProperty("drillDownOption");
    }

    /**
     * Sets the drill down option.
     *
     * @param drillDownOption  the drill down option (default 1).
     */
    public void setDrillDownOption(int drillDownOption)
    {
	putAndRemote("drillDownOption", new Integer(drillDownOption));
    }

    /**
     * Sets the name of the data source to use for creating connections.
     *
     * @param dataSourceName  name of a data source in the list of data
     *                        sources that can be used for specifying
     *                        connections.
     */
    public void setDataSourceName(String dataSourceName)
    {
      putAndRemote("dataSourceName", dataSourceName);
    }

    /**
     * Sets the name of the catalog to be used when creating connections.
     *
     * @param catalog  catalog name.
     */
    public void setCatalog(String catalog)
    {
      putAndRemote("catalog", catalog);
    }

    /**
     * Sets the name of the schema to be used when creating connections.
     *
     * @param schema  schema name.
     */
    public void setSchema(String schema)
    {
      putAndRemote("schema", schema);
    }

    /**
     * Sets the query to be executed.
     *
     * @param query  the query.
     */
    public void setQuery(String query)
    {
      putAndRemote("query", query);
    }

    /**
     * Sets the provider name to be used when creating connections.
     *
     * @param provider provider name.
     */
    public void setProvider(String provider)
    {
      putAndRemote("provider",provider);
    }

    /**
     * Returns true if a data source name is specified.
     *
     * @return true if a data source name is specified.
     */
    public boolean containsDataSourceProperties()
    {
      // The true argument is passed to containsKey by every contains method below, so each one
      // uses the same form of the lookup.
      return containsKey("dataSourceName", true);
    }
    
    /**
     * Returns true if properties are specified that connect to a data source.
     *
     * @return true if any connection properties are specified.
     */
    public boolean containsConnectionProperties()
    {
      // A data source name on its own does not count here; that is checked separately by
      // containsDataSourceProperties.
      return containsKey("userName", true) ||
    		 containsKey("password", true) ||
    		 containsKey("catalog", true) ||
    		 containsKey("schema", true) ||
    		 containsKey("provider", true);
    }

    /**
     * Returns true if a query property is specified.
     *
     * @return true if a query is specified.
     */
    public boolean containsQueryProperties()
    {
      return containsKey("query", true);
    }


    /**
     * Whether the BloxModel should automatically connect when a
     * DataBlox is initialized.
     *
     * @return  true if a BloxModel connects on DataBlox
     * initialization.
     */
    public boolean getConnectOnStartup()
    {
      return getBooleanProperty("connectOnStartup");

    }

    /*
	 * Sets the catalog and propagates it remotely.
	 */
	public void setCatalogAndBlock(String catName)
	{
		putAndRemote("catalog",catName);
	}

	public void setSchemaAndBlock(String schemaName){
	    putAndRemote("schema",schemaName);
	}

	public void setUserNameAndBlock(String userName){
	    putAndRemote("userName",userName);
	}

	public void setPasswordAndBlock(String pwd){
	    putAndRemote("password",pwd);
	}

	public void setDataSourceAndBlock(String dsName){
	    putAndRemote("dataSourceName",dsName);
	}


	/**
	 * Whether drilling down into leaf members is available.
	 */
	public boolean isLeafDrillDownAvailable()
	{
		return getBooleanProperty("leafDrillDownAvailable");
	}
	
	/**
	 * Whether the query text view is displayed.
	 */
	public boolean isTextualQueryEnabled()
	{
		return getBooleanProperty("textualQueryEnabled");
	}
	
	/**
	 * Sets whether drilling down into leaf members is available.
	 */
	public void setLeafDrillDownAvailable(boolean leafDrillDownAvailable)
	{
		putAndRemote("leafDrillDownAvailable", new Boolean(leafDrillDownAvailable));
	}
	
	/**
	 * Sets whether the query text view is displayed.
	 */
	public void setTextualQueryEnabled(boolean textualQueryEnabled)
	{
		putAndRemote("textualQueryEnabled", new Boolean(textualQueryEnabled));
	}
	
		/**
     * If true, LIMIT semantic is used on drill operation. If false, WHERE semantic
     * is used on drill operation.
     */
	public boolean isUseOlapDrillOptimization()
	{
		return getBooleanProperty("useOlapDrillOptimization");
	}
	
	public void setUseOlapDrillOptimization(boolean useOlapDrillOptimization)
	{
		putAndRemote("useOlapDrillOptimization", new Boolean(useOlapDrillOptimization));
	}
	
	public boolean isShowSuppressDataDialog()
	{
		return getBooleanProperty("showSuppressDataDialog");
	}
	
	public void setShowSuppressDataDialog(boolean showSuppressDataDialog) 
	{
	    putAndRemote("showSuppressDataDialog", new Boolean(showSuppressDataDialog));
	}
	
	public boolean isWarningDialogDDTrigger()
	{
		return getBooleanProperty("warningDialogDDTrigger");
	}
	
	public void setWarningDialogDDTrigger(boolean showSuppressDataDialog) 
	{
	    putAndRemote("warningDialogDDTrigger", new Boolean(showSuppressDataDialog));
	}
	
	public boolean isWarningDialogSMTrigger() 
	{
	   return getBooleanProperty("warningDialogSMTrigger");
	}
	
	public void setWarningDialogSMTrigger(boolean showSuppressDataDialog) 
	{
	    putAndRemote("warningDialogSMTrigger", new Boolean(showSuppressDataDialog));
	}

	/**
	 * Returns a Map of dimension roots in which each key is a dimension unique name
	 * and each value is an array of member unique name strings.  Each dimension should
	 * have no more than one root.
	 *
	 * @return DimensionRoots a Map of dimension roots.
	 */
	@SuppressWarnings({ "unchecked"  })
	public Map getDimensionRoots()
	{
		return (Map) get("dimensionRoot");
	}
	
	/**
	 * Returns a String member name or null if the dimension has no root
	 *
	 * @return String the root member name.
	 */
	public String getDimensionRoot(String dimUniqueName)
	{
		String root = null;
		Map dimRoots = getDimensionRoots();
		if (dimRoots != null) {
			// Each value must be a String array; an empty array is treated the same as a missing
			// entry and gives null.
			String[] mbrs = (String[])dimRoots.get(dimUniqueName);
			if (mbrs != null && mbrs.length > 0) {
				root = mbrs[0];
				// Extra roots do not cause a failure: a message is sent and the first root is
				// used.
				if (mbrs.length > 1)
					(new Message(Message.DEBUG, getMessageSourceText(), "Multiple roots specified for dimension " +
						dimUniqueName + "; only the first will be used")).send();
			}
		}
		return root;
	}

	/**
	 * Sets the dimension root in a dimension name/dimension root map
	 *
	 * @param dimUniqueName dimension unique name.
	 * @param rootUniqueName root member unique name.
	 *
	 */
    public void setDimensionRoot(String dimUniqueName, String rootUniqueName)
    {
        // Adds a single value under the dimension key of the dimensionRoot map property, and
        // getDimensionRoot reads that key back.
        addValueToMapProperty("dimensionRoot", dimUniqueName, rootUniqueName);
    }

	/**
	 * Returns true if users can right-click drill to keep selected member
	 * of the same dimension as where a drill is performed.
	 * If false, hide those options from UI.
	 * Note this will NOT prevent users from calling a Blox API.
	 *
	 * @return true if users can right-click drill to keep selected member.
	 */
	public boolean getEnableKeepRemove()
	{
		return getBooleanProperty("enableKeepRemove");
	}

	/**
	 * Whether users can right-click drill to keep selected member
	 * of the same dimension as where a drill is performed.
	 * If false, hide those options from UI.
	 * Note this will NOT prevent users from calling a Blox API.
	 *
	 * @param enable  true if users can right-click drill to keep a selected member.
	 */
	public void setEnableKeepRemove(boolean enable)
	{
		putAndRemote("enableKeepRemove", new Boolean(enable));
	}

	/**
	 * Returns true if users can Stop/Start show/hide values function.
	 * If false, hide those options from UI.
	 * Note this will NOT prevent users from calling a Blox API.
	 *
	 * @return true if users can Stop/Start show/hide values function.
	 */
	public boolean getEnableShowHide()
	{
		return getBooleanProperty("enableShowHide");
	}

	/**
	 * Sets whether users can Stop/Start show/hide values
	 * function or not.  If disabled, hide those options from UI.
	 * Note this will NOT prevent users from calling a Blox API.
	 *
	 * @param enable true if users can Stop/Start show/hide values function.
	 */
	public void setEnableShowHide(boolean enable)
	{
		putAndRemote("enableShowHide", new Boolean(enable));
	}
	
	/**
	 * Member name suffix to strip.
	 */
	public String getMemberNameRemoveSuffix()
	{
		return getStringProperty("memberNameRemoveSuffix");
	}
	
	/**
	 * Member name prefix to strip.
	 */
	public String getMemberNameRemovePrefix()
	{
		return getStringProperty("memberNameRemovePrefix");
	}
	
	/**
	 * Sets the member name suffix to strip.
	 */
	public void setMemberNameRemoveSuffix(String suffixToRemove)
	{
		put("memberNameRemoveSuffix",suffixToRemove);
	}
	
	/**
	 * Sets the member name prefix to strip.
	 */
	public void setMemberNameRemovePrefix(String prefixToRemove)
	{
		put("memberNameRemovePrefix",prefixToRemove);
	}
	
	/**
	 * Calculated members held by this property set.
	 */
	public String getCalculatedMembers()
	{
		return getStringProperty("calculatedMembers");
	}
	
	/**
	 * Sets the calculated members held by this property set.
	 */
	public void setCalculatedMembers(String calcMember)
	{
		put("calculatedMembers",calcMember);
	}
	
	/**
	 * Whether the result set is cleared on error.
	 */
	public boolean getOnErrorClearResultSet()
	{
		return getBooleanProperty("onErrorClearResultSet");
	}
	/**
	 * Sets whether the result set is cleared on error.
	 */
	public void setOnErrorClearResultSet(boolean onErrorClearResultSet) 
	{
	    put("onErrorClearResultSet", new Boolean(onErrorClearResultSet));
	}

	/**
	 * Retrieves the autoConnect property.
	 */
	public boolean getAutoConnect()
	{
		return getBooleanProperty("autoConnect");
	}
	
	/**
	 * Sets the autoConnect property.
	 */
	public void setAutoConnect(boolean autoConnect)
	{
		putAndRemote("autoConnect", new Boolean(autoConnect));
	}
	
	/**
	 * Retrieves the autoDisconnect property.
	 */
	public boolean getAutoDisconnect()
	{
		return getBooleanProperty("autoDisconnect");
	}
	
	/**
	 * Sets the autoDisconnect property.
	 */
	public void setAutoDisconnect(boolean autoDisconnect)
	{
		putAndRemote("autoDisconnect", new Boolean(autoDisconnect));
	}

	/**
	 * Prints the inherited properties, then only those this class adds; it strips the inherited
	 * keys from the shared static map itself, so it should run only as a standalone tool.
	 */
	public static void main(String args[])
    {
    Map parent = AbstractGUIBrixPropertySet.staticGetPropertyInfo();

    System.out.println(" Inherited properties:");
    BloxPropertySet.printParameterInfo(parent,
        new Locale[] {Locale.getDefault()});

    Map child = propertyInfo;
    for(Iterator iter = parent.entrySet().iterator(); iter.hasNext(); )
      {
	Map.Entry entry = (Map.Entry)iter.next();
	// Removing the parent keys also drops any key that this class redefines with the same name, so
	// such overrides are left out of the second listing.
	child.remove(entry.getKey());
      }

    System.out.println("");
    System.out.println("Data specific properties");

    BloxPropertySet.printParameterInfo(child,
        new Locale[] {Locale.getDefault()});
    }

	public String getRowSort()
	{
		return getStringProperty("rowSort");
	}
	public void setRowSort(String theRowSort)
	{
		putAndRemote("rowSort", theRowSort);
	}
	public String getColumnSort()
	{
		return getStringProperty("columnSort");
	}
	public void setColumnSort(String theColumnSort)
	{
		putAndRemote("columnSort", theColumnSort);
	}
	public boolean isInternalSortEnabled()
	{
		return getBooleanProperty("internalSortEnabled");
	}
	/**
	 * this is on by default.
	 */
	public void setInternalSortEnabled(boolean isInternalSortEnabled)
	{
		// The boolean is autoboxed here, while the other setters wrap their values explicitly; the
		// stored value is a Boolean either way.
		putAndRemote("internalSortEnabled", isInternalSortEnabled);
	}
	/**
	 * Clears the row and column sort specs.
	 */
	public void clearSorts()
	{
		// Stores null rather than removing the entries, so the keys stay in the set with null
		// values.
		put("rowSort", null);
		put("columnSort", null);
	}

	/**
	 * Builds a data sort spec string.
	 * @param row
	 * @param column
	 * @param isAscending
	 * @param isMaintainChildrenOrder
	 * @return the sort spec "row,column,asc|desc,true|false"
	 */
	public static String getDataSortAsString(int row, int column, boolean isAscending, boolean isMaintainChildrenOrder)
	{
		// Example: row 2, column 5, ascending, keep child order gives "2,5,asc,true".
		MutableString sort = new MutableString();

		sort.append(String.valueOf(row));
		sort.append(',');
		sort.append(String.valueOf(column));
		sort.append(',');

		if(isAscending)
			sort.append("asc");
		else
			sort.append("desc");

		sort.append(',');

		if(isMaintainChildrenOrder)
			sort.append("true");
		else
			sort.append("false");

		return sort.toString();
	}

    /**
     * Override {@link #remove} to track if an operation may have dirtied query
     */
    public synchronized Object remove(String key)
    {
    		// The bit is set only when a query was actually present; removing a query that is
    		// absent leaves it unchanged.
    		if(key.equals("query") && containsQueryProperties())
    			setTextQueryDirtyBit(true);

    		return super.remove(key);
    }

    /**
     * Override {@link #put} to mark the query is no longer dirty if put a new string
     */
    public synchronized Object put(String key, Object value)
    {
    		// Any put of the query, including null, counts as a fresh query and clears the dirty
    		// bit.
    		if(key.equals("query"))
    			setTextQueryDirtyBit(false);
    			
    		return super.put(key, value);
    }
    
    /**
     * Using to check for validity if not refreshed yet
     */
    public boolean isTextQueryDirty() {
		return isTextQueryDirty;
	}

    /**
     * Using to check for validity if not refreshed yet
     */
	public void setTextQueryDirtyBit(boolean isTextQueryDirty) {
		this.isTextQueryDirty = isTextQueryDirty;
	}

}
