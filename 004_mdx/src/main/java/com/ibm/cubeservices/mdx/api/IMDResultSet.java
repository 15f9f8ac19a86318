package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 * 
 * A resultset interface containing a cube with axes.
 *
*/
public interface IMDResultSet extends IResultSet { 

  /** get cube associated with this result set */
  public ICube getCube() throws MDXException;


  /**return the axes
  */
  public ITuple[][] getAxes() throws MDXException;

  /**
  * return the slicer axis
  */
  public ITuple getSlicer() throws MDXException;


  /**
   *
   * get the property names of a specific axis 
   * @param axis - <li>CellSet.OLAP_AXIS_SLICER<li>CellSet.OLAP_AXIS_COLUMNS<li>CellSet.OLAP_AXIS_COLUMNS<li>CellSet.OLAP_AXIS_CHAPTERS<li>CellSet.OLAP_AXIS_SECTIONS<li>CellSet.OLAP_AXIS_PAGES
   *
   * @return the property names for this axis
   * @see IPropertyName
   */
  public IPropertyName[] getPropertyNames(int axis) throws MDXException;


  /**
   * The last possible cell ordinal in this Resultset
   * @return int the maximum index of the cells in the array
   */
  public int getMaxOrdinal() throws MDXException;


  /** the total number of cells in this result */
  public int getNumCells() throws MDXException;
  

  /**
   * get the cell value at a location
   *
   * @param indexPositions an array of ordinal position indexes to look up
   */
  public Object getCellValue(int indexPositions[]) throws MDXException;
  /** get the cell ordinal from the location */
  public int getOrdinal(int indexPositions[]) throws MDXException;


  /** get location by the cell ordinal integer */
  public int[] getLocation(long ordinal) throws MDXException; 


  /** get object value by ordinal */
  public Object getCellValue(int ordinal) throws MDXException;


  /** get cellSet slice by low and high ordinal */
  public ICell[] getCellSet(int low, int high)  throws MDXException;


  /** get the cell by ordinal */
  public ICell getCell(int ordinal) throws MDXException;


  /** get cell at position */
  public ICell getCell(int []indexPositions) throws MDXException;


  /** do a drillthrough on this cellOrdinal */
  public IDrillThroughResultSet drillThrough(long cellOrdinal) throws MDXException;


  /** do a drillthrough on this cellOrdinal to specified maximum rows */
  public IDrillThroughResultSet drillThrough(long cellOrdinal,long maxRows) throws MDXException;


  /**
   * do a drillthrough on this cellOrdinal, returning the specified columns.
   * @param cellOrdinal the cell to drill through on
   * @param maxRows the number of rows returned
   * @param columns the columns desired, comma delimited
   *
   * @return an IDrillThroughResultSet
   */
  public IDrillThroughResultSet drillThrough(long cellOrdinal,long maxRows, String columns) throws MDXException;


  /**
   * Releases the resources associated with this resultset.
   */  
  public void close() throws MDXException;


  /** get cell value by row-major ordinal */
  public Object getCellValueByRowMajorOrdinal(int ordinal) throws MDXException;

  /** get cell by row-major ordinal */
  public ICell getCellByRowMajorOrdinal(int ordinal) throws MDXException;

  /** 
   * get the row-major ordinal from the location
   */
  public int getRowMajorOrdinal(int indexPositions[]) throws MDXException;

  /** 
   * get location by the row-major ordinal 
   */
  public int[] getLocationFromRowMajorOrdinal(int ordinal) throws MDXException;

}
