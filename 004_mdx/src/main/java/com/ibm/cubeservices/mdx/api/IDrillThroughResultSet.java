package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * An interface for a JADE DrillThrough resultset.
 *
*/
public interface IDrillThroughResultSet extends IResultSet { 
  /**
   * Returns an array of the column names of this drillthrough result set
   *
   * @return String[] an array of column names of this DrillThrough
   * resultset.
   */
  public String[] getColumnNames() throws MDXException;


  /**
   * Returns an array of the column types of this drillthrough result set
   *
   * @return int[] an array of column types of this DrillThrough
   * resultset.
   */
  public int[] getColumnTypes() throws MDXException;


  /**
   * Get the next row in this resultset.
   *
   * @return Object[] an array, indexed by column number,
   * of the next row (record) in this resultset
   */ 
  public Object[] getNextRow() throws MDXException;


  /**
   * Checks to see if this result set has any rows
   * remaining
   * @return true if the result set has more rows
   */
  public boolean hasMoreRows() throws MDXException;


  /**
   * Closes this ResultSet, releasing resources
   * associated with it.
   */
  public void close() throws MDXException;

}
