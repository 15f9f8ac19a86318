package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * The <code>AxisElement</code> interface provides
 * a representation of an axis in a subset of a cube.
 * The dimensions contained in the axis
 * are represented as tuples.
 *
 */
public interface AxisElement extends Element {
  /**
   * Names accepted by CubeElement.getAxis(String).
   */
  public static final String ROWS_AXIS = "rows";
  public static final String COLUMNS_AXIS = "columns";
  public static final String PAGES_AXIS = "pages";
  public static final String CHAPTERS_AXIS = "chapters";
  public static final String SECTIONS_AXIS = "sections";
	
  /**
   * Gets the number of dimensions in this Axis.
   *
   * @return the count of dimensions in this Axis.
   */
  int getDimensionCount();

  /**
   * Gets the dimension element.
   *
   * @param dimensionIdx the index of the dimension to be returned.
   * @return the dimension element.
   */
  DimensionElement getDimension(int dimensionIdx);

  /**
   * Gets the number of tuples in this Axis.
   *
   * @return the count of tuples in this Axis.
   */
  int getTupleCount();

  /**
   * Get the n'th tuple element.
   *
   * @return the tuple element.
   */
  TupleElement getTuple(int tupleIdx);
		
  /**
   * Get the tuple element based on the member unique name.
   *
   * @param measuresMemberUniqueName the unique name of the member.
   * @return the tuple element.
   */
  TupleElement getTuple(String measuresMemberUniqueName);
	
  /**
   * Get the tuple element based on the specified member unique name array.
   *
   * @param memberUniqueNames the array of member unique names.
   * @return the tuple element.
   */
  TupleElement getTuple(String[] memberUniqueNames);

  /**
   * Builds the lookup from member names to the tuples of this axis.
   */
  void buildMemberNamesToTupleHash();
  
  /**
   * Retrieves the index of this axis.
   */
  int getIndex();
}
