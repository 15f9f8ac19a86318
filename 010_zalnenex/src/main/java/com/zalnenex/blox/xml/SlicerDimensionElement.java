package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>SlicerDimensionElement</code> is an element that
 * represents the dimension of a slicer.
 *
 */
public interface SlicerDimensionElement extends Element {
  /**
   * Gets the member portion of this Slicer Dimension.
   *
   * @return the member element of the slicer element.
   */
  SlicerMemberElement getMember();

  /**
   * Gets parent slicer element.
   * @return slicer element.
   */
  SlicerElement getSlicer();

  /**
   * Gets the unique name of the dimension.
   * @return unique name.
   */
  String getUniqueName();

  /**
   * Gets the label of the dimension.
   * @return display name.
   */
  String getDisplayName();
}
