package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>SlicerElement</code> is an element that
 * represents a pair of a <code>SlicerDimensionElement</code>
 * and a <code>SlicerMemberElement</code>.
 *
 */
public interface SlicerElement extends Element {

  /**
   * Retrieves the dimension portion of the slicer.
   *
   * @return the dimension element of the slicer.
   */
  SlicerDimensionElement getDimension();

  /**
   * Retrieves the member portion of the slicer.
   *
   * @return the member element of the slicer.
   */
  SlicerMemberElement getMember();

}
