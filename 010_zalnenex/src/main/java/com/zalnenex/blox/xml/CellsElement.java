package com.zalnenex.blox.xml;

/**
 * <code>CellsElement</code> is an interface that
 * represents the cells of a cube.
 * Cells can be retrieved by their indexes or by
 * member unique names.
 *
 */

public interface CellsElement extends AxisCells {

  /**
   * Get the CellElement.
   */
  CellElement getCell();
  
  /**
   * Get the CellElement specified by the specified dimension element order.
   */
  CellElement getCell(int idx1);
  
  /**
   * Get the CellElement specified by the specified dimension element order.
   */
  CellElement getCell(int idx1, int idx2);
  
  /**
   * Get the CellElement specified by the specified dimension element order.
   */
  CellElement getCell(int idx1, int idx2, int idx3);
  
  /**
   * Get the CellElement specified by the specified dimension element order.
   */
  CellElement getCell(int idx1, int idx2, int idx3, int idx4);
  
  /**
   * Get the CellElement specified by the specified dimension element order.
   */
  CellElement getCell(int idx1, int idx2, int idx3, int idx4, int idx5);
  
  /**
   * Get the CellElement specified by the specified member unique name.
   */
  CellElement getCell(String name1);
  
  /**
   * Get the CellElement specified by the specified member unique names.
   */
  CellElement getCell(String name1, String name2);
  
  /**
   * Get the CellElement specified by the specified member unique names.
   */
  CellElement getCell(String name1, String name2, String name3);
  
  /**
   * Get the CellElement specified by the specified member unique names.
   */
  CellElement getCell(String name1, String name2, String name3, String name4);
  
  /**
   * Get the CellElement specified by the specified member unique names.
   */
  CellElement getCell(String name1, String name2, String name3, String name4, String name5);
  
  /**
   * Builds the cell cache.
   */
  void buildCache();
}
