package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * An ICatalog represents the catalog of cubes available through an IConnection.
 *
*/
public interface ICatalog extends IJadeObject {
  /**
   * Returns the name of this catalog
   * @return the name of this catalog
   */ 
  public String getName() throws MDXException;
  
  /**
   * Returns an array of cube names in this catalog.
   * @see IConnection
   * @see IStatement
   * @return the array of cube names from this catalog.
   */   
  public String[] getCubes() throws MDXException;

  /**
   * Returns an ICube given a cube name.
   * @param cubeName the cube to look up
   * @return the ICube referenced.
   * @see ICube
   * @see #getCubes
   */ 
  public ICube getCube(String cubeName) throws MDXException;

  /**
   * Release any components of this object cached on the client.
   */
  public void clear() throws MDXException;

}
