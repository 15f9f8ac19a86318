package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>swapAxis</code>. When a user of
 * the <code>DataBlox</code> elects to swap the axes, a <code>SwapAxisEvent</code> 
 * is created and passed to this method.
 */
public interface SwapAxisFilter extends DataFilter {

  /**
   * This method will be called by the <code>DataBlox</code> if the user
   * swaps the axes.
   * 
   * @see com.zalnenex.blox.filter.SwapAxisEvent
   */
  void swapAxis(SwapAxisEvent event) throws Exception;

}

/*
 - EOF SwapAxisFilter.java
 */
