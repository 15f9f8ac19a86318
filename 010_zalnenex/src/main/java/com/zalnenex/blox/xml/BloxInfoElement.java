package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * The <code>BloxInfoElement</code> interface provides
 * a representation of the BloxInfo XML element.
 * This is a child element of the <code>CubeElement</code>
 * interface, and it describes the blox.
 *
 */

public interface BloxInfoElement extends Element {
	
  /**
   * Get the ID of the blox.
   *
   * @return the blox ID.
   */
  int getBloxID();

  /**
   * Get the name of the blox.
   *
   * @return the blox name.
   */
  String getBloxName();

  /**
   * Get the name of the application that is related to the blox.
   *
   * @return the application name.
   */
  String getApplicationName();

}
