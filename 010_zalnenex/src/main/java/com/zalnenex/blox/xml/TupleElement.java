package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>TupleElement</code> is an element that
 * represents a collection of <code>MemberElements</code>.
 *
 */

public interface TupleElement extends Element {

  /**
   * Get the number of members in this Tuple.
   *
   * @return the count of members.
   */
  int getMemberCount();

  /**
   * Get the n'th member element.
   *
   * @param idx the index of the member requested
   * @return the member element.
   */
  MemberElement getMember(int idx);
  
  /**
   * Gets the parent axis for this tuple.
   *
   * @return the parent axis.
   */
  AxisElement getAxis();
  
  /**
   * Gets the index of this tuple within the axis.
   *
   * @return the tuple index.
   */
  int getIndex();
}
