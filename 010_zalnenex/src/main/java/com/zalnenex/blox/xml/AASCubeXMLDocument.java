package com.zalnenex.blox.xml;

import org.w3c.dom.Document;

/**
 * <code>AASCubeXMLDocument</code> is a DOM Document tailored
 * to cube XML results.
 *
 */
public interface AASCubeXMLDocument extends Document {

  /**
   * Retrieves the cube for this document.
   *
   * @return the cube element.
   */
  CubeElement getCube();

}
