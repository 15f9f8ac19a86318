package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * An interface for a basic unit within an MDResultSet, describing a position
 * and an associated value.
 *
*/
public interface ICell
{
  /**
   * Used to uniquely identify a cell.
   * @return long ordinal
   */
  public long getOrdinal() throws MDXException;

  /**
   * Used to return the actual value of the cell.
   *
   * @return Object the actual value of the cell.
   */
  public Object getValue() throws MDXException;

  /**
   * Is the value contained in this cell numeric?
   *
   * @return boolean true if this cell contains a numeric value
   */
  public boolean isNumeric();

  /** 
   * Returns the string value of the value at this cell.
   * @return the string value of the value at this cell.
   */ 
  public String getStringValue();

  /**
   * Returns the custom cell format for this cell.
   * @return String - the custom cell format
   */
  public String getCellFormat();

  /**
   * Reports whether this cell holds a boolean value.
   */
  public boolean isBoolean();

}
