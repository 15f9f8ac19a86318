package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>removeOnly</code>. When a user of
 * the <code>DataBlox</code> elects to remove <code>Members</code>,
 * a <code>RemoveOnlyEvent</code> is created and passed to this method.
 * 
 * @see com.zalnenex.blox.filter.RemoveOnlyEvent
 */
public interface RemoveOnlyFilter extends DataFilter {

  /**
   * This method will be called by the <code>DataBlox</code> if the user
   * elects to remove a <code>Member</code> in a <code>Dimension</code>.
   * 
   * @see com.zalnenex.blox.filter.RemoveOnlyEvent
   */
  void removeOnly(RemoveOnlyEvent event) throws Exception;

}

/*
 - EOF RemoveOnlyFilter.java
 */
