package com.zalnenex.server.tags.simple.createTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;

import javax.servlet.jsp.JspTagException;

/**
 * The data tag creates a data blox. The parent must be a DataViewBlox.
 * @jsp.tag name="data" isEmpty="false"
 */
public class DataTag extends DataTagBase {
	/**
	 * The fields below hold the attribute values exactly as written in the JSP, as strings.
	 * Parsing happens in setProperty or the blox, not here.
	 */
	private String id = null;

	private String bloxName = null;

	private String bloxRef = null;

	/**
	 * DataTagBase also declares fields named credential and parentFirst. Its setCredential and
	 * setParentFirst write those base fields, and doEndTagInternal reads the base credential. This
	 * private field of the same name is a separate variable.
	 */
	private String credential = null;

	private String aliasTable = null;

	private String applyPropertiesAfterBookmark = null;

	private String autoConnect = null;

	private String autoDisconnect = null;

	private String bookmarkFilter = null;

	private String calculatedMembers = null;

	private String catalog = null;

	private String columnSort = null;

	private String connectOnStartup = null;

	private String dataSourceName = null;

	private String dimensionRoot = null;

	private String drillDownOption = null;

	private String drillKeepSelectedMember = null;

	private String drillRemoveUnselectedMembers = null;

	private String enableKeepRemove = null;

	private String enableShowHide = null;

	private String height = null;

	private String hiddenMembers = null;

	private String hiddenTuples = null;

	private String internalSortEnabled = null;

	private String leafDrillDownAvailable = null;

	private String memberNameRemovePrefix = null;

	private String memberNameRemoveSuffix = null;

	private String mergedDimensions = null;

	private String mergedHeaders = null;

	private String onErrorClearResultSet = null;

	private String parentFirst = null;

	private String password = null;

	private String performInAllGroups = null;

	private String provider = null;

	private String query = null;

	private String render = null;

	private String retainSlicerMemberSet = null;

	private String rowSort = null;

	private String schema = null;

	private String selectableSlicerDimensions = null;

	private String showSuppressDataDialog = null;

	private String suppressDuplicates = null;

	private String suppressMissing = null;

	private String suppressMissingColumns = null;

	private String suppressMissingRows = null;

	private String suppressNoAccess = null;

	private String suppressZeros = null;

	private String textualQueryEnabled = null;

	private String useAASUserAuthorization = null;

	private String useAliases = null;

	private String useOlapDrillOptimization = null;

	private String userName = null;

	private String visible = null;

	private String width = null;

	/**
	 * Creates a blox and returns it.
	 * @return The blox
	 */
	protected AbstractBlox createBlox() {
		// The class built here must match the type name in getTypeForIdScriptVar. Otherwise the
		// scripting variable declared for the id would be cast to the wrong class.
		return new DataBlox();
	}

	/**
	 *  Return the element type for setting a scripting variable. The DataBlox type is used.
	 *
	 *@return String
	 */
	public static String getTypeForIdScriptVar() {
		return "com.zalnenex.blox.DataBlox";
	}

	/**
	 *  Return the blox class name This method should always return the same string as the static method getTypeForIdScriptVar().
	 *
	 *@return String
	 */
	public String getBloxClass() {
		return getTypeForIdScriptVar(); 
	}

	/**
	 * Resets all member variables to their default values.
	 */
	protected void resetAttributes() {
		// The superclass reset runs first, so DataTagBase's credential and parentFirst are cleared
		// together with these fields.
		super.resetAttributes();
		id = null;
		bloxName = null;
		bloxRef = null;
		credential = null;
		aliasTable = null;
		applyPropertiesAfterBookmark = null;
		autoConnect = null;
		autoDisconnect = null;
		bookmarkFilter = null;
		calculatedMembers = null;
		catalog = null;
		columnSort = null;
		connectOnStartup = null;
		dataSourceName = null;
		dimensionRoot = null;
		drillDownOption = null;
		drillKeepSelectedMember = null;
		drillRemoveUnselectedMembers = null;
		enableKeepRemove = null;
		enableShowHide = null;
		height = null;
		hiddenMembers = null;
		hiddenTuples = null;
		internalSortEnabled = null;
		leafDrillDownAvailable = null;
		memberNameRemovePrefix = null;
		memberNameRemoveSuffix = null;
		mergedDimensions = null;
		mergedHeaders = null;
		onErrorClearResultSet = null;
		parentFirst = null;
		password = null;
		performInAllGroups = null;
		provider = null;
		query = null;
		render = null;
		retainSlicerMemberSet = null;
		rowSort = null;
		schema = null;
		selectableSlicerDimensions = null;
		showSuppressDataDialog = null;
		suppressDuplicates = null;
		suppressMissing = null;
		suppressMissingColumns = null;
		suppressMissingRows = null;
		suppressNoAccess = null;
		suppressZeros = null;
		textualQueryEnabled = null;
		useAASUserAuthorization = null;
		useAliases = null;
		useOlapDrillOptimization = null;
		userName = null;
		visible = null;
		width = null;
	}

	/**
	 * Gets the bloxType
	 * @return String The type of the blox to be created
	 */
	protected String getBloxType() {
		return "data";
	}

	/**
     * Get the bloxRef attribute. A dynamic jsp:useBean expression or string literal.
     * @return
     */
	public String getBloxRef() {
		return bloxRef;
	}

	/**
	 * Dynamic: true
	 * Description: A dynamic jsp:useBean expression or string literal
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setBloxRef(String bloxRef) throws JspTagException {
		this.bloxRef = bloxRef;
	}

	/**
     * Get the AliasTable attribute. a list of aliases in the form name@alias | description ; name@alias | description ;...
     * @return
     */
	public String getAliasTable() {
		return aliasTable;
	}

	/**
	 * Dynamic: true
	 * Description: A list of aliases in the form name@alias | description ; name@alias | description ;...
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setAliasTable(String aliasTable) throws JspTagException {
		// The field is assigned before setProperty runs, so it keeps the value even when
		// setProperty fails.
		this.aliasTable = aliasTable;
		try {
			setProperty("aliasTable", aliasTable);
		} catch (ServerBloxException e) {
			// Converts the ServerBloxException into the tag's exception path. This keeps the
			// setter's signature limited to JspTagException, as JSP attribute setters require.
			throwException(e);
		}
	}

	/**
     * Get the ApplyPropertiesAfterBookmark attribute. This determines if any properties declared after the bookmark tag should be applied after the bookmark load.
     * @return
     */
	public String getApplyPropertiesAfterBookmark() {
		return applyPropertiesAfterBookmark;
	}

	/**
	 * Dynamic: true
	 * Description: This determines if any properties declared after the bookmark tag should be applied after the bookmark load.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setApplyPropertiesAfterBookmark(String applyPropertiesAfterBookmark) throws JspTagException {
		this.applyPropertiesAfterBookmark = applyPropertiesAfterBookmark;
		try {
			setProperty("applyPropertiesAfterBookmark", applyPropertiesAfterBookmark);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the AutoConnect attribute. a boolean value that determines whether or not the blox waits for the updateResultSet() or connect() method to be called before connecting to the data source.
     * @return
     */
	public String getAutoConnect() {
		return autoConnect;
	}

	/**
	 * Dynamic: true
	 * Description: A boolean value that determines whether or not the blox waits for the updateResultSet() or connect() method to be called before connecting to the data source.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setAutoConnect(String autoConnect) throws JspTagException {
		this.autoConnect = autoConnect;
		try {
			setProperty("autoConnect", autoConnect);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the autoDisconnect attribute. Autodisconnects the blox at the time of the data fetch.
     * @return
     */
	public String getAutoDisconnect() {
		return autoDisconnect;
	}

	/**
	 * Dynamic: true
	 * Description: Autodisconnects the blox at the time of the data fetch.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setAutoDisconnect(String autoDisconnect) throws JspTagException {
		this.autoDisconnect = autoDisconnect;
		try {
			setProperty("autoDisconnect", autoDisconnect);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the BookmarkFilter attribute. Contains a list of properties that will get loaded from a bookmark into the blox. 
     * @return
     */
	public String getBookmarkFilter() {
		return bookmarkFilter;
	}

	/**
	 * Dynamic: true
	 * Description: Contains a list of properties that will get loaded from a bookmark into the blox. 
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setBookmarkFilter(String bookmarkFilter) throws JspTagException {
		this.bookmarkFilter = bookmarkFilter;
		try {
			setProperty("bookmarkFilter", bookmarkFilter);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the CalculatedMembers attribute. Defines the calculated members for the query.
     * @return
     */
	public String getCalculatedMembers() {
		return calculatedMembers;
	}

	/**
	 * Dynamic: true
	 * Description: Defines the calculated members for the query.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setCalculatedMembers(String calculatedMembers) throws JspTagException {
		this.calculatedMembers = calculatedMembers;
		try {
			setProperty("calculatedMembers", calculatedMembers);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Catalog attribute. The catalog name used by this blox.
     * @return
     */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * Dynamic: true
	 * Description: The catalog name used by this blox.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setCatalog(String catalog) throws JspTagException {
		this.catalog = catalog;
		try {
			setProperty("catalog", catalog);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the ColumnSort attribute. A vector of member/order pairs that specifies column sort by member in hierarchy. 
     * @return
     */
	public String getColumnSort() {
		return columnSort;
	}

	/**
	 * Dynamic: true
	 * Description: A vector of member/order pairs that specifies column sort by member in hierarchy. 
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setColumnSort(String columnSort) throws JspTagException {
		this.columnSort = columnSort;
		try {
			setProperty("columnSort", columnSort);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the ConnectOnStartup attribute. Connects the data blox to the data source when the ResultSet is updated if autoConnect is false.
     * @return
     */
	public String getConnectOnStartup() {
		return connectOnStartup;
	}

	/**
	 * Dynamic: true
	 * Description: Connects the data blox to the data source when the ResultSet is updated if autoConnect is false.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setConnectOnStartup(String connectOnStartup) throws JspTagException {
		this.connectOnStartup = connectOnStartup;
		try {
			setProperty("connectOnStartup", connectOnStartup);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the DataSourceName attribute. The data source name used to connect this blox to a data source. Can be used instead of the provider property to connect to data sources via the OLE DB and JDBC bridges. 
     * @return
     */
	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * Dynamic: true
	 * Description: The data source name used to connect this blox to a data source. Can be used instead of the provider property to connect to data sources via the OLE DB and JDBC bridges. 
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setDataSourceName(String dataSourceName) throws JspTagException {
		this.dataSourceName = dataSourceName;
		try {
			setProperty("dataSourceName", dataSourceName);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the DimensionRoot attribute. The name of a dimension whose members will be used as the “root” for all dimensions that in the query.
     * @return
     */
	public String getDimensionRoot() {
		return dimensionRoot;
	}

	/**
	 * Dynamic: true
	 * Description: The name of a dimension whose members will be used as the “root” for all dimensions that in the query.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setDimensionRoot(String dimensionRoot) throws JspTagException {
		this.dimensionRoot = dimensionRoot;
		try {
			setProperty("dimensionRoot", dimensionRoot);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the DrillDownOption attribute. Specifies whether drill down to detail data (through the DrillDownToDetails and DrillDownToDetailsSelected commands) will be performed on the leaf members, on all members at the current selected level, or on the whole
     * @return
     */
	public String getDrillDownOption() {
		return drillDownOption;
	}

	/**
	 * Dynamic: true
	 * Description: Specifies whether drill down to detail data (through the DrillDownToDetails and DrillDownToDetailsSelected commands) will be performed on the leaf members, on all members at the current selected level, or on the whole
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setDrillDownOption(String drillDownOption) throws JspTagException {
		this.drillDownOption = drillDownOption;
		try {
			setProperty("drillDownOption", drillDownOption);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the DrillKeepSelectedMember attribute. runs the query including the currently selected member set in the new chaptered axis, i.e., the set until the dimension root is where the drill happened.
     * @return
     */
	public String getDrillKeepSelectedMember() {
		return drillKeepSelectedMember;
	}

	/**
	 * Dynamic: true
	 * Description: runs the query including the currently selected member set in the new chaptered axis, i.e., the set until the dimension root is where the drill happened.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setDrillKeepSelectedMember(String drillKeepSelectedMember) throws JspTagException {
		this.drillKeepSelectedMember = drillKeepSelectedMember;
		try {
			setProperty("drillKeepSelectedMember", drillKeepSelectedMember);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the DrillRemoveUnselectedMembers attribute. removes any unselected members on the axis where the drill occurred. Note that if no members were selected prior to the drill, no members will be lost.
     * @return
     */
	public String getDrillRemoveUnselectedMembers() {
		return drillRemoveUnselectedMembers;
	}

	/**
	 * Dynamic: true
	 * Description: removes any unselected members on the axis where the drill occurred. Note that if no members were selected prior to the drill, no members will be lost.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setDrillRemoveUnselectedMembers(String drillRemoveUnselectedMembers) throws JspTagException {
		this.drillRemoveUnselectedMembers = drillRemoveUnselectedMembers;
		try {
			setProperty("drillRemoveUnselectedMembers", drillRemoveUnselectedMembers);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the EnableKeepRemove attribute. Allows or disallows keeping or removing unselected members from drilling down within the DataBlox.
     * @return
     */
	public String getEnableKeepRemove() {
		return enableKeepRemove;
	}

	/**
	 * Dynamic: true
	 * Description: Allows or disallows keeping or removing unselected members from drilling down within the DataBlox.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setEnableKeepRemove(String enableKeepRemove) throws JspTagException {
		this.enableKeepRemove = enableKeepRemove;
		try {
			setProperty("enableKeepRemove", enableKeepRemove);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the EnableShowHide attribute. Allows or disallows users to show or hide unselected members from drilling down within the DataBlox.
     * @return
     */
	public String getEnableShowHide() {
		return enableShowHide;
	}

	/**
	 * Dynamic: true
	 * Description: Allows or disallows users to show or hide unselected members from drilling down within the DataBlox.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setEnableShowHide(String enableShowHide) throws JspTagException {
		this.enableShowHide = enableShowHide;
		try {
			setProperty("enableShowHide", enableShowHide);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Height attribute. The height of the blox in pixels.
     * @return
     */
	public String getHeight() {
		return height;
	}

	/**
	 * Dynamic: true
	 * Description: The height of the blox in pixels.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setHeight(String height) throws JspTagException {
		this.height = height;
		try {
			setProperty("height", height);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the HiddenMembers attribute. Returns a vector of members which have been joined with logical “And”, specified using the unique name notation that is hidden on call to getResultSetHTML or update.
     * @return
     */
	public String getHiddenMembers() {
		return hiddenMembers;
	}

	/**
	 * Dynamic: true
	 * Description: Returns a vector of members which have been joined with logical “And”, specified using the unique name notation that is hidden on call to getResultSetHTML or update.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setHiddenMembers(String hiddenMembers) throws JspTagException {
		this.hiddenMembers = hiddenMembers;
		try {
			setProperty("hiddenMembers", hiddenMembers);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the HiddenTuples attribute. Returns a vector of tuples which have been joined with logical “And”, specified using the unique name notation that are hidden on call to getResultSetHTML or update.
     * @return
     */
	public String getHiddenTuples() {
		return hiddenTuples;
	}

	/**
	 * Dynamic: true
	 * Description: Returns a vector of tuples which have been joined with logical “And”, specified using the unique name notation that are hidden on call to getResultSetHTML or update.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setHiddenTuples(String hiddenTuples) throws JspTagException {
		this.hiddenTuples = hiddenTuples;
		try {
			setProperty("hiddenTuples", hiddenTuples);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the InternalSortEnabled attribute. Allows sorting functionality to be turned on and off.
     * @return
     */
	public String getInternalSortEnabled() {
		return internalSortEnabled;
	}

	/**
	 * Dynamic: true
	 * Description: Allows sorting functionality to be turned on and off.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setInternalSortEnabled(String internalSortEnabled) throws JspTagException {
		this.internalSortEnabled = internalSortEnabled;
		try {
			setProperty("internalSortEnabled", internalSortEnabled);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the LeafDrillDownAvailable attribute. Determines whether drill down more (expand) has been enabled or disabled for leaf level members.
     * @return
     */
	public String getLeafDrillDownAvailable() {
		return leafDrillDownAvailable;
	}

	/**
	 * Dynamic: true
	 * Description: Determines whether drill down more (expand) has been enabled or disabled for leaf level members.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setLeafDrillDownAvailable(String leafDrillDownAvailable) throws JspTagException {
		this.leafDrillDownAvailable = leafDrillDownAvailable;
		try {
			setProperty("leafDrillDownAvailable", leafDrillDownAvailable);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the MemberNameRemovePrefix attribute. The member name prefix to be removed, if any, from each member encountered within the DataBlox. This removal only affects the label attribute of the Dimension and Member objects.
     * @return
     */
	public String getMemberNameRemovePrefix() {
		return memberNameRemovePrefix;
	}

	/**
	 * Dynamic: true
	 * Description: The member name prefix to be removed, if any, from each member encountered within the DataBlox. This removal only affects the label attribute of the Dimension and Member objects.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setMemberNameRemovePrefix(String memberNameRemovePrefix) throws JspTagException {
		this.memberNameRemovePrefix = memberNameRemovePrefix;
		try {
			setProperty("memberNameRemovePrefix", memberNameRemovePrefix);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the MemberNameRemoveSuffix attribute. The member name suffix to be removed, if any, from each member encountered within the DataBlox. This removal only affects the label attribute of the Dimension and Member objects.
     * @return
     */
	public String getMemberNameRemoveSuffix() {
		return memberNameRemoveSuffix;
	}

	/**
	 * Dynamic: true
	 * Description: The member name suffix to be removed, if any, from each member encountered within the DataBlox. This removal only affects the label attribute of the Dimension and Member objects.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setMemberNameRemoveSuffix(String memberNameRemoveSuffix) throws JspTagException {
		this.memberNameRemoveSuffix = memberNameRemoveSuffix;
		try {
			setProperty("memberNameRemoveSuffix", memberNameRemoveSuffix);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the MergedDimensions attribute. List of dimensions that should be merged.
     * @return
     */
	public String getMergedDimensions() {
		return mergedDimensions;
	}

	/**
	 * Dynamic: true
	 * Description: List of dimensions that should be merged.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setMergedDimensions(String mergedDimensions) throws JspTagException {
		this.mergedDimensions = mergedDimensions;
		try {
			setProperty("mergedDimensions", mergedDimensions);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the MergedHeaders attribute. Flag indicating whether dimension headers should be merged.
     * @return
     */
	public String getMergedHeaders() {
		return mergedHeaders;
	}

	/**
	 * Dynamic: true
	 * Description: Flag indicating whether dimension headers should be merged.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setMergedHeaders(String mergedHeaders) throws JspTagException {
		this.mergedHeaders = mergedHeaders;
		try {
			setProperty("mergedHeaders", mergedHeaders);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the OnErrorClearResultSet attribute. Specifies whether to clear ResultSet when an exception occurs.
     * @return
     */
	public String getOnErrorClearResultSet() {
		return onErrorClearResultSet;
	}

	/**
	 * Dynamic: true
	 * Description: Specifies whether to clear ResultSet when an exception occurs.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setOnErrorClearResultSet(String onErrorClearResultSet) throws JspTagException {
		this.onErrorClearResultSet = onErrorClearResultSet;
		try {
			setProperty("onErrorClearResultSet", onErrorClearResultSet);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Password attribute. The password used by this blox.
     * @return
     */
	public String getPassword() {
		return password;
	}

	/**
	 * Dynamic: true
	 * Description: The password used by this blox.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setPassword(String password) throws JspTagException {
		this.password = password;
		try {
			setProperty("password", password);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the PerformInAllGroups attribute. Specifies whether the requested drill action should be performed in all groups on the axis or only in the currently selected group.
     * @return
     */
	public String getPerformInAllGroups() {
		return performInAllGroups;
	}

	/**
	 * Dynamic: true
	 * Description: Specifies whether the requested drill action should be performed in all groups on the axis or only in the currently selected group.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setPerformInAllGroups(String performInAllGroups) throws JspTagException {
		this.performInAllGroups = performInAllGroups;
		try {
			setProperty("performInAllGroups", performInAllGroups);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Provider attribute. The provider name used by this data blox to connect to a data source.
     * @return
     */
	public String getProvider() {
		return provider;
	}

	/**
	 * Dynamic: true
	 * Description: The provider name used by this data blox to connect to a data source.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setProvider(String provider) throws JspTagException {
		this.provider = provider;
		try {
			setProperty("provider", provider);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Query attribute. The query being used by this blox.
     * @return
     */
	public String getQuery() {
		return query;
	}

	/**
	 * Dynamic: true
	 * Description: The query being used by this blox.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setQuery(String query) throws JspTagException {
		this.query = query;
		try {
			setProperty("query", query);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Render attribute. Flag indicating whether blox should render when getResultSetHTML() is called.
     * @return
     */
	public String getRender() {
		return render;
	}

	/**
	 * Dynamic: true
	 * Description: Flag indicating whether blox should render when getResultSetHTML() is called.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setRender(String render) throws JspTagException {
		this.render = render;
		try {
			setProperty("render", render);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the RetainSlicerMemberSet attribute. Specifies whether to retain the slicer member set when the dimension hierarchy or levels change on an axis.
     * @return
     */
	public String getRetainSlicerMemberSet() {
		return retainSlicerMemberSet;
	}

	/**
	 * Dynamic: true
	 * Description: Specifies whether to retain the slicer member set when the dimension hierarchy or levels change on an axis.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setRetainSlicerMemberSet(String retainSlicerMemberSet) throws JspTagException {
		this.retainSlicerMemberSet = retainSlicerMemberSet;
		try {
			setProperty("retainSlicerMemberSet", retainSlicerMemberSet);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the RowSort attribute. A vector of member/order pairs that specifies row sort by member in hierarchy. 
     * @return
     */
	public String getRowSort() {
		return rowSort;
	}

	/**
	 * Dynamic: true
	 * Description: A vector of member/order pairs that specifies row sort by member in hierarchy. 
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setRowSort(String rowSort) throws JspTagException {
		this.rowSort = rowSort;
		try {
			setProperty("rowSort", rowSort);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Schema attribute. The OLAP schema name used by this data blox to connect to a data source.
     * @return
     */
	public String getSchema() {
		return schema;
	}

	/**
	 * Dynamic: true
	 * Description: The OLAP schema name used by this data blox to connect to a data source.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setSchema(String schema) throws JspTagException {
		this.schema = schema;
		try {
			setProperty("schema", schema);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the SelectableSlicerDimensions attribute. List of slicer dimensions that users can select to be placed on the row or column axes.
     * @return
     */
	public String getSelectableSlicerDimensions() {
		return selectableSlicerDimensions;
	}

	/**
	 * Dynamic: true
	 * Description: List of slicer dimensions that users can select to be placed on the row or column axes.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setSelectableSlicerDimensions(String selectableSlicerDimensions) throws JspTagException {
		this.selectableSlicerDimensions = selectableSlicerDimensions;
		try {
			setProperty("selectableSlicerDimensions", selectableSlicerDimensions);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the ShowSuppressDataDialog attribute. A flag which indicates whether the Suppress Data dialog should be shown when the Suppress Data command is selected.
     * @return
     */
	public String getShowSuppressDataDialog() {
		return showSuppressDataDialog;
	}

	/**
	 * Dynamic: true
	 * Description: A flag which indicates whether the Suppress Data dialog should be shown when the Suppress Data command is selected.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setShowSuppressDataDialog(String showSuppressDataDialog) throws JspTagException {
		this.showSuppressDataDialog = showSuppressDataDialog;
		try {
			setProperty("showSuppressDataDialog", showSuppressDataDialog);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the SuppressDuplicates attribute. Suppresses duplicate members along an axis.
     * @return
     */
	public String getSuppressDuplicates() {
		return suppressDuplicates;
	}

	/**
	 * Dynamic: true
	 * Description: Suppresses duplicate members along an axis.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setSuppressDuplicates(String suppressDuplicates) throws JspTagException {
		this.suppressDuplicates = suppressDuplicates;
		try {
			setProperty("suppressDuplicates", suppressDuplicates);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the SuppressMissing attribute. Suppresses missing members along an axis should members from detail data be missing from the sealed dimension top-level member set.
     * @return
     */
	public String getSuppressMissing() {
		return suppressMissing;
	}

	/**
	 * Dynamic: true
	 * Description: Suppresses missing members along an axis should members from detail data be missing from the sealed dimension top-level member set.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setSuppressMissing(String suppressMissing) throws JspTagException {
		this.suppressMissing = suppressMissing;
		try {
			setProperty("suppressMissing", suppressMissing);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the SuppressMissingColumns attribute. Suppresses missing columns in the case of missing PVAL in the cube cell.
     * @return
     */
	public String getSuppressMissingColumns() {
		return suppressMissingColumns;
	}

	/**
	 * Dynamic: true
	 * Description: Suppresses missing columns in the case of missing PVAL in the cube cell.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setSuppressMissingColumns(String suppressMissingColumns) throws JspTagException {
		this.suppressMissingColumns = suppressMissingColumns;
		try {
			setProperty("suppressMissingColumns", suppressMissingColumns);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the SuppressMissingRows attribute. Suppresses missing rows in the case of missing PVAL in the cube cell.
     * @return
     */
	public String getSuppressMissingRows() {
		return suppressMissingRows;
	}

	/**
	 * Dynamic: true
	 * Description: Suppresses missing rows in the case of missing PVAL in the cube cell.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setSuppressMissingRows(String suppressMissingRows) throws JspTagException {
		this.suppressMissingRows = suppressMissingRows;
		try {
			setProperty("suppressMissingRows", suppressMissingRows);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the SuppressNoAccess attribute. Suppresses members without access along an axis when user permissions are enabled. If user permissions are not enabled, then this property will have no effect.
     * @return
     */
	public String getSuppressNoAccess() {
		return suppressNoAccess;
	}

	/**
	 * Dynamic: true
	 * Description: Suppresses members without access along an axis when user permissions are enabled. If user permissions are not enabled, then this property will have no effect.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setSuppressNoAccess(String suppressNoAccess) throws JspTagException {
		this.suppressNoAccess = suppressNoAccess;
		try {
			setProperty("suppressNoAccess", suppressNoAccess);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the SuppressZeros attribute. Suppresses zero columns/rows in the case of PVAL being 0 in the cube cell.
     * @return
     */
	public String getSuppressZeros() {
		return suppressZeros;
	}

	/**
	 * Dynamic: true
	 * Description: Suppresses zero columns/rows in the case of PVAL being 0 in the cube cell.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setSuppressZeros(String suppressZeros) throws JspTagException {
		this.suppressZeros = suppressZeros;
		try {
			setProperty("suppressZeros", suppressZeros);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the TextualQueryEnabled attribute. Specifies whether users can change the query using a value box in the default DataView UI.
     * @return
     */
	public String getTextualQueryEnabled() {
		return textualQueryEnabled;
	}

	/**
	 * Dynamic: true
	 * Description: Specifies whether users can change the query using a value box in the default DataView UI.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setTextualQueryEnabled(String textualQueryEnabled) throws JspTagException {
		this.textualQueryEnabled = textualQueryEnabled;
		try {
			setProperty("textualQueryEnabled", textualQueryEnabled);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the UseAASUserAuthorization attribute. Indicates whether the AAS server’s security credential should be used for blox data access VS. a query and credential specified by the user.
     * @return
     */
	public String getUseAASUserAuthorization() {
		return useAASUserAuthorization;
	}

	/**
	 * Dynamic: true
	 * Description: Indicates whether the AAS server’s security credential should be used for blox data access VS. a query and credential specified by the user.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setUseAASUserAuthorization(String useAASUserAuthorization) throws JspTagException {
		this.useAASUserAuthorization = useAASUserAuthorization;
		try {
			setProperty("useAASUserAuthorization", useAASUserAuthorization);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the UseAliases attribute. Indicates whether to use alias information for the resultset and user interface.
     * @return
     */
	public String getUseAliases() {
		return useAliases;
	}

	/**
	 * Dynamic: true
	 * Description: Indicates whether to use alias information for the resultset and user interface.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setUseAliases(String useAliases) throws JspTagException {
		this.useAliases = useAliases;
		try {
			setProperty("useAliases", useAliases);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the UseOlapDrillOptimization attribute. Indicates whether the drill performed on an axis will take advantage of any optimizations made by the OLAP data source.
     * @return
     */
	public String getUseOlapDrillOptimization() {
		return useOlapDrillOptimization;
	}

	/**
	 * Dynamic: true
	 * Description: Indicates whether the drill performed on an axis will take advantage of any optimizations made by the OLAP data source.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setUseOlapDrillOptimization(String useOlapDrillOptimization) throws JspTagException {
		this.useOlapDrillOptimization = useOlapDrillOptimization;
		try {
			setProperty("useOlapDrillOptimization", useOlapDrillOptimization);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the UserName attribute. The user name used by this data blox to connect to a data source.
     * @return
     */
	public String getUserName() {
		return userName;
	}

	/**
	 * Dynamic: true
	 * Description: The user name used by this data blox to connect to a data source.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setUserName(String userName) throws JspTagException {
		this.userName = userName;
		try {
			setProperty("userName", userName);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Visible attribute. Determines whether the blox will render when getResultSetHTML() is called.
     * @return
     */
	public String getVisible() {
		return visible;
	}

	/**
	 * Dynamic: true
	 * Description: Determines whether the blox will render when getResultSetHTML() is called.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setVisible(String visible) throws JspTagException {
		this.visible = visible;
		try {
			setProperty("visible", visible);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

	/**
     * Get the Width attribute. The width of the blox in pixels.
     * @return
     */
	public String getWidth() {
		return width;
	}

	/**
	 * Dynamic: true
	 * Description: The width of the blox in pixels.
     * @jsp.attribute required="false" rtexprvalue="true"
	 * @throws JspTagException
     */
	public void setWidth(String width) throws JspTagException {
		this.width = width;
		try {
			setProperty("width", width);
		} catch (ServerBloxException e) {
			throwException(e);
		}
	}

}
