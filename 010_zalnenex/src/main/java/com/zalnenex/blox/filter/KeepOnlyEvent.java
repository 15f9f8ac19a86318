package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/**
 * A <code>KeepOnlyFilter</code> will receive
 * this <code>Event</code> instances when a user elects to keep only the selected 
 * <code>Members</code> on a <code>DataBlox</code> axis. The
 * <code>Event</code> contains information about the <code>DataBlox</code> and
 * axis on which the <code>Members</code> will be kept.  This event can be modified
 * by any <code>KeepOnlyFilter</code> or canceled.
 */
public class KeepOnlyEvent 
  extends com.zalnenex.blox.event.KeepOnlyEvent
  implements MultipleDataFilterEvent
{

  /**
   * Starts false and only cancelEvent() sets it; no method on this class resets it, so once any
   * filter cancels, the event stays canceled for the rest of its life.
   */
  private boolean isCanceled = false;

  public KeepOnlyEvent(DataBlox blox,
                               String[] memberNames,
                               int[] axisIndices,
                               int[] nestLevels,
                               int[] memberIndices) {
    // The parallel arrays go unchecked to the parent event; position i in each array describes the
    // same tuple member.
    super(blox, memberNames, axisIndices, nestLevels, memberIndices);
  }

  // inherit javadoc
  public void cancelEvent() {
    this.isCanceled = true;
  }

  // inherit javadoc
  public boolean isCanceled() {
    return this.isCanceled;
  }
  
  /**
   * Get the <code>TupleMember</code> at the given index value.
   * 
   * @param index  Index representing specific tuple member
   * @return <code>TupleMember</code> object at given index value
   * @exception ServerBloxException 
   * @see #getAxisIndex
   * @see #getNestLevel
   * @see #getMemberIndex
   * @see #getMemberName
   */
  public TupleMember getMember(int index) throws ServerBloxException {
    // Delegates to the parent event; the index runs over the same positions as the per-index
    // accessors of MultipleDataFilterEvent.
    return getTupleMember(index);
  }
  
  /**
   * Get the <code>TupleMember</code> objects specified by this <code>MultipleDataFilterEvent</code>.
   * 
   * @return <code>TupleMember</code> array
   * @exception ServerBloxException 
   * @see #getAxisIndex
   * @see #getNestLevel
   * @see #getMemberIndex
   * @see #getMemberName
   */
  public TupleMember[] getMember() throws ServerBloxException {
    // Delegates to the parent event, so element i lines up with element i of the constructor
    // arrays.
    return getTupleMembers();
  }
  
}

/*
 - EOF KeepOnlyEvent.java
 */
