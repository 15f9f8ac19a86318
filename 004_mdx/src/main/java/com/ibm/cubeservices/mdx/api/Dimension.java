package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;

/**
 * Implementation of IDimension interface
 *
*/
public class Dimension implements IDimension, ICubeSymbol 
{
  private String name;                         //name of this Dimension
  private int dimNumber;		       //dimension number of this Dimension
  private int defaultHierarchy;		       //index of the default hierarchy
  private int dimensionType;		       //dimension type of this Dimension
  private String defaultMemberName;            //unused
  private int memberCount;		       //number of members this Dimension holds
  /**
   * Each hierarchy gets its back-reference to this dimension set in the constructor, so the array
   * must be non-null and hold no null entries.
   */
  private Hierarchy hierarchies[];	       //array of hierarchies this Dimension holds
  /** cube that this Dimension is in */
  protected Cube cube;

  /** create a new Dimension object with given name, dimension
   * number, default hierarchy, dimension type, member count default member
   * name, and array of hierarchies
   *
   * @param name               name of this Dimension
   * @param dimNumber          dimension number
   * @param defaultHierarchy   index of the default hierarchy
   * @param dimType            dimension type
   * @param memberCount        number of members this Dimension holds
   * @param defaultMemberName  unused!
   * @param hier               array of hierarchies that this Dimension holds
   */ 
    public Dimension(String name, int dimNumber, int defaultHierarchy, 
		     int dimType, int memberCount, 
		     String defaultMemberName, Hierarchy hier[])
  {
    this.name = name;
    this.dimNumber = dimNumber;
    this.defaultHierarchy = defaultHierarchy;
    this.dimensionType = dimType;
    this.defaultMemberName = defaultMemberName;
    this.memberCount = memberCount;
    
    this.hierarchies = hier;
    // Links every hierarchy back to this dimension; Hierarchy.getDefaultMember and getAllMember
    // rely on that link to reach the cube.
    for (int i = 0; i < hierarchies.length; i++) {
      hierarchies[i].dimension = this;
    }
  }

  /**
   * get name
   *
   * @return name of this Dimension
   */
  public String getName() throws MDXException {
    return name;
  }

  /**
   * get unique name
   *
   * @return unique name of this Dimension (name in brackets)
   */
  public String getUniqueName() throws MDXException {
    // Example: a dimension named Time yields "[Time]".
    return "[" + getName() + "]";
  }
  
  /**
   * get Cube that this Dimension is in
   *
   * @return cube that this Dimension is in
   */
  public ICube getCube() throws MDXException {
    return this.cube;
  }

  /**
   * get array of hierarchies in this dimension
   *
   * @return array of hierarchies in this dimension
   */
  public IHierarchy [] getHierarchies() throws MDXException {
    return hierarchies;
  }

  /**
   * get default hierarchy in this dimension
   *
   * @return default hierarchy in this dimension
   */
  public IHierarchy getDefaultHierarchy() throws MDXException {
    // The stored index is used unchecked; an index outside the array throws
    // ArrayIndexOutOfBoundsException.
    return hierarchies[defaultHierarchy];
  }

  /**
   * get array of members in this dimension
   *
   * @return array of members in this dimension
   */
  public IMember [] getMembers() throws MDXException {
    // Filled by the cube lookup; an empty result gives an empty array, not null.
    ArrayList globalResults = new ArrayList();
    // Assumes the cube field has been set to a Cube instance; a null or other implementation fails
    // here.
    Cube thecube = (Cube)getCube();
    // 128: dimension members relation
    thecube.getRelationsOf(getUniqueName(), 128, false, globalResults);
    
    IMember[] results = new IMember[globalResults.size()];
    globalResults.toArray(results);
    return results;
  }

  /**
   * get dimension number
   *
   * @return dimension number
   */
  public int getOrdinal() throws MDXException {
    return dimNumber;
  }

  /**
   * get dimension type.  
   *
   * @return the dimension type of this Dimension
   *
   * @see ICubeRef#TYPE_STORED
   * @see ICubeRef#TYPE_DERIVED
   * @see ICubeRef#TYPE_BUILTIN
   * @see ICubeRef#TYPE_FORMULA
   */
  public int getType() throws MDXException {
    return dimensionType;
  }

  /**
   * get cardinality
   *
   * @return the cardinality of the first hierarchy of this dimension
   */
  public long getCardinality() throws MDXException {
    // Uses only the first hierarchy, so an empty hierarchy array throws; other hierarchies do not
    // count.
    return hierarchies[0].getCardinality();
    
  }

  //! returns default member
  public IMember getDefaultMember() throws MDXException {
    // Reads the first hierarchy, not the one at the default hierarchy index used by
    // getDefaultHierarchy.
    return hierarchies[0].getDefaultMember();
  }

  //! returns array of levels in this dimension
  public ILevel[] getLevels() throws MDXException {
    return hierarchies[0].getLevels();
  }

  

  /**
   * Checks qualifying names from the end: symbols[count-1] must be this dimension's cube name,
   * then the cube checks the earlier ones. A count of zero always matches.
   */
  public boolean matchParentSymbols(String[] symbols, int count)
    throws MDXException
  {
    if (count == 0) { return true; }
    if (this.getCube().getName().equals(symbols[count-1])) {
      ICubeSymbol cube = (ICubeSymbol)this.getCube();
      return cube.matchParentSymbols(symbols, count-1);
    }
    return false;
  }

}
