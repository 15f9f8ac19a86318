package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;

/**
 * A <code>ShowAllFilter</code> will receive
 * this <code>Event</code> instances when a user elects to show all
 * <code>Members</code> on a given <code>DataBlox</code> axis. The
 * <code>Event</code> contains information about the <code>DataBlox</code> and
 * axis on which the <code>Members</code> will be shown.  This event can be modified
 * by any <code>ShowAllFilter</code> or canceled.
 */
public class ShowAllEvent 
  extends com.zalnenex.blox.event.ShowAllEvent
  implements DataFilterEvent
{

  /**
   * Starts false and only cancelEvent() sets it; no method on this class clears it.
   */
  private boolean isCanceled = false;

  public ShowAllEvent(DataBlox blox,
                               int[] axisIndices,
                               int[] nestLevels) {
    // axisIndices and nestLevels are passed through unchecked, with no member names or indices,
    // because this event covers every member on the axis.
    super(blox, axisIndices, nestLevels);
  }

  // inherit javadoc
  public void cancelEvent() {
    this.isCanceled = true;
  }

  // inherit javadoc
  public boolean isCanceled() {
    return this.isCanceled;
  }
}

/*
 - EOF ShowAllEvent.java
 */
