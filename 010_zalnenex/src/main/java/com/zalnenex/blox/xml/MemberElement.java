package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>MemberElement</code> is an interface that represents
 * a dimension member in a tuple of a cube XML document.
 *
 */

public interface MemberElement extends Element {

  /**
   * Drill down command.
   */
  String DRILL_DOWN = "dd";

  /**
   * Drill up command.
   */
  String DRILL_UP = "du";

  /**
   * Pivot command.
   */
  String PIVOT = "p";

  /**
   * Keep only command.
   */
  String KEEP_ONLY = "ko";

  /**
   * Remove only command.
   */
  String REMOVE_ONLY = "ro";

  /**
   * Data sort command.
   */
  String DATA_SORT = "ds";

  /**
   * Swap axes command.
   */
  String SWAP_AXES = "sa";

  /**
   * Gets the Dimension element of this member element.
   * @return the dimension.
   */
  DimensionElement getDimension();

  /**
   * Gets the tuple element to which this member element
   * belongs.
   * @return Parent tuple.
   */
  TupleElement getTuple();

  /**
   * Returns navigation url associated with this member element.
   * @param command command name.
   * @param parameters the parameters needed to formulate the URL.
   * @return Navigation URL.
   */
  String getURL(String command, String parameters);

  /**
   * Returns navigation url associated with this member element.
   * @param command command name.
   * @return Navigation URL.
   */
  String getURL(String command);

  /**
   * Sets the navigation url associated with this member element.
   * @param url navigation url.
   */
  void setURL(String url);

  /**
   * Returns index of represented element.
   * @return index.
   */
  int getIndex();

  /**
   * Gets the Data Span Index Property.
   * @return span index.
   */
  int getSpanIndex();

  /**
   * Gets the Data Span Property.
   * @return span.
   */
  int getSpan();

  /**
   * Gets the unique name of this member element.
   *
   * @return the unique name.
   */
  String getUniqueName();

  /**
   * Gets the display name of this member element.
   *
   * @return display name.
   */
  String getDisplayName();

  /**
   * Gets the level of this Member within the Hierarchy.
   * @return generation level.
   */
  int getGenerationLevel();

  /**
   * Gets an indication of whether or not this Member has no children.
   * @return True if member is a leaf.
   */
  boolean getIsLeaf();

}
