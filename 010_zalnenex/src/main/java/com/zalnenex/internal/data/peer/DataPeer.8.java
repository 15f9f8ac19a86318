package com.zalnenex.internal.data.peer;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.repository.SerializedQuery;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.BookmarkPropertiesImpl;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.peer.HideShowResultSet.HiddenMemberList;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.server.data.DataSort;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.ServerRuntimeException;

/**
 * Data peer holding the connection, result set and hide/show state; saves and restores them
 * through bookmarks and the repository, and fires data events so listeners see each change.
 */
public class DataPeer  extends AbstractPeer implements IDataProducingPeer, BloxConstants, CommentsListener {

	private boolean catalogPredefined = true;
    private boolean schemaPredefined = true;
    private boolean userNamePredefined = true; 
    private boolean passwordPredefined = true;

	protected IDataConnection connection;
	private IQuery restoredQuery;
	
	protected ExtendedResultSet internalResultSet = null;
					
	PropertyMap resultSetProperties;
	
	Boolean connectedInLastRestoredState; //null until a bookmark is restored
    
    private IQuery lastQuery = null;
    private String[] lastDimsOnPageAxis = null;
    private boolean enableCancel = false;
    private boolean hasBeenCancelled = false;
    private String cancelLock = new String();
    
    private Object credential;
    
    /*
     * Returns whether a cancel happened since the last call and resets that state.
     * When enabling with captureState set, remembers the current query and the
     * selectable slicer dimensions.
     */
    private boolean setEnableCancel(boolean enableCancel, boolean captureState) {
        this.enableCancel = enableCancel;
        boolean retVal;
        // cancelLock guards hasBeenCancelled, lastQuery and lastDimsOnPageAxis. It is a fresh
        // String object, so no other code shares this monitor. enableCancel is set before the lock
        // is taken.
        synchronized(cancelLock) {
            retVal = hasBeenCancelled;
            // The saved query and slicer dimensions are cleared on every call and are only filled
            // again when enabling with captureState. Disabling always leaves both null.
            lastQuery = null;
            lastDimsOnPageAxis = null;
            hasBeenCancelled = false;
            if(this.enableCancel && captureState && internalResultSet != null) {
                String[] unsChooseOne = internalResultSet.getAvailableSyncronizedQueryTypes();
                if(unsChooseOne != null && unsChooseOne.length > 0) {
                    try {
                        // Only the first query type on offer is used. If generation fails, the
                        // error is traced and lastQuery stays null, but the slicer dimensions are
                        // still captured.
                        lastQuery = internalResultSet.generateSyncronizedQuery(unsChooseOne[0], null);
                    } catch (Exception e) {
                        new Message(1,getMessageSourceText(),e).sendTrace();
                    }
                }
                lastDimsOnPageAxis = getDataProperties().getSelectableSlicerDimensions();
            }
        }
        return retVal;
    }

    private boolean setEnableCancel(boolean enableCancel) {
        return setEnableCancel(enableCancel, false);
    }
    
    /**
     * Returns null when there is no result set or when it offers no query types. Unlike
     * setEnableCancel, a generation failure here is rethrown unchecked.
     */
    public IQuery getSerializedQuery() {
        if(internalResultSet != null) {
            IQuery q = null;

            String[] unsChooseOne = internalResultSet.getAvailableSyncronizedQueryTypes();
            if(unsChooseOne != null && unsChooseOne.length > 0) {
                try {
                    q = internalResultSet.generateSyncronizedQuery(unsChooseOne[0], null);
                } catch (CouldNotCreateException e) {
                    throw new ServerRuntimeException(e);
                }
            }
            return q;
        } else {
            return null;
        }
    }
     
    
    
	public String getMemberNameRemovePrefix() {
		return this.getDataProperties().getMemberNameRemovePrefix();
	}
	public String getMemberNameRemoveSuffix() {
		return this.getDataProperties().getMemberNameRemoveSuffix();
	}
	public void setMemberNameRemovePrefix(String newPrefix) {	
		this.setMemberNamePruneDelimiters(newPrefix, null);
	}
	public void setMemberNameRemoveSuffix(String newSuffix) {
		this.setMemberNamePruneDelimiters(null, newSuffix);
	}
	private void setMemberNamePruneDelimiters(String newPrefix, String newSuffix) {
		
		// The cache is cleared before the new delimiters are stored, so cached names built with
		// the old prefix or suffix are not reused.
		if(this.getRawResultSet() != null) {
			this.getRawResultSet().clearCache();
		}
		
		// A null argument means "keep the current value". The current value is read back so the
		// result set always gets both delimiters together. For example,
		// setMemberNameRemovePrefix("x") passes "x" and the suffix already stored.
		if (newSuffix != null) {
			this.getDataProperties().setMemberNameRemoveSuffix(newSuffix);
		}
		else {
			newSuffix= this.getDataProperties().getMemberNameRemoveSuffix();
		}
		if (newPrefix != null) {
			this.getDataProperties().setMemberNameRemovePrefix(newPrefix);
		}
		else {
			newPrefix = this.getDataProperties().getMemberNameRemovePrefix();
		}
		
		if (this.internalResultSet != null) {
			this.internalResultSet.setMemberNamePruneDelimiters(newPrefix, newSuffix);
		}
		
        updateDataListeners(new DataEvent(this, 23));
	}
	
	
	public void setMergedHeaders(String cmq) throws Exception {
 		this.autoConnect(true);
		// The casts assume the internal result set implements both MergedResultSet and
		// HideShowResultSet. Hidden members are applied again after merging so they still cover
		// the new headers.
		MergedResultSet mrs = (MergedResultSet) this.internalResultSet;
		mrs.setMergedHeaders(cmq);
		((HideShowResultSet) this.internalResultSet).hideMembers();
		enableTextQueryDirtyBit();
		setProperty("mergedHeaders", cmq);
        updateDataListeners(new DataEvent(this, 2));
        this.autoDisconnect();
	}

	
	public void setCalculatedMembers(String cmq) throws Exception {
 		this.autoConnect(true);
		((CalculatedResultSet) this.internalResultSet).setCalculatedMembers(cmq);
		((CalculatedResultSet)  this.internalResultSet).calculate();
		((HideShowResultSet) this.internalResultSet).hideMembers();
		enableTextQueryDirtyBit();
        setProperty("calculatedMembers", cmq);
        updateDataListeners(new DataEvent(this, 2));
        this.autoDisconnect();
	}
	
	public void setColumnSort(String sortClause) throws Exception {
     	DataSort grammar = DataSort.decode(sortClause, getLocale());
        if(grammar != null) {
            // Axis 0 sorts columns and 1 sorts rows. A clause that DataSort.decode returns null
            // for is silently ignored.
            applyDataSort(0, grammar.getTupleIndex(), grammar.getGroupingNestLevel(), grammar.getAscending(), grammar.isHierarchyPreserved(), this, grammar.getHeaderScope(), grammar.getFooterScope());
        }
	}
	
	public void setRowSort(String sortClause) throws Exception {
     	DataSort grammar = DataSort.decode(sortClause, getLocale());
        if(grammar != null) {
            applyDataSort(1, grammar.getTupleIndex(), grammar.getGroupingNestLevel(), grammar.getAscending(), grammar.isHierarchyPreserved(), this, grammar.getHeaderScope(), grammar.getFooterScope());
        }
	}
	
	/**
	 * Applies one value to rows and then columns; each is stored as its own property.
	 */
	public void setSuppressMissing(Boolean suppressMissing) throws Exception {
		this.setSuppressMissingRows(suppressMissing);
		this.setSuppressMissingColumns(suppressMissing);
	}
	public void setSuppressMissingRows(Boolean suppressMissing) throws Exception {
		this.setProperty("suppressMissingRows", suppressMissing);
	}
	public void setSuppressMissingColumns(Boolean suppressMissing) throws Exception {
		this.setProperty("suppressMissingColumns", suppressMissing);
	}
	
	public void setSuppressNoAccess(Boolean suppressNoAccess) throws Exception {
		this.setProperty("suppressNoAccess", suppressNoAccess);
	}
		
	public void setSuppressZeros(Boolean suppressZeros) throws Exception {
		this.setProperty("suppressZeros", suppressZeros);
	}

	public void setSuppressDuplicates(Boolean suppressDuplicates) throws Exception {
		this.setProperty("suppressDuplicates", suppressDuplicates);
	}

	public void setLeafDrillDownAvailable(Boolean leafDrillDownAvailable) throws Exception {
		this.setProperty("leafDrillDownAvailable", leafDrillDownAvailable);
	}
	
	public void setUseAliases(Boolean useAliases) throws Exception {
		this.setProperty("useAliases", useAliases);
	}
	
	public void setParentFirst(Boolean parentFirst)throws Exception{
		this.setProperty("parentFirst", parentFirst);
		}
	
	public void setCredential(Object credential) throws Exception{
		this.credential = credential;
	}
	
	public void setUseOlapDrillOptimization(Boolean drillOn) throws Exception {
	    this.setProperty("useOlapDrillOptimization", drillOn);
	}
	
	public boolean isUseOlapDrillOptimization() {
	    return ((DataPropertySet)getDataProperties()).isUseOlapDrillOptimization();
	}
	
	public void setShowSuppressDataDialog(Boolean showSuppressDataDialog) throws Exception {
		this.setProperty("showSuppressDataDialog", showSuppressDataDialog);
	}

	public String getHiddenMembers() {
		String retval = new String("");
		this.autoConnect(true);
        try {
            IExtendedResultSet rs = getRawResultSet();
            if(rs != null) {
                retval = ((HideShowResultSet) rs).getHiddenMembers();
            }
        } catch (Exception e) {
        }
		this.autoDisconnect();
		return retval;
	}
	
	public void setHiddenMembers(String members) throws Exception {
		
		this.autoConnect(true);
		// The rest of this method runs while holding the peer's monitor, so two hide/show calls
		// cannot interleave their cancel flags or result set edits. autoConnect runs before the
		// lock is taken.
		synchronized(this) {
           this.setEnableCancel(true, true);
		   try {
               IExtendedResultSet rs = getRawResultSet();
               if(rs != null) {
                    ((HideShowResultSet) rs).setHiddenMembers(members);
                    setProperty("hiddenMembers", ((HideShowResultSet) rs).getHiddenMembers());
               } else {
                    getDataProperties().setHiddenMembers(members);
               }
               // setEnableCancel(false) returns true when a cancel happened during the change, and
               // then no event is fired. This call also clears the cancel flag, the saved query
               // and the saved slicer dimensions.
               if(!this.setEnableCancel(false)) {
                    updateDataListeners(new DataEvent(this, 28));
               }
           }  catch(Exception e) {
               this.checkException(e, true);
           }
		}
        this.autoDisconnect();
	}
	
	/**
	 * Removes the members named in list1 from list2, matching dimensions without regard to case.
	 * Dimensions that appear only in list1 are dropped. Dimension lists are written back joined by
	 * ';'.
	 */
	private String removeHiddenMembers(String list1, String list2) {
		HiddenMemberList[] hmla1 = stringToHiddenMemberList(list1);
		HiddenMemberList[] hmla2 = stringToHiddenMemberList(list2);
		for(int j = 0; j < hmla1.length; j++) {
			for(int i = 0; i < hmla2.length; i++) {
				if(hmla2[i].dimensionName.equalsIgnoreCase(hmla1[j].dimensionName)) {
					hmla2[i].showMembers(hmla1[j].memberList);
					break;
				}
			}
		}		
		StringBuffer sb = new StringBuffer(256);
		for(int i = 0; i < hmla2.length;i++) {
			if(i > 0) {
				sb.append(';');
			}
			sb.append(hmla2[i].toString());
		}
		return sb.toString();	
	}

    /**
     * A list that does not parse yields an empty array, so the merge helpers treat bad input as
     * "no members".
     */
    private HiddenMemberList[] stringToHiddenMemberList(String memberList) {
        HiddenMemberList[] hmla;
        try {
            DimensionMemberListParser dmp = new DimensionMemberListParser(memberList);
            dmp.parse();
            hmla = dmp.getHiddenMemberList();
        } catch (InvalidPropertyException e) {
            hmla = new HiddenMemberList[0];
        }
        return hmla;
    }

	public void showMembers(String members) throws Exception {

		this.autoConnect(true);
		synchronized(this) {
	        this.setEnableCancel(true, true);
		    try {
		    	IExtendedResultSet rs = getRawResultSet();
		        if(rs != null) {
		            ((HideShowResultSet) rs).showMembers(members);
		            setProperty("hiddenMembers", ((HideShowResultSet) rs).getHiddenMembers());
		            enableTextQueryDirtyBit();
		        } else {
					DataPropertySet dps = this.getDataProperties();
					String oldHiddenMembers = dps.getHiddenMembers(); 
					if (oldHiddenMembers != null)
						dps.setHiddenMembers(this.removeHiddenMembers(members, oldHiddenMembers));
		        }
				if(!this.setEnableCancel(false)) {
				    updateDataListeners(new DataEvent(this, 29));
				}
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    } finally  {
		    	this.autoDisconnect();
		    }
		}
	}

    /**
     * Adds list1's members to list2 per dimension, ignoring case. A dimension missing from list2
     * is appended at the end, growing the array by one each time.
     */
    private String appendHiddenMembers(String list1, String list2) {
        HiddenMemberList[] hmla1 = stringToHiddenMemberList(list1);
        HiddenMemberList[] hmla2 = stringToHiddenMemberList(list2);
        for(int j = 0; j < hmla1.length; j++) {
            boolean found = false;
            for(int i = 0; i < hmla2.length; i++) {
                if(hmla2[i].dimensionName.equalsIgnoreCase(hmla1[j].dimensionName)) {
                    hmla2[i].addHiddenMembers(hmla1[j].memberList);
                    found = true;
                    break;
                }
            }
            if(!found) {
                HiddenMemberList[] tmpList = new HiddenMemberList[hmla2.length+1];
                for(int i = 0; i < hmla2.length; i++) {
                    tmpList[i] = hmla2[i];
                }
                tmpList[hmla2.length] = hmla1[j];
                hmla2 = tmpList;
            }
        }
        StringBuffer sb = new StringBuffer(256);
        for(int i = 0; i < hmla2.length;i++) {
			if(i > 0) {
				sb.append(';');
			}
            sb.append(hmla2[i].toString());
        }
        return sb.toString();   
    }

	public void hideMembers(String members) throws Exception {

		this.autoConnect(true);
		synchronized(this) {
		    this.setEnableCancel(true, true);
		    try {
		        IExtendedResultSet rs = getRawResultSet();
		        if(rs != null) {
		        	((HideShowResultSet) rs).hideMembers(members);
		            setProperty("hiddenMembers", ((HideShowResultSet) rs).getHiddenMembers());
		            enableTextQueryDirtyBit();
		        } else {
					DataPropertySet dps = this.getDataProperties();
					String oldHiddenMembers = dps.getHiddenMembers(); 
					if (oldHiddenMembers != null)
						dps.setHiddenMembers(this.appendHiddenMembers(members, oldHiddenMembers));
		        }
				if(!this.setEnableCancel(false)) {
				    updateDataListeners(new DataEvent(this, 30));
				}
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    }
		}
		this.autoDisconnect();
	}
	
	public String getHiddenTuples() {
		HideShowResultSet hsrs;
		String retval = new String("");
		this.autoConnect(true);
        try {
	        hsrs = (HideShowResultSet) this.getRawResultSet();
	        if(hsrs != null) {
	            retval = hsrs.getHiddenTuples();
	        }
        } catch (Exception e) {
        }
		this.autoDisconnect();
		return retval;
	}
	
	public void setHiddenTuples(String tuples) throws Exception {
	    
		this.autoConnect(true);
		synchronized(this) {
		    this.setEnableCancel(true, true);
		    try {
		        // The data properties are updated before the result set is looked up, so the value
		        // is kept even when no result set exists.
		        getDataProperties().setHiddenTuples(tuples);
		        HideShowResultSet hsrs = (HideShowResultSet) this.getRawResultSet();
		        if(hsrs != null) {
		        	hsrs.setHiddenTuples(tuples);
		            enableTextQueryDirtyBit();
		        }
		        if(!this.setEnableCancel(false)) {
		            updateDataListeners(new DataEvent(this, 34));
		        }
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    }
		}
        this.autoDisconnect();
	}
	
	public void showTuples(String tuples) throws Exception {

   		this.autoConnect(true);
   		synchronized(this) {
		  this.setEnableCancel(true, true);
		  try {
		        HideShowResultSet hsrs = (HideShowResultSet) this.getRawResultSet();
		        if(hsrs != null) {
					hsrs.showTuples(tuples);
		            setProperty("hiddenTuples", hsrs.getHiddenTuples());
		            enableTextQueryDirtyBit();
		        }
		        if(!this.setEnableCancel(false)) {
		            updateDataListeners(new DataEvent(this, 35));
		        }
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    }  finally  {
		    	this.autoDisconnect();
		    }
		}
	}
	
	public void showOnlyTuples(String tuples) throws Exception {
   		this.autoConnect(true);
   		synchronized(this) {
		  this.setEnableCancel(true, true);
		  try {
		        HideShowResultSet hsrs = (HideShowResultSet) this.getRawResultSet();
		        if(hsrs != null) {
					hsrs.showOnlyTuples(tuples);
		            setProperty("hiddenTuples", hsrs.getHiddenTuples());
		            enableTextQueryDirtyBit();
		        }
		        if(!this.setEnableCancel(false)) {
		            updateDataListeners(new DataEvent(this, 36));
		        }
		    }  catch(Exception e) {
		        this.checkException(e, true);
		    }  finally  {
		    	this.autoDisconnect();
		    }
		}
	}
	
	public void hideTuples(String tuples) throws Exception {
	  this.autoConnect(true);
	  synchronized(this) {
	    this.setEnableCancel(true, true);
	    try {
	        HideShowResultSet hsrs = (HideShowResultSet) this.getRawResultSet();
	        if(hsrs != null) {
	           hsrs.hideTuples(tuples);
	           setProperty("hiddenTuples", hsrs.getHiddenTuples());
	           enableTextQueryDirtyBit();
	        }
	        if(!this.setEnableCancel(false)) {
	            // Fires the same event code as showOnlyTuples.
	            updateDataListeners(new DataEvent(this, 36));
	        }
	    }  catch(Exception e) {
	        this.checkException(e, true);
	    }
	  }
	  this.autoDisconnect();
	}
	
	public boolean getEnableShowHide() {
		return this.getDataProperties().getEnableShowHide();
	}

	public boolean getEnableKeepRemove() {
		return this.getDataProperties().getEnableKeepRemove();
	}
	
	
	
    /**
     * Returns null when there is no connection or its options are not multidimensional.
     */
    public IMDBOptions getMDBOptions() {
        IMDBOptions mdbo = null;
        if(connection != null) {
            IDBOptions dbo = connection.getDBOptions();
            if(dbo instanceof IMDBOptions) {
                mdbo = (IMDBOptions) dbo;
            }
        }
        return mdbo;        
    }
	
	
    protected void savePeerSpecificProperties(BookmarkPropertiesImpl bookmark, final PropertyMap map) throws RepositoryException{
        super.savePeerSpecificProperties(bookmark, map);
        // Credentials that are not predefined are not saved.
        if(!userNamePredefined){
            bookmark.deleteProperty("userName");
        }
        if (!passwordPredefined) {
            bookmark.deleteProperty("password");
        }


        if(!catalogPredefined){
            bookmark.deleteProperty("catalog");
        }

        if(!schemaPredefined){
            bookmark.deleteProperty("schema");
        }

        if(this.getRawResultSet() != null) {
        	String prefix = "ResultSet.";
            PropertyMap rsMap = ((ExtendedResultSet)getRawResultSet()).getPropertiesToSave();
	        try {
	            bookmark.setPropertiesWithPrefix(prefix, rsMap, false);
	        } catch (ServerBloxException sbe) {
	            throw new RepositoryException(sbe);
	        }
        }
    }

    protected void savePeer(String rootPath, String repositoryPriorityPath, PropertyMap map) throws RepositoryException {
        super.savePeer(rootPath, repositoryPriorityPath, map);
        if(!userNamePredefined ) {
        	map.remove("userName");
        }
        if(!passwordPredefined) {
            map.remove("password");
        }
        if(!catalogPredefined) {
        	map.remove("catalog");
        }
        if(!schemaPredefined) {
        	map.remove("schema");
        }
        if(this.getRawResultSet() != null) {
        	String prefix = "ResultSet.";
	        map.putPropertyMapWithPrefix(prefix, ((ExtendedResultSet)this.getRawResultSet()).getPropertiesToSave());
        }
        // The query is written to <rootPath><subContainer>/query. "Associated.query" records the
        // priority path, or the literal "null" when there is no query; restorePeer reads that
        // marker.
        IQuery q = getSerializedQuery();
        if(q != null) {
	        StringBuffer sb = new StringBuffer(256);
            sb.append(rootPath).append(getSubContainer()).append("/query");
        	String assocQueryURL = sb.toString();
        	RepositoryManager.getRepositoryManager().getWriteJNDIRequest(assocQueryURL, q).dispatchRequest();
        	map.put("Associated.query", repositoryPriorityPath);
        } else {
            map.put("Associated.query", "null");
        }
    }
    
    public void restorePeerSpecificProperties(BookmarkPropertiesImpl bprop, PropertyMap map) throws RepositoryException {
        super.restorePeerSpecificProperties(bprop, map);
        // The restore is assumed to be connected. restorePeer sets this to FALSE only when the
        // saved query marker is "null".
        connectedInLastRestoredState = Boolean.TRUE;
    	if(map != null) {
    	    setBookmarkEventTextualQuery(map);
    		// ps is dereferenced before the null check below, so a null ps fails here rather than
    		// falling through to the saved credentials.
    		DataPropertySet ps = (DataPropertySet)getResolvedProperties();
    		String userName = ps.getUserName();
    		String password = ps.getPassword();
    		
    		if (ps != null && userName != null && userName.length() > 0) {
    			// use the current credentials unless the saved data source name differs from the current one
    			String oldDsn = map.get("dataSourceName"); 
    			String currentDsn = ps.getDataSourceName();
    			
    			// The current credentials replace the saved ones when the saved data source name
    			// is missing, empty or equal to the current one. "provider" is dropped in that
    			// case as well.
    			if ((oldDsn == null) || (oldDsn.length() == 0) || (oldDsn.equals(currentDsn))) {
    				map.put("userName", userName);
    				map.put("password", password);
    				map.remove("provider");
    				new Message(0,"DataBlox bookmark load","Using current username and password").send();
    			}else {
    				new Message(0,"DataBlox bookmark load","DataSource differs - using saved username and password").send();
    			}
    			
    		}else {
    			new Message(0,"DataBlox bookmark load","No current username and password - using saved username and password").send();
    		}
    		
			map.remove("Associated.query");
	        try {
	            SerializedQuery squery = bprop.getParentBookmark().getSerializedQuery();
	            if(squery != null) {
	                IQuery query = squery.getIQuery();
	                if(query != null) {
                        setIQuery(query);
	                }
	            }
	        } catch(OutOfMemoryError oome) {
	            restoredQuery = null;
	            throw oome;
	        } catch(StackOverflowError soe) {
	            restoredQuery = null;
	            throw soe;
	        } catch(ServerBloxException sbe) {
	            throw new RepositoryException(sbe);
	        }
    	}
    	String prefix = "ResultSet.";
        // Reads the properties stored under the "ResultSet." prefix back out of map. This line
        // runs even when map is null, so a null map fails here.
        resultSetProperties = map.getPropertyPrefixSet(prefix, true, true);
    }

	public void restorePeer(String rootPath, String peerContainer, String repositoryPriorityPath, PropertyMap map) throws RepositoryException {
		super.restorePeer(rootPath, peerContainer, repositoryPriorityPath, map);
        connectedInLastRestoredState = Boolean.TRUE;
	    if(map != null) {
	        setBookmarkEventTextualQuery(map);
	    	DataPropertySet ps = (DataPropertySet)getResolvedProperties();
			String userName = ps.getUserName();
			String password = ps.getPassword();
			if (ps != null && userName != null && userName.length() > 0) {
				// use the current credentials unless the saved data source name differs from the current one
				String oldDsn = map.get("dataSourceName"); 
				String currentDsn = ps.getDataSourceName();
				
				if ((oldDsn == null) || (oldDsn.length() == 0) || (oldDsn.equals(currentDsn))) {
					map.put("userName", userName);
					map.put("password", password);
					map.remove("provider");
					new Message(0,"DataBlox bookmark load","Using current username and password").send();
				}else { 
					new Message(0,"DataBlox bookmark load","DataSource differs - using saved username and password").send();
				}
				
			}else {
				new Message(0,"DataBlox bookmark load","No current username and password - using saved username and password").send();
			}
			
	    	String assocQueryURL = map.get("Associated.query");
			map.remove("Associated.query");
	    	boolean throwException = true;
	    	// With no marker, the query is taken as optional and a missing file is tolerated. The
	    	// query path is still read from rootPath and peerContainer, not from the derived
	    	// assocQueryURL. For example, "a/b.c" becomes "a/b/query".
	    	if(assocQueryURL == null) {
	    		throwException = false;
					String assocQuery = repositoryPriorityPath;
					int dotIndex = assocQuery.lastIndexOf(".");
					if (dotIndex != -1) {
						assocQuery = assocQuery.substring(0, dotIndex);
					}
					assocQueryURL = assocQuery + "/query";
	    	
	    	} else if(assocQueryURL.equals("null")) {
	    		assocQueryURL = null;
	    		throwException = false;
	    		connectedInLastRestoredState = Boolean.FALSE;
	    	} 
	        try {
	            if(assocQueryURL != null) {
	            	StringBuffer sb = new StringBuffer(256);
	            	sb.append(rootPath).append(peerContainer).append("/query");
	                IQuery query = (IQuery) RepositoryManager.getRepositoryManager().getReadSerializedQueryJNDIRequest(sb.toString()).dispatchRequest();
	                setIQuery(query);
	            }
	        } catch(OutOfMemoryError oome) {
	            restoredQuery = null;
	            throw oome;
	        } catch(StackOverflowError soe) {
	            restoredQuery = null;
	            throw soe;
	        } catch(RepositoryException rse) {
	            // A missing query file clears the query. Any other repository error is rethrown at
	            // once. A missing file is rethrown only when the bookmark named a query
	            // explicitly.
	            if(rse.isFileNotFoundException()) {
	                restoredQuery = null;
	            } else {
	                throw rse;
	            }
	            if(throwException) {
	                throw rse; 
	            }
			}
		}
	    String prefix = "ResultSet.";
        resultSetProperties = map.getPropertyPrefixSet(prefix, true, true);
	}
	
    public boolean hasQuery() {
        String query = ((DataPropertySet) getResolvedProperties()).getQuery();
        // A query made only of whitespace counts as no query.
        return query != null && query.trim().length() > 0;
    }

}
