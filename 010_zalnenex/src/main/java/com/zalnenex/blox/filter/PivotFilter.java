package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>pivot</code>. When a user of
 * the <code>DataBlox</code> elects to Pivot the rows and columns, a
 * <code>PivotEvent</code> is created and passed to this method.
 */
public interface PivotFilter extends DataFilter {

  /**
   * This method will be called by the <code>DataBlox</code> if the user
   * Pivots the rows and columns of the query results.
   * 
   * @see com.zalnenex.blox.filter.PivotEvent
   */
  void pivot(PivotEvent event) throws Exception;

}

/*
 - EOF PivotFilter.java
 */
