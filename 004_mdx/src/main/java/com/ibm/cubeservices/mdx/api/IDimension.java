package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * An interface for a JADE dimension
 *
*/
public interface IDimension extends IdentityObject {
  /**
   * get dimension name
   *
   * @return the name of this dimension
   */
  public String getName() throws MDXException;

  /**
   * get unique dimension name
   */
  public String getUniqueName() throws MDXException;

  /**
   * get the cube associated with this dimension
   *
   * @return ICube for this Dimension
   */
  public ICube getCube() throws MDXException;
  /**
   * get the hierarchies in this dimension
   */
  public IHierarchy[] getHierarchies() throws MDXException;


  /**
   * get the default hierarchy of this dimension
   *
   * @return the Hierarchy in this dimension that will be used as the default
   */
  public IHierarchy getDefaultHierarchy() throws MDXException;

  /**
   * get an array of the members belonging to this dimension.
   */  
  public IMember[] getMembers() throws MDXException;
  
  /**
   * get dimension ordinal
   */ 
  public int getOrdinal() throws MDXException;
    
  /**
    Returns the dimension type.
    (@see com.ibm.cubing.ICubeRef#TYPE_MEASURE,etc)
    * @return One of the members of the ICubeRef.TYPE_*
   */
  public int getType() throws MDXException;

   /**
   * get cardinality
   *
   * @return cardinality, or the number of members in this Dimension
   */
  public long getCardinality() throws MDXException;

   /**
    * The Dimension implementation takes this from the first hierarchy, not from the default
    * hierarchy.
    */
   public IMember getDefaultMember() throws MDXException;

  /**
   * get an array of levels for this dimension.
   */
  public ILevel[] getLevels() throws MDXException;
}
