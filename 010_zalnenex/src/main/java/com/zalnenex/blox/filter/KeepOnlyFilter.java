package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>keepOnly</code>. 
 */
public interface KeepOnlyFilter extends DataFilter {

  /**
   * This method is called by the <code>DataBlox</code> when the user
   * elects to keep only the selected Members on a axis.
   * 
   * @see com.zalnenex.blox.filter.KeepOnlyEvent
   */
  void keepOnly(KeepOnlyEvent event) throws Exception;

}

/*
 - EOF KeepOnlyFilter.java
 */
