package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * An interface for a JADE level
 *
*/
public interface ILevel extends IdentityObject {
  /**
   * get level name
   *
   * @return the short name of this level.
   */
  public String getName() throws MDXException;

  /**
   * Get unique level name
   *
   * @return the unique name of this level.
   */
  public String getUniqueName() throws MDXException;


  /**
   * get an array of members belonging to this level.
   *
   * @param includeCalculated should calculated members be included
   * @return IMember[] the array of Members belonging to this level
   */
  public IMember[] getMembers(boolean includeCalculated) throws MDXException;


  /**
   * lookup member given unique name
   */
  public IMember lookupMember(String name) throws MDXException ; 


  /**
   * get level type.
   *
   * @return Level type, as defined by {@link Level}
   */
  public int getType() throws MDXException;


  /**
   * get hierarchy that this level is in
   *
   * @return the Hierarchy that this Level is in
   */
  public IHierarchy getHierarchy() throws MDXException;


  /**
   * get dimension that this level is in
   *
   * @return the Dimension that this Level is in
   */
  public IDimension getDimension() throws MDXException;


  /**
    Returns the level number identifying this level.
  */
  public int getLevelNumber() throws MDXException;
  

   /**
    Returns the cardinality of this level, that is the number of members that reside
     within this level. */
  public int getCardinality() throws MDXException;


  //! get properties
  public IPropertyName[] getPropertyNames() throws MDXException;

  /**
   * get the name of the property holding the member key
   */
  public String getMemberKeyPropertyName() throws MDXException;

 
  /**
   * Returns an array of the property types supported by this level
   *
   * @return the array of property types that this level supports
   * @see IPropertyName
   */
  public int[] getPropertyTypes() throws MDXException;


  /**
   * get the generation of the level
   *
   * @return the generation of the level
   */
   public int getGeneration() throws MDXException;


  /**
   * tells you if this level represents the All level
   *
   * return true if this is an All Level
   */
  public boolean isAllLevel() throws MDXException;
}
