/*
 * Server-side blox that gives page code access to a data source. It maps public property names to
 * the peer's internal names and passes requests to a DataPeer: connection, query, drill, pivot,
 * sort, hide and show, writeback and bookmark calls. The peer's checked exceptions are wrapped in
 * blox exceptions that carry the error topic and the blox name. Many setters follow one rule: when
 * a raw result set already exists the change goes straight to the peer, otherwise it is stored as
 * a property. Metadata is built on demand and cached in a field that an internal listener clears
 * on data source change, disconnect or data error, after which the event goes on to registered
 * DataChangedEventListeners. Reading metadata or a result set may connect first, and the wrapper
 * chosen, relational or multidimensional, depends on which metadata the peer holds.
 */
package com.zalnenex.blox;

import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.data.DataChangedEvent;
import com.zalnenex.blox.data.DataChangedEventListener;
import com.zalnenex.blox.data.MetaData;
import com.zalnenex.blox.data.ResultSet;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.MDBMetaDataImpl;
import com.zalnenex.blox.data.mdb.MDBResultSetImpl;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.data.rdb.Column;
import com.zalnenex.blox.data.rdb.RDBMetaData;
import com.zalnenex.blox.data.rdb.RDBMetaDataImpl;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.blox.data.rdb.RDBResultSetImpl;
import com.zalnenex.blox.data.rdb.ResultColumn;
import com.zalnenex.blox.data.rdb.Table;
import com.zalnenex.blox.filter.BookmarkDeleteFilter;
import com.zalnenex.blox.filter.BookmarkLoadFilter;
import com.zalnenex.blox.filter.BookmarkRenameFilter;
import com.zalnenex.blox.filter.BookmarkSaveFilter;
import com.zalnenex.blox.filter.CollapseFilter;
import com.zalnenex.blox.filter.DataFilter;
import com.zalnenex.blox.filter.DrillDownFilter;
import com.zalnenex.blox.filter.DrillThroughFilter;
import com.zalnenex.blox.filter.DrillUpFilter;
import com.zalnenex.blox.filter.ExpandFilter;
import com.zalnenex.blox.filter.HideOnlyFilter;
import com.zalnenex.blox.filter.KeepOnlyFilter;
import com.zalnenex.blox.filter.MemberSelectFilter;
import com.zalnenex.blox.filter.PivotFilter;
import com.zalnenex.blox.filter.QueryFilter;
import com.zalnenex.blox.filter.RemoveOnlyFilter;
import com.zalnenex.blox.filter.ShowAllFilter;
import com.zalnenex.blox.filter.ShowOnlyFilter;
import com.zalnenex.blox.filter.SwapAxisFilter;
import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.blox.uimodel.memberfilter.CalculatedMember;
import com.zalnenex.blox.xml.AASCubeXMLDocument;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.DimensionMemberListParser;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.event.IDataListener;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.comments.CommentsBloxEnabler;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.jdbc.JDBCRelationalResultSet;
import com.zalnenex.server.xml.XmlDOMBuildingException;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.ListenerList;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.StringTokenIterator;
import com.zalnenex.util.StringTokenIteratorException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Per-instance state beyond the base blox is the attached comments blox, the
 * DataChangedEventListener list and the cached metadata. The peer is reached through
 * getAbstractPeer and cast to DataPeer, so every call that goes through getPeer assumes the peer
 * really is a DataPeer.
 */
public class DataBlox extends AbstractBlox implements CommentsBloxEnabler, IDataBlox, BookmarkableBlox {
    private static final long serialVersionUID = -7195052250854673471L;


    /**
     * Only the starting capacity of the property map; the static block adds well over 21 entries,
     * and the HashMap grows to hold them.
     */
    protected static final int PROPS_SIZE = 21;
    /**
     * Public property name to internal peer property name, shared by every instance because it is
     * static. setProperty looks a public name up here before calling the peer, and
     * getBloxProperties hands this same map to the base class.
     */
    protected static java.util.HashMap properties = new java.util.HashMap(PROPS_SIZE);

    /**
     * Set through setCommentsBlox, which also passes the blox's comments handler to the peer;
     * deleteBlox drops the reference.
     */
    protected CommentsBlox commentsBlox;


    /**
     * Registry read by notifyDataChanged, which asks it only for DataChangedEventListener entries.
     */
    protected ListenerList dataListeners = new ListenerList();
    /**
     * Built on demand by getMetaData and reused until DataListener.dataUpdated or deleteBlox sets
     * it back to null, so the next getMetaData call builds a new object.
     */
    protected MetaData metaData;
    /**
     * Three-way result of getParentFirst: PARENT_DEFAULT when the resolved parentFirst value is
     * null, PARENT_FIRST for true, PARENT_LAST for false; setParentFirst turns these back into
     * property strings.
     */
    public static final int PARENT_DEFAULT = 0;
    public static final int PARENT_FIRST = 1;
    public static final int PARENT_LAST = 2;

    static {
        // The base maps are copied first, so an entry put below with the same key replaces the
        // base entry. Most entries added here map a name to itself; selectableSlicerDimensions and
        // applyPropertiesAfterBookmark are the two whose internal names differ.
        properties.putAll(requiredProperties);
        properties.putAll(bloxProperties);
        properties.putAll(renderingProperties);
        properties.put("credential", "credential");
        properties.put("dataSourceName", "dataSourceName");
        properties.put("catalog", "catalog");
        properties.put("schema", "schema");
        properties.put("userName", "userName");
        properties.put("password", "password");
        properties.put("useAASUserAuthorization", "useAASUserAuthorization");
        properties.put("query", "query");
        // A setProperty call with the public name selectableSlicerDimensions reaches the peer
        // under the internal name dimensionsOnPageAxis.
        properties.put("selectableSlicerDimensions", "dimensionsOnPageAxis");
        properties.put("mergedDimensions", "mergedDimensions");
        properties.put("onErrorClearResultSet", "onErrorClearResultSet");
        properties.put("drillDownOption", "drillDownOption");
        properties.put("drillKeepSelectedMember", "drillKeepSelectedMember");
        properties.put("drillRemoveUnselectedMembers", "drillRemoveUnselectedMembers");
        properties.put("performInAllGroups", "performInAllGroups");
        properties.put("useAliases", "useAliases");
        properties.put("aliasTable", "aliasTable");
        properties.put("memberNameRemoveSuffix", "memberNameRemoveSuffix");
        properties.put("memberNameRemovePrefix", "memberNameRemovePrefix");
        properties.put("suppressMissing", "suppressMissing");
        properties.put("suppressNoAccess", "suppressNoAccess");
        properties.put("suppressZeros", "suppressZeros");
        properties.put("suppressDuplicates", "suppressDuplicates");
        properties.put("calculatedMembers", "calculatedMembers");
        properties.put("parentFirst", "parentFirst");
        properties.put("rowSort", "rowSort");
        properties.put("columnSort", "columnSort");
        properties.put("dimensionRoot", "dimensionRoot");
        properties.put("enableKeepRemove", "enableKeepRemove");
        properties.put("enableShowHide", "enableShowHide");
        properties.put("leafDrillDownAvailable", "leafDrillDownAvailable");
        properties.put("hiddenMembers", "hiddenMembers");
        properties.put("hiddenTuples", "hiddenTuples");
        properties.put("autoConnect","autoConnect");
        properties.put("autoDisconnect","autoDisconnect");
        properties.put("connectOnStartup","connectOnStartup");
        properties.put("bookmarkFilter", "bookmarkFilter");
        // A setProperty call with the public name applyPropertiesAfterBookmark reaches the peer
        // under the internal name applyParamsAfterBookmark.
        properties.put("applyPropertiesAfterBookmark", "applyParamsAfterBookmark");
        properties.put("textualQueryEnabled", "textualQueryEnabled");
        properties.put("suppressMissingRows", "suppressMissingRows");
        properties.put("suppressMissingColumns", "suppressMissingColumns");
        properties.put("useOlapDrillOptimization", "useOlapDrillOptimization");
        properties.put("showSuppressDataDialog", "showSuppressDataDialog");
        properties.put("mergedHeaders", "mergedHeaders");
        properties.put("retainSlicerMemberSet", "retainSlicerMemberSet");
        properties.put("provider","provider");
        properties.put("internalSortEnabled", "internalSortEnabled");
     }

    /**
     * If invoked on the Blox, cleans up and prepares Blox object for
     * garbage collection.
     *
     * @exception ServerBloxException
     *                When blox deletion fails.
     */
    public void deleteBlox() throws ServerBloxException {
        // The peer's comments handler is detached before the base cleanup runs; the listener list,
        // cached metadata and comments blox reference are cleared only after super.deleteBlox
        // returns.
        getPeer().setCommentsHandler(null);
        super.deleteBlox();
        this.dataListeners.clear();
        this.metaData=null;
        this.commentsBlox=null;
    }

    /**
     * The typed add and remove methods only narrow the parameter type. They all end in
     * addEventFilter or removeEventFilter, which register or drop the filter on the peer with this
     * blox as the source.
     */
    public synchronized void addBookmarkLoadFilter(BookmarkLoadFilter filter)
            throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeBookmarkLoadFilter(BookmarkLoadFilter filter)
            throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addBookmarkSaveFilter(BookmarkSaveFilter filter)
            throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeBookmarkSaveFilter(BookmarkSaveFilter filter)
            throws ServerBloxException {
        // Calls the peer's removeEventFilter directly, the same call that this.removeEventFilter
        // makes.
        getAbstractPeer().removeEventFilter(filter);
    }

    public synchronized void addBookmarkRenameFilter(BookmarkRenameFilter filter)
            throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeBookmarkRenameFilter(BookmarkRenameFilter filter)
            throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addBookmarkDeleteFilter(BookmarkDeleteFilter filter)
            throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeBookmarkDeleteFilter(BookmarkDeleteFilter filter)
            throws ServerBloxException {
        this.removeEventFilter(filter);
    }
    /**
     * A new array is built on each call, so a caller may change the returned array without
     * affecting later calls. The entries match getFilterClasses action by action, except
     * PdfListener, which has no filter.
     */
    public Class[] getListenerClasses() {

        return new Class[] {

                com.zalnenex.blox.event.BookmarkSaveListener.class,
                com.zalnenex.blox.event.BookmarkLoadListener.class,
                com.zalnenex.blox.event.BookmarkRenameListener.class,
                com.zalnenex.blox.event.BookmarkDeleteListener.class,
                com.zalnenex.blox.event.CollapseListener.class,
                com.zalnenex.blox.event.DrillDownListener.class,
                com.zalnenex.blox.event.DrillUpListener.class,
                com.zalnenex.blox.event.ExpandListener.class,
                com.zalnenex.blox.event.PivotListener.class,
                com.zalnenex.blox.event.HideOnlyListener.class,
                com.zalnenex.blox.event.KeepOnlyListener.class,
                com.zalnenex.blox.event.MemberSelectListener.class,
                com.zalnenex.blox.event.QueryListener.class,
                com.zalnenex.blox.event.RemoveOnlyListener.class,
                com.zalnenex.blox.event.ShowAllListener.class,
                com.zalnenex.blox.event.ShowOnlyListener.class,
                com.zalnenex.blox.event.SwapAxisListener.class,
                com.zalnenex.blox.event.PdfListener.class
        };
    }

    /**
     * Filter types in the same order as getListenerClasses; like that method it returns a new
     * array each time.
     */
    public Class[] getFilterClasses() {


        return new Class[] {
                BookmarkSaveFilter.class,
                BookmarkLoadFilter.class,
                BookmarkRenameFilter.class,
                BookmarkDeleteFilter.class,
                CollapseFilter.class,
                DrillDownFilter.class,
                DrillUpFilter.class,
                ExpandFilter.class,
                PivotFilter.class,
                HideOnlyFilter.class,
                KeepOnlyFilter.class,
                MemberSelectFilter.class,
                QueryFilter.class,
                RemoveOnlyFilter.class,
                ShowAllFilter.class,
                ShowOnlyFilter.class,
                SwapAxisFilter.class};

    }

    /**
     * After the base init, connectOnStartup is set to true as an initial property, while
     * getInitialBloxProperties puts false in its map. The internal DataListener is attached only
     * when a peer exists; without it, cached metadata is not cleared on data events and no
     * DataChangedEvents are sent.
     */
    public boolean init(BloxContext bc, String name)
            throws com.zalnenex.blox.InvalidParameterException,
            ServerBloxException {

        boolean result = super.init(bc, name);

        setInitialProperty("connectOnStartup", "true");

        // add my internal event listener
        if (peer!=null)
            getDataPeer().addDataListener(new DataListener(this));

        return result;
    }

    /**
     * Unlike the public init, connectOnStartup is set to true only when no peer was passed in.
     * With a peer, the DataListener is attached instead and the property keeps whatever value it
     * already had.
     */
    protected void init(BloxContextImpl bc, AbstractPeer peer, String name, String topic)
            throws InvalidParameterException, ServerBloxException {

        super.init(bc, peer, name, topic);

        if (peer == null) {
            setInitialProperty("connectOnStartup", "true");
        }

        // add my internal event listener
        if (peer!=null)
            getDataPeer().addDataListener(new DataListener(this));

    }

    /**
     * Both public setters share the three-argument version, which only picks between the peer's
     * setProperty and setInitialProperty.
     */
    public void setProperty(String name, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
        setProperty(name, value, false);
    }

    public void setInitialProperty(String name, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
        setProperty(name, value, true);
    }

    /**
     * The value is first translated for HTML character entities when the server is configured to
     * do so. It is then converted by getMappedPropertyValue under its public name and stored on
     * the peer under the internal name from the property map. A public name absent from the map
     * gives a null internal name from this lookup.
     */
    protected void setProperty(String name, String value, boolean initial) throws
            InvalidBloxPropertyNameException, InvalidBloxPropertyValueException,
            ServerBloxException {
        // check to see if character entities in the value should be resolved
        if (Server.getServer().getResolveCharEntitiesInBloxProps())
            value = HTMLUtils.translateString(value);

        Object converted = getMappedPropertyValue(name, value);
        String internalName = (String) getBloxProperties().get(name);

        // The InvalidPropertyException catch has to stay ahead of the generic one. It reports the
        // original value and the internal name as an invalid-value error, while every other
        // failure becomes a ServerBloxException naming this blox.
        try {
            if (initial) getPeer().setInitialProperty(internalName, converted, false);
            else getPeer().setProperty(internalName, converted, false);
        } catch (InvalidPropertyException ipe) {
            // If the value doesn't match a public value, then we throw this exception
            throw SSExceptionHelper.createInvalidBloxPropertyValueException(
                    -10210,
                    getErrorTopic(),
                    new Object[] {value, internalName},
                    ipe);
        } catch (Exception e) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    e);
        }
    }

    /**
     * The simple getters here read through the base getBooleanProperty, getStringProperty and
     * getIntProperty helpers using the public property name.
     */
    public boolean isTextualQueryEnabled() throws ServerBloxException {
        return getBooleanProperty("textualQueryEnabled");
    }

    public boolean isApplyPropertiesAfterBookmark() throws ServerBloxException {
        return getBooleanProperty("applyPropertiesAfterBookmark");
    }

    public String getDataSourceName() throws ServerBloxException {
        return getStringProperty("dataSourceName");
    }

    public String getCatalog() throws ServerBloxException {
        return getStringProperty("catalog");
    }

    public String getSchema() throws ServerBloxException {
        return getStringProperty("schema");
    }

    public String getUserName() throws ServerBloxException {
        return getStringProperty("userName");
    }
    public boolean isAASUserAuthorizationEnabled() throws ServerBloxException {
       // The resolved property set returns a Boolean that is null when the property is unset; null
       // reads as false here.
       Boolean bool = getDataProperties().isAASUserAuthorizationEnabled();
       if (bool!=null)
             return bool.booleanValue();
       return false;
    }
    public String getQuery() throws ServerBloxException {
        return getStringProperty("query");
    }

    /**
     * The whole array is built on each call and then indexed, so an out-of-range index throws
     * ArrayIndexOutOfBoundsException only after all the metadata lookups have run.
     */
    public Dimension getSelectableSlicerDimensions(int index) throws ServerBloxException, ArrayIndexOutOfBoundsException {
        return getSelectableSlicerDimensions()[index];
    }

    /**
     * Resolves each configured slicer dimension name to a Dimension through the multidimensional
     * metadata. When the current raw result set draws on exactly one cube, names are resolved
     * within that cube. With no result set, no cubes or several cubes, they are resolved by name
     * alone. An unset property returns an empty array without touching metadata.
     */
    public Dimension[] getSelectableSlicerDimensions() throws ServerBloxException {
        List dims = new ArrayList();
        String[] dimNames = getDataProperties().getSelectableSlicerDimensions();

        try {
            if (dimNames == null) {
                return new Dimension[0];
            } else {
                MDBMetaData md = (MDBMetaData)getMetaData();
                // get the context cube name
                String cname = null;
                // The non-blocking fetch may return null; cname then stays null and every name is
                // resolved without a cube.
                IExtendedResultSet ers = getPeer().getRawResultSetNonBlocking();
                if (ers != null) {
                    ICube[] cubes = ers.getSourceCubes();
                    if (cubes.length == 1) {
                        cname = cubes[0].getName();
                    }
                }

                for (int i=0;i<dimNames.length;i++) {
                    if (cname != null) {
                        dims.add(md.resolveDimension(cname, dimNames[i]));
                    } else {
                        dims.add(md.resolveDimension(dimNames[i]));
                    }
                }
            }
        } catch (DataBloxCannotConnectException dbex) {
            // All three caught failures are rethrown as unchecked blox runtime exceptions carrying
            // the blox name, not as the checked ServerBloxException this method declares.
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dbex);
        } catch (DataBloxBadConnectionException dbbex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dbbex);
        } catch (MDBDataException mdbdex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    mdbdex);
        }

        // Dimensions come back in the same order as the configured names.
        Dimension[] alldims = new Dimension[dims.size()];
        dims.toArray(alldims);

        return alldims;
    }

    public String getMergedDimensions() throws ServerBloxException {
        return getStringProperty("mergedDimensions");
    }

    public boolean isOnErrorClearResultSet() throws ServerBloxException {
        return getBooleanProperty("onErrorClearResultSet");
    }

    /**
     * When the peer has live MDB options they take precedence over the stored property.
     * setDrillDownOption writes both, so the two normally agree.
     */
    public int getDrillDownOption() throws ServerBloxException {
        IMDBOptions options = getPeer().getMDBOptions();
        if (options != null) return options.getDrillDownTo();
        return getIntProperty("drillDownOption");
    }

    /**
     * Same rule as getDrillDownOption: the live MDB options are read first and the property is the
     * fallback.
     */
    public boolean isDrillKeepSelectedMember() throws ServerBloxException {
        IMDBOptions options = getPeer().getMDBOptions();
        if (options != null) return options.getKeepSelectedMemberOnDrillDown();
        return getBooleanProperty("drillKeepSelectedMember");
    }

    /**
     * Same rule again, using the live option for removing unselected members on drill-down.
     */
    public boolean isDrillRemoveUnselectedMembers() throws ServerBloxException {
        IMDBOptions options = getPeer().getMDBOptions();
        if (options != null) return options.getRemoveUnselectedMembersOnDrillDown();
        return getBooleanProperty("drillRemoveUnselectedMembers");
    }

    public boolean isPerformInAllGroups() throws ServerBloxException {
        return this.getBooleanProperty("performInAllGroups");
    }

    public boolean isUseAliases() throws ServerBloxException {
        return getBooleanProperty("useAliases");
    }

    public String getAliasTable() throws ServerBloxException {
        return getStringProperty("aliasTable");
    }

    public String getMemberNameRemoveSuffix() throws ServerBloxException {
        return getStringProperty("memberNameRemoveSuffix");
    }

    public String getMemberNameRemovePrefix() throws ServerBloxException {
        return getStringProperty("memberNameRemovePrefix");
    }

    public boolean isSuppressMissingRows() throws ServerBloxException {
        return getBooleanProperty("suppressMissingRows");
    }

    public boolean isSuppressMissingColumns() throws ServerBloxException {
        return getBooleanProperty("suppressMissingColumns");
    }

    /**
     * True only when both row and column suppression are on. For example, rows true and columns
     * false reads as false; setSuppressMissing always writes both.
     */
    public boolean isSuppressMissing() throws ServerBloxException {
        return isSuppressMissingRows() && isSuppressMissingColumns();
    }

    public boolean isSuppressNoAccess() throws ServerBloxException {
        return getBooleanProperty("suppressNoAccess");
    }

    public boolean isSuppressZeros() throws ServerBloxException {
        return getBooleanProperty("suppressZeros");
    }

    public boolean isSuppressDuplicates() throws ServerBloxException {
        return getBooleanProperty("suppressDuplicates");
    }

    public String getCalculatedMembers() throws ServerBloxException {
        return getStringProperty("calculatedMembers");
    }

    public String getMergedHeaders() throws ServerBloxException {
        return getStringProperty("mergedHeaders");
    }

    public String getBookmarkFilter() throws ServerBloxException {
        return getStringProperty("bookmarkFilter");
    }

    /**
     * Maps the resolved three-state Boolean onto the PARENT_ constants: null gives PARENT_DEFAULT,
     * TRUE gives PARENT_FIRST and FALSE gives PARENT_LAST.
     */
    public int getParentFirst() throws ServerBloxException {
        Boolean bv = getDataProperties().getParentFirst();
        if (bv == null) return PARENT_DEFAULT;
        return bv.equals(Boolean.TRUE) ? PARENT_FIRST : PARENT_LAST;
    }

    public String getRowSort() throws ServerBloxException {
        return getStringProperty("rowSort");
    }

    public String getColumnSort() throws ServerBloxException {
        return getStringProperty("columnSort");
    }

    public String getDimensionRoot() throws ServerBloxException {
        return getStringProperty("dimensionRoot");
    }

    /**
     * Asks the raw result set for the dimension's root members by unique name, then resolves each
     * root to a Member by walking the dimension's hierarchy in findMember. The result has one
     * entry per root, in the order the result set returns them. A root that findMember cannot
     * locate raises a runtime exception from findMember.
     */
    public Member[] getDimensionRoot(Dimension dim) throws ServerBloxException {
        DataPeer peer = getPeer();
        Member[] members;

        try {
            MemberInfo[] roots = peer.getRawResultSet().getDimensionRoots(dim.getUniqueName());
            members = new Member[roots.length];
            for (int i = 0; i < roots.length; i++) {
                members[i] = findMember(dim, roots[i].getUniqueName());
            }
        } catch (CouldNotCreateException ccex) {
            // Checked failures from the result set become unchecked blox runtime exceptions
            // carrying the blox name.
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ccex);
        } catch (NotFoundException nfex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    nfex);
        } catch (BadConnectionException bcex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bcex);
        }
        return members;
    }

    public boolean isEnableKeepRemove() throws ServerBloxException {
        return getBooleanProperty("enableKeepRemove");
    }

    public boolean isEnableShowHide() throws ServerBloxException {
        return getBooleanProperty("enableShowHide");
    }

    public boolean isLeafDrillDownAvailable() throws ServerBloxException {
        return getBooleanProperty("leafDrillDownAvailable");
    }

    public String getHiddenMembers() throws ServerBloxException {
        return getStringProperty("hiddenMembers");
    }

    public String getHiddenTuples() throws ServerBloxException {
        return getStringProperty("hiddenTuples");
    }

    public boolean isAutoConnect() throws ServerBloxException {
        return getBooleanProperty("autoConnect");
    }

    public boolean isAutoDisconnect() throws ServerBloxException {
        return getBooleanProperty("autoDisconnect");
    }

    public boolean isConnectOnStartup() throws ServerBloxException {
        return getBooleanProperty("connectOnStartup");
    }

    public boolean isUseOlapDrillOptimization() throws ServerBloxException {
        return getBooleanProperty("useOlapDrillOptimization");
    }

    public boolean isShowSuppressDataDialog() throws ServerBloxException {
        return getBooleanProperty("showSuppressDataDialog");
    }

    public boolean isRetainSlicerMemberSet() throws ServerBloxException {
        return getBooleanProperty("retainSlicerMemberSet");
    }

    public String getProvider() throws ServerBloxException {
        return getStringProperty("provider");
    }

    public boolean isInternalSortEnabled() throws ServerBloxException {
        return getBooleanProperty("internalSortEnabled");
    }


    public void setRetainSlicerMemberSet(boolean b)
            throws InvalidBloxPropertyValueException,
            ServerBloxException {
        // Boolean setters write String.valueOf of the flag, that is "true" or "false", through
        // setPropertyInternal.
        setPropertyInternal("retainSlicerMemberSet", String.valueOf(b));
    }
 public void setTextualQueryEnabled(boolean b)
            throws InvalidBloxPropertyValueException,
            ServerBloxException {
        // Goes through setProperty instead of setPropertyInternal, so the entity translation and
        // value mapping in setProperty apply to this value.
        setProperty("textualQueryEnabled", String.valueOf(b));
    }
    public void setApplyPropertiesAfterBookmark(boolean b)
            throws InvalidBloxPropertyValueException,
            ServerBloxException {
        setPropertyInternal("applyPropertiesAfterBookmark", String.valueOf(b));
    }

    /**
     * String setters hand the raw value to setPropertyInternal; a null value is passed as is.
     */
    public void setDataSourceName(String dsName) throws InvalidBloxPropertyValueException, ServerBloxException {
         setPropertyInternal("dataSourceName", dsName);
    }

    public void setCatalog(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
         setPropertyInternal("catalog", value);
    }

    public void setSchema(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
         setPropertyInternal("schema", value);
    }

    public void setUserName(String userName) throws InvalidBloxPropertyValueException, ServerBloxException {
         setPropertyInternal("userName", userName);
    }


    public void setProvider(String value)
            throws InvalidBloxPropertyValueException,
            ServerBloxException {
        setPropertyInternal("provider", value);
    }

    public void setInternalSortEnabled(boolean b) throws
            InvalidBloxPropertyValueException, ServerBloxException {
          setPropertyInternal("internalSortEnabled", String.valueOf(b));
    }
    public void setAASUserAuthorizationEnabled(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
         setPropertyInternal("useAASUserAuthorization", String.valueOf(b));
    }

    public void setPassword(String password) throws InvalidBloxPropertyValueException, ServerBloxException {
         setPropertyInternal("password", password);
    }

    public void setQuery(String query) throws InvalidBloxPropertyValueException, ServerBloxException {
         setPropertyInternal("query", query);
    }

    /**
     * Takes the names as one string; the Dimension[] overload builds that string from display
     * names.
     */
    public void setSelectableSlicerDimensions(String dimNames) throws InvalidBloxPropertyValueException, ServerBloxException {
         setPropertyInternal("selectableSlicerDimensions", dimNames);
    }

    /**
     * The comma-separated list goes to the peer as an array only when the peer is a DataPeer with
     * a raw result set and the value is non-null. A null value, a non-DataPeer or no results yet
     * store the string as a property instead. Any failure, including one from setPropertyInternal,
     * is rethrown unchecked.
     */
    public void setMergedDimensions(String value) throws ServerBloxException {

        try {
            AbstractPeer peer = this.getAbstractPeer();

            // update the DataPeer only if we have results...
            if (!(peer instanceof DataPeer) ||
                    ((DataPeer) peer).getRawResultSet() == null ||
                    value == null) {
                setPropertyInternal("mergedDimensions", value);
            } else
                ((DataPeer) peer).setMergedDimensions(BloxUtils.commaSeparatedStringToArray(value));
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Uses each dimension's display name, not its unique name, joins them with
     * BloxUtils.buildString and stores the result through the string setter.
     * getSelectableSlicerDimensions later resolves these names back through the metadata.
     */
    public void setSelectableSlicerDimensions(Dimension[] value) throws ServerBloxException {
        String[] dimNames = new String[value.length];
        for (int i = 0; i < value.length; i++)
            dimNames[i] = value[i].getDisplayName();
        try {
            setSelectableSlicerDimensions(BloxUtils.buildString(dimNames, true));
        } catch (InvalidBloxPropertyValueException ipex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipex);
        }
    }

    public void setOnErrorClearResultSet(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("onErrorClearResultSet", String.valueOf(value));
    }

    /**
     * The property is written first, then the live MDB options, if any, are updated as well, so
     * getDrillDownOption returns the new value whichever source it reads.
     */
    public void setDrillDownOption(int option) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("drillDownOption", String.valueOf(option));
        IMDBOptions options = getPeer().getMDBOptions();
        if (options != null) options.setDrillDownTo(option);
    }

    /**
     * Same two-step write as setDrillDownOption, keeping the property and the live option in step.
     */
    public void setDrillKeepSelectedMember(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("drillKeepSelectedMember", String.valueOf(value));
        IMDBOptions options = getPeer().getMDBOptions();
        if (options != null) options.setKeepSelectedMemberOnDrillDown(value);
    }

    /**
     * Same two-step write, for removing unselected members on drill-down.
     */
    public void setDrillRemoveUnselectedMembers(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("drillRemoveUnselectedMembers", String.valueOf(value));
        IMDBOptions options = getPeer().getMDBOptions();
        if (options != null) options.setRemoveUnselectedMembersOnDrillDown(value);
    }

    public void setPerformInAllGroups(boolean performInAllGroups) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("performInAllGroups", String.valueOf(performInAllGroups));
    }

    public void setUseAliases(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("useAliases", String.valueOf(value));
    }

    public void setAliasTable(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("aliasTable", value);
    }

    /**
     * Only a DataPeer receives the credential. With any other peer the call does nothing and no
     * property is stored.
     */
    public void setCredential(Object value) throws InvalidBloxPropertyValueException, ServerBloxException {
        if (peer instanceof DataPeer)
            try {
                ((DataPeer)peer).setCredential(value);
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
    }

    /**
     * With a DataPeer the suffix goes straight to the peer; otherwise it is kept as a property.
     * Failures from either path are rethrown unchecked.
     */
    public void setMemberNameRemoveSuffix(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        try {
            if (peer instanceof DataPeer)
                ((DataPeer)peer).setMemberNameRemoveSuffix(value);
            else
                setPropertyInternal("memberNameRemoveSuffix",value);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Same split as the suffix setter: a DataPeer gets the prefix directly, any other peer has it
     * stored as a property.
     */
    public void setMemberNameRemovePrefix(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        try {
            AbstractPeer peer = this.getAbstractPeer();
            if (peer instanceof DataPeer)
                ((DataPeer) peer).setMemberNameRemovePrefix(value);
            else
                setPropertyInternal("memberNameRemovePrefix", value);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Sets rows before columns. If the column call throws, the row setting has already been
     * applied.
     */
    public void setSuppressMissing(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setSuppressMissingRows(value);
        setSuppressMissingColumns(value);
    }

    public void setSuppressMissingRows(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("suppressMissingRows", String.valueOf(value));
    }

    public void setSuppressMissingColumns(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("suppressMissingColumns", String.valueOf(value));
    }

    public void setSuppressNoAccess(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("suppressNoAccess", String.valueOf(value));
    }

    public void setSuppressZeros(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("suppressZeros", String.valueOf(value));
    }

    public void setSuppressDuplicates(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("suppressDuplicates", String.valueOf(value));
    }

    /**
     * Same live-or-stored rule as setMergedDimensions. The difference is that a null value with
     * results present still goes to the peer rather than to the property.
     */
    public void setCalculatedMembers(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer peer = this.getAbstractPeer();
        if (peer instanceof DataPeer && ((DataPeer)peer).getRawResultSet() != null) {
            try {
                ((DataPeer)peer).setCalculatedMembers(value);
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
        } else
            setPropertyInternal("calculatedMembers", value);
    }

    /**
     * Routed through setProperty, like setTextualQueryEnabled, so translation and mapping apply.
     */
    public void setBookmarkFilter(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
       setProperty("bookmarkFilter", value);
    }



    /**
     * PARENT_FIRST and PARENT_LAST become "true" and "false". Any other int, including
     * PARENT_DEFAULT, stores null, which getParentFirst maps to PARENT_DEFAULT when the resolved
     * value is null.
     */
    public void setParentFirst(int parentFirst) throws InvalidBloxPropertyValueException, ServerBloxException {
        String val;
        switch (parentFirst) {
            case PARENT_FIRST: val = Boolean.TRUE.toString(); break;
            case PARENT_LAST: val = Boolean.FALSE.toString(); break;
            default: val = null; break;
        }
        setPropertyInternal("parentFirst", val);
    }

    /**
     * Applies the sort string with the same live-or-stored rule as setRowSort(String).
     */
    public void setRowSort(String value, String[] props, String[] vals) throws InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer peer = this.getAbstractPeer();
        if (peer instanceof DataPeer && ((DataPeer) peer).getRawResultSet() != null) {
            try {
                ((DataPeer) peer).setRowSort(value);
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
        } else {
            setPropertyInternal("rowSort", value);
        }
    }

    /**
     * With a DataPeer that already has a raw result set, the sort string goes to the peer at once;
     * otherwise it is stored as the rowSort property. The Tuple-based overloads build their string
     * and end here.
     */
    public void setRowSort(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer peer = this.getAbstractPeer();
        if (peer instanceof DataPeer && ((DataPeer) peer).getRawResultSet() != null) {
            try {
                ((DataPeer) peer).setRowSort(value);
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
        } else {
            setPropertyInternal("rowSort", value);
        }
    }

    /**
     * Column counterpart of setRowSort(String): live peer call when results exist, stored property
     * otherwise.
     */
    public void setColumnSort(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer peer = this.getAbstractPeer();
        if (peer instanceof DataPeer && ((DataPeer) peer).getRawResultSet() != null) {
            try {
                ((DataPeer) peer).setColumnSort(value);
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
        } else {
            setPropertyInternal("columnSort", value);
        }
    }

    /**
     * Applies the sort string with the same live-or-stored rule as setColumnSort(String).
     */
    public void setColumnSort(String value, String[] props, String[] vals) throws InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer peer = this.getAbstractPeer();
        if (peer instanceof DataPeer && ((DataPeer) peer).getRawResultSet() != null) {
            try {
                ((DataPeer) peer).setColumnSort(value);
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
        } else {
            setPropertyInternal("columnSort", value);
        }
    }

    /**
     * With live results, parses a dimension-and-members list and makes each dimension's first
     * listed member its root. A dimension listed without members gets an empty root name. Without
     * live results the raw string is stored unparsed as the dimensionRoot property.
     */
    public void setDimensionRoot(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer peer = this.getAbstractPeer();
        if (peer instanceof DataPeer && ((DataPeer) peer).getRawResultSet() != null) {
            try {
                DimensionMemberListParser parser = new DimensionMemberListParser(value, true);
                parser.parse();
                DimensionMemberListParser.DimensionAndMembers[] dims = parser.getDimensionMembers();
                for (int i = 0; i < dims.length; i++) {
                    String[] members = dims[i].getMembers();
                    String member = members.length == 0 ? "" : members[0];
                    getPeer().setDimensionRoot(dims[i].getDimension(), member);
                }
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
        } else {
            setPropertyInternal("dimensionRoot", value);
        }
    }

    /**
     * A null rootMember falls back to the dimension's root member at index 0. Any failure,
     * including a null dimension, is rethrown unchecked.
     */
    public void setDimensionRoot(Dimension dim, Member rootMember) throws ServerBloxException {
        try {
            if (rootMember != null) {
                getPeer().setDimensionRoot(dim.getUniqueName(), rootMember.getUniqueName());
            } else {
                getPeer().setDimensionRoot(dim.getUniqueName(), dim.getRootMember(0).getUniqueName());
            }
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    public void setEnableKeepRemove(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("enableKeepRemove", String.valueOf(b));
    }

    public void setEnableShowHide(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("enableShowHide", String.valueOf(b));
    }

    public void setLeafDrillDownAvailable(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("leafDrillDownAvailable", String.valueOf(b));
    }

    /**
     * Same live-or-stored rule as the sort setters, for merged headers.
     */
    public void setMergedHeaders(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer peer = this.getAbstractPeer();
        if (peer instanceof DataPeer && ((DataPeer) peer).getRawResultSet() != null) {
            try {
                ((DataPeer) peer).setMergedHeaders(value);
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
        } else {
            setPropertyInternal("mergedHeaders", value);
        }
    }

    /**
     * Any DataPeer receives the hidden-members string whether or not results exist yet; only a
     * non-DataPeer has it stored as a property.
     */
    public void setHiddenMembers(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
        AbstractPeer peer = this.getAbstractPeer();
        if (peer instanceof DataPeer) {
            try {
                ((DataPeer)peer).setHiddenMembers(value);
            } catch (Exception ex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        ex);
            }
        } else {
            setPropertyInternal("hiddenMembers", value);
        }
    }

    public void setAutoConnect(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("autoConnect", String.valueOf(b));
    }

    public void setAutoDisconnect(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("autoDisconnect", String.valueOf(b));
    }

    public void setConnectOnStartup(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("connectOnStartup", String.valueOf(b));
    }

    public void setUseOlapDrillOptimization(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("useOlapDrillOptimization", String.valueOf(b));
    }

    public void setShowSuppressDataDialog(boolean b) throws InvalidBloxPropertyValueException, ServerBloxException {
        setPropertyInternal("showSuppressDataDialog", String.valueOf(b));
    }

    /**
     * Does nothing when the blox is not connected or there is no peer.
     */
    public void clearClientCache() throws ServerBloxException, BadConnectionException {
        if (isConnected()) {
            DataPeer peer = getPeer();
            if (peer != null) peer.clearClientCache();
        }
    }

    /**
     * An existing connection is closed first, with fromConnect set to true, and then the peer
     * connects with the pool flag set. A failure in either step becomes a
     * DataBloxCannotConnectException.
     */
    public void connect() throws DataBloxCannotConnectException, ServerBloxException {
        try {
            if (isConnected())
                disconnect(true);

            getPeer().connect(true);
        } catch (Exception ex) {
            throw SSExceptionHelper.createDataBloxCannotConnectException(
                    -10214,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Same as connect(), except that the caller decides whether the peer uses the connection pool.
     */
    public void connect(boolean useConnectionPool) throws DataBloxCannotConnectException, ServerBloxException {
        try {
            if (isConnected())
                disconnect(true);

            getPeer().connect(useConnectionPool);
        } catch (Exception ex) {
            throw SSExceptionHelper.createDataBloxCannotConnectException(
                    -10214,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    public boolean isConnected() throws ServerBloxException {
        return getPeer().isConnected();
    }

    public void disconnect(boolean fromConnect) throws ServerBloxException {
        getPeer().disconnect(fromConnect);
    }

    /**
     * BadConnectionException is caught first so it keeps its own exception type; any other failure
     * becomes a ServerBloxException naming the blox.
     */
    public void refresh() throws DataBloxBadConnectionException, ServerBloxException {
        try {
            getPeer().refresh();
        } catch (com.zalnenex.util.BadConnectionException bcex) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bcex);
        } catch (DataException dex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    public void clearResultSet() throws ServerBloxException {
        getPeer().clearResultSet();
    }

    /**
     * Same two-level mapping as refresh: a bad connection keeps its own exception type and
     * everything else becomes a ServerBloxException.
     */
    public void executeCustomCalc(String calcScriptName) throws DataBloxBadConnectionException, ServerBloxException {
        try {
            getPeer().executeDBCalcCommand(calcScriptName);
        } catch (com.zalnenex.util.BadConnectionException bcex) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bcex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Runs a calc script by name on the peer, with the same exception mapping as
     * executeCustomCalc.
     */
    public void executeNamedDBCalcScript(String scriptName) throws DataBloxBadConnectionException, ServerBloxException {
        try {
            getPeer().executeNamedDBCalcScript(scriptName);
        } catch (com.zalnenex.util.BadConnectionException bcex) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bcex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Same mapping; the lock request goes to the peer's current data set.
     */
    public void lockCurrentDataSet() throws DataBloxBadConnectionException, ServerBloxException {
        try {
            getPeer().lockCurrentDataSet();
        } catch (com.zalnenex.util.BadConnectionException bcex) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bcex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Same mapping for committing data held on the peer.
     */
    public void commitData() throws DataBloxBadConnectionException, ServerBloxException {
        try {
            getPeer().commitData();
        } catch (com.zalnenex.util.BadConnectionException bcex) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bcex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Tuples are turned into their index numbers row by row before the peer call; a row of tuples
     * with indexes 2 and 5 becomes {2, 5}. data and the true flag are passed through unchanged.
     */
    public void setDataValues(Tuple[][] coordinatesObjects, String[] data) throws ServerBloxException {
        Integer[][] coordinates = transformCoordinates(coordinatesObjects);

        try {
            getPeer().setDataValues(coordinates, data, true);
        } catch (com.zalnenex.util.DataException dex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Uses only the first two tuples: tuple 0's index as the axis-0 position and tuple 1's as the
     * axis-1 position. Fewer than two tuples throw ArrayIndexOutOfBoundsException before any peer
     * call. maxRows is sent as -1.
     */
    public RDBResultSet drillThrough(Tuple[] tuples) throws ServerBloxException {
        return drillThrough(tuples[0].getIndex(), tuples[1].getIndex(), -1);
    }

    /**
     * Same tuple handling as the one-argument overload, but the caller's maxRows is passed
     * through.
     */
    public RDBResultSet drillThrough(Tuple[] tuples, int maxRows) throws ServerBloxException {
        return drillThrough(tuples[0].getIndex(), tuples[1].getIndex(), maxRows);
    }

    /**
     * Passes a null report name to the peer; the String overload differs only in supplying a
     * report name.
     */
    public RDBResultSet drillThrough(int axis0Index, int axis1Index, int maxRows) throws ServerBloxException {
        try {
            return getPeer().drillThrough(null, axis0Index, axis1Index, maxRows);
        } catch (com.zalnenex.util.DataException dex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Same as the three-int overload with maxRows fixed at -1.
     */
    public RDBResultSet drillThrough(int axis0Index, int axis1Index) throws ServerBloxException {
        try {
            return getPeer().drillThrough(null, axis0Index, axis1Index, -1);
        } catch (com.zalnenex.util.DataException dex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    public RDBResultSet drillThrough(String reportName, int axis0Index, int axis1Index) throws ServerBloxException{
        try {
            return getPeer().drillThrough(reportName, axis0Index, axis1Index, -1);
        } catch (com.zalnenex.util.DataException dex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Names of the drill-through reports the peer offers for the cell at these two axis positions.
     */
    public String[] getDrillThroughReportNames(int axis0Index, int axis1Index)
            throws ServerBloxException{
        try {
            return getPeer().getDrillThroughReportNames(axis0Index, axis1Index);
        } catch (com.zalnenex.util.DataException dex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Every failure, whatever its type, becomes a ServerBloxException.
     */
    public void swapRowAndColumnAxes() throws ServerBloxException {
        try {
            getPeer().swapRowAndColumnAxes();
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * coordinates may be a Tuple[][], converted by index, or a "colIndex,rowIndex;..." string; any
     * other type leaves a 0x0 array. data may be an Object[] or a String. Any other data type,
     * including null, sends nothing to the peer and returns without error.
     */
    public void writeback(Object coordinates, Object data, String scaleFactor) throws ServerBloxException {

        Integer[][] res = new Integer[0][0];
        if (coordinates instanceof Tuple[][]) {
            res = transformCoordinates((Tuple[][]) coordinates);
        } else if (coordinates instanceof String) {
            res = transformStringCoordinates((String) coordinates);
        }

        try {
            if (data instanceof Object[]) {
                getPeer().writeback(res, (Object[]) data, scaleFactor);
            } else if (data instanceof String) {
                getPeer().writeback(res, (String) data, scaleFactor);
            }

        } catch (com.zalnenex.util.DataException dex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    dex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Declares Exception and wraps nothing, so every peer failure reaches the caller as thrown.
     */
    public void unlockAll() throws ServerBloxException, com.zalnenex.util.DataException, BadConnectionException, Exception {
        getPeer().unlockAll();
    }

    /**
     * Returns the query text the peer generates, mapping a bad connection to its own exception
     * type.
     */
    public String generateQuery() throws DataBloxBadConnectionException, ServerBloxException {
        try {
            return getPeer().generateQuery();
        } catch (BadConnectionException bcex) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bcex);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Returns the cached object when there is one. Otherwise, if the peer has neither relational
     * metadata nor a connection, it connects once with auto-connect turned off and then calls the
     * peer's autoDisconnect. Relational metadata present at that point gives RDBMetaDataImpl; in
     * every other case MDBMetaDataImpl is built.
     */
    public MetaData getMetaData() throws DataBloxCannotConnectException, ServerBloxException {

        if (metaData != null) return metaData;

        // get peer
        DataPeer peer = getPeer();

        // if we don't have any metaData yet, connect explicitly to obtain it
        if (peer.getRDBMetaData() == null && !peer.isConnected()) {
            peer.autoConnect(false);
            connect();
            peer.autoDisconnect();
        }

        if (peer.getRDBMetaData() != null) {
            // create a new relational metadata object
            metaData = new RDBMetaDataImpl(peer);
        } else {
            // create a new mdb metadata object
            metaData = new MDBMetaDataImpl(peer, getErrorTopic(), getInternalBloxName());
        }

        //unroll the connection to the data source if auto-disconnect enabled
        if (isConnected() && isAutoDisconnect() && metaData instanceof RDBMetaData){
	    // Only relational metadata triggers this extra disconnect; multidimensional metadata
	    // leaves the connection open.
	    disconnect(false);
	}

        return metaData;
    }

    public ResultSet getResultSet() throws DataBloxCannotConnectException, CannotCreateResultSetException, ServerBloxException {
        return getResultSet(0);
    }

    public ResultSet getRawResultSet() throws DataBloxCannotConnectException, CannotCreateResultSetException, ServerBloxException {
        return getResultSet(1);
    }

    /**
     * type is 0 from getResultSet and 1 from getRawResultSet, and is handed unchanged to the
     * wrapper's constructor. A new wrapper is built on every call; nothing is cached.
     */
    private ResultSet getResultSet(int type) throws DataBloxCannotConnectException, CannotCreateResultSetException, ServerBloxException {
        // get peer
        DataPeer peer = getPeer();
        IExtendedResultSet rs = peer.getRawResultSet();
        // if we don't have a result set yet, connect explicitly so the
        // proper relational or mdb implementation can be chosen
        if (rs == null && !peer.isConnected()) {
            // autoConnect(false) before and autoDisconnect after bracket the explicit connect, the
            // same sequence getMetaData uses.
            peer.autoConnect(false);
            connect();
            rs = peer.getRawResultSet();
            peer.autoDisconnect();

        }

        if (rs == null) {
            // still no result set after connecting
            throw SSExceptionHelper.createCannotCreateResultSetException(
                    -10225,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    null);
        }

        // The wrapper follows the metadata the peer holds: relational metadata gives
        // RDBResultSetImpl and MD metadata gives MDBResultSetImpl. With neither, the base result
        // set's class decides, and only a JDBCRelationalResultSet counts as relational.
        ResultSet nrs;

        // create a new resultset, from the proper source
        if (peer.getRDBMetaData() != null) {
            nrs = new RDBResultSetImpl(peer, type);
        } else if (peer.getMDMetaData() != null) {
            nrs = new MDBResultSetImpl(peer, getErrorTopic(), getInternalBloxName(), type);
        } else {
            if (rs.getBaseResultSet() instanceof JDBCRelationalResultSet)
                nrs = new RDBResultSetImpl(peer, type);
            else
                nrs = new MDBResultSetImpl(peer, getErrorTopic(), getInternalBloxName(), type);
        }

        //unroll the connection to the data source if auto-disconnect enabled
        if (isConnected() && isAutoDisconnect() && nrs instanceof com.zalnenex.blox.data.rdb.RDBResultSet){
	  // As in getMetaData, only relational results disconnect here.
	  disconnect(false);
	}
        return nrs;
    }

    /**
     * Only XmlDOMBuildingException is converted, into the XML-specific exception type.
     */
    public AASCubeXMLDocument getXMLResultSet() throws CannotCreateXMLResultSetException, ServerBloxException {
        try {
            return getPeer().getResultSetXmlDOM();
        } catch (XmlDOMBuildingException xdbe) {
            throw SSExceptionHelper.createCannotCreateXMLResultSetException(
                    -10224,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    xdbe);
        }
    }

    /**
     * The peer addresses a member by three numbers: the tuple's axis index, the member's index
     * within its tuple and the tuple's index on the axis. For example, axis index 1, member index
     * 0 and tuple index 3 are sent as (1, 0, 3).
     */
    public void drillDown(TupleMember tupleMember) throws DataBloxBadConnectionException, ServerBloxException {
        int axis = tupleMember.getTuple().getAxis().getIndex();
        int position = tupleMember.getIndex();
        int tupleposition = tupleMember.getTuple().getIndex();
        try {
            getPeer().drillDown(axis, position, tupleposition);
        } catch (com.zalnenex.util.BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bce);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Same three-number addressing as drillDown.
     */
    public void drillToAllDescendants(TupleMember tupleMember) throws DataBloxBadConnectionException, ServerBloxException {
        int axis = tupleMember.getTuple().getAxis().getIndex();
        int position = tupleMember.getIndex();
        int tupleposition = tupleMember.getTuple().getIndex();
        try {
            getPeer().drillToAllDescendants(axis, position, tupleposition);
        } catch (com.zalnenex.util.BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bce);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Same three-number addressing as drillDown.
     */
    public void drillUp(TupleMember tupleMember) throws DataBloxBadConnectionException, ServerBloxException {
        int axis = tupleMember.getTuple().getAxis().getIndex();
        int position = tupleMember.getIndex();
        int tupleposition = tupleMember.getTuple().getIndex();
        try {
            getPeer().drillUp(axis, position, tupleposition);
        } catch (com.zalnenex.util.BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bce);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }

    }

    /**
     * Scans axis ids in the order 1, 0, 2, 3 and returns the first axis whose dimension list holds
     * the unique name. Axes with a null list are skipped, and no match raises an MDB data
     * exception carrying the unique name.
     */
    private int getAxisID(AxisDimension dimension) throws ServerBloxException {
        int[] allAxisIds = {1, 0, 2, 3};

        // cycle through all axis ids to see which axis holds the dimension
        for (int i = 0; i < allAxisIds.length; i++) {
            int axisId = allAxisIds[i];
            IDimension[] iDims = getPeer().getRawResultSet().getDimensions(axisId);
            if (iDims != null) {
                for (int j = 0; j < iDims.length; j++) {
                    // if the dimension matches the one passed into the function, then its in this axis.
                    if (iDims[j].getUniqueName().equals(dimension.getUniqueName())) {
                        return axisId;
                    }
                }
            }
        }

        // the dimension is not on any axis
        throw SSExceptionHelper.createMDBDataException(
                -10227,
                getErrorTopic(),
                new Object[] {dimension.getUniqueName()},
                null);
    }

    /**
     * Same scan as getAxisID, but returns the dimension's index within its axis list; if axis 1
     * lists [Time, Region], Region has nesting 1.
     */
    private int getDimNesting(AxisDimension dimension) throws ServerBloxException {
        int[] allAxisIds = {1, 0, 2, 3};

        // cycle through all axis ids to see which axis holds the dimension
        for (int i = 0; i < allAxisIds.length; i++) {
            int axisId = allAxisIds[i];
            IDimension[] iDims = getPeer().getRawResultSet().getDimensions(axisId);
            if (iDims != null) {
                for (int j = 0; j < iDims.length; j++) {
                    // dimNesting is just the index of the dimension on its axis
                    if (iDims[j].getUniqueName().equals(dimension.getUniqueName())) {
                        return j;
                    }
                }
            }
        }

        // the dimension is not on any axis
        throw SSExceptionHelper.createMDBDataException(
                -10227,
                getErrorTopic(),
                new Object[] {dimension.getUniqueName()},
                null);
    }

    /**
     * Finds where the dimension sits now, then passes axis0Index as the target axis and axis1Index
     * as the starting index to the four-argument pivot.
     */
    public void pivot(AxisDimension dim, int axis0Index, int axis1Index) throws ServerBloxException, DataBloxBadConnectionException {
        int dimNesting = getDimNesting(dim);
        int axisId = getAxisID(dim);
        pivot(axisId, dimNesting, axis0Index, axis1Index);
    }

    /**
     * Bad connections keep their own exception type; every other peer failure becomes a
     * ServerBloxException.
     */
    public void pivot(int fromAxis, int dimNesting, int toAxis, int startingIndex) throws DataBloxBadConnectionException, ServerBloxException {
        try {
            getPeer().pivot(fromAxis, dimNesting, toAxis, startingIndex);
        } catch (com.zalnenex.util.BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bce);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Same three-number addressing as drillDown.
     */
    public void keepOnly(TupleMember tupleMember) throws DataBloxBadConnectionException, ServerBloxException {
        int axis = tupleMember.getTuple().getAxis().getIndex();
        int position = tupleMember.getIndex();
        int tupleposition = tupleMember.getTuple().getIndex();
        try {
            getPeer().keepOnly(axis, position, tupleposition);
        } catch (com.zalnenex.util.BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bce);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }

    }

    /**
     * Builds three parallel arrays, one entry per tuple member, from the same fields the
     * single-member overload reads. A null array does nothing, while an empty array still calls
     * the peer with three empty arrays.
     */
    public void keepOnly(TupleMember[] tupleMember) throws DataBloxBadConnectionException, ServerBloxException {
        if (tupleMember != null) {
            int[] axis = new int[tupleMember.length];
            for (int i = 0; i < axis.length; i++) {
                axis[i] = tupleMember[i].getTuple().getAxis().getIndex();
            }

            int[] position = new int[tupleMember.length];
            for (int i = 0; i < position.length; i++) {
                position[i] = tupleMember[i].getIndex();
            }

            int[] tupleposition = new int[tupleMember.length];
            for (int i = 0; i < tupleposition.length; i++) {
                tupleposition[i] = tupleMember[i].getTuple().getIndex();
            }
            try {
                getPeer().keepOnly(axis, position, tupleposition);
            } catch (com.zalnenex.util.BadConnectionException bce) {
                throw SSExceptionHelper.createDataBloxBadConnectionException(
                        -10221,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        bce);
            } catch (Exception sbex) {
                throw SSExceptionHelper.createServerBloxException(
                        -10202,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        sbex);
            }
        }
    }

    /**
     * Same three-number addressing as drillDown.
     */
    public void removeOnly(TupleMember tupleMember) throws DataBloxBadConnectionException, ServerBloxException {
        int axis = tupleMember.getTuple().getAxis().getIndex();
        int position = tupleMember.getIndex();
        int tupleposition = tupleMember.getTuple().getIndex();
        try {
            getPeer().removeOnly(axis, position, tupleposition);
        } catch (com.zalnenex.util.BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bce);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * Same parallel-array construction and null handling as the array form of keepOnly.
     */
    public void removeOnly(TupleMember[] tupleMember) throws DataBloxBadConnectionException, ServerBloxException {
        if (tupleMember != null) {
            int[] axis = new int[tupleMember.length];
            for (int i = 0; i < axis.length; i++) {
                axis[i] = tupleMember[i].getTuple().getAxis().getIndex();
            }

            int[] position = new int[tupleMember.length];
            for (int i = 0; i < position.length; i++) {
                position[i] = tupleMember[i].getIndex();
            }

            int[] tupleposition = new int[tupleMember.length];
            for (int i = 0; i < tupleposition.length; i++) {
                tupleposition[i] = tupleMember[i].getTuple().getIndex();
            }
            try {
                getPeer().removeOnly(axis, position, tupleposition);
            } catch (com.zalnenex.util.BadConnectionException bce) {
                throw SSExceptionHelper.createDataBloxBadConnectionException(
                        -10221,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        bce);
            } catch (Exception sbex) {
                throw SSExceptionHelper.createServerBloxException(
                        -10202,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        sbex);
            }
        }
    }

    /**
     * Encodes the request with getDataSortAsString and applies it through setRowSort(String), so
     * the live-or-stored rule still holds. A null dimension sends -1 as the second field; tuple
     * index 3, dimension index 1, descending gives "3,1,desc,FALSE".
     */
    public void setRowSort(Tuple dataTuple, AxisDimension dimension, boolean isAscending) throws ServerBloxException {
        String sValue;
        if (dimension != null) {
            sValue = getDataSortAsString(dataTuple.getIndex(), dimension.getIndex(), isAscending, false, null, null);
        } else {
            sValue = getDataSortAsString(dataTuple.getIndex(), -1, isAscending, false, null, null);
        }
        try {
            setRowSort(sValue);
        } catch (InvalidBloxPropertyValueException ipv) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipv);
        }
    }

    /**
     * Same encoding with the hierarchical flag; tuple 3 with no dimension, ascending and
     * hierarchical gives "3,-1,asc,TRUE".
     */
    public void setRowSort(Tuple dataTuple, AxisDimension dimension, boolean isAscending, boolean isHierarchical) throws ServerBloxException {
        String sValue;
        if (dimension != null) {
            sValue = getDataSortAsString(dataTuple.getIndex(), dimension.getIndex(), isAscending, isHierarchical, null, null);
        } else {
            sValue = getDataSortAsString(dataTuple.getIndex(), -1, isAscending, isHierarchical, null, null);
        }
        try {
            setRowSort(sValue);
        } catch (InvalidBloxPropertyValueException ipv) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipv);
        }
    }

    /**
     * Adds up to two scope fields after the flags; scopeFromMembers groups each scope's members by
     * dimension.
     */
    public void setRowSort(Tuple dataTuple, AxisDimension dimension, boolean isAscending, boolean isHierarchical, TupleMember[] scope, TupleMember[] secondScope) throws ServerBloxException {
        String sValue;
        if (dimension != null) {
            sValue = getDataSortAsString(dataTuple.getIndex(), dimension.getIndex(), isAscending, isHierarchical, scope, secondScope);
        } else {
            sValue = getDataSortAsString(dataTuple.getIndex(), -1, isAscending, isHierarchical, scope, secondScope);
        }
        try {
            setRowSort(sValue);
        } catch (InvalidBloxPropertyValueException ipv) {
            // Only the invalid-value exception from the string setter is converted here; a
            // ServerBloxException passes through as declared.
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipv);
        }
    }

    /**
     * Column counterpart of the three-argument setRowSort, with the same encoding.
     */
    public void setColumnSort(Tuple dataTuple, AxisDimension dimension, boolean isAscending) throws ServerBloxException {
        String sValue;
        if (dimension != null) {
            sValue = getDataSortAsString(dataTuple.getIndex(), dimension.getIndex(), isAscending, false, null, null);
        } else {
            sValue = getDataSortAsString(dataTuple.getIndex(), -1, isAscending, false, null, null);
        }

        try {
            setColumnSort(sValue);
        } catch (InvalidBloxPropertyValueException ipv) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipv);
        }
    }

    /**
     * Same encoding with the hierarchical flag, applied as a column sort.
     */
    public void setColumnSort(Tuple dataTuple, AxisDimension dimension, boolean isAscending, boolean isHierarchical) throws ServerBloxException {
        String sValue;
        if (dimension != null) {
            sValue = getDataSortAsString(dataTuple.getIndex(), dimension.getIndex(), isAscending, isHierarchical, null, null);
        } else {
            sValue = getDataSortAsString(dataTuple.getIndex(), -1, isAscending, isHierarchical, null, null);
        }

        try {
            setColumnSort(sValue);
        } catch (InvalidBloxPropertyValueException ipv) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipv);
        }
    }

    /**
     * Column counterpart of the scoped setRowSort.
     */
    public void setColumnSort(Tuple dataTuple, AxisDimension dimension, boolean isAscending, boolean isHierarchical, TupleMember[] scope, TupleMember[] secondScope) throws ServerBloxException {
        String sValue;
        if (dimension != null) {
            sValue = getDataSortAsString(dataTuple.getIndex(), dimension.getIndex(), isAscending, isHierarchical, scope, secondScope);
        } else {
            sValue = getDataSortAsString(dataTuple.getIndex(), -1, isAscending, isHierarchical, scope, secondScope);
        }
        try {
            setColumnSort(sValue);
        } catch (InvalidBloxPropertyValueException ipv) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipv);
        }
    }

    /**
     * A relational result column uses its index as the first field and -1 as the second; column 2
     * ascending gives "2,-1,asc,FALSE".
     */
    public void setColumnSort(ResultColumn resultCol, boolean isAscending) throws ServerBloxException {
        String sValue = getDataSortAsString(resultCol.getIndex(), -1, isAscending, false, null, null);
        try {
            setColumnSort(sValue);
        } catch (InvalidBloxPropertyValueException ipv) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipv);
        }

    }

    /**
     * The peer receives the key 1 here and 0 in removeColumnSort.
     */
    public void removeRowSort() throws DataBloxBadConnectionException, ServerBloxException {
        try {
            getPeer().removeDataSort(new Integer(1));
        } catch (com.zalnenex.util.BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bce);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }

    }

    /**
     * Sends key 0 to the peer, where removeRowSort sends 1.
     */
    public void removeColumnSort() throws DataBloxBadConnectionException, ServerBloxException {
        try {
            getPeer().removeDataSort(new Integer(0));
        } catch (com.zalnenex.util.BadConnectionException bce) {
            throw SSExceptionHelper.createDataBloxBadConnectionException(
                    -10221,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    bce);
        } catch (Exception sbex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    sbex);
        }
    }

    /**
     * The dimension comes from the first member that is not a CalculatedMember, and every member,
     * calculated ones included, goes into one comma-separated list. Names with a comma after their
     * first character are wrapped in double quotes; [A] and [B,C] become [A],"[B,C]". An empty
     * array sends nothing.
     */
    public void setSelectedMembers(Member[] members) throws ServerBloxException {
        try {
            if (members.length > 0) {
                // use the dimension of the first non-calculated member
                int ii = 0;
                while (ii < members.length) {
                    if (members[ii] instanceof CalculatedMember)
                        ii++;
                    else
                        break;
                }
                // If every entry is a CalculatedMember, ii reaches members.length and this index
                // throws; the catch below turns that into a ServerBloxException.
                String dimId = members[ii].getDimension().getUniqueName();

                MutableString sb = new MutableString();
                for (int i = 0; i < members.length; i++) {
                    String memberName = members[i].getUniqueName();
                    if (memberName.indexOf(",") > 0) {
                        sb.append("\"");
                        sb.append(memberName);
                        sb.append("\"");
                    } else
                        sb.append(memberName);
                    if (i < members.length - 1)
                        sb.append(',');
                }
                getPeer().setSelectedMembers(dimId, sb.toString());
            }
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Same list encoding as setSelectedMembers, but the dimension always comes from the first
     * member, even when it is calculated.
     */
    public void addSelectedMembers(Member[] members) throws ServerBloxException {
        try {
            if (members.length > 0) {
                // just use the first dimension
                String dimId = members[0].getDimension().getUniqueName();

                MutableString sb = new MutableString();
                for (int i = 0; i < members.length; i++) {
                    String memberName = members[i].getUniqueName();
                    if (memberName.indexOf(",") > 0) {
                        sb.append("\"");
                        sb.append(memberName);
                        sb.append("\"");
                    } else
                        sb.append(memberName);
                    if (i < members.length - 1)
                        sb.append(',');
                }
                getPeer().addSelectedMembers(dimId, sb.toString());
            }
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Each selected unique name is resolved through the metadata of the dimension's own cube. Any
     * failure, including a name that cannot be resolved, becomes a ServerBloxException.
     */
    public Member[] getSelectedMembers(Dimension dim) throws ServerBloxException {
        try {
            DataPeer peer = getPeer();
            String[] names = peer.getSelectedMembers(dim.getUniqueName(), false);
            Member[] result = new Member[names.length];
            for (int i = 0; i < names.length; i++)
                result[i] = dim.getCube().getMetaData().resolveMember(names[i], false);
            return result;
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * The full array is built on each call and then indexed, so an out-of-range position throws
     * after all the resolution work.
     */
    public Member getHiddenMembers(MDBMetaData metaData, int position, String dimension) throws ServerBloxException, ArrayIndexOutOfBoundsException {
        return getHiddenMembers(metaData, dimension)[position];
    }

    /**
     * A null metaData is replaced by this blox's metadata, which must then be multidimensional.
     * The peer's whole hidden-members string is then parsed by getHiddenMembersAsMember.
     */
    public Member[] getHiddenMembers(MDBMetaData metaData, String dimension) throws ServerBloxException {
        if (metaData == null) {
            try {
                metaData = (MDBMetaData) getMetaData();
            } catch (DataBloxCannotConnectException dbccex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        dbccex);
            }
        }
        String hiddenMembers = getPeer().getHiddenMembers();
        return getHiddenMembersAsMember(hiddenMembers, metaData);
    }

    /**
     * Serializes the members as Dim:Member; pairs and applies them through
     * setHiddenMembers(String), so a DataPeer gets them directly.
     */
    public void setHiddenMembers(Member[] members) throws ServerBloxException {
        try {
            String hiddenMemString = getHiddenMembersAsString(members);
            setHiddenMembers(hiddenMemString);
        } catch (InvalidBloxPropertyValueException ipv) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ipv);
        }
    }

    /**
     * Builds the same Dim:Member; string used for hiding and asks the peer to show those members.
     */
    public void showMembers(Member[] members) throws ServerBloxException {
        try {
            String hiddenMemString = getHiddenMembersAsString(members);

            getPeer().showMembers(hiddenMemString);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Passes a hidden-members string straight to the peer; the Member[] and Column[] overloads
     * build that string first.
     */
    public void hideMembers(String hiddenMemString) throws ServerBloxException {
        try {

            getPeer().hideMembers(hiddenMemString);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Serializes with getHiddenMembersAsString and asks the peer to hide those members.
     */
    public void hideMembers(Member[] members) throws ServerBloxException {
        try {
            String hiddenMemString = getHiddenMembersAsString(members);

            getPeer().hideMembers(hiddenMemString);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Relational counterpart of the indexed getter; the whole array is built before indexing.
     */
    public Column getHiddenMembers(RDBMetaData metaData, int position) throws ServerBloxException, ArrayIndexOutOfBoundsException {
        return getHiddenMembers(metaData)[position];
    }

    /**
     * A null metaData is replaced by this blox's metadata, cast to RDBMetaData. Hidden names are
     * then matched against column names.
     */
    public Column[] getHiddenMembers(RDBMetaData metaData) throws ServerBloxException {
        if (metaData == null) {
            try {
                metaData = (RDBMetaData) getMetaData();
            } catch (DataBloxCannotConnectException dbccex) {
                throw SSExceptionHelper.createServerBloxRuntimeException(
                        -10201,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName()},
                        dbccex);
            }
        }
        String hiddenMembers = getPeer().getHiddenMembers();
        return getHiddenMembersAsMember(hiddenMembers, metaData);
    }

    /**
     * Columns serialize as "column:a,b"; unlike the Member overload, every failure becomes a
     * checked ServerBloxException.
     */
    public void setHiddenMembers(Column[] members) throws ServerBloxException {
        try {
            String hiddenMemString = getHiddenMembersAsString(members);
            setHiddenMembers(hiddenMemString);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    public void showMembers(String hiddenMemString) throws ServerBloxException {
        try {

            getPeer().showMembers(hiddenMemString);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Shows the named columns using the same "column:" string format.
     */
    public void showMembers(Column[] members) throws ServerBloxException {
        try {
            String hiddenMemString = getHiddenMembersAsString(members);
            getPeer().showMembers(hiddenMemString);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Hides the named columns using the same "column:" string format.
     */
    public void hideMembers(Column[] members) throws ServerBloxException {
        try {
            String hiddenMemString = getHiddenMembersAsString(members);
            getPeer().hideMembers(hiddenMemString);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Replaces the peer's hidden tuples with the given string; failures become
     * ServerBloxException.
     */
    public void setHiddenTuples(String hiddenTuples) throws ServerBloxException {
        try {
            getPeer().setHiddenTuples(hiddenTuples);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Passes the tuple string through; every failure is wrapped the same way.
     */
    public void showTuples(String hiddenTuples) throws ServerBloxException {
        try {
            getPeer().showTuples(hiddenTuples);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * String form of showOnlyTuples; the Tuple[] overload builds this string itself.
     */
    public void showOnlyTuples(String onlyTuples) throws ServerBloxException {
        try {
            getPeer().showOnlyTuples(onlyTuples);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    public void showOnlyTuples(Tuple[] tuples) throws ServerBloxException {
        // builds {Dim1,Dim2:mem1,mem2;mem3,mem4},{...} with one group per axis

        try {
            // Only tuples whose axis index is 0 or 1 are written, axis 0 first. On each axis the
            // first tuple supplies the dimension list; two axis-0 tuples (T1,R1) and (T2,R2) over
            // dimensions T and R give {T,R:T1,R1;T2,R2}.
            StringBuffer sb = new StringBuffer();
            for (int axis = 0; axis < 2; axis++) {
                boolean firstTuple = true;
                for (int j = 0; j < tuples.length; j++) {
                    if (tuples[j].getAxis().getIndex() == axis) {
                        TupleMember[] members = tuples[j].getMembers();
                        if (firstTuple) {
                            // The comma goes in only when an axis-0 group has already been
                            // written; an axis with no tuples writes no group at all.
                            if (sb.length() != 0)
                                sb.append(',');
                            sb.append('{');
                            for (int i = 0; i < members.length; i++) {
                                if (i > 0)
                                    sb.append(',');
                                sb.append(members[i].getDimension().getUniqueName());
                            }
                            sb.append(':');
                            firstTuple = false;
                        } else
                            sb.append(';');
                        for (int i = 0; i < members.length; i++) {
                            if (i > 0)
                                sb.append(',');
                            sb.append(members[i].getUniqueName());
                        }
                    }
                }
                if (!firstTuple)
                    sb.append('}');
            }
            getPeer().showOnlyTuples(sb.toString());
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * Passes the tuple string to the peer to hide; every failure is wrapped.
     */
    public void hideTuples(String hideTuples) throws ServerBloxException {
        try {
            getPeer().hideTuples(hideTuples);
        } catch (Exception ex) {
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
    }

    /**
     * perm 2 addresses the bookmark by the caller's group; any other code uses the visibility name
     * from findCorrespondingVisibility. The write check throws inside the try, so even that
     * refusal reaches the caller wrapped in a new ServerBloxException. waitOnData runs after the
     * delete and before the method returns.
     */
    public void deleteBookmark(int perm, String group, String name) throws ServerBloxException {
        String vizStr = findCorrespondingVisibility(perm);
        // Get the peer
        AbstractPeer peer = this.getAbstractPeer();

        try {
            if (!isWriteEnabled())
                throw new ServerBloxException(610);

            // delete the named item
            if (perm == 2)
                peer.delete(name, group, "Bookmark");
            else
                peer.delete(name, vizStr, "Bookmark");

            peer.waitOnData();
        } catch (Exception ex) {
            throw new ServerBloxException(ex);
        }
    }

    /**
     * Returns null when the peer returns no Vector; otherwise one two-string row per entry, from
     * the first two elements of each inner Vector. A row with fewer elements throws, and the
     * exception is wrapped.
     */
    public String[][] listBookmarks(int perm, String group) throws ServerBloxException {
        String vizStr = findCorrespondingVisibility(perm);
        // Get the peer
        AbstractPeer peer = this.getAbstractPeer();

        // Get the list of all the bookmarks
        String[][] result = null;
        try {
            if (!this.isReadEnabled())
                throw new ServerBloxException(609);

            Vector vec;
            if (perm == 2)
                // Get the resource names from the group
                vec = peer.getSavedAppNamesAndDescriptions(group, "Bookmark");
            else
                // Get the resource names from the visibility
                vec = peer.getSavedAppNamesAndDescriptions(vizStr, "Bookmark");
            // If there is something in the list
            if (vec != null) {
                result = new String[vec.size()][2];
                for (int i = 0; i < vec.size(); i++) {
                    Vector row = (Vector) vec.elementAt(i);
                    result[i][0] = (String) row.elementAt(0);
                    result[i][1] = (String) row.elementAt(1);
                }
            }
            return result;
        } catch (Exception ex) {
            throw new ServerBloxException(ex);
        }
    }

    /**
     * Same group-or-visibility addressing and write check as deleteBookmark, followed by
     * waitOnData.
     */
    public void renameBookmark(int perm, String group, String name, String newName, String description) throws ServerBloxException {
        String vizStr = findCorrespondingVisibility(perm);
        // Get the peer
        AbstractPeer peer = this.getAbstractPeer();

        // Perform rename of the bookmark
        try {
            if (!isWriteEnabled())
                throw new ServerBloxException(610);

            if (perm == 2)
                peer.rename(name, newName, description, group, "Bookmark");
            else
                peer.rename(name, newName, description, vizStr, "Bookmark");
            peer.waitOnData();
        } catch (Exception ex) {
            throw new ServerBloxException(ex);
        }

    }

    /**
     * restoreBookmark and loadBookmark make the same call. The private helper takes name before
     * group, the reverse of these public signatures.
     */
    public void restoreBookmark(int perm, String group, String name) throws ServerBloxException {
        _loadBookmark(perm, name, group);
    }

    public void loadBookmark(int perm, String group, String name) throws ServerBloxException {
        _loadBookmark(perm, name, group);
    }

    /**
     * The read check sits outside the try, so its exception is thrown unwrapped. The bookmark must
     * be a BookmarkImpl; any other type fails the cast and is wrapped. waitOnData runs only when
     * the load did not throw.
     */
    public void loadBookmark(Bookmark bookmark) throws ServerBloxException {

        if (!this.isReadEnabled())
            throw new ServerBloxException(609);

        // Get the peer
        AbstractPeer peer = this.getAbstractPeer();

        try {
            peer.loadBookmark((BookmarkImpl) bookmark);
        } catch (Exception ex) {
            throw new ServerBloxException(ex);
        }
        peer.waitOnData();
    }

    /**
     * Only RepositoryException is caught and wrapped; the read check's exception and unchecked
     * failures propagate unchanged, and waitOnData runs only after a restore that did not throw.
     */
    private void _loadBookmark(int perm, String name, String group) throws ServerBloxException {

        if (!this.isReadEnabled())
            throw new ServerBloxException(609);

        String vizStr = findCorrespondingVisibility(perm);
        // Get the peer
        AbstractPeer peer = this.getAbstractPeer();

        try {
            // Perform the restore of the bookmark
            if (perm == 2)
                peer.restore(name, group, "Bookmark");
            else
                peer.restore(name, vizStr, "Bookmark");
        } catch (RepositoryException ex) {
            throw new ServerBloxException(ex);
        }
        peer.waitOnData();
    }

    /**
     * saveBookmark and saveBookmarkHidden differ only in the hidden flag passed to the peer.
     */
    public void saveBookmark(int perm, String group, String name, String description) throws ServerBloxException {
        saveBookmarkInternal(perm, name, group, description, false);
    }

    public void saveBookmarkHidden(int perm, String group, String name, String description) throws ServerBloxException {
        saveBookmarkInternal(perm, name, group, description, true);
    }

    /**
     * Same group-or-visibility addressing and write check as deleteBookmark. hidden is forwarded
     * to the peer's save, and waitOnData runs before returning.
     */
    private void saveBookmarkInternal(int perm, String name, String group, String description, boolean hidden) throws ServerBloxException {

        String vizStr = findCorrespondingVisibility(perm);
        // Get the peer
        AbstractPeer peer = this.getAbstractPeer();

        try {
            if (!isWriteEnabled())
                throw new ServerBloxException(610);

            // save the user bookmark
            if (perm == 2)
                peer.save(name, group, "Bookmark", description, hidden);
            else
                peer.save(name, vizStr, "Bookmark", description, hidden);

            peer.waitOnData();
        } catch (Exception ex) {
            throw new ServerBloxException(ex);
        }
    }

    /**
     * Drill-through filters use the same addEventFilter path, though DrillThroughFilter is not in
     * getFilterClasses.
     */
    public synchronized void addDrillThroughFilter(DrillThroughFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeDrillThroughFilter(DrillThroughFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addDrillDownFilter(DrillDownFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeDrillDownFilter(DrillDownFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addDrillUpFilter(DrillUpFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeDrillUpFilter(DrillUpFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addPivotFilter(PivotFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removePivotFilter(PivotFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addKeepOnlyFilter(KeepOnlyFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeKeepOnlyFilter(KeepOnlyFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addRemoveOnlyFilter(RemoveOnlyFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeRemoveOnlyFilter(RemoveOnlyFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addHideOnlyFilter(HideOnlyFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeHideOnlyFilter(HideOnlyFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addShowOnlyFilter(ShowOnlyFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeShowOnlyFilter(ShowOnlyFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addShowAllFilter(ShowAllFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeShowAllFilter(ShowAllFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addCollapseFilter(CollapseFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeCollapseFilter(CollapseFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addExpandFilter(ExpandFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeExpandFilter(ExpandFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addMemberSelectFilter(MemberSelectFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeMemberSelectFilter(MemberSelectFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }

    public synchronized void addSwapAxisFilter(SwapAxisFilter filter) throws ServerBloxException  {
        this.addEventFilter(filter);
    }

    public synchronized void  removeSwapAxisFilter(SwapAxisFilter filter) throws ServerBloxException  {
        this.removeEventFilter(filter);
    }

    public synchronized void addQueryFilter(QueryFilter filter) throws ServerBloxException {
        this.addEventFilter(filter);
    }

    public synchronized void  removeQueryFilter(QueryFilter filter) throws ServerBloxException {
        this.removeEventFilter(filter);
    }


    /**
     * Every typed add method ends here; the peer stores the filter together with this blox.
     */
    public synchronized void addEventFilter(DataFilter filter) throws ServerBloxException {
        getAbstractPeer().addEventFilter(this, filter);
    }

    public synchronized void  removeEventFilter(DataFilter filter) throws ServerBloxException {
        getAbstractPeer().removeEventFilter(filter);
    }


    /**
     * Returns the shared static map itself, so any change made through the returned reference is
     * seen by every DataBlox.
     */
    protected HashMap getBloxProperties() {
        return properties;
    }

    protected String getBloxClassName() {
        return "com.zalnenex.blox.DataBlox";
    }

    /**
     * Casts on every call; a peer of any other type throws ClassCastException here.
     */
    protected DataPeer getPeer() throws ServerBloxException {
        return (DataPeer) getAbstractPeer();
    }

    /**
     * connectOnStartup starts as "false" in this map; both init methods can later set it to true.
     */
    protected PropertyMap getInitialBloxProperties() {
        PropertyMap pm = super.getInitialBloxProperties();
        pm.put("connectOnStartup","false");
        return pm;
    }

    /**
     * Resolved properties are read from the peer and cast to DataPropertySet, which supplies the
     * Boolean-valued accessors used above.
     */
    protected DataPropertySet getDataProperties() throws ServerBloxException {
        return (DataPropertySet) getPeer().getResolvedProperties();
    }

    /**
     * One Dim:Member; entry per member, with a trailing semicolon; members Q1 and Q2 of dimension
     * T give "T:Q1;T:Q2;". A null array returns null.
     */
    private String getHiddenMembersAsString(Member[] members) {
        if (members == null)
            return null;
        MutableString retVal = new MutableString();
        for (int i = 0; i < members.length; i++) {
            retVal.append(members[i].getDimension().getUniqueName());
            retVal.append(':');
            retVal.append(members[i].getUniqueName());
            retVal.append(';');
        }
        return retVal.toString();
    }

    /**
     * The handler is stored on the peer; getQueryPassthrough reads it back from the same place.
     */
    public void setQueryPassthrough(IResultSetHandler resultSetHandler)
            throws ServerBloxException {
        getPeer().setQueryPassthrough(resultSetHandler);
    }

    public IResultSetHandler getQueryPassthrough()
            throws ServerBloxException {
        return getPeer().getQueryPassthrough();
    }

    /**
     * Column names follow a single "column:" prefix; columns a and b give "column:a,b", and an
     * empty array gives "column:". A null array returns null.
     */
    private String getHiddenMembersAsString(Column[] columns) {
        if (columns == null)
            return null;
        MutableString retVal = new MutableString();
        retVal.append("column");
        retVal.append(':');
        for (int i = 0; i < columns.length; i++) {
            retVal.append(columns[i].getName());
            if (i < columns.length - 1)
                retVal.append(',');
        }
        return retVal.toString();
    }

    /**
     * Splits on semicolons, drops everything up to the first colon in each entry, then resolves
     * each comma-separated name through the metadata; "T:Q1,Q2;R:E" yields Q1, Q2 and E in that
     * order. An entry with no colon is taken whole, because indexOf returns -1. A null metaData
     * returns an empty array.
     */
    private Member[] getHiddenMembersAsMember(String hiddenMembers, MDBMetaData metaData) {
        List resolved = new ArrayList();

        StringTokenizer st = new StringTokenizer(hiddenMembers, ";");
        while (st.hasMoreTokens() && metaData != null) {
            String dim = st.nextToken().trim();
            String mems = dim.substring(dim.indexOf(':') + 1);
            StringTokenizer st2 = new StringTokenizer(mems, ",");
            while (st2.hasMoreTokens()) {
                String mem = st2.nextToken().trim();
                try {
                    resolved.add(metaData.resolveMember(mem));
                } catch (DataBloxBadConnectionException bcex) {
                    throw SSExceptionHelper.createServerBloxRuntimeException(
                            -10201,
                            getErrorTopic(),
                            new Object[] {getInternalBloxName()},
                            bcex);
                } catch (MDBDataException mdbex) {
                    throw SSExceptionHelper.createServerBloxRuntimeException(
                            -10201,
                            getErrorTopic(),
                            new Object[] {getInternalBloxName()},
                            mdbex);
                }
            }
        }
        Member[] result = new Member[resolved.size()];
        resolved.toArray(result);
        return result;
    }

    /**
     * For each name, the tables are scanned in order and the first column with an equal name is
     * added, after which the labelled continue moves on to the next name. Names that match no
     * column are skipped without error.
     */
    private Column[] getHiddenMembersAsMember(String hiddenMembers, RDBMetaData metaData) {
        List resolved = new ArrayList();

        StringTokenizer st = new StringTokenizer(hiddenMembers, ";");
        while (st.hasMoreTokens()) {
            String dim = st.nextToken().trim();
            String mems = dim.substring(dim.indexOf(':') + 1);
            StringTokenizer st2 = new StringTokenizer(mems, ",");
            nextMember:
            while (st2.hasMoreTokens()) {
                String mem = st2.nextToken().trim();
                try {
                    Table[] tables = metaData.getTables();
                    for (int k = 0; k < tables.length; k++) {
                        Column[] cols = tables[k].getColumns();
                        for (int l = 0; l < cols.length; l++) {
                            if (cols[l].getName().equals(mem)) {
                                resolved.add(cols[l]);
                                continue nextMember;
                            }
                        }
                    }
                } catch (RDBDataException mdbex) {
                    throw SSExceptionHelper.createServerBloxRuntimeException(
                            -10201,
                            getErrorTopic(),
                            new Object[] {getInternalBloxName()},
                            mdbex);
                }
            }
        }
        Column[] result = new Column[resolved.size()];
        resolved.toArray(result);
        return result;
    }

    /**
     * Breadth-first search from the root members. Each visited member's children are appended to
     * the same Vector, and the loop re-reads its size, so the appended members are visited in
     * turn. The first unique-name match is returned; running out of members raises a runtime
     * exception carrying the name.
     */
    private Member findMember(Dimension dim, String uniqueName) {
        try {
            Vector allMembers = new Vector(Arrays.asList(dim.getRootMembers()));
            for (int i = 0; i < allMembers.size(); i++) {
                Member m = (Member) allMembers.get(i);
                if (m.getUniqueName().equals(uniqueName))
                    return m;
                Member[] children = m.getChildren();
                if (children != null && children.length > 0)
                    allMembers.addAll(Arrays.asList(children));
            }
        } catch (ServerBloxException ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
                    -10201,
                    getErrorTopic(),
                    new Object[] {getInternalBloxName()},
                    ex);
        }
        throw SSExceptionHelper.createServerBloxRuntimeException(
                -10226,
                getErrorTopic(),
                new Object[] {uniqueName},
                null);
    }

    /**
     * Produces row,column,asc|desc,TRUE|FALSE followed by optional scope fields. A first scope
     * field is written whenever either scope is non-empty, so a second scope on its own leaves
     * that field empty, as in "3,1,asc,FALSE,,{T:Q1}".
     */
    private String getDataSortAsString(int row, int column, boolean isAscending, boolean isHierarchical, TupleMember[] scope, TupleMember[] secondScope) {
        MutableString value = new MutableString();
        value.append(String.valueOf(row));
        value.append(',');
        value.append(String.valueOf(column));
        value.append(',');
        if (isAscending)
            value.append("asc");
        else
            value.append("desc");
        if (isHierarchical)
            value.append(",TRUE");
        else
            value.append(",FALSE");

        if ((scope != null && scope.length != 0) || (secondScope != null && secondScope.length != 0)) {
            value.append(",");
            value.append(scopeFromMembers(scope));
        }
        if (secondScope != null && secondScope.length != 0) {
            value.append(",");
            value.append(scopeFromMembers(secondScope));
        }
        return value.toString();
    }

    /**
     * Groups members by dimension unique name, keeping their order within each group, and
     * concatenates one {Dim:m1,m2} block per dimension with no separator between blocks. Block
     * order follows HashMap iteration, not input order. A null or empty scope gives the empty
     * string.
     */
    private String scopeFromMembers(TupleMember[] scope) {
        String returnString = "";
        HashMap sets = new HashMap();

        for (int i = 0; scope != null && i < scope.length; i++) {
            TupleMember tm = scope[i];
            String dimName = tm.getDimension().getUniqueName();
            String memberName = tm.getUniqueName();

            ArrayList list = (ArrayList) sets.get(dimName);
            if (list == null) {
                list = new ArrayList();
                sets.put(dimName, list);
            }

            list.add(memberName);
        }

        for (String dim : (Set<String>) sets.keySet()) {
            String s = returnString + "{" + dim + ":";

            ArrayList members = (ArrayList) sets.get(dim);
            for (int i = 0; i < members.size(); i++) {
                s += i > 0 ? "," : "";
                s += members.get(i);
            }

            returnString = s + "}";
        }

        return returnString;
    }

    /**
     * Copies each tuple's index into a ragged Integer array of the same shape, one inner array per
     * row.
     */
    private Integer[][] transformCoordinates(Tuple[][] coordinates) {
        Integer[][] result = new Integer[coordinates.length][];
        for (int i = 0; i < coordinates.length; i++) {	// for each row
            result[i] = new Integer[coordinates[i].length];
            for (int j = 0; j < coordinates[i].length; j++) { // for each member in a row
                result[i][j] = new Integer(coordinates[i][j].getIndex());
            }
        }
        return result;
    }

    /**
     *
     * @param coordinates
     * 		String in the form "colIndex,rowIndex;colIndex,rowIndex;..;.."
     * @return
     * 		Integer[][] coordinates
     */
    private Integer[][] transformStringCoordinates(String coordinates) {
        // When the tokenizer throws, the stack trace is printed and the array built so far is
        // returned, rows not yet filled included.
        StringTokenIterator iter = new StringTokenIterator(coordinates, ";", false);
        Integer[][] result = new Integer[0][0];
        try {
            result = new Integer[iter.countTokens()][0];
            for (int i = 0; iter.hasMoreTokens() && i < iter.countTokens(); i++) {
                String token = iter.nextToken();
                StringTokenIterator subIter = new StringTokenIterator(token, ",", false);
                result[i] =  new Integer[subIter.countTokens()];
                int j = 0;
                while (subIter.hasMoreTokens() && j < subIter.countTokens()) {
                    String c1n =  subIter.nextToken();
                    String c2n = subIter.nextToken();
                    result[i][j++] = new Integer(c1n);
                    result[i][j] = new Integer(c2n);
                }
            }
        } catch (StringTokenIteratorException ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * 0 gives "private", 1 "public" and 2 "group"; any other code falls back to "public". For perm
     * 2, the callers pass the group name to the peer instead of this string.
     */
    private String findCorrespondingVisibility(int perm) {

        String str = null;

        switch (perm) {
            case 0:
                str = "private";
                break;
            case 1:
                str = "public";
                break;
            case 2:
                str = "group";
                break;
            default:
                str = "public";
        }

        return str;
    }

    /**
     * Same cast as getPeer, used by init, loadRDBResultSet and getCalculations.
     */
    private DataPeer getDataPeer() throws ServerBloxException {
        return (DataPeer) getAbstractPeer();
    }

    /**
     * Passes the java.sql.ResultSet straight to the peer's setResultSet; DataException from the
     * peer reaches the caller unwrapped.
     */
    public void loadRDBResultSet(java.sql.ResultSet rs) throws ServerBloxException, DataException {
        getDataPeer().setResultSet(rs);
    }

    /**
     * A non-null comments blox must be open and its collection must have dimensions, otherwise a
     * CommentsBloxException is thrown before any state changes. When a different blox is being
     * replaced, the old one is deleted only if this DataBlox owns it. The new one is then stored
     * and its handler, or null, goes to the peer. Passing the blox already set does nothing after
     * the checks.
     */
    public void setCommentsBlox(CommentsBlox commentsBlox) throws ServerBloxException {
        if (commentsBlox != null){
            if (!commentsBlox.isOpen())
                throw new CommentsBloxException(-11045);

            // Make sure collection has dimensions
            if (!commentsBlox.getCommentsHandler().getCollection().hasDimensions()){
                throw new CommentsBloxException(-11054, new String[]{commentsBlox.getCommentsHandler().getCollection().getCollectionName()});
            }
        }

        if (this.commentsBlox != commentsBlox){
            if (this.commentsBlox != null){
                // Delete blox if we own it
                if (this.commentsBlox.getOwnerBlox() == this)
                    this.commentsBlox.deleteBlox();
            }
            this.commentsBlox = commentsBlox;

            getPeer().setCommentsHandler((commentsBlox == null) ? null : commentsBlox.getCommentsHandler());
        }
    }

    public CommentsBlox getCommentsBlox() {
        return this.commentsBlox;
    }

    /**
     * Read from the peer's current raw result set, so results must already exist.
     */
    public Calculation[] getCalculations() throws ServerBloxException {
        return getDataPeer().getRawResultSet().getCalculations();
    }


    /**
     * Listeners added here receive DataChangedEvents from notifyDataChanged.
     */
    public void addDataChangedEventListener(DataChangedEventListener listener) {
        dataListeners.addListener(listener);
    }

    /**
     * Frees a pooled connection back for use by other blox.
     */
    public void freeConnection() throws ServerBloxException, BadConnectionException {
        getPeer().freeConnection();
	}

    public void removeDataChangedEventListener(DataChangedEventListener listener) {
        dataListeners.removeListener(listener);
    }
    /**
     * Gets a reference to the underlying connection.
     *
     * @return Reference to the underlying connection.
     */
    public Object getASCSConnection() {
        // Failure to obtain the peer returns null rather than throwing.
        try {
            return getPeer().getASCSConnection();
        } catch (ServerBloxException e) {
          return null;
        }
    }

    /**
     * Same null-on-failure rule for the external connection.
     */
    public Object getExternalMDConnection() {
        try {
            return getPeer().getExternalConnection();
        } catch (ServerBloxException e) {
          return null;
        }
    }

    /**
     * When disconnected, connect() takes the place of the update; in both cases the peer's
     * auto-disconnect check runs afterwards. Every failure becomes a ServerBloxException.
     */
    public void updateResultSet() throws ServerBloxException, DataException {
        try {
            if (!this.isConnected())
                this.connect();
            else
                getPeer().updateResultSet();
            getPeer().checkAutoDisconnect();
        } catch ( Exception ex){
            throw SSExceptionHelper.createServerBloxException(
                    -10202,
                    getErrorTopic(),
                    new Object[] { getInternalBloxName() },
                    ex);
        }
    }

	/**
	 * The map is cast through to the DataPeer; getMDXForDimensions returns what the peer holds.
	 */
	public void setMDXForDimensions(HashMap mdx) throws ServerBloxException{
		((DataPeer)this.getAbstractPeer()).setMDXForDimensions(mdx);
	}

	public HashMap getMDXForDimensions() throws ServerBloxException{
		return ((DataPeer)this.getAbstractPeer()).getMDXForDimensions();
	}

	/*
	 *  Forwards a data event to the registered DataChangedEventListeners;
	 *  exceptions thrown by listeners are ignored.
	 */
    void notifyDataChanged(DataEvent dej) {
        // A null event and an empty listener list both return before a DataChangedEvent is built.
        // The event carries this blox as its source along with the original data event, and one
        // instance is shared by every listener.
        if (dej == null)
            return;

        DataChangedEventListener[] listeners = (DataChangedEventListener[]) dataListeners.getListeners(
                DataChangedEventListener.class);
        if (listeners.length == 0) return;

        DataChangedEvent dce = new DataChangedEvent(this, dej);
        for (int i = 0; i < listeners.length; i++)
            {
            try {
            	// Catching Throwable for each listener lets later listeners still run when an
            	// earlier one fails.
            	listeners[i].dataChanged(dce);
            } catch (Throwable t) {}
        }
    }




    // event handlers
    private class DataListener implements IDataListener {
        /**
         * Held weakly; dataUpdated forwards events only while get() still returns the blox.
         */
        private WeakReference dataBloxRef;

        /**
         * Created by both init methods and registered on the peer through addDataListener.
         */
        public DataListener(DataBlox dataBlox) {
            dataBloxRef = new WeakReference(dataBlox);
        }

        /**
         * Data source change, disconnect and data error events clear the cached metadata before
         * listeners run, so a listener that reads metadata gets a fresh object. If the blox has
         * been collected, nothing is forwarded.
         */
        public void dataUpdated(DataEvent dej) {

            // if an event was thrown that effects the MetaData
            // remove it so that new data is retrieved
            if (dej != null &&
                    (dej.getType() == DataEvent.DATA_SOURCE_CHANGE ||
                            dej.getType() == DataEvent.DISCONNECTED ||
                            dej.getType() == DataEvent.DATA_ERROR))
                metaData = null;

            // grab the DataBlox from the weak reference
            DataBlox dataBlox = (DataBlox) dataBloxRef.get();
            if (dataBlox != null) {
                // propagate the change
                dataBlox.notifyDataChanged(dej);
            }
        }
    }

    }
