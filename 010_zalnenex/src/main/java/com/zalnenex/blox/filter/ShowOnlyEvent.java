package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/**
 * A <code>ShowOnlyFilter</code> will receive
 * this <code>Event</code> instances when a user elects to show only the selected 
 * <code>Members</code> on a <code>DataBlox</code> axis. The
 * <code>Event</code> contains information about the <code>DataBlox</code> and
 * axis on which the <code>Members</code> will be shown.  This event can be modified
 * by any <code>ShowOnlyFilter</code> or canceled.
 */
public class ShowOnlyEvent 
  extends com.zalnenex.blox.event.ShowOnlyEvent
  implements MultipleDataFilterEvent
{

  /**
   * Starts false and only cancelEvent() sets it; no method on this class resets it.
   */
  private boolean isCanceled = false;

  public ShowOnlyEvent(DataBlox blox,
                               String[] memberNames,
                               int[] axisIndices,
                               int[] nestLevel,
                               int[] memberIndices) {
    // The parallel arrays go unchecked to the parent event; position i in each describes the same
    // tuple member to show.
    super(blox, memberNames, axisIndices, nestLevel, memberIndices);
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
    // Delegates to the parent event; the index follows the same positions as the indexed accessors
    // of MultipleDataFilterEvent.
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
 - EOF ShowOnlyEvent.java
 */
