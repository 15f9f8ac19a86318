package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/**
 * A <code>RemoveOnlyFilter</code> will receive
 * this <code>Event</code> instance when a user elects to remove
 * the selected <code>TupleMember</code>'s displayed on a <code>DataBlox</code> axis.
 * The
 * <code>Event</code> contains information about the <code>DataBlox</code> and
 * axis from which the <code>Members</code> will be removed. This event can be
 * modified by any <code>RemoveOnlyFilter</code> or canceled.
 */
public class RemoveOnlyEvent 
  extends com.zalnenex.blox.event.RemoveOnlyEvent
  implements MultipleDataFilterEvent
{

  /**
   * Starts false and only cancelEvent() sets it; nothing on this class clears it, so one filter's
   * cancel holds for all later ones.
   */
  private boolean isCanceled = false;

  public RemoveOnlyEvent(DataBlox blox,
                                   String[] memberNames,
                                   int[] axisIndices,
                                   int[] nestLevels,
                                   int[] memberIndices) {
    // The four parallel arrays go unchecked to the parent event; position i in each describes the
    // same tuple member to remove.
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
    // Delegates to the parent event; the index follows the same positions as getAxisIndex(int) and
    // the other indexed accessors.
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
    // Delegates to the parent event, so the order matches the arrays given to the constructor.
    return getTupleMembers();
  }
}

/*
 - EOF RemoveOnlyEvent.java
 */
