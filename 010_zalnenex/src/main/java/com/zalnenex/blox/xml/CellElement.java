package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>CellElement</code> is an interface that
 * represents a single data cell of a cube.
 * Along with its value, it includes methods to retrieve
 * the tuples and coordinates of the cell.
 *
 */

public interface CellElement extends Element {
	
  /**
   * Gets the data value of this cell element.
   * @return the value of this cell element.
   * @exception NumberFormatException
   */
  double getDoubleValue() throws NumberFormatException;

  /**
   * Gets the string representation of the data value
   * of this cell element.
   * @return the string value of this cell element.
   */
  String getValue();
  
  /**
   * One index per dimension of the cell, in the same order used by getIndex.
   */
  int[] getCoordinates();
  
  void setCoordinates(int[] coordinates);
  
  /**
   * Retrieves the index of this cell for the given dimension.
   *
   * @param dim zero-based dimension ordinal.
   * @return the index corresponding to the dimension.
   */
  int getIndex(int dim);

  /**
   * Gets the tuple associated with this cell on the given axis.
   *
   * @param axis the ordinal of the axis.
   * @return the tuple element.
   */
  TupleElement getTuple(int axis);
  
  AxisCells getChildElement(int dimensionIndex);

}
