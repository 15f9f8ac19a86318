package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>hideOnly</code>. 
 */
public interface HideOnlyFilter extends DataFilter {

  /**
   * This method is called by the <code>DataBlox</code> when the user
   * elects to hide all but selected Members on a axis.
   * 
   * @see com.zalnenex.blox.filter.HideOnlyEvent
   */
  void hideOnly(HideOnlyEvent event) throws Exception;

}

/*
 - EOF HideOnlyFilter.java
 */
