package com.zalnenex.blox.filter;

import com.zalnenex.blox.DataBlox;

/**
 * A <code>MemberSelectFilter</code> will receive
 * this <code>Event</code> instances when a user selects
 * <code>Members</code> of a member field on a <code>DataBlox</code>. The
 * <code>Event</code> contains information about the <code>DataBlox</code> and
 * the selected and available <code>Members</code>.  This event can be modified
 * by any <code>MemberSelectFilter</code> or canceled.
 */
public class MemberSelectEvent 
  extends com.zalnenex.blox.event.MemberSelectEvent
  implements DataFilterEvent
{

  /**
   * Starts false and only cancelEvent() sets it; nothing on this class clears it, so cancellation
   * cannot be undone by a later filter.
   */
  private boolean isCanceled = false;

  public MemberSelectEvent(DataBlox blox,
                               String memberFieldName,
                               String[] selectedMembers,
                               String[] allMembers) {
    // selectedMembers and allMembers are passed through unchecked; this class does not confirm
    // that one is a subset of the other.
    super(blox, memberFieldName, selectedMembers, allMembers);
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
 - EOF MemberSelectEvent.java
 */
