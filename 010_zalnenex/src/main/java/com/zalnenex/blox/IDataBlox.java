/*
 * Declares the contract of a data component: properties read and written by name or by typed
 * getters and setters, connection control, query and result-set access, grid navigation (drill,
 * pivot, keep/remove, sort, hide/show), bookmarks, and registration of filter objects. Most
 * properties come as a getter here plus a matching setter further down, and many setters can
 * reject a value with InvalidBloxPropertyValueException. Methods that reach the data source
 * declare DataBloxBadConnectionException or DataBloxCannotConnectException. Dimension roots,
 * slicer dimensions, sorts and hidden members each have a string form and typed overloads taking
 * Dimension, Member, Tuple or Column objects.
 */
package com.zalnenex.blox;

import com.zalnenex.blox.data.DataChangedEventListener;
import com.zalnenex.blox.data.MetaData;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.data.rdb.Column;
import com.zalnenex.blox.data.rdb.RDBMetaData;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.blox.data.rdb.ResultColumn;
import com.zalnenex.blox.filter.CollapseFilter;
import com.zalnenex.blox.filter.DrillDownFilter;
import com.zalnenex.blox.filter.DrillUpFilter;
import com.zalnenex.blox.filter.ExpandFilter;
import com.zalnenex.blox.filter.HideOnlyFilter;
import com.zalnenex.blox.filter.KeepOnlyFilter;
import com.zalnenex.blox.filter.MemberSelectFilter;
import com.zalnenex.blox.filter.PivotFilter;
import com.zalnenex.blox.filter.RemoveOnlyFilter;
import com.zalnenex.blox.filter.ShowAllFilter;
import com.zalnenex.blox.filter.ShowOnlyFilter;
import com.zalnenex.blox.filter.SwapAxisFilter;
import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.util.DataException;

/**
 * Defines the interface to the properties, the data model and the
 * IntelliSense data behavior of a DataBlox.
 */

public interface IDataBlox {

	/* Property methods */
	public void setProperty(String propertyName, String stringValue)
			throws InvalidBloxPropertyNameException,
			InvalidBloxPropertyValueException, ServerBloxException;

	/**
	 * Read side of setTextualQueryEnabled below, whose parameter is named enableEnterQuery.
	 */
	public boolean isTextualQueryEnabled() throws ServerBloxException;

	/**
	 * The same flag is declared on IRepositoryBlox, and saveApplicationState there takes a
	 * matching ApplyPropsAfterBookmark argument.
	 */
	public boolean isApplyPropertiesAfterBookmark() throws ServerBloxException;

	public String getDataSourceName() throws ServerBloxException;

	public String getCatalog() throws ServerBloxException;

	public String getSchema() throws ServerBloxException;

	/**
	 * The password has a setter (setPassword) but no getter in this interface, so it can be
	 * supplied but not read back through it.
	 */
	public String getUserName() throws ServerBloxException;

	public boolean isAASUserAuthorizationEnabled() throws ServerBloxException;

	/**
	 * Returns the stored query property; generateQuery further down is a separate call that
	 * declares DataBloxBadConnectionException.
	 */
	public String getQuery() throws ServerBloxException;

	// Slicer dimensions...
	public Dimension getSelectableSlicerDimensions(int index)
			throws ServerBloxException, ArrayIndexOutOfBoundsException;
	/**
	 * Whole-array counterpart of the indexed overload just above, which declares
	 * ArrayIndexOutOfBoundsException for an index outside the array; the setters accept either a
	 * string or a Dimension array.
	 */
	public Dimension[] getSelectableSlicerDimensions() throws ServerBloxException;
	/**
	 * String form only; its setter setMergedDimensions declares no
	 * InvalidBloxPropertyValueException, unlike the string slicer setter.
	 */
	public String getMergedDimensions() throws ServerBloxException;

	/**
	 * Read side of setOnErrorClearResultSet; clearResultSet and disconnect(boolean clearResultSet)
	 * are separate calls in the model section.
	 */
	public boolean isOnErrorClearResultSet() throws ServerBloxException;

	// Drill down/up options...
	public int getDrillDownOption() throws ServerBloxException;

	/**
	 * This flag and the one after it are independent booleans, each with its own setter, alongside
	 * the int returned by getDrillDownOption.
	 */
	public boolean isDrillKeepSelectedMember() throws ServerBloxException;

	public boolean isDrillRemoveUnselectedMembers() throws ServerBloxException;
	
	/**
	 * Read side of setPerformInAllGroups.
	 */
	public boolean isPerformInAllGroups() throws ServerBloxException;

	/**
	 * Paired with getAliasTable just below, which returns the alias table name as a string.
	 */
	public boolean isUseAliases() throws ServerBloxException;

	public String getAliasTable() throws ServerBloxException;

	/**
	 * Suffix and prefix are stored as separate strings with separate setters.
	 */
	public String getMemberNameRemoveSuffix() throws ServerBloxException;

	public String getMemberNameRemovePrefix() throws ServerBloxException;

	/**
	 * Each of the four suppress flags here is read and written independently.
	 */
	public boolean isSuppressMissing() throws ServerBloxException;

	public boolean isSuppressNoAccess() throws ServerBloxException;

	public boolean isSuppressZeros() throws ServerBloxException;

	public boolean isSuppressDuplicates() throws ServerBloxException;

	public String getCalculatedMembers() throws ServerBloxException;

	/**
	 * Unlike the boolean flags around it, this property is an int, and setParentFirst takes an
	 * int.
	 */
	public int getParentFirst() throws ServerBloxException;

	/**
	 * String form of the row sort; setRowSort also has typed overloads taking a Tuple, an
	 * AxisDimension and a descending flag.
	 */
	public String getRowSort() throws ServerBloxException;

	public String getColumnSort() throws ServerBloxException;

	/**
	 * String form covering dimension roots; the overload below returns a Member array for one
	 * Dimension, while setDimensionRoot(Dimension, Member) sets a single Member.
	 */
	public String getDimensionRoot() throws ServerBloxException;
	public Member[] getDimensionRoot(Dimension dimension) throws ServerBloxException;

	/**
	 * Read side of setEnableKeepRemove; getEnableShowHide below is a separate flag.
	 */
	public boolean isEnableKeepRemove() throws ServerBloxException;

	public boolean isEnableShowHide() throws ServerBloxException;

	public boolean isLeafDrillDownAvailable() throws ServerBloxException;

	/**
	 * String form of hidden members; further overloads return Member objects for an MDBMetaData or
	 * Column objects for an RDBMetaData.
	 */
	public String getHiddenMembers() throws ServerBloxException;

	/* Connection configuration methods */
	public boolean isAutoConnect() throws ServerBloxException;

	/**
	 * Connection options: this flag, isConnectOnStartup and isAutoConnect each have their own
	 * setter.
	 */
	public boolean isAutoDisconnect() throws ServerBloxException;

	public boolean isConnectOnStartup() throws ServerBloxException;

	/* Property setters */
	public void setTextualQueryEnabled(boolean enableEnterQuery)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/**
	 * Setters from here on mirror the getters above and can reject a value with
	 * InvalidBloxPropertyValueException.
	 */
	public void setApplyPropertiesAfterBookmark(
			boolean applyPropertiesAfterBookmark)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setDataSourceName(String dataSourceName)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setCatalog(String catalog)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setSchema(String schema)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setUserName(String userName)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setAASUserAuthorizationEnabled(boolean aasUserAuthEnabled)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/**
	 * Write-only: no getter exists for the password in this interface.
	 */
	public void setPassword(String password)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/**
	 * Sets the query text that getQuery returns.
	 */
	public void setQuery(String query) throws InvalidBloxPropertyValueException,
			ServerBloxException;

	// Slicer dimensions...
	public void setSelectableSlicerDimensions(String dimensions)
			throws InvalidBloxPropertyValueException, ServerBloxException;
	/**
	 * Unlike the string slicer setter above, this one declares no
	 * InvalidBloxPropertyValueException.
	 */
	public void setMergedDimensions(String dimensions) throws ServerBloxException;

	/**
	 * Typed overload taking Dimension objects instead of a string; it declares only
	 * ServerBloxException.
	 */
	public void setSelectableSlicerDimensions(Dimension[] dimensions)
			throws ServerBloxException;

	public void setOnErrorClearResultSet(boolean onErrorClearResultSet)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	// Drill down/up options...
	public void setDrillDownOption(int drillDownOption)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setDrillKeepSelectedMember(boolean drillKeepSelectedMember)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/**
	 * Each drill flag is set separately; setting one does not take the others as arguments.
	 */
	public void setDrillRemoveUnselectedMembers(
			boolean drillRemoveUnselectedMembers)
			throws InvalidBloxPropertyValueException, ServerBloxException;
	
	public void setPerformInAllGroups(boolean performInAllGroups)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setUseAliases(boolean useAliases)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setAliasTable(String aliasTable)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setMemberNameRemoveSuffix(String memberNameRemoveSuffix)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setMemberNameRemovePrefix(String memberNameRemovePrefix)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setSuppressMissing(boolean suppressMissing)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setSuppressNoAccess(boolean suppressNoAccess)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setSuppressZeros(boolean suppressZeros)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setSuppressDuplicates(boolean suppressDuplicates)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setCalculatedMembers(String calculatedMembers)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/**
	 * Takes an int, matching getParentFirst.
	 */
	public void setParentFirst(int parentFirst)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setRowSort(String sortStr)
			throws InvalidBloxPropertyValueException, ServerBloxException;
	/**
	 * Fullest row-sort overload, with included and excluded TupleMember arrays; setColumnSort has
	 * an overload with the same parameter list.
	 */
	public void setRowSort(Tuple tuple, AxisDimension dimension, boolean desc,
			boolean bh, TupleMember[] includedMembers,
			TupleMember[] excludedMembers) throws ServerBloxException;

	public void setColumnSort(String sortStr)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setDimensionRoot(String rootStr)
			throws InvalidBloxPropertyValueException, ServerBloxException;
	/**
	 * Typed form of the string setter above, setting a single Member as root for one Dimension.
	 */
	public void setDimensionRoot(Dimension dimension, Member root)
			throws ServerBloxException;

	public void setEnableKeepRemove(boolean enableKeepRemove)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setEnableShowHide(boolean enableShowHide)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setLeafDrillDownAvailable(boolean leafDrillDownAvailable)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/**
	 * String form of hidden members, with the same parameter name hmStr as the tuple visibility
	 * methods further down.
	 */
	public void setHiddenMembers(String hmStr)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/* Connection configuration property setters */
	public void setAutoConnect(boolean autoConnect)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setAutoDisconnect(boolean autoDisconnect)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	public void setConnectOnStartup(boolean connectOnStartup)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/* ---------- Model interface ---------- */

	/* Connection methods */
	public void connect() throws DataBloxCannotConnectException,
			ServerBloxException;

	/**
	 * Overload taking a force flag; both connect methods declare DataBloxCannotConnectException.
	 */
	public void connect(boolean force) throws DataBloxCannotConnectException,
			ServerBloxException;

	/**
	 * Unlike connect, this check declares only ServerBloxException.
	 */
	public boolean isConnected() throws ServerBloxException;

	/**
	 * Takes a clearResultSet flag; clearResultSet below is also available as a separate call.
	 */
	public void disconnect(boolean clearResultSet) throws ServerBloxException;

	/* Data model methods */
	public void refresh() throws DataBloxBadConnectionException,
			ServerBloxException;

	/**
	 * Declares only ServerBloxException, so no connection error is reported from it.
	 */
	public void clearResultSet() throws ServerBloxException;

	/**
	 * Runs script text passed directly, while executeNamedDBCalcScript below takes a script name;
	 * both declare DataBloxBadConnectionException.
	 */
	public void executeCustomCalc(String script)
			throws DataBloxBadConnectionException, ServerBloxException;

	public void executeNamedDBCalcScript(String namedScript)
			throws DataBloxBadConnectionException, ServerBloxException;

	/**
	 * lockCurrentDataSet and commitData are separate calls, each declaring
	 * DataBloxBadConnectionException.
	 */
	public void lockCurrentDataSet() throws DataBloxBadConnectionException,
			ServerBloxException;

	public void commitData() throws DataBloxBadConnectionException,
			ServerBloxException;

	/**
	 * Takes tuples as a two-dimensional array named tc and the values as strings.
	 */
	public void setDataValues(Tuple[][] tc, String[] values)
			throws ServerBloxException;

	/**
	 * Returns an RDBResultSet for the given tuples; the overload below takes a column index first
	 * and a row index second.
	 */
	public RDBResultSet drillThrough(Tuple[] tuples) throws ServerBloxException;

	public RDBResultSet drillThrough(int col, int row)
			throws ServerBloxException;

	/**
	 * Untyped parameters: the object, a map and a field name are all passed as Object or String.
	 */
	public void writeback(Object o, Object map, String fieldName)
			throws ServerBloxException;

	/**
	 * Builds and returns query text as a String, declaring DataBloxBadConnectionException.
	 */
	public String generateQuery() throws DataBloxBadConnectionException,
			ServerBloxException;

	/* IntelliSense data methods */
	public MetaData getMetaData() throws DataBloxCannotConnectException,
			ServerBloxException;

	/**
	 * Both this and getRawResultSet declare DataBloxCannotConnectException and
	 * CannotCreateResultSetException.
	 */
	public ResultSet getResultSet() throws DataBloxCannotConnectException,
			CannotCreateResultSetException, ServerBloxException;

	public ResultSet getRawResultSet() throws DataBloxCannotConnectException,
			CannotCreateResultSetException, ServerBloxException;

	/**
	 * XML form of the result; declares CannotCreateXMLResultSetException but no connection
	 * exception.
	 */
	public AASCubeXMLDocument getXMLResultSet()
			throws CannotCreateXMLResultSetException, ServerBloxException;

	/**
	 * Each drill operation takes the single TupleMember it acts on.
	 */
	public void drillDown(TupleMember tupleMember)
			throws DataBloxBadConnectionException, ServerBloxException;

	public void drillToAllDescendants(TupleMember tupleMember)
			throws DataBloxBadConnectionException, ServerBloxException;

	public void drillUp(TupleMember tupleMember)
			throws DataBloxBadConnectionException, ServerBloxException;

	/**
	 * Each of the two positions is given as an axis ordinal plus a tuple index; the overload at
	 * the end of the interface moves an AxisDimension instead.
	 */
	public void pivot(int serverAxis1Ordinal, int serverTupleIndex1,
			int serverAxis2Ordinal, int serverTupleIndex2)
			throws DataBloxBadConnectionException, ServerBloxException;

	public void keepOnly(TupleMember tupleMember)
			throws DataBloxBadConnectionException, ServerBloxException;

	/**
	 * Array overload of keepOnly; removeOnly below has the same single and array pair.
	 */
	public void keepOnly(TupleMember[] startTupleMembers)
			throws DataBloxBadConnectionException, ServerBloxException;

	public void removeOnly(TupleMember tupleMember)
			throws DataBloxBadConnectionException, ServerBloxException;

	public void removeOnly(TupleMember[] startTupleMembers)
			throws DataBloxBadConnectionException, ServerBloxException;

	// Row sorting
	public void setRowSort(Tuple fixedTuple, AxisDimension sortDimension,
			boolean desc) throws ServerBloxException;

	/**
	 * Adds the flag bh to the three-argument form; the fullest overload with include and exclude
	 * arrays is earlier in the interface.
	 */
	public void setRowSort(Tuple fixedTuple, AxisDimension sortDimension,
			boolean desc, boolean bh) throws ServerBloxException;

	// Column sorting
	public void setColumnSort(Tuple fixedTuple, AxisDimension sortDimension,
			boolean desc) throws ServerBloxException;

	public void setColumnSort(Tuple fixedTuple, AxisDimension sortDimension,
			boolean desc, boolean bh) throws ServerBloxException;

	/**
	 * Column counterpart of the fullest setRowSort overload, with the same parameters.
	 */
	public void setColumnSort(Tuple fixedTuple, AxisDimension sortDimension,
			boolean desc, boolean bh, TupleMember[] includedMembers,
			TupleMember[] excludedMembers) throws ServerBloxException;

	/**
	 * Sort by a relational ResultColumn instead of a tuple and dimension.
	 */
	public void setColumnSort(ResultColumn column, boolean desc)
			throws ServerBloxException;

	/**
	 * Removing a sort declares DataBloxBadConnectionException, while the setRowSort and
	 * setColumnSort overloads declare only ServerBloxException.
	 */
	public void removeRowSort() throws DataBloxBadConnectionException,
			ServerBloxException;

	public void removeColumnSort() throws DataBloxBadConnectionException,
			ServerBloxException;

	// Member selection
	public void setSelectedMembers(Member[] smc) throws ServerBloxException;

	/**
	 * Takes the same Member array as setSelectedMembers; getSelectedMembers below reads the
	 * selection for one Dimension.
	 */
	public void addSelectedMembers(Member[] smc) throws ServerBloxException;

	public Member[] getSelectedMembers(Dimension dimension)
			throws ServerBloxException;

	// Member visibility
	public Member getHiddenMembers(MDBMetaData mdbMetaData, int index,
			String dimName) throws ServerBloxException,
			ArrayIndexOutOfBoundsException;

	/**
	 * Array form of the indexed getter above, which also declares ArrayIndexOutOfBoundsException;
	 * both look up a dimension by name within the supplied MDBMetaData.
	 */
	public Member[] getHiddenMembers(MDBMetaData mdbMetaData,
			String dimensionName) throws ServerBloxException;

	/**
	 * Typed counterpart of setHiddenMembers(String); showMembers and hideMembers below take the
	 * same Member arrays.
	 */
	public void setHiddenMembers(Member[] listOfMembers)
			throws ServerBloxException;

	public void showMembers(Member[] members) throws ServerBloxException;

	public void hideMembers(Member[] members) throws ServerBloxException;

	/**
	 * Tuple visibility works on strings, using the same hmStr parameter name as the string
	 * setHiddenMembers.
	 */
	public void setHiddenTuples(String hmStr) throws ServerBloxException;

	public void showTuples(String hmStr) throws ServerBloxException;

	public void showOnlyTuples(String hmStr) throws ServerBloxException;
	
	public void hideTuples(String hmStr) throws ServerBloxException;

	/**
	 * Relational counterpart taking RDBMetaData, although the parameter is named mdbMetaData; it
	 * returns a Column.
	 */
	public Column getHiddenMembers(RDBMetaData mdbMetaData, int index)
			throws ServerBloxException, ArrayIndexOutOfBoundsException;

	public Column[] getHiddenMembers(RDBMetaData mdbMetaData)
			throws ServerBloxException;

	/**
	 * Column forms mirror the Member forms above: set, show and hide each take a Column array.
	 */
	public void setHiddenMembers(Column[] listOfMembers)
			throws ServerBloxException;

	public void showMembers(Column[] columns) throws ServerBloxException;

	public void hideMembers(Column[] columns) throws ServerBloxException;

	// Bookmarks
	public void deleteBookmark(int bookmarkScope, String bmName,
			String bmDescription) throws ServerBloxException;

	/**
	 * Returns a two-dimensional String array for the given scope and description.
	 */
	public String[][] listBookmarks(int bookmarkScope, String bmDescription)
			throws ServerBloxException;

	/**
	 * Takes both old and new values for the name and the description.
	 */
	public void renameBookmark(int bookmarkScope, String oldName,
			String newName, String oldDescription, String newDescription)
			throws ServerBloxException;

	public void restoreBookmark(int bookmarkScope, String bmName,
			String bmDescription) throws ServerBloxException;

	public void saveBookmark(int bookmarkScope, String bmName,
			String bmDescription, String bmComment) throws ServerBloxException;

	/**
	 * Same parameters as saveBookmark.
	 */
	public void saveBookmarkHidden(int bookmarkScope, String bmName,
			String bmDescription, String bmComment) throws ServerBloxException;

	/* Filters */
	public void addDrillDownFilter(DrillDownFilter drillDownFilter)
			throws ServerBloxException;

	/**
	 * Each filter type has an add and a remove method, each taking the filter object.
	 */
	public void removeDrillDownFilter(DrillDownFilter drillDownFilter)
			throws ServerBloxException;

	public void addDrillUpFilter(DrillUpFilter drillUpFilter)
			throws ServerBloxException;

	public void removeDrillUpFilter(DrillUpFilter drillUpFilter)
			throws ServerBloxException;

	public void addPivotFilter(PivotFilter pivotFilter)
			throws ServerBloxException;

	public void removePivotFilter(PivotFilter pivotFilter)
			throws ServerBloxException;

	public void addRemoveOnlyFilter(RemoveOnlyFilter removeOnlyFilter)
			throws ServerBloxException;

	public void removeRemoveOnlyFilter(RemoveOnlyFilter removeOnlyFilter)
			throws ServerBloxException;

	public void addKeepOnlyFilter(KeepOnlyFilter keepOnlyFilter)
			throws ServerBloxException;

	public void removeKeepOnlyFilter(KeepOnlyFilter keepOnlyFilter)
			throws ServerBloxException;

	/**
	 * HideOnly, ShowOnly and ShowAll filters follow the same add and remove pattern as the ones
	 * above.
	 */
	public void addHideOnlyFilter(HideOnlyFilter hideOnlyFilter)
			throws ServerBloxException;

	public void removeHideOnlyFilter(HideOnlyFilter hideOnlyFilter)
			throws ServerBloxException;

	public void addShowOnlyFilter(ShowOnlyFilter showOnlyFilter)
			throws ServerBloxException;

	public void removeShowOnlyFilter(ShowOnlyFilter showOnlyFilter)
			throws ServerBloxException;

	public void addShowAllFilter(ShowAllFilter showAllFilter)
			throws ServerBloxException;

	public void removeShowAllFilter(ShowAllFilter showAllFilter)
			throws ServerBloxException;

	public void addCollapseFilter(CollapseFilter collapseFilter)
			throws ServerBloxException;

	public void removeCollapseFilter(CollapseFilter collapseFilter)
			throws ServerBloxException;

	public void addExpandFilter(ExpandFilter expandFilter)
			throws ServerBloxException;

	public void removeExpandFilter(ExpandFilter expandFilter)
			throws ServerBloxException;

	/**
	 * Member selection and axis swap filters are registered the same way.
	 */
	public void addMemberSelectFilter(MemberSelectFilter memberSelectFilter)
			throws ServerBloxException;

	public void removeMemberSelectFilter(MemberSelectFilter memberSelectFilter)
			throws ServerBloxException;

	public void addSwapAxisFilter(SwapAxisFilter swapAxisFilter)
			throws ServerBloxException;

	public void removeSwapAxisFilter(SwapAxisFilter swapAxisFilter)
			throws ServerBloxException;

	// RDB
	public void loadRDBResultSet(java.sql.ResultSet newRdbResultSet)
			throws ServerBloxException, DataException;

	/* Linkages to other model objects */
	public void setCommentsBlox(CommentsBlox commentsBlox)
			throws ServerBloxException;

	/**
	 * Along with addDataChangedEventListener, one of only two methods here that declare no checked
	 * exception.
	 */
	public CommentsBlox getCommentsBlox();	
	
	/**
	 * Moves an AxisDimension to a target axis ordinal and position.
	 */
	public void pivot(AxisDimension axisDim, int toAxisOrdinal, int toPosition) throws ServerBloxException, DataBloxBadConnectionException;
	
	/**
	 * Registers a listener for data changes; no matching remove method is declared here.
	 */
	public void addDataChangedEventListener(DataChangedEventListener listener);

	/**
	 * Declares DataException like loadRDBResultSet.
	 */
	public void updateResultSet() throws ServerBloxException, DataException;
}
