package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>showOnly</code>. 
 */
public interface ShowOnlyFilter extends DataFilter {

  /**
   * This method is called by the <code>DataBlox</code> when the user
   * elects to show only the selected Members on a axis.
   * 
   * @see com.zalnenex.blox.filter.ShowOnlyEvent
   */
  void showOnly(ShowOnlyEvent event) throws Exception;

}

/*
 - EOF ShowOnlyFilter.java
 */
