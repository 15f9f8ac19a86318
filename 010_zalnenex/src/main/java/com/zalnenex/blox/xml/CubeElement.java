package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>CubeElement</code> is an element that
 * represents the outermost element of a cube XML document.
 *
 */
public interface CubeElement extends Element {
	
  /**
   * Retrieves the total number of slicer elements in
   * the cube.
   *
   * @return The count of slicer elements.
   */
  int getSlicerCount();

  /**
   * Retrieves the n'th slicer element.
   *
   * @param idx The index of the slicer element to be returned.
   * @return The slicer element.
   */
  SlicerElement getSlicer(int idx);
  
  /**
   * Gets the number of Axes in the Cube.
   * 
   * @return the count of axes.
   */
  int getAxisCount();
  
  /**
   * Retrieves the axis with the given name.
   *
   * @param axisName the axis name, see the <code>AxisElement</code> constants.
   * @return the axis element.
   */
  AxisElement getAxis(String axisName);

  /**
   * Retrieves the axis with the given ordinal.
   *
   * @param axisIdx the ordinal of the axis.
   * @return the axis element.
   */
  AxisElement getAxis(int axisIdx);  
  
  /**
   * Retrieves the BloxInfo element.
   *
   * @return The BloxInfo Element.
   */
  BloxInfoElement getBloxInfo();

  /**
   * Retrieves the cells element.
   *
   * @return The Cells Element.
   */
  CellsElement getCells();

}
