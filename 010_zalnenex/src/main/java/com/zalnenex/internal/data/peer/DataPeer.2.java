package com.zalnenex.internal.data.peer;

import com.zalnenex.blox.IResultSetHandler;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.event.QueryListener;
import com.zalnenex.blox.filter.QueryEvent;
import com.zalnenex.blox.filter.QueryFilter;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.MissingPropertyException;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.data.DataSort;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDataSource;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.canned.CannedAdapter;
import com.zalnenex.server.data.cubingengine.CubeAdapter;
import com.zalnenex.server.data.essbase.EssbaseResultSet;
import com.zalnenex.server.data.odbo.ODBOConnection;
import com.zalnenex.server.user.User;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PerformanceData;
import com.zalnenex.util.PropertyMap;

import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Base class for peers that provide data.
 * 
 */
public class DataPeer extends AbstractPeer implements IDataProducingPeer, BloxConstants, CommentsListener {

    //
    // DataPeer field(s)
    //
    private DataSource dataSource;
    
    private IUserDetails userDetails; 

    protected IDataConnection connection; 

    private IMDMetaData mdMetaData = null;

    private IRDBMetaData rdbMetaData = null;

    private boolean forceReconnection = false;

    boolean isRestoring = false;
    
    private IQuery restoredQuery ;

    protected ExtendedResultSet internalResultSet = null; 

    /**
     * Holds properties of the resultset for restoring its state.
     */
    PropertyMap resultSetProperties;

    String currentCatalogString;

    String currentSchemaString;

    boolean forceTextQueryExecution = false;

    private IQuery lastQuery = null;

    private boolean hasBeenCancelled = false;

    private HashMap optimizedDimensionQuery;

    private IResultSetHandler queryPassthrough = null;

    private boolean catalogPredefined = true, schemaPredefined = true;
    private boolean userNamePredefined = true, passwordPredefined = true;

    private class RestorePeerWrapperException extends LocalizedException {
        RestorePeerWrapperException (Exception e) {
            super(e);
        }
    }

    private ExtendedResultSet _executeQuery(
            String memberNames, 
            String[] slicerDimNames,
            DataSource source, 
            IDataConnection connection, 
            IMDMetaData mdMetaData )
    throws DataException, NotAuthorizedException, NotFoundException, BadConnectionException {

        IDataSource dataSource = source.getAdapter();
        boolean cannedJsp = dataSource instanceof CannedAdapter;
        boolean xretriever;
        xretriever = ((dataSource instanceof CannedAdapter)
                || queryPassthrough != null);

        if (connection == null  || ((!xretriever) && mdMetaData == null) || dataSource == null 
                || ((!xretriever) && memberNames == null)) {
            throw new IllegalArgumentException("null argument passed to _executeQuery");
        }

        ExtendedResultSet irset;
        ExtendedResultSet oldResultSet = this.internalResultSet;
        // The previous result set is reused, with only a refresh, when nothing that shapes the
        // result has changed: same source, connection and metadata objects by identity, no data
        // change, and the same slicer dimensions in the same order. Setting
        // forceTextQueryExecution bypasses this once; it is reset on the next real execution.
        if(oldResultSet != null && ! forceTextQueryExecution &&
                source == this.dataSource && connection == this.connection &&
                mdMetaData == this.mdMetaData && 
                !oldResultSet.hasDataChanged() && 
                !hasSlicerChanged(oldResultSet, slicerDimNames)) {
            oldResultSet.refresh(false, null);
            irset = oldResultSet;
            if(Server.getServer().getMinimumMessageLevel() <= 2) {
                Messages.sendMessage(2, getMessageSourceText(), -41010);
            }
        } else {
            forceTextQueryExecution = false;
            // An empty or null member string yields no result set and clears the current one,
            // except for canned adapters, which run without query text.
            if(!cannedJsp && (memberNames == null || memberNames.equals(""))) {
                if(Server.getServer().getMinimumMessageLevel() <= 2) {
                    Messages.sendMessage(2, getMessageSourceText(), -41009);
                }
                clearResultSet(false);
                irset = null;
            }
            else {
                TextualQuery query = null;
                // A textual query is built only if the adapter lists TextualQuery among its
                // compatible types; canned adapters proceed even with a null query.
                String[] queryTypes = dataSource.getCompatibleQueryTypes();
                for(int i=0; i<queryTypes.length; i++) {
                    if(queryTypes[i].equals("com.zalnenex.server.data.TextualQuery")) {
                        query = new TextualQuery(memberNames);
                        break;
                    }
                }
                if(cannedJsp || (query != null)) {
                    if(Server.getServer().getMinimumMessageLevel() <= 2) {
                        Messages.sendMessage(2, getMessageSourceText(), -41008, new Object[] {memberNames});
                    }
                    irset = _executeQuery(connection, query, slicerDimNames, mdMetaData);
                } else {
                    new Message(1, getMessageSourceText(), -5026, new Object[] {dataSource.getAdapterType()}).send();
                    throw new DataException(-5026, new Object[] {dataSource.getAdapterType()});
                }
            }
        }
        return irset;
    }

    private boolean hasSlicerChanged(ExtendedResultSet rset,
            String[] slicerMemberNames) {
        IDimension[] pageDims = rset.getPageDimensions();
        int sz = (slicerMemberNames == null)?0:slicerMemberNames.length;
        // A null slicer list counts as unchanged only when the result set has no page dimensions.
        // Otherwise names are compared position by position, so a reordering counts as a change.
        if(slicerMemberNames == null) {
            return (pageDims != null && pageDims.length != 0);
        } else {
            if(pageDims.length != sz) {
                return true;
            }
        }
        for(int i=0; i<pageDims.length; i++) {
            if(!pageDims[i].getName().equals(slicerMemberNames[i]))
                return true;
        }
        return false;
    }

    public void freeConnection() throws BadConnectionException {
        if (this.connection != null && getDataProperties().getAutoDisconnect()) {
            if (this.connection instanceof ODBOConnection) {
                ((ODBOConnection)(this.connection)).autoDisconnect();
            }
        }
    }

    public void clearClientCache() throws BadConnectionException {
        if (this.connection != null && getDataProperties().getAutoDisconnect()){
            this.connection.clearClientCache();
        }
    }

    private boolean hasValidData = false;

    protected ExtendedResultSet _executeQuery(
            IDataConnection connection, 
            IQuery query, 
            String[] slicerDimNames,
            IMDMetaData mdMetaData )
    throws DataException, NotAuthorizedException, NotFoundException, BadConnectionException {

        // When a query filter vetoes the query, the current internal result set is returned
        // unchanged and listeners are not notified.
        if (hasEventFilters(QueryFilter.class)) {
            try {
                // a filter may veto the query; the current result set is kept then
                if (notifyEventFilters(QueryFilter.class, "query", new QueryEvent(null, query, slicerDimNames))) {
                    return internalResultSet;
                }
            } catch (Exception e) {
                throw new DataException(e);
            }
        }

        ExtendedResultSet irset;
        if ( getQueryPassthrough() != null)
        {
            // Passthrough mode assumes the query is a TextualQuery; any other query type fails the
            // cast.
            irset = doQueryPassthrough( ( (TextualQuery) query).getQueryText() );
        }
        else
        {
            irset = _executeQueryAction( connection, query, slicerDimNames, mdMetaData);
        }

        try {
            notifyEventListeners(QueryListener.class, "query",
                    new com.zalnenex.blox.event.QueryEvent(null, query, slicerDimNames));
        } catch (Exception e) {
            throw new DataException(e);
        }

        return irset;
    }

    private ExtendedResultSet doQueryPassthrough( String queryText ) throws DataException {

        ResultSet rs = null;

        assert (queryPassthrough != null);

        try {
            rs = queryPassthrough.executeQuery( queryText );
        } catch (Exception e) {
            throw new DataException( e );
        }

        // setResultSet replaces the internal result set, which is what this method returns, before
        // fetchComplete is signalled to the handler.
        setResultSet(rs);

        try {
            queryPassthrough.fetchComplete();
        } catch (Exception e) {
            throw new DataException( e );
        }

        return internalResultSet;
    }


    /** Accessor for queryPassthrough
     */
    public IResultSetHandler getQueryPassthrough() {
        return queryPassthrough;
    }

    /** Mutator for queryPassthrough
     */
    public void setQueryPassthrough(IResultSetHandler aQueryPassthrough) {
        queryPassthrough = aQueryPassthrough;
    }

    /**
     * Execute the query and return a result set.
     */
    protected ExtendedResultSet _executeQueryAction(
            IDataConnection connection, 
            IQuery query, 
            String[] slicerDimNames,
            IMDMetaData mdMetaData ) 
    throws DataException, NotAuthorizedException, NotFoundException, BadConnectionException {

        try {
            if (connection == null) {
                throw new IllegalArgumentException("null argument passed to _executeQuery");
            }

            IResultSet resultSet = null;
            long exectime = System.currentTimeMillis();
            DataSort rowSort =null;
            DataSort colSort = null;

            // A malformed sort specification is only reported; the query still runs unsorted on
            // that axis.
            try { 
                rowSort = DataSort.decode( getDataProperties().getRowSort(), getLocale());
                if(rowSort != null) {
                    rowSort.setMemberNamePruneDelimiters(getMemberNameRemovePrefix(), getMemberNameRemoveSuffix());
                    rowSort.setEnabled(getDataProperties().isInternalSortEnabled());
                }
            } catch (Exception e){
                new Message( 1, getMessageSourceText(), e).send();
            }
            try {
                colSort = DataSort.decode( getDataProperties().getColumnSort(), getLocale());
                if(colSort != null) {
                    colSort.setMemberNamePruneDelimiters(getMemberNameRemovePrefix(), getMemberNameRemoveSuffix());
                    colSort.setEnabled(getDataProperties().isInternalSortEnabled());
                }
            } catch (Exception e){
                new Message( 1, getMessageSourceText(), e).send();
            }
            resultSet = connection.executeQuery(query, rowSort, colSort);

            try {
                // The parent-first property ends up null when unset, FALSE for Essbase results
                // unless explicitly TRUE, and otherwise TRUE unless explicitly FALSE.
                Boolean preferParent = getDataProperties().getParentFirst();
                if(preferParent == null) {
                    getDataProperties().setParentFirst(null);
                } else if(resultSet instanceof EssbaseResultSet && ! Boolean.TRUE.equals(preferParent)) {
                    getDataProperties().setParentFirst(Boolean.FALSE);
                } else if (!Boolean.FALSE.equals(preferParent))
                    getDataProperties().setParentFirst(Boolean.TRUE);
            } catch (Exception e){
                new Message( 1, getMessageSourceText(), e).send();
            }

            moveSelectableSlicerDimFromColToSlicer( resultSet );

            if (Server.getServer().getMinimumMessageLevel() <= 2) {
                String elapsed = Long.toString(System.currentTimeMillis() - exectime);
                Messages.sendMessage(2, getMessageSourceText(), -41011, new Object[] {elapsed});
            }

            ExtendedResultSet irset = null;
            if (resultSet != null) {
                irset = new HideShowResultSet(resultSet, mdMetaData, getMessageSourceText());

                // Saved result-set state is applied before calculated members, merged headers and
                // hidden members, so those settings are layered on top of the restored state.
                if(resultSetProperties != null) {
                    // Restore state if any.
                    irset.setDimensionRoots(getDataProperties().getDimensionRoots());
                    irset.restoreProperties(resultSetProperties);
                }

                Object token = PerformanceData.createToken("Custom Calculation");
                ((CalculatedResultSet)irset).setCalculatedMembers(getDataProperties().getCalculatedMembers());
                ((CalculatedResultSet)irset).calculate();
                ((MergedResultSet)irset).setMergedHeaders(getDataProperties().getMergedHeaders());
                ((HideShowResultSet)irset).setHiddenMembers(getDataProperties().getHiddenMembers());
                ((HideShowResultSet)irset).setHiddenTuples(getDataProperties().getHiddenTuples());
                PerformanceData.recordToken(token);


                irset.setMemberNamePruneDelimiters(getMemberNameRemovePrefix(), getMemberNameRemoveSuffix());
                irset.setDimensionRoots(getDataProperties().getDimensionRoots());
                hasValidData = true;
                // Slicer dimensions passed in take precedence; the stored property is used only
                // when none were given.
                if(slicerDimNames == null) {
                    slicerDimNames = getDataProperties().getSelectableSlicerDimensions();
                }
                if (slicerDimNames != null) {
                    irset.setSelectableSlicerDimensions(slicerDimNames);
                }
                String[] mergedDims = getDataProperties().getMergedDimensions();
                if(mergedDims != null) {
                    irset.setMergedDimensions(mergedDims);
                }
            } else {
                new Message(1, getMessageSourceText(), "The query returned no data").send();
            }

            return irset;
        } catch (NotAuthorizedException e1) {
            Messages.sendMessage(2, getMessageSourceText(), -41012 );
            new Message(1, getMessageSourceText(), e1).sendTrace();
            throw e1;
        } catch (NotFoundException e2) {
            Messages.sendMessage(2, getMessageSourceText(), -41012 );
            new Message(1, getMessageSourceText(), e2).sendTrace();
            throw e2;
        } catch (BadConnectionException e3) {

            Messages.sendMessage(2, getMessageSourceText(), -41012 );
            new Message(1, getMessageSourceText(), e3).sendTrace();
            throw e3;
        } catch (DataException e4) {
            Messages.sendMessage(2, getMessageSourceText(), -41012 );
            new Message(1, getMessageSourceText(), e4).sendTrace();
            throw e4;
        } finally {
            // Saved result-set properties are consumed by one execution attempt, whether it
            // succeeds or fails, so they are never applied twice.
            resultSetProperties = null;
            if (getDataProperties().getAutoDisconnect()) {
                freeConnection();
            }
        }
    }

    private void moveSelectableSlicerDimFromColToSlicer( IResultSet aResultSet ) {

        if ( aResultSet != null
                && aResultSet instanceof EssbaseResultSet ) {

            EssbaseResultSet resultset = (EssbaseResultSet) aResultSet;

            ISchemaAxis colAxis = resultset.getSchema().getAxisDescription(0);

            // The selectable slicer dimension is moved from the column axis only for Essbase
            // results whose column axis holds exactly one tuple.
            if ((colAxis != null)
                    && (colAxis.getTupleCount() == 1)) {
                String[] selectableSlicerArray = getSelectableSlicerDimensions();
                resultset.moveSelectableSlicerDimFromColToSlicer( selectableSlicerArray );
            }
        }
    }

    protected void _connect(
            String dataSourceName,
            String userName, 
            String password, 
            String catalog,
            String schema,
            String query,
            String[] slicerMemberNames)
    throws Exception {
        _connect(dataSourceName, userName, password,catalog,schema, query, slicerMemberNames, true );
    }

    protected void _connect(
            String dataSourceName,
            String userName, 
            String password, 
            String catalog,
            String schema,
            String query,
            String[] slicerMemberNames,
            boolean executeStoredQuery )
    throws Exception {
        RestorePeerWrapperException rpwe = null;

        if (dataSourceName == null) {
            throw new MissingPropertyException(-5008, new Object[] {"dataSourceName", getHostName()});
        }

        // Connecting is serialized per peer, so concurrent connects cannot interleave the swap of
        // connection, metadata and result set.
        synchronized (this) {
            if (query != null) {
                query = query.trim();
            }

            DataSource source = _getDataSource(dataSourceName);

            // The peer's own AAS setting wins, and the data source setting is used only when the
            // peer leaves it unset.
            Boolean useAAS = getDataProperties().isAASUserAuthorizationEnabled();
            if (useAAS == null) {
                useAAS = source.isAASUserAuthorizationEnabled();
            }

            boolean hasPasswordBeenNulled = false;
            if(useAAS == null) {
                useAAS =source.isAASUserAuthorizationEnabled();
            }

            boolean isCube = source.getAdapter() instanceof CubeAdapter;

            // Cube sources always take credentials from the session user. Those credentials
            // replace the given ones only when both name and password are present, and are then
            // kept out of the saved properties.
            if((useAAS != null && useAAS.booleanValue()) || isCube) { 
                User user = getDirector().getSession().getUser();
                try {
                    String aasUserName = user.getPrimaryName();
                    String aasPassword = user.getPassword();

                    if( aasUserName != null && aasPassword != null ) {
                        userName = aasUserName;
                        password = aasPassword;
                        hasPasswordBeenNulled = true;
                    }
                } catch( Exception e) {
                    new Message( 0, getFullName(), e).send();
                }	
            }

            // Once a value has fallen back to the data source, its predefined flag stays false, so
            // later connects keep taking it from the source even when a value is passed.
            if(catalog == null || !catalogPredefined) {
                catalogPredefined = false;
                catalog = source.getCatalog();
            }

            if(schema == null || !schemaPredefined) {
                schemaPredefined = false;
                schema = source.getSchema();
            }

            if(userName == null || !userNamePredefined) {
                userNamePredefined = false;
                userName = source.getUserName();
            }

            if (password == null || !passwordPredefined) {
                passwordPredefined = false;
                password = source.getPassword();
                // A user name without a password gets an empty password rather than null.
                if (password == null && userName != null) {
                    password = "";
                }
            }

            boolean cannedQuery = source.getAdapter() instanceof CannedAdapter;

            boolean xretriever = (source.getAdapter() instanceof CannedAdapter || queryPassthrough != null);
            // For non-canned sources with nothing to restore, an absent query becomes an empty
            // string, which the execution path then treats as "no data" rather than an error.
            if(! cannedQuery && restoredQuery == null && query == null) { 
                query = "";
            }

            //Establish user details (non-persistable)
            IUserDetails userDetails = _getUserDetails(userName, password);

            //Establish connection (non-persistable)
            IDataConnection localConnection = _getConnection(catalog, schema, userDetails, source, ((DataPropertySet)getDataProperties()).getAutoDisconnect());

            IRDBMetaData rdbMetaData = null;

            IMDMetaData mdMetaData = null;

            ExtendedResultSet irset = null;

            try {
                //connect to datasource via connection and retrieve catalog (md)
                mdMetaData = _getMdMetaData(localConnection);

                try { 

                    //connect to datasource via connection and retrieve catalog (rdb)
                    rdbMetaData = _getRDBMetaData(localConnection);
                } catch (Exception e) {
                    // Only NotAvailableException is tolerated here, because sources without
                    // relational metadata raise it; any other failure aborts the connect.
                    if( e instanceof NotAvailableException) { 
                        // OK, this is expected for non-RDB sources
                    }
                    else
                    { 
                        throw e;
                    } 
                }

                setConnectionOptionsInDatabase(localConnection, source);

                boolean queryExecuted = false;

                boolean alwaysExecuteTextual = useTextualQuery();
                // Enabling textual queries discards any stored query object, so the text query is
                // what runs.
                if(getDataProperties().isTextualQueryEnabled()) {
                    restoredQuery=null;
                }

                boolean applyAfterBookmark = getApplyParamsAfterBookmark();

                // if there is no saved query, we have to apply parameter now
                if (applyAfterBookmark && this.getDataProperties()!=null && !this.getDataProperties().getDefaults().containsKey("query", false))
                    applyAfterBookmark = false;

                // Saved-query restore runs only when restoring or a query object was kept, and
                // only if parameters are not to be applied after the bookmark; otherwise the
                // textual path below handles execution.
                if((isRestoring || restoredQuery != null) && !applyAfterBookmark) {
                    if(restoredQuery != null){
                        try {
                            lastQuery = restoredQuery;
                            irset = _executeQuery(localConnection, restoredQuery, slicerMemberNames, mdMetaData);
                            queryExecuted = true;
                         } catch(StackOverflowError ex) {
                            new Message(6, getMessageSourceText(), -6050, new Object[] {""}).send();
                        }catch(OutOfMemoryError ex) {
                            new Message(6, getMessageSourceText(), -6049, new Object[] {""}).send();
                        } catch (Exception e1) {
                            new Message(1, getMessageSourceText(), -412, null, e1).send();
                            String memberNames = null;
                            //did query fail b/c of bad members?  strip them out and try again
                            try {

                                // Recovery order on a failed restore: first strip members that no
                                // longer exist and rerun the stored query, then fall back to the
                                // textual query, and only then clear the query property and result
                                // set. Each successful fallback still records a wrapper exception
                                // so the caller learns the restore was degraded.
                                String[] nonExistantMembers =  stripNonExistantMembersFromPersistedMDQuery(localConnection, restoredQuery);
                                //get String representation of what was stripped out
                                StringBuffer sb = new StringBuffer();
                                if (nonExistantMembers != null && nonExistantMembers.length > 0 ) {
                                    for (int i = 0; i < nonExistantMembers.length; i++ ) {
                                        sb.append(nonExistantMembers[i]);
                                        if (i+1 < nonExistantMembers.length) { 
                                            sb.append(", ");
                                        }
                                    }
                                    memberNames = sb.toString();
                                }

                                //now try to execute query again
                                lastQuery = restoredQuery;
                                irset = _executeQuery(localConnection, restoredQuery, slicerMemberNames, mdMetaData);

                                queryExecuted = true;

                                //report the stripped members only when some were removed
                                if(nonExistantMembers != null && nonExistantMembers.length > 0 ) {
                                    DataException de =new DataException(-5082, new Object[] {memberNames}, e1);

                                    rpwe = new RestorePeerWrapperException(de);

                                } else { 
                                    // no members were stripped, yet the query now ran
                                    DataException de =new DataException(-5085, null, e1);

                                    rpwe = new RestorePeerWrapperException(de);
                                }

                                new Message( 1, getMessageSourceText(), "Stripping old members from the failed query allowed it to load").send();

                            } catch(StackOverflowError ex) {
                                new Message(6, getMessageSourceText(), -6050, new Object[] {""}).send();
                            }catch(OutOfMemoryError ex) {
                                new Message(6, getMessageSourceText(), -6049, new Object[] {""}).send();
                            } catch (Exception e2) {
                                try {
                                    //try text query, must be trimmed
                                    if (query != null) {
                                        query = query.trim();
                                    }
                                    irset = _executeQuery(query, slicerMemberNames, source, localConnection, mdMetaData);
                                    queryExecuted = true;

                                    DataException de =new DataException(-5083, new Object[] {query}, e2);

                                    rpwe = new RestorePeerWrapperException(de);

                                } catch (Exception e3) {
                                    // Once every fallback has failed, the query property and
                                    // result set are cleared so the next restore does not repeat
                                    // the failing query.
                                    DataException de =new DataException(-5086, new Object[] {memberNames, query}, e3);
                                    query = null;
                                    // clear out query property
                                    setProperty("query", null, false);
                                    clearResultSet(true);
                                    rpwe = new RestorePeerWrapperException(de);
                                } 
                            }
                        }
                    }else {
                        clearResultSet(false);
                    }
                    restoredQuery = null;
                }

                // The textual query runs when nothing was restored, or always when textual
                // execution is forced, in which case it overrides a restored result.
                if(!queryExecuted || alwaysExecuteTextual) {
                    if(cannedQuery || query != null) {
                        if( query != null) { 
                            query = query.trim();
                        }

                        if (executeStoredQuery) {	// run the query only when executeStoredQuery is set
                            try {
                                if (alwaysExecuteTextual) {
                                    new Message(3, getMessageSourceText(), -5088).send();
                                }

                                irset = _executeQuery(query, slicerMemberNames, source, localConnection, mdMetaData);

                                if (alwaysExecuteTextual) {
                                    new Message(3, getMessageSourceText(), -5089).send();
                                }
                            } catch(Exception e) {
                                // During a restore, execution failures are deferred into the
                                // wrapper exception so the connection is still committed;
                                // otherwise they propagate at once.
                                if(!isRestoring){
                                    throw e;
                                } else {
                                    rpwe = new RestorePeerWrapperException(e);
                                }
                            }
                        }
                    }
                }
                // Failing this check sends the connect into the catch block below, which closes
                // the new connection.
                if(userDetails == null || source == null || localConnection == null  ||
                        (!xretriever && mdMetaData == null)) {
                    Messages.sendMessage(6, getMessageSourceText(), -41013);
                    throw new DataException(-5009, new Object[] {getHostName()});
                }
            } catch (Exception e) {
                // A newly opened connection is closed on failure, but never the peer's current
                // one.
                if (localConnection != null  && localConnection != connection && source.getAdapter() != null ) {
                    source.getAdapter().disconnect(localConnection); 
                }

                throw e;
            }

            // A cancelled connect commits nothing, and the connection opened for it stays open.
            if (!hasBeenCancelled) {
                clearResultSet(false);		
                this.userDetails = userDetails;
                this.mdMetaData = mdMetaData;
                this.rdbMetaData = rdbMetaData;
                this.internalResultSet = irset;
                if (internalResultSet != null) {
                    internalResultSet.setMDXForDimensions(optimizedDimensionQuery);
                }

                // The previous connection is closed only once it has been replaced by a different
                // one.
                if (this.connection != null && localConnection != this.connection) {
                    dataSource.getAdapter().disconnect(this.connection);
                }
                this.connection = localConnection;
                this.dataSource = source;
                forceReconnection = false;
                DataPropertySet dps= (DataPropertySet)getDataProperties();

                // when using AAS authentication, no need to save the user.
                if(hasPasswordBeenNulled == false) {
                    dps.setUserName(userName);
                    dps.setPassword(password);
                }

                dps.setCatalog(catalog);
                dps.setSchema(schema);
                dps.setQuery(query);    
                dps.setSelectableSlicerDimensions(slicerMemberNames); 
                dps.setDataSourceName(dataSourceName);
                currentCatalogString = catalog;
                currentSchemaString = schema;
            }
        }

        // The wrapper exception is thrown only after the new connection and properties were
        // committed, so a degraded restore leaves the peer usable while still reporting the
        // problem.
        if(rpwe != null) {
            throw(rpwe);
        }
    }

}
