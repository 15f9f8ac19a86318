package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>DimensionElement</code> is an interface that
 * represents a dimension of a cube.
 *
 */

public interface DimensionElement extends Element {

  /**
   * Retrieves the index of this element.
   *
   * @return index of the element
   */
  int getIndex();

  /**
   * Gets the unique name of this dimension element.
   *
   * @return String of unique name
   */
  String getUniqueName();

  /**
   * Gets the display name of this dimension element.
   *
   * @return String of display name
   */
  String getDisplayName();

}
