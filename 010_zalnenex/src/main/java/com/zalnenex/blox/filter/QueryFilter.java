package com.zalnenex.blox.filter;

/**
 * This is an interface marker identifying to the <code>DataBlox<code> 
 * that this contains a method called <code>query</code>. When a user of
 * the <code>DataBlox</code> approaches the <code>DataBlox</code> to execute
 * a query against the database, a <code>QueryEvent</code> is created and
 * passed to this method.
 * 
 * @see com.zalnenex.blox.filter.QueryEvent
 */
public interface QueryFilter extends DataFilter {

  /**
   * Implemented to execute a query against a database or create query results.
   * 
   * @see com.zalnenex.blox.filter.QueryEvent
   */
  void query(QueryEvent event) throws Exception;

}

/*
 - EOF QueryFilter.java
 */
