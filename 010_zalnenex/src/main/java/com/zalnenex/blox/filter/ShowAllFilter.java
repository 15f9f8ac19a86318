package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>showAll</code>. 
 */
public interface ShowAllFilter extends DataFilter {

  /**
   * This method is called by the <code>DataBlox</code> when the user
   * elects to show all Members on a axis.
   * 
   * @see com.zalnenex.blox.filter.ShowAllEvent
   */
  void showAll(ShowAllEvent event) throws Exception;

}

/*
 - EOF ShowAllFilter.java
 */
