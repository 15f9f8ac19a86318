package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>SlicerMemberElement</code> is an element that
 * represents the member portion of a slicer.
 *
 */
public interface SlicerMemberElement extends Element {
  /**
   * Gets the dimension of the parent slicer for this member.
   *
   * @return the parent slicer elements dimension.
   */
  SlicerDimensionElement getDimension();

  /**
   * Gets the parent slicer (pair of member/dimension) for this member.
   *
   * @return the slicer element.
   */
  SlicerElement getSlicer();

  /**
   * Gets the unique name of this slicer member element.
   *
   * @return the unique name.
   */
  String getUniqueName();

  /**
   * Gets the label of this slicer member element.
   *
   * @return display name.
   */
  String getDisplayName();

}
