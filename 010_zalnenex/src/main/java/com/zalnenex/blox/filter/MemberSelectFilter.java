package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>memberSelect</code>. 
 */
public interface MemberSelectFilter extends DataFilter {

  /**
   * This method is called by the <code>DataBlox</code> when the user
   * selects Members.
   * 
   * @see com.zalnenex.blox.filter.MemberSelectEvent
   */
  void memberSelect(MemberSelectEvent event) throws Exception;

}

/*
 - EOF MemberSelectFilter.java
 */
