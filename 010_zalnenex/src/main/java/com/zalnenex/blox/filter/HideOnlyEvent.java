package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/**
 * A <code>HideOnlyFilter</code> will receive
 * this <code>Event</code> instances when a user elects to hide only the selected 
 * <code>Members</code> on a <code>DataBlox</code> axis. The
 * <code>Event</code> contains information about the <code>DataBlox</code> and
 * axis on which the <code>Members</code> will be hidden.  This event can be modified
 * by any <code>HideOnlyFilter</code> or canceled.
 */
public class HideOnlyEvent 
  extends com.zalnenex.blox.event.HideOnlyEvent
  implements MultipleDataFilterEvent
{

  /**
   * Starts false and only cancelEvent() sets it; no method on this class clears it again, so a
   * cancel by one filter stays visible to every later filter that sees the same instance.
   */
  private boolean isCanceled = false;

  public HideOnlyEvent(DataBlox blox,
                               String[] memberNames,
                               int[] axisIndices,
                               int[] nestLevels,
                               int[] memberIndices) {
    // The four arrays are passed straight to the parent event, which owns them; nothing here
    // checks that they have the same length or are non-null.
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
    // Delegates to the parent event; the index runs over the same positions as getAxisIndex(int),
    // getNestLevel(int) and getMemberIndex(int).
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
    // Delegates to the parent event, so the array order matches the order of the arrays given to
    // the constructor.
    return getTupleMembers();
  }
  
}

/*
 - EOF HideOnlyEvent.java
 */
