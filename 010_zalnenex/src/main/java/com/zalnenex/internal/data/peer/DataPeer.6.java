package com.zalnenex.internal.data.peer;

import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.blox.filter.DataSortEvent;
import com.zalnenex.blox.filter.DrillThroughEvent;
import com.zalnenex.blox.filter.ShowAllEvent;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DataPropertySet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.server.data.DataSort;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.StringTokenIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class DataPeer extends AbstractPeer implements IDataProducingPeer,BloxConstants,CommentsListener {

    // cached class references for the event filters and listeners
    static Class class$com$zalnenex$blox$filter$ShowAllFilter;
    static Class class$com$zalnenex$blox$event$ShowAllListener;
    static Class class$com$zalnenex$blox$filter$DrillThroughFilter;
    static Class class$com$zalnenex$blox$event$DrillThroughListener;
    static Class class$com$zalnenex$blox$filter$DataSortFilter;
    static Class class$com$zalnenex$blox$event$DataSortListener;

    public void hideOnlyAction(int[] set, int[] columnmember, int[] rowmember)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        autoConnect(true);
        //
        // The getRawResultSet() returns a reference to the result set,
        // so we need to synchronize access to it.
        //
        synchronized(this) {
	     setEnableCancel(true, true);
	      try {
	            IExtendedResultSet qr = getRawResultSet();
	            if (qr != null) {
                  qr.hideOnly(set, columnmember, rowmember);
	               // The hidden-member list is stored as a property so it matches the result set's
	               // state. The cast assumes that every result set used here is a
	               // HideShowResultSet.
	               setProperty("hiddenMembers", ((HideShowResultSet)qr).getHiddenMembers());
	               enableTextQueryDirtyBit();
	            }
	            // setEnableCancel(false) returns true when the operation was cancelled. In that
	            // case no data event is fired.
	            if(!setEnableCancel(false)){
	      	       updateDataListeners(new DataEvent(this, 26));
	            }
			
		  } catch (Exception ex) {
		        checkException(ex, true);
		  }
        }
        autoDisconnect();
    }

    public void showAll(Integer column, Integer row)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        showAll(column.intValue(), row.intValue());
    }

	public void showAll(int column, int row)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {	
	    // Registered filters run before the action. If a filter returns true, the show-all is
	    // vetoed: listeners get event 31 and the hidden members stay unchanged.
	    if (hasEventFilters(class$com$zalnenex$blox$filter$ShowAllFilter == null
	            ? (class$com$zalnenex$blox$filter$ShowAllFilter = class$("com.zalnenex.blox.filter.ShowAllFilter"))
	            : class$com$zalnenex$blox$filter$ShowAllFilter)) {
	        if (notifyEventFilters(class$com$zalnenex$blox$filter$ShowAllFilter == null
	                ? (class$com$zalnenex$blox$filter$ShowAllFilter = class$("com.zalnenex.blox.filter.ShowAllFilter"))
	                : class$com$zalnenex$blox$filter$ShowAllFilter, "showAll", new ShowAllEvent(null, new int[] {column}, new int[] {row}))) {
	            updateDataListeners(new DataEvent(this, 31));
	            return;
	        }
	    }
		// Listeners are told only after the action has run, so they see the updated result set.
		showAllAction(column, row);
        notifyEventListeners(class$com$zalnenex$blox$event$ShowAllListener == null
                ? (class$com$zalnenex$blox$event$ShowAllListener = class$("com.zalnenex.blox.event.ShowAllListener"))
                : class$com$zalnenex$blox$event$ShowAllListener, "showAll",
                new com.zalnenex.blox.event.ShowAllEvent(null, new int[] {column}, new int[] {row}));
	}

	public void showAllAction(int column, int row)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        autoConnect(true);
        //
        // The getRawResultSet() returns a reference to the result set,
        // so we need to synchronize access to it.
        //
        synchronized(this) {
	        setEnableCancel(true, true);
		    try {
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr != null) {
                  // After this runs, the stored hiddenMembers property is brought back in line
                  // with the result set.
                  qr.showAll(column, row);
	              setProperty("hiddenMembers", ((HideShowResultSet)qr).getHiddenMembers());
	              enableTextQueryDirtyBit();
                }
		    if(!setEnableCancel(false)){
		      	updateDataListeners(new DataEvent(this, 27));
		    }
            }catch(Exception ex) {
            	checkException(ex, true);
            }
        }	
	    autoDisconnect();
	}

	public void showAll(Integer[] columns, Integer[] rows)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        showAll(intValueArray(columns), intValueArray(rows));
    }

	public void showAll(int[] columns, int[] rows)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {	
        if (hasEventFilters(class$com$zalnenex$blox$filter$ShowAllFilter == null
                ? (class$com$zalnenex$blox$filter$ShowAllFilter = class$("com.zalnenex.blox.filter.ShowAllFilter"))
                : class$com$zalnenex$blox$filter$ShowAllFilter)) {
            if (notifyEventFilters(class$com$zalnenex$blox$filter$ShowAllFilter == null
                    ? (class$com$zalnenex$blox$filter$ShowAllFilter = class$("com.zalnenex.blox.filter.ShowAllFilter"))
                    : class$com$zalnenex$blox$filter$ShowAllFilter, "showAll", new ShowAllEvent(null, columns, rows))) {
                updateDataListeners(new DataEvent(this, 31));
                return;
            }
        }
		showAllAction(columns, rows);
        notifyEventListeners(class$com$zalnenex$blox$event$ShowAllListener == null
                ? (class$com$zalnenex$blox$event$ShowAllListener = class$("com.zalnenex.blox.event.ShowAllListener"))
                : class$com$zalnenex$blox$event$ShowAllListener, "showAll",
                new com.zalnenex.blox.event.ShowAllEvent(null, columns, rows));
	}

	public void showAllAction(int[] columns, int[] rows)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        autoConnect(true);
        //
        // The getRawResultSet() returns a reference to the result set,
        // so we need to synchronize access to it.
        //
        synchronized(this) {
	        setEnableCancel(true, true);
		    try {
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr != null) {
                  qr.showAll(columns, rows);
	              setProperty("hiddenMembers", ((HideShowResultSet)qr).getHiddenMembers());
	              enableTextQueryDirtyBit();
                }
		    if(!setEnableCancel(false)){
		      	updateDataListeners(new DataEvent(this, 27));
		    }
            }catch(Exception ex) {
            	checkException(ex, true);
            }
        }	
	    autoDisconnect();
	}

	public void refresh() throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this) {
	       setEnableCancel(true, true);
	    try {
	        IExtendedResultSet qr = getRawResultSet();
	        if(qr != null) {
                // refresh(null) reloads the existing result set in place. Event 14 is sent only
                // when the operation was not cancelled.
                qr.refresh(null);
	            enableTextQueryDirtyBit();
            }
	        if(!setEnableCancel(false)){
                updateDataListeners(new DataEvent(this, 14));
			}
            }catch(Exception ex) {
            	checkException(ex, true);
            }
        }	
        autoDisconnect();
    }

    public void writeback(Object[] cellRefArray, String dataValues, String commitText) throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
         // The value string is split on ";" into one value per cell reference, in order.
         writeback(cellRefArray, new StringTokenIterator(dataValues, ";", false).getTokens(), commitText);
    }

    public void writebackData(Object[] ref, Vector data, String commitText) 
    				throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
    	// The Vector is copied into an array. Unlike writeback, the values are not padded, so
    	// their count must be 1 or equal ref.length.
    	Object[] dataArray = new Object[data.size()];
    	data.copyInto(dataArray);
    	autoConnect(true);
        // The dataset is locked first, and the later steps pass false, so each one fires no
        // listener event of its own. The refresh() at the end is the only step that notifies
        // listeners.
        lockCurrentDataSet(false);
        setDataValues(ref, dataArray, false);
        commitData(false);
        if (commitText != null && commitText.length() > 0) {
            // Text containing a semicolon is run as an inline calc command; text without one is
            // taken as the path of a named calc script. An empty or null commitText runs nothing.
            if (commitText.indexOf(";") != -1){
                executeDBCalcCommand(commitText, false);
            }
 		    else{
		    	executeNamedDBCalcScript(commitText, false);
			}
        }
        // Locks are released after the commit and calc, then refresh() reloads the result set so
        // the new values and the calc results show up.
        unlockAll(false);
        refresh();
        autoDisconnect();
    }
	
    public void writeback(Object[] ref, Object[] data, String commitText) throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
        autoConnect(true);
        lockCurrentDataSet(false);

        if ((data == null) || (data.length == 0)) {
            data = new String[] {" "};
        }
        //
        // Pad the data with empty strings up to the number of cell references.
        //
        if (ref.length > data.length) {
           Object[] newData = new Object[ref.length];
           for (int i=0; i<data.length; i++) {
               newData[i] = data[i];
           }
           for (int i=data.length;i<newData.length; i++) {
               newData[i] = new String("");
           }
           data = newData;
        }

        setDataValues(ref, data, false);
        commitData(false);
        if (commitText != null && commitText.length() > 0) {
            if (commitText.indexOf(";") != -1){
				    executeDBCalcCommand(commitText, false);
			}
	        else{
			    executeNamedDBCalcScript(commitText,false);
			}
        }
        unlockAll(false);
        refresh();
        autoDisconnect();
    }
    
    public void lockCurrentDataSet() throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
		lockCurrentDataSet(true);
	}

    public void lockCurrentDataSet(boolean fireRefresh) throws DataException, NotAuthorizedException, CantLockDataBaseException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this) {
            setEnableCancel(true, true);
		   try {
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr != null) {
				   qr.lockCurrentDataSet();
			    }
			    // When fireRefresh is false, callers such as writeback leave the notification to a
			    // later refresh.
			    if(fireRefresh && !setEnableCancel(false)){
				    updateDataListeners(new DataEvent(this, 16));
			    }
           }catch(Exception ex) {
           	    checkException(ex, true);
           }
        }	
	    autoDisconnect();
	} 

    public String[] getDrillThroughReportNames(Integer column, Integer row) throws Exception {
        return getDrillThroughReportNames(column.intValue(), row.intValue());
    }

    public String[] getDrillThroughReportNames(int column, int row) throws Exception {
		synchronized(this)
		{
		    try
			{
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr==null){
			        // A null result means there is no result set yet. Report names cannot be
			        // looked up without one.
			        return null;
				}
		        return qr.getDrillThroughReportNames(column, row);
		    }catch(Exception ex) {
                checkException(ex, true);
		    }finally{
              // Event 31 is sent in every case, including when the lookup fails or returns
              // nothing.
              updateDataListeners(new DataEvent(this, 31));
		    }
		}
		// This point is reached only when checkException returns instead of throwing.
		return null;
	}

    public RDBResultSet drillThrough(String reportName, int column, int row, int datapoint)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        // A vetoed drill-through returns null, the same value as when there is no result set.
        // Callers cannot tell the two cases apart.
        if (hasEventFilters(class$com$zalnenex$blox$filter$DrillThroughFilter == null
                ? (class$com$zalnenex$blox$filter$DrillThroughFilter = class$("com.zalnenex.blox.filter.DrillThroughFilter"))
                : class$com$zalnenex$blox$filter$DrillThroughFilter)) {
            if (notifyEventFilters(class$com$zalnenex$blox$filter$DrillThroughFilter == null
                    ? (class$com$zalnenex$blox$filter$DrillThroughFilter = class$("com.zalnenex.blox.filter.DrillThroughFilter"))
                    : class$com$zalnenex$blox$filter$DrillThroughFilter, "drillThrough", new DrillThroughEvent(null, column, row, reportName, datapoint))) {
                updateDataListeners(new DataEvent(this, 31));
                return null;
            }
        }
        RDBResultSet retVal = drillThroughAction(reportName, column, row, datapoint);
        notifyEventListeners(class$com$zalnenex$blox$event$DrillThroughListener == null
                ? (class$com$zalnenex$blox$event$DrillThroughListener = class$("com.zalnenex.blox.event.DrillThroughListener"))
                : class$com$zalnenex$blox$event$DrillThroughListener, "drillThrough",
                new com.zalnenex.blox.event.DrillThroughEvent(null, column, row, reportName, datapoint));
        return retVal;
    }

    public RDBResultSet drillThroughAction(String reportName, int column, int row, int datapoint) throws DataException, Exception {
        autoConnect(true);
        // The value stays null if there is no result set or if checkException swallows the
        // failure.
        RDBResultSet retVal = null;
        synchronized (this) {
            try {
                IExtendedResultSet qr = getRawResultSet();
                if (qr != null) {
                    retVal = qr.drillThrough(reportName, column, row, datapoint);
                }
	        }catch(Exception ex) {
	        	checkException(ex, true);
		    }
		} 
        autoDisconnect();
	    return retVal;
	}

    public void setDataValues(Object[] tuples, String[] data) throws DataException, Exception {
		setDataValues(tuples, data, true);
	}

	public void setDataValues(Object[] tuples, Object[] datavalues) throws DataException, Exception {
		setDataValues(tuples, datavalues, true);
	}

    public void setDataValues(Object[] tuples, Object[] datavalues, boolean fireRefresh) throws DataException, Exception {
		autoConnect(true);
					 
		synchronized(this) {
		  setEnableCancel(true, true);
		  try {
		       IExtendedResultSet qr = getRawResultSet();
		       if(qr != null) {
                   // A single value is allowed for any number of tuples and is written to each
                   // one. Otherwise the counts must match; 3 tuples with 2 values fails with
                   // -41014.
                   if ((datavalues.length!=1) && (tuples.length!=datavalues.length)) {
                       // The connection is released before throwing, because the throw skips the
                       // autoDisconnect at the end of the method.
                       autoDisconnect();
                       throw new DataException(-41014);
                   }
                   for (int iTuple=0;iTuple<tuples.length; iTuple++) {
                       // Each tuple must be an Integer[]; anything else throws a
                       // ClassCastException, which goes to checkException instead of becoming a
                       // DataException.
                       int[] iTup = new int[((Integer[])tuples[iTuple]).length];
                       for (int i=0;i<iTup.length;i++) {
                           iTup[i] = ((Integer[])tuples[iTuple])[i];
                       }
                       try {
                           // With one value, every tuple gets datavalues[0]; otherwise tuple i
                           // gets datavalues[i].
                           Object dValue = (datavalues.length==1)?datavalues[0]:datavalues[iTuple];
                           qr.setValue(iTup, dValue, getLocale());
                       }catch (IndexOutOfBoundsException e) {
                           // Disconnect here for the same reason as above, then rethrow the bad
                           // index as a DataException.
                           autoDisconnect();
                           throw new DataException(e);
                       }
                   }
		       }
		       if(fireRefresh && !setEnableCancel(false)){
		          	updateDataListeners(new DataEvent(this, 17));
			   }
           }catch(Exception ex) {
          	  checkException(ex, true);
           }
		}   
        autoDisconnect();
	}

    public void commitData() throws DataException, BadConnectionException, Exception {
        commitData(true);
    }

    public void commitData(boolean fireRefresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this){
		    setEnableCancel(true, true);
		    try {
		        IExtendedResultSet qr = getRawResultSet();
		        if(qr != null) {
                    qr.commitData();
                }
		        if(fireRefresh && !setEnableCancel(false)){
		           	updateDataListeners(new DataEvent(this, 18));
		        }
            }catch(Exception ex) {
            	checkException(ex, true);
		   }
		}
        autoDisconnect();
    }

    public void unlockAll() throws DataException, BadConnectionException, Exception {
        unlockAll(true);
	}

    public void unlockAll(boolean fireRefresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this) {
		     setEnableCancel(true, true);
	      	 try {
             IExtendedResultSet qr = getRawResultSet();
             if(qr != null) {
                qr.unlockAll();
             }
             if(fireRefresh && !setEnableCancel(false)){
                updateDataListeners(new DataEvent(this, 19));
			 }
            }catch(Exception ex) {
            	checkException(ex, true);
        }
	}	
        autoDisconnect();
    }

    public void executeDBCalcCommand(String commitText) throws DataException, BadConnectionException, Exception {
        executeDBCalcCommand(commitText, true);
    }

    public void executeDBCalcCommand(String commitText, boolean refresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this){
		     setEnableCancel(true, true);
		     try {
			    IExtendedResultSet qr = getRawResultSet();
			    if(qr != null) {
				   qr.executeDBCalcCommand(commitText);
			    }
			    if (refresh && !setEnableCancel(false)){
                   updateDataListeners(new DataEvent(this, 20));
			    }
            }catch(Exception ex) {
               	checkException(ex, true);
   		    }
		}	
	    autoDisconnect();
    }

    public void executeNamedDBCalcScript(String namedCalcScriptPath) throws DataException, BadConnectionException, Exception {
        executeNamedDBCalcScript(namedCalcScriptPath, true);
    }
    
    public void executeNamedDBCalcScript(String namedCalcScriptPath, boolean refresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this){
		     setEnableCancel(true, true);
		     try {
			    IExtendedResultSet qr = getRawResultSet();
			    if(qr != null) {
				   qr.executeNamedDBCalcScript(namedCalcScriptPath);
			    }
			    if (refresh && !setEnableCancel(false)){
                   updateDataListeners(new DataEvent(this, 20));
			    }
            }catch(Exception ex) {
               	checkException(ex, true);
   		    }
		}	
	    autoDisconnect();
    }

    public String getNamedDBCalcScriptContents(String namedCalcScriptPath) throws DataException, BadConnectionException, Exception {
        return getNamedDBCalcScriptContents(namedCalcScriptPath, true);
    }
    
    public String getNamedDBCalcScriptContents(String namedCalcScriptPath, boolean refresh) throws DataException, BadConnectionException, Exception {
        autoConnect(true);
        synchronized(this){
		     setEnableCancel(true, true);
		     try {
			    IExtendedResultSet qr = getRawResultSet();
			    if(qr != null) {
				   // The contents are returned as soon as they are read, so in this case event 20
				   // is never fired. The connection is released before returning because the
				   // return skips the final autoDisconnect.
				   String ret = qr.getNamedDBCalcScriptContents(namedCalcScriptPath);
				   autoDisconnect();
				   return ret;
			    }
			    // This is reached only when there is no result set; the method then returns null
			    // below.
			    if (refresh && !setEnableCancel(false)){
                   updateDataListeners(new DataEvent(this, 20));
			    }
            }catch(Exception ex) {
               	checkException(ex, true);
   		    }
		}	
	    autoDisconnect();
        return(null);
    }

	/**
	 * Each comma-separated pair has the form key=value. Pairs that do not split into exactly two
	 * parts, such as "a" or "a=b=c", are ignored. Pairs are applied in order, so a later key can
	 * match text inserted by an earlier one. For example, with "%X%=1,%Y%=2", the text "%X%+%Y%"
	 * becomes "1+2".
	 */
	public String substituteCalcScriptTokens(String texts, String tokenParmsList) throws DataException {
		String processedOutput = texts;
		//parse the list of parameters
		//first, tokenize the parms by comma
		StringTokenizer st = new StringTokenizer(tokenParmsList, ",", false); 
		// Tokens are counted before the loop because nextToken lowers countTokens on each call.
		String [] parmPairArray = new String[st.countTokens()];
		for (int i=0,c=st.countTokens(); i< c; i++) {
			parmPairArray[i] = st.nextToken(); 
		}
		//foreach parm, tokenize by equals, assign first value to key, second to value.
		for (int j=0; j<parmPairArray.length; j++) {
			StringTokenizer tt = new StringTokenizer(parmPairArray[j], "=", false);
			String [] parmItemArray = new String[tt.countTokens()];
			for (int h = 0, g = tt.countTokens(); h< g; h++) {
				parmItemArray[h] = tt.nextToken();
			}
			//foreach occurrance of key in texts, substitute with value.
			if (parmItemArray.length == 2) {
				int strIndex = processedOutput.indexOf(parmItemArray[0]);
				// Each search starts again from the beginning of the text, so a value that
				// contains its own key keeps expanding and the loop never ends.
				while (strIndex >= 0) {
					String first = processedOutput.substring(0, strIndex);
					String last = processedOutput.substring(strIndex+parmItemArray[0].length());
					processedOutput = first + parmItemArray[1] + last;
					strIndex = processedOutput.indexOf(parmItemArray[0]);
				}
			}
		}
		return processedOutput;
	}

    public void applyDataSort(int axis, int sortSource, int sortDirection, boolean isBreaking, boolean hasTotals, Object spec) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
        // The spec argument is ignored here; this peer is passed as the spec instead.
        applyDataSort(axis, sortSource, sortDirection, isBreaking, hasTotals, this, null, null);
    }

    public void applyDataSort(Integer axis, Integer sortSource, Integer sortDirection, Boolean isBreaking)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        applyDataSort(axis.intValue(), sortSource.intValue(), sortDirection.intValue(), isBreaking.booleanValue(), false, this, null, null);
    }

    public void applyDataSort(Integer axis, Integer sortSource, Integer sortDirection, Boolean isBreaking, Boolean hasTotals)
        throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception
    {
        applyDataSort(axis.intValue(), sortSource.intValue(), sortDirection.intValue(), isBreaking.booleanValue(), hasTotals.booleanValue(), this, null, null);
    }

    public void applyDataSort(int axis, int sortSource, int sortDirection, boolean isBreaking, boolean hasTotals, Object spec, String breaks9, String breaksX) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
        if (hasEventFilters(class$com$zalnenex$blox$filter$DataSortFilter == null
                ? (class$com$zalnenex$blox$filter$DataSortFilter = class$("com.zalnenex.blox.filter.DataSortFilter"))
                : class$com$zalnenex$blox$filter$DataSortFilter)) {
            if (notifyEventFilters(class$com$zalnenex$blox$filter$DataSortFilter == null
                    ? (class$com$zalnenex$blox$filter$DataSortFilter = class$("com.zalnenex.blox.filter.DataSortFilter"))
                    : class$com$zalnenex$blox$filter$DataSortFilter, "dataSort", new DataSortEvent(null, new int[] {axis}, new int[] {sortDirection}, new int[] {sortSource}, new boolean[] {isBreaking}, new boolean[] {hasTotals}))) {
                updateDataListeners(new DataEvent(this, 31));
                return;
            }
        }
        applyDataSortAction(axis, sortSource, sortDirection, isBreaking, hasTotals, spec, breaks9, breaksX);
        notifyEventListeners(class$com$zalnenex$blox$event$DataSortListener == null
                ? (class$com$zalnenex$blox$event$DataSortListener = class$("com.zalnenex.blox.event.DataSortListener"))
                : class$com$zalnenex$blox$event$DataSortListener, "dataSort",
                new com.zalnenex.blox.event.DataSortEvent(null, new int[] {axis}, new int[] {sortDirection}, new int[] {sortSource}, new boolean[] {isBreaking}, new boolean[] {hasTotals}));
    }

    public void applyDataSortAction(int axis, int sortSource, int sortDirection, boolean isBreaking, boolean hasTotals, Object spec, String breaks9, String breaksX) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
        autoConnect(true);
	    synchronized(this) {
	        try {
				// The sort follows the internal-sort setting and the member-name prefix/suffix
				// pruning set on this peer.
				DataSort ds = new DataSort(sortSource, sortDirection, isBreaking, hasTotals, breaks9, breaksX, getLocale());
				ds.setEnabled(getDataProperties().isInternalSortEnabled());
                ds.setMemberNamePruneDelimiters(getMemberNameRemovePrefix(), getMemberNameRemoveSuffix());
                // A null result set throws a NullPointerException here, which is handled by
                // checkException.
                getRawResultSet().applyDataSort(axis, ds);
                enableTextQueryDirtyBit();
            } catch (Exception ex) {
                checkException(ex, true);
            }
	    }
        // The sort property and event 11 are updated even if applying the sort failed and
        // checkException swallowed the error. Any axis value other than 0 or 1 leaves both stored
        // sorts unchanged.
        String newsort = DataPropertySet.getDataSortAsString(sortSource, sortDirection, isBreaking, hasTotals);
        // axis 1 is the row axis, axis 0 the column axis
        if (axis == 1) {
            getDataProperties().setRowSort(newsort);
        } else if (axis == 0) {
            getDataProperties().setColumnSort(newsort);
        }
        updateDataListeners(new DataEvent(this, 11));
        autoDisconnect();
	}

    public void removeDataSort(Integer axis) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
        removeDataSort(axis.intValue(), this);
    }
}
