package com.zalnenex.internal.data.peer;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.blox.filter.CollapseEvent;
import com.zalnenex.blox.filter.DrillDownEvent;
import com.zalnenex.blox.filter.DrillUpEvent;
import com.zalnenex.blox.filter.ExpandEvent;
import com.zalnenex.blox.filter.PivotEvent;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.IDataConnection;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.jdbc.IColumn;
import com.zalnenex.server.data.jdbc.ITable;
import com.zalnenex.server.data.odbo.ODBOResultSet;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

public class DataPeer extends AbstractPeer implements IDataProducingPeer, BloxConstants, CommentsListener{

  /** The data source this peer connects to */
  private DataSource dataSource = null;

  /** The connection represented by this peer. */
  protected IDataConnection connection = null;

  /** The MetaData object for this peer when it connects to a MDDataSource */
  private IMDMetaData mdMetaData = null;

  /** The MetaData object for this peer when it connects to a RDBDataSource */
  private IRDBMetaData rdbMetaData = null;

  /** The result set this peer works on */
  protected ExtendedResultSet internalResultSet = null;

  static Class class$com$zalnenex$blox$filter$DrillDownFilter;
  static Class class$com$zalnenex$blox$event$DrillDownListener;
  static Class class$com$zalnenex$blox$filter$DrillUpFilter;
  static Class class$com$zalnenex$blox$event$DrillUpListener;
  static Class class$com$zalnenex$blox$filter$CollapseFilter;
  static Class class$com$zalnenex$blox$event$CollapseListener;
  static Class class$com$zalnenex$blox$filter$ExpandFilter;
  static Class class$com$zalnenex$blox$event$ExpandListener;
  static Class class$com$zalnenex$blox$filter$PivotFilter;
  static Class class$com$zalnenex$blox$event$PivotListener;

  /**
   * Drill down to one more level of children for one member
   * @param axisIndex the axis to drill down on
   * @param memberIndex the member index within the tuple to drill down on
   * @param tupleIndex the index of the tuple to drill down on
   * @param mode the recursive depth; the number of children levels to drill down on
   */
  public void drillDown(int axisIndex, int memberIndex, int tupleIndex, int mode) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
      // getMember is called before filtering and dereferenced right away, so a bad index fails
      // here, before any filter sees it.
      IMember m = getMember(axisIndex, tupleIndex, memberIndex);
      String name = m.getUniqueName();
      boolean filteredOut = false;

      // Filters run before any change; if a filter rejects the request, the drill is skipped,
      // listeners are not notified, and only event 31 is sent so the text query is marked dirty.
      if( hasEventFilters(class$com$zalnenex$blox$filter$DrillDownFilter==null ? class$com$zalnenex$blox$filter$DrillDownFilter = class$("com.zalnenex.blox.filter.DrillDownFilter") : class$com$zalnenex$blox$filter$DrillDownFilter) )
            filteredOut = notifyEventFilters(class$com$zalnenex$blox$filter$DrillDownFilter==null ? class$com$zalnenex$blox$filter$DrillDownFilter = class$("com.zalnenex.blox.filter.DrillDownFilter") : class$com$zalnenex$blox$filter$DrillDownFilter, "drillDown", new DrillDownEvent(null, name, axisIndex, memberIndex, tupleIndex, mode));

    if( filteredOut) {
      // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
      updateDataListeners( new DataEvent(this, 31) );
      return;
    }

    drillDownAction(axisIndex, memberIndex, tupleIndex, mode);

    // Listeners are told only after drillDownAction returns, so they are not notified if the
    // action throws.
    notifyEventListeners(class$com$zalnenex$blox$event$DrillDownListener==null ? class$com$zalnenex$blox$event$DrillDownListener = class$("com.zalnenex.blox.event.DrillDownListener") : class$com$zalnenex$blox$event$DrillDownListener, "drillDown", new com.zalnenex.blox.event.DrillDownEvent(null, name, axisIndex, memberIndex, tupleIndex, mode));
  }

  public void drillDownAction(int axisIndex, int memberIndex, int tupleIndex, int mode) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) { // lock the object so that while we drill down,
                         // another thread can't do something else

      setEnableCancel(true, true);

      try {
        // With no connection, or with non-multidimensional options, no drill happens, but
        // listeners can still be notified below.
        if (connection != null) {
          IDBOptions dbOptions = connection.getDBOptions();
          if (dbOptions instanceof IMDBOptions) {
            IMDBOptions mdDBOptions = (IMDBOptions)dbOptions;
            // The connection-wide drill depth is changed only for this call, and the finally block
            // always restores it, even when the drill throws.
            int oldDrillValue       = mdDBOptions.getDrillDownTo();
            mdDBOptions.setDrillDownTo(mode);
            try {
              IExtendedResultSet r = getRawResultSet();
              if (r != null) {
                // The drill optimization and warning trigger are set only for ODBO result sets;
                // other result sets drill with their current settings.
                if(r.getBaseResultSet() instanceof ODBOResultSet){
                  getDataProperties().setWarningDialogDDTrigger(true);
                  updateProperties();
                  r.setUseOptimiziedDrillDown(isUseOlapDrillOptimization());
                }
                r.drillDown(axisIndex, memberIndex, tupleIndex);
                enableTextQueryDirtyBit(); // make sure that we're going back and create a new text query
              }
            } finally {
              mdDBOptions.setDrillDownTo(oldDrillValue);
            }
          }
        }
        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, 3) );

     } catch (Throwable e) {
        checkException(e, true);
     }
    }

    // autoDisconnect runs outside the lock and is skipped if checkException rethrows, which leaves
    // the connection that autoConnect opened.
    autoDisconnect();
  }

  /**
   * Drill up one level from one member
   * @param axisIndex the axis to drill up on
   * @param memberIndex the member index within the tuple to drill up on
   * @param tupleIndex the index of the tuple to drill up on
   * @see #drillDown(int, int, int, int)
   */
  public void drillUp(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      IMember m = getMember(axisIndex, tupleIndex, memberIndex);
      String name = m.getUniqueName();
      boolean filteredOut = false;

      if( hasEventFilters(class$com$zalnenex$blox$filter$DrillUpFilter==null ? class$com$zalnenex$blox$filter$DrillUpFilter = class$("com.zalnenex.blox.filter.DrillUpFilter") : class$com$zalnenex$blox$filter$DrillUpFilter) )
            filteredOut = notifyEventFilters(class$com$zalnenex$blox$filter$DrillUpFilter==null ? class$com$zalnenex$blox$filter$DrillUpFilter = class$("com.zalnenex.blox.filter.DrillUpFilter") : class$com$zalnenex$blox$filter$DrillUpFilter, "drillUp", new DrillUpEvent(null, name, axisIndex, memberIndex, tupleIndex));

      if( filteredOut) {
        // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
        updateDataListeners( new DataEvent(this, 31) );
        return;
      }

      drillUpAction(axisIndex, memberIndex, tupleIndex);

      notifyEventListeners(class$com$zalnenex$blox$event$DrillUpListener==null ? class$com$zalnenex$blox$event$DrillUpListener = class$("com.zalnenex.blox.event.DrillUpListener") : class$com$zalnenex$blox$event$DrillUpListener, "drillUp", new com.zalnenex.blox.event.DrillUpEvent(null, name, axisIndex, memberIndex, tupleIndex));

  }

  public void drillUpAction(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) { // lock the object so that while we drill up,
                         // another thread can't do something else

      setEnableCancel(true, true);

      try {
        IExtendedResultSet r = getRawResultSet();
        if (r != null) {
          r.drillUp(axisIndex, memberIndex, tupleIndex);

          // Drill up also triggers the suppress-missing warning dialog, which drill down and
          // collapse don't.
          invokeSuppressMissingWarningDialog();
          enableTextQueryDirtyBit(); // make sure that we're going back and create a new text query
        }
        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, 4) );

      } catch (Throwable e) {

        checkException(e, true);

      }
    }

    autoDisconnect();

  }

  /**
   * Collapse a member
   * @param axisIndex the axis to collapse on
   * @param memberIndex the member index within the tuple to collapse on
   * @param tupleIndex the index of the tuple to collapse on
   * @see #expand(int, int, int)
   * @see #drillUp(int, int, int)
   */
  public void collapse(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      IMember m = getMember(axisIndex, tupleIndex, memberIndex);
      String name = m.getUniqueName();
      boolean filteredOut = false;

      if( hasEventFilters(class$com$zalnenex$blox$filter$CollapseFilter==null ? class$com$zalnenex$blox$filter$CollapseFilter = class$("com.zalnenex.blox.filter.CollapseFilter") : class$com$zalnenex$blox$filter$CollapseFilter) )
            filteredOut = notifyEventFilters(class$com$zalnenex$blox$filter$CollapseFilter==null ? class$com$zalnenex$blox$filter$CollapseFilter = class$("com.zalnenex.blox.filter.CollapseFilter") : class$com$zalnenex$blox$filter$CollapseFilter, "collapse", new CollapseEvent(null, name, axisIndex, memberIndex, tupleIndex));

      if( filteredOut) {
        // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
        updateDataListeners( new DataEvent(this, 31) );
        return;
      }

      collapseAction(axisIndex, memberIndex, tupleIndex);

      notifyEventListeners(class$com$zalnenex$blox$event$CollapseListener==null ? class$com$zalnenex$blox$event$CollapseListener = class$("com.zalnenex.blox.event.CollapseListener") : class$com$zalnenex$blox$event$CollapseListener, "collapse", new com.zalnenex.blox.event.CollapseEvent(null, name, axisIndex, memberIndex, tupleIndex));

  }

  public void collapseAction(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) { // lock the object so that while we collapse,
                         // another thread can't do something else

      setEnableCancel(true, true);

      try {
        IExtendedResultSet r = getRawResultSet();
        if (r != null) {
          r.collapse(axisIndex, memberIndex, tupleIndex);

          enableTextQueryDirtyBit(); // make sure that we're going back and create a new text query
        }
        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, 4) );

      } catch (Throwable e) {

        checkException(e, true);

      }

    }

    autoDisconnect();

  }

  /**
   * Returns the first index of the given tuple in the given axis.
   * @param tuple the tuple to find in the axis
   * @param axisIndex the axis to find the tuple within
   * @return int the tuple index if found, 0 if not found
   */
  public int getTupleIndex(Tuple tuple, int axisIndex) {
    return getTupleIndex(tuple, axisIndex, 0);
  }

  /**
   * Returns the index of the given tuple in the given axis, starting from the given offset index.
   * @param tuple the tuple to find in the axis
   * @param axisIndex the axis to find the tuple within
   * @param offset the starting index within the axis to search tuples
   * @return int the tuple index if found, the offset if not found
   */
  public int getTupleIndex(Tuple tuple, int axisIndex, int offset) {
    ITuple[] tuples = getTuples(axisIndex);

    // The search starts at offset, so tuples before it are never compared; an offset at or past
    // the length returns the offset unchanged.
    for (int i = offset; i < tuples.length; i++) {
      if (tuples[i].equals(tuple))
        return i;
    }
    // Not finding the tuple returns the offset itself, so a caller can't tell a miss from a hit at
    // the offset; with offset 0, a miss and a match at index 0 both give 0.
    return offset;
  }

  /**
   * Retrieves the tuple containing the parent of the member in index memberIndex
   * of the tuple in index tupleIndex
   * @param axisIndex the zero-based axis index
   * @param memberIndex the zero-based member index
   * @param tupleIndex the zero-based tuple index
   * @return Tuple the parent of memberIndex's member in a tuple
   */
  public ITuple getParentTuple(int axisIndex, int memberIndex, int tupleIndex) throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException, DataException {
    try {
      ITuple[] tuples = getTuples(axisIndex);

      // internalResultSet must already be set; getTuples dereferences it without a check.
      if (internalResultSet instanceof MergedResultSet) {
        memberIndex = ((MergedResultSet)internalResultSet).getMapping(axisIndex, memberIndex);
        tuples = ((MergedResultSet)internalResultSet).getSuperSchema().getAxisDescription(axisIndex).getAllTuples();
      }
      IMember parent = mdMetaData.getParentOfMember(tuples[tupleIndex].getMember(memberIndex));
      if (parent == null)
        return null;

      IMember[] mm = tuples[tupleIndex].getMembers();
      // getMembers is assumed to return an array this method may overwrite; the replaced slot
      // holds the parent and the other members stay as they were.
      mm[memberIndex] = parent;
      return new Tuple(mm);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Retrieves the tuple containing the first-level of the child of the member in index memberIndex
   * of the tuple in index tupleIndex
   * @param axisIndex the axis index
   * @param memberIndex the member index, zero-based
   * @param tupleIndex the tuple index, zero-based
   * @return Tuple the first child of the memberIndex's member in a tuple
   */
  public ITuple getFirstChildTuple(int axisIndex, int memberIndex, int tupleIndex) throws NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException {
    autoConnect(true);
    try {
      ITuple[] tuples = getTuples(axisIndex);

      // Only the first child is used; a member with no children gives null. Each exit path calls
      // autoDisconnect because no finally block pairs it with the autoConnect above.
      IMember[] kiddos = getChildren(tuples[tupleIndex].getMember(memberIndex));
      if (kiddos.length == 0) {
        autoDisconnect();
        return null;
      }

      IMember[] mm = tuples[tupleIndex].getMembers();
      // The chosen member is replaced by its first child in the copied member array, and the other
      // positions in the tuple keep their members.
      mm[memberIndex] = kiddos[0];

      autoDisconnect();
      return new Tuple(mm);
    } catch (Exception e) {
      autoDisconnect();
      return null;
    }
  }

  /**
   * Get tuples in the axis
   * @param axisIndex the index to the axis
   * @return ITuple[] the tuples in the axis
   */
  public ITuple[] getTuples(int axisIndex) {
   return internalResultSet.getSchema().getAxisDescription(axisIndex).getAllTuples();
  }

  /** 
   * Expand a member one level, keeping the selected member.
   * @param axisIndex the index of the axis on which the member resides
   * @param memberIndex the member index within the tuple
   * @param tupleIndex the index of the tuple in the axis
   * @see #collapse(int, int, int)
   */
  public void expand(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      IMember m = getMember(axisIndex, tupleIndex, memberIndex);
      String name = m.getUniqueName();
      boolean filteredOut = false;

      if( hasEventFilters(class$com$zalnenex$blox$filter$ExpandFilter==null ? class$com$zalnenex$blox$filter$ExpandFilter = class$("com.zalnenex.blox.filter.ExpandFilter") : class$com$zalnenex$blox$filter$ExpandFilter) )
            filteredOut = notifyEventFilters(class$com$zalnenex$blox$filter$ExpandFilter==null ? class$com$zalnenex$blox$filter$ExpandFilter = class$("com.zalnenex.blox.filter.ExpandFilter") : class$com$zalnenex$blox$filter$ExpandFilter, "expand", new ExpandEvent(null, name, axisIndex, memberIndex, tupleIndex));

      if( filteredOut) {
        // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
        updateDataListeners( new DataEvent(this, 31) );
        return;
      }

      expandAction(axisIndex, memberIndex, tupleIndex);

      notifyEventListeners(class$com$zalnenex$blox$event$ExpandListener==null ? class$com$zalnenex$blox$event$ExpandListener = class$("com.zalnenex.blox.event.ExpandListener") : class$com$zalnenex$blox$event$ExpandListener, "expand", new com.zalnenex.blox.event.ExpandEvent(null, name, axisIndex, memberIndex, tupleIndex));
  }

  public void expandAction(int axisIndex, int memberIndex, int tupleIndex) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) { // lock the object so that while we expand,
                         // another thread can't do something else

      setEnableCancel(true, true);

      try {
        if (connection != null) {
          IDBOptions dbOptions = connection.getDBOptions();
          if (dbOptions instanceof IMDBOptions) {
            IMDBOptions mdDBOptions  = (IMDBOptions)dbOptions;
            int oldDrillValue        = mdDBOptions.getDrillDownTo();
            boolean oldDrillSetting  = mdDBOptions.getKeepSelectedMemberOnDrillDown();
            boolean oldDrillSetting2 = mdDBOptions.getRemoveUnselectedMembersOnDrillDown();

            // Expand is a one-level drill that keeps the selected member and keeps unselected
            // members; all three options are restored in the finally block.
            mdDBOptions.setDrillDownTo(1);
            mdDBOptions.setKeepSelectedMemberOnDrillDown(true);
            mdDBOptions.setRemoveUnselectedMembersOnDrillDown(false);
            try {
              IExtendedResultSet r = getRawResultSet();
              if (r != null) {
                if(r.getBaseResultSet() instanceof ODBOResultSet){
                  getDataProperties().setWarningDialogDDTrigger(true);
                  updateProperties();
                  r.setUseOptimiziedDrillDown(isUseOlapDrillOptimization());
                }
                r.drillDown(axisIndex, memberIndex, tupleIndex);
                enableTextQueryDirtyBit(); // make sure that we're going back and create a new text query
              }
            } finally {
              mdDBOptions.setDrillDownTo(oldDrillValue);
              mdDBOptions.setKeepSelectedMemberOnDrillDown(oldDrillSetting);
              mdDBOptions.setRemoveUnselectedMembersOnDrillDown(oldDrillSetting2);
            }
          }
        }

        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, 3) );

      } catch (Exception e) {
        checkException(e, true);

      }
    }

    autoDisconnect();
  }

  /**
   * Pivot a dimension from one axis to another.
   * @param dimAxisIndex1 the axis the dimension is moved from
   * @param dimIndex1 the index of the dimension on the first axis
   * @param dimAxisIndex2 the axis the dimension is moved to
   * @param dimIndex2 the target index of the dimension on the second axis
   */

  public void pivot(int dimAxisIndex1, int dimIndex1, int dimAxisIndex2, int dimIndex2) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {
    pivot(dimAxisIndex1, dimIndex1, -1, dimAxisIndex2, dimIndex2);
  }

  /**
   * Pivot a dimension from one axis to another.
   * @param dimAxisIndex1 the axis the dimension is moved from
   * @param dimIndex1 the index of the dimension on the first axis
   * @param tupleIndex the index of the tuple holding the current member, or -1
   * @param dimAxisIndex2 the axis the dimension is moved to
   * @param dimIndex2 the target index of the dimension on the second axis
   */

  public void pivot(int dimAxisIndex1, int dimIndex1, int tupleIndex, int dimAxisIndex2, int dimIndex2) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      PivotEvent filterEvent = null;
      com.zalnenex.blox.event.PivotEvent listenerEvent = null;

      if( hasEventFilters(class$com$zalnenex$blox$filter$PivotFilter==null ? class$com$zalnenex$blox$filter$PivotFilter = class$("com.zalnenex.blox.filter.PivotFilter") : class$com$zalnenex$blox$filter$PivotFilter) || hasEventListeners()){

        // axis indexes beyond the axis count are reported as the slicer axis
        int axisCount = getRawResultSet().getSchema().getAxisCount();
          // Any axis index above the axis count is clamped to the count; for example, with 2 axes,
          // indexes 3 and 7 both report axis 2, the slicer position used for listeners and
          // filters.
          int a1 = dimAxisIndex1 > axisCount? axisCount:dimAxisIndex1;
          int a3 = dimAxisIndex2 > axisCount? axisCount:dimAxisIndex2;
          int d1 = dimIndex1;
          int d2 = dimIndex2;

          if (a1 == axisCount) {
            // For a slicer axis, the dimension index is rewritten to its position in the schema's
            // single slicer axis so that filters and listeners see one combined slicer.
            d1 = adjustIndexForSingleSlicer(dimAxisIndex1, dimIndex1);
          }
          if (a3 == axisCount) {
            d2 = adjustIndexForSingleSlicer(dimAxisIndex2, dimIndex2);
          }

          // Each event carries both the adjusted axis and dimension indexes and the raw ones
          // passed by the caller, so receivers can use either form.
          listenerEvent = new com.zalnenex.blox.event.PivotEvent(null, a1
                                                                      , d1
                                                                      , a3
                                                                      , d2
                                                                      , dimAxisIndex1
                                                                      , dimIndex1
                                                                      , dimAxisIndex2
                                                                      , dimIndex2);

          filterEvent = new PivotEvent(null, a1
                                           , d1
                                           , a3
                                           , d2
                                           , dimAxisIndex1
                                           , dimIndex1
                                           , dimAxisIndex2
                                           , dimIndex2);
      }


      boolean filteredOut = false;
      // filterEvent is built only when filters or listeners exist, so the null check keeps a
      // filter from being called without an event.
      if( hasEventFilters(class$com$zalnenex$blox$filter$PivotFilter==null ? class$com$zalnenex$blox$filter$PivotFilter = class$("com.zalnenex.blox.filter.PivotFilter") : class$com$zalnenex$blox$filter$PivotFilter) && filterEvent != null)
            filteredOut = notifyEventFilters(class$com$zalnenex$blox$filter$PivotFilter==null ? class$com$zalnenex$blox$filter$PivotFilter = class$("com.zalnenex.blox.filter.PivotFilter") : class$com$zalnenex$blox$filter$PivotFilter, "pivot", filterEvent);

      // If a filter filters it out, the user does not see the pivot,
      // nor do the listeners for the event get notified.
      if( filteredOut) {
        // if it was filtered out, still want to set the dirty flag to on for (text) query format of the result (if result doesn't care, it will ignore setting of the dirty flag)
        updateDataListeners( new DataEvent(this, 31) );
        return;
      }

        // get the set so we can re-apply
        // memberSetExpressions to the result set
        // after the pivot occurs

        if(getDataProperties().isRetainSlicerMemberSet() &&
              (isSlicerAxis(dimAxisIndex2)^(isSlicerAxis(dimAxisIndex1)))){

            IMember currentMember = null;
            // A tupleIndex of -1 means no current member; calculated members are skipped as well
            // and are never carried over.
            if(tupleIndex != -1){
              IExtendedResultSet tempResultSet = getRawResultSetNonBlocking();
              if(tempResultSet != null && !(tempResultSet.isCalculatedMember(dimAxisIndex1,tupleIndex,dimIndex1))){
                ITuple t = tempResultSet.getRawTuple(dimAxisIndex1, tupleIndex);
                if(t != null)
                  currentMember = t.getMember(dimIndex1);
                }
            }

            // The member expressions have to be read before pivotAction, because after the pivot
            // the dimension is at the new axis and index.
            String[] expressions = getCurrentMemberExpressions(getDimensionInfo(dimAxisIndex1, dimIndex1));
            pivotAction(dimAxisIndex1,dimIndex1,dimAxisIndex2,dimIndex2);
            DimensionInfo dimInfo = getDimensionInfo(dimAxisIndex2, dimIndex2);
            // When the target is a slicer, the captured current member is applied first and the
            // saved expressions are then applied over it, so the expressions take effect last.
            if(currentMember != null && isSlicerAxis(dimAxisIndex2)){
              String[] currentMemberExpression = new String[1];
              currentMemberExpression[0] = currentMember.getUniqueName();
              setCurrentMemberSetByExpressionsAction(dimInfo, currentMemberExpression);
              setCurrentMemberSetByExpressionsAction(dimInfo, expressions);
            }else
              setCurrentMemberSetByExpressionsAction(dimInfo, expressions);
        } else {
          pivotAction(dimAxisIndex1, dimIndex1, dimAxisIndex2, dimIndex2);
        }

        if( listenerEvent != null)
            notifyEventListeners(class$com$zalnenex$blox$event$PivotListener==null ? class$com$zalnenex$blox$event$PivotListener = class$("com.zalnenex.blox.event.PivotListener") : class$com$zalnenex$blox$event$PivotListener, "pivot", listenerEvent);
    }


     private boolean isSlicerAxis(int axis){
          // Axes 2 and 3 are both treated as slicer axes here.
          return (axis == 2 || axis == 3)? true : false;
     }

     private int adjustIndexForSingleSlicer(int axis1, int idx1){
      try {
        IDimension[] dimensions   = getRawResultSet().getDimensions(axis1);
        IDimension[] slicerDims   = getRawResultSet().getSchema().getSlicerAxis().getDimensions();

        // The slicer dimension is matched by reference identity, not equals; if it is not found,
        // or anything throws, the caller's index is returned unchanged.
        if(dimensions != null && dimensions.length > idx1) {
          IDimension thisDimension = dimensions[idx1];
          for(int i=0;i<slicerDims.length;i++){
            if( slicerDims[i] == thisDimension) {
              idx1 = i;
              break;
            }
          }
        }
      }
      catch (Exception e) {
        // in case something goes wrong, we'll just continue with the passed value
      }
      return idx1;
     }

    public void pivotAction(int dimAxisIndex1, int dimIndex1, int dimAxisIndex2, int dimIndex2) throws IndexOutOfBoundsException, BadConnectionException, NotAvailableException, Exception {

      // make sure we're connected
      autoConnect(true);

      synchronized(this) { // lock the object so that while we pivot,
                           // another thread can't do something else

        setEnableCancel(true, true);

        try {
          IExtendedResultSet r = getRawResultSet();
          if (r != null) {
            r.pivot(dimAxisIndex1, dimIndex1, dimAxisIndex2, dimIndex2);

            enableTextQueryDirtyBit();  // make sure that we're going back and create a new text query
            // refresh the list of selectable slicer dimensions
            getDataProperties().setSelectableSlicerDimensions(r.getDimensionDisplayNames(2));
          }
        } catch (Exception e) {
          checkException(e, true);
        }

        int eventType = 0;
        // Exactly one side on axis 2 gives event 6, both sides within axes 2 and 3 give 8, and
        // anything else gives 7. For example, 2 to 3 gives 6 because the first test wins, and 3 to
        // 3 gives 8.
        if (dimAxisIndex1 == 2 && dimAxisIndex2 != 2
         || dimAxisIndex2 == 2 && dimAxisIndex1 != 2) {
          eventType = 6;
        } else if ( (dimAxisIndex1 == 3 || dimAxisIndex1 == 2)
         && (dimAxisIndex2 == 3 || dimAxisIndex2 == 2)) {
          eventType = 8;
        } else {
          eventType = 7;
        }
        // Listeners are updated only when setEnableCancel(false) returns false; the same rule
        // applies in the other action methods.
        if(!setEnableCancel(false))
          updateDataListeners( new DataEvent( this, eventType) );

      }

      autoDisconnect();
    }

  /**
   * Obtain the MetaData object for this peer when it connects to a RDB DataSource.
   * When the peer does not connect to RDB, the object returns null.
   *
   * @return the IRDBMetaData object for this peer
   * @see com.zalnenex.server.data.IRDBMetaData
   * @see com.zalnenex.server.data.IMDMetaData
   */
  public IRDBMetaData getRDBMetaData() {
    return rdbMetaData;
  }

  /**
   * Obtain the MetaData object for this peer when
   * it connects to a MD DataSource.  When the peer does not
   * connect to MDDB, the object returns null.
   *
   * @return the IMDMetaData object for this peer
   * @see com.zalnenex.server.data.IRDBMetaData
   * @see com.zalnenex.server.data.IMDMetaData
   */

  public IMDMetaData getMDMetaData() {
    return mdMetaData;
  }

    /**
   * Returns true if peer is connected to a RDB database.
   */
  public boolean isRDB() {
    // Adapter type 1 is taken to mean a relational source; dataSource must be set, or this throws.
    return dataSource.getAdapterType() == 1;
  }

  /**
   * Returns a delimited (;'s) list of table names
   * @return the names of all tables in the database
   */
  public String getTables() throws DataException, Exception {
    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      try {
        // Without relational metadata the result is an empty string, not null; null is returned
        // only after checkException handles a failure without throwing.
        String names = new String();
        if (rdbMetaData != null) {
          ITable[] tables = rdbMetaData.getTables();
          for (int i = 0;i<tables.length;i++) {
            // The separator goes before every name except the first, so no trailing semicolon
            // appears; for example, A, B gives "A;B".
            if (i > 0) names += ";";
            names += tables[i].getName();
          }
        }
        // On success, disconnect happens inside the lock; the failure path disconnects after the
        // lock is released.
        autoDisconnect();
        return names;

      } catch (Exception e) {
        checkException(e, false);
      }

    }

    autoDisconnect();
    return null;

  }

  /**
   * Get the database product name that the peer is connected to
   * If the peer is not connected yet, connect it first
   * @see com.zalnenex.server.data.IDataConnection#getDatabaseProductName()
   */
  public String getDatabaseProductName() throws BadConnectionException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      if (connection != null) {
        try {
          // If the connection is null or the call fails without checkException rethrowing,
          // execution falls through to the disconnect below and returns null.
          String databaseProductName = connection.getDatabaseProductName();
          autoDisconnect();
          return databaseProductName;
        } catch (Exception e) {
          checkException(e, false);
        }
      }
    }

    autoDisconnect();
    return null;

  }

  /**
   * Get the database version that the peer is connected to
   * If the peer is not connected yet, connect it first
   * @see com.zalnenex.server.data.IDataConnection#getDBVersion()
   */
  public String getDBVersion() throws BadConnectionException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      if (connection != null) {
        try {
          String databaseVersion = connection.getDBVersion();
          autoDisconnect();
          return databaseVersion;
        } catch (Exception e) {
          checkException(e, false);
        }
      }
    }

    autoDisconnect();
    return null;

  }

  /**
   * Returns a delimited (;'s) list of column names
   * @param table the table name
   * @return the names of all columns in the table
   */
  public String getColumns(String table) throws DataException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      try {
        String names = new String();
        if (rdbMetaData != null) {
          IColumn[] tables = rdbMetaData.getColumns(table);
          for (int i = 0;i<tables.length;i++) {
            if (i > 0) names += ";";
            names += tables[i].getName();
          }
        }
        autoDisconnect();
        return names;

      } catch (Exception e) {
        checkException(e,false);
      }

    }

    autoDisconnect();

    return null;

  }

  /**
   * Returns a ; delimited list of values
   * @return the distinct values of the column in the table
   */
  public String getDistinctValues(String table, String column, Integer max) throws DataException, Exception {

    // make sure we're connected
    autoConnect(true);

    synchronized(this) {

      try {
        String names = new String();
        if (rdbMetaData != null) {
          // max must not be null because it is unboxed here; a null value is written as the text
          // "null", so it can't be told apart from the string "null".
          Object[] distincts = rdbMetaData.getDistinctValues(table, column, max.intValue());
          for (int i = 0;i<distincts.length;i++) {
            if (i > 0) names += ";";
            if(distincts[i] == null)
              names += "null";
            else
              names += distincts[i].toString();
          }
        }
        autoDisconnect();
        return names;

      } catch (Exception e) {
        checkException(e,false);
      }

    }


    autoDisconnect();

    return null;

  }

}
