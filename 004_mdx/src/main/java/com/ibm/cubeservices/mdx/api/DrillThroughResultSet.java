package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;

/**
 *
 * Implementation of IDrillThroughResultSet interface.
 *
*/
public class DrillThroughResultSet implements IDrillThroughResultSet
{

  /**
   * Rows are Object[] entries taken in list order; the list is kept as given, not copied.
   */
  private ArrayList rows = null;
  private String[] columnNames = null;
  private int[] columnTypes = null;
  /**
   * Read cursor: the index of the next row to return, from 0 up to rows.size().
   */
  private int currentRow = 0;
  private boolean isClosed = false;


  public DrillThroughResultSet(String[] names, int[] types, ArrayList rows)
  {
    this.columnNames = names;
    this.columnTypes = types;
    this.rows = rows;
  }

  /**
   * Get the names of the columns.
   *
   * @return String[] the names of columns.
   * @exception MDXException.ClosedResultSet This resultset has been closed
   */
  public String[] getColumnNames() throws MDXException
  {
    // Every accessor except isClosed and close throws once the set is closed.
    if(isClosed) {
      throw new MDXException.ClosedResultSet();
    }

    return columnNames;
  }

  /**
   * Get the next row in this resultset.  
   *
   * @return Object[] an array, indexed by column number,
   * of the next row (record) in this resultset
   * @exception MDXException.ClosedResultSet This resultset has been closed
   */ 
  public Object[] getNextRow() throws MDXException
  {
    if(isClosed) {
      throw new MDXException.ClosedResultSet();
    }

    // Reading past the end throws EndOfRowsException instead of returning null; callers should
    // test hasMoreRows first.
    if(currentRow == rows.size()) {
      throw new MDXException.EndOfRowsException();
    }

    Object[] aRow = (Object[])rows.get(currentRow);
    // Only moves forward; there is no way to rewind after rows are read.
    ++currentRow;
    return aRow; //return table row
  }

  /** 
   * Do more rows exist in this DrillThrough resultset?
   *
   * @return boolean true if more rows exist
   * @exception MDXException.ClosedResultSet This resultset has been closed
   */
  public boolean hasMoreRows() throws MDXException
  {
    if(isClosed) {
      throw new MDXException.ClosedResultSet();
    }

    return (currentRow < rows.size());
  }

  /**
   * Close this result set
   * @exception MDXException If an error occurs
   */
  public void close() throws MDXException
  {
    // Only sets the flag; the row list stays referenced until this object is released.
    isClosed = true;
  }


  /**
   * get an array of the column types in this resultset.  This is
   * an array, by column index, with each element represented as an integer.
   *
   * @return int[] the array of column types in this resultset
   */
  public int[] getColumnTypes() throws MDXException
  {
    if(isClosed) {
      throw new MDXException.ClosedResultSet();
    }
    return this.columnTypes;
  }

  /**
   * has this resultset been closed?
   * 
   * @return boolean true if this resultset is closed
   */
  public boolean isClosed() throws MDXException {return isClosed;}


  /**
   * Always returns true since this is a DrillThrough resultset
   *
   * @return boolean true
   */
  public boolean isDrillThroughResultSet() { return true;}

  /**
   * Always returns false since this is a DrillThrough resultset
   *
   * @return boolean false
   */
  public boolean isMDResultSet() { return false;}
  
  /**
   * Always returns false since this is a DrillThrough resultset
   *
   * @return boolean false
   */
  public boolean isDDLResult() { return false;}

  public boolean isV5Result() {return false;} //hide the V5 result set from the public API

}
