package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 * Title:        IdentityObject Description:  This is a superinterface for all objects that have names
 */

public interface IdentityObject {
  /**
   * This method is used to retrieve the name to this object
   * @return The name of the objects
   * @throws MDXException If anything goes wrong
   */
  String getName() throws MDXException;
}
