package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;

/**
 * Implementation of IHierarchy interface
 *
 * 
*/
public class Hierarchy implements IHierarchy, ICubeSymbol 
{
  private String name;			//name of this Hierarchy
  private String uniqueName;		//unique name of this Hierarchy
  private int dimNumber;		//dimension number of this Hierarchy
  private int type;			//type of this Hierarchy
  private int deployment;		//type of deployment used
  private int memberCount;		//number of members this Hierarchy holds 
  private String defaultMemberName;	//unique name of the default member
  private String allMemberName;		//unique name of "all" member
  private ICalcMember[] calcMembers;       //array of calculated members
  /**
   * Each level gets its back-reference to this hierarchy in the constructor, so the array must be
   * non-null with no null entries.
   */
  private Level[] levels;		//array of levels 
  /** dimension that this Hierarchy is in */
  protected Dimension dimension;
  private boolean isMeasure = false;

  /** create a new Hierarchy object
      @param name name of this hierarchy
      @param uniqueName unique name of this hierarchy
      @param dimNumber dimension number of this hierarchy
      @param type type of this hierarchy
      @param deployment deployment type of this hierarchy
      @param memberCount number of members this hierachy holds
      @param defaultMemberName unique name of the default member
      @param allMemberName unique name of the "all" member
      @param isMeasure true if this hierarchy is a measure dimension
      @param calcMembers array of calculated members
      @param levels array of levels
  */
  public Hierarchy(String name, 
		   String uniqueName,
		   int dimNumber,
		   int type,
		   int deployment,
		   int memberCount,
		   String defaultMemberName,
		   String allMemberName,
		   boolean isMeasure,
		   ICalcMember[] calcMembers,
		   Level[] levels) 
  {
    this.name = name;
    this.uniqueName = uniqueName;
    this.dimNumber = dimNumber;
    this.type = type;
    this.deployment = deployment;
    this.memberCount = memberCount;
    this.defaultMemberName = defaultMemberName;
    this.allMemberName = allMemberName;
    this.calcMembers = calcMembers;
    this.levels = levels;
    this.isMeasure = isMeasure;

    // Links each level back to this hierarchy; a null levels array throws here.
    for (int i = 0; i < levels.length; i++)
      levels[i].hierarchy = this;
  }

  /**
   * get name
   *
   * @return name of this Hierarchy
   */
  public String getName() throws MDXException {
    return name;
  }

  /**
   * get unique name
   * 
   * @return unique name of this Hierarchy
   */
  public String getUniqueName() throws MDXException {
    return uniqueName;
  }
  
  /**
   * get Dimension that this Hierarchy is in
   *
   * @return the Dimension that this Hierarchy is in
   */
  public IDimension getDimension() throws MDXException {
    return dimension;
  }

  /**
   * get array of levels in this Hierarchy
   *
   * @return array of levels in this Hierarchy
   */
  public ILevel [] getLevels() throws MDXException {
    // Returns the internal array itself, so changes a caller makes to it are seen here too.
    return (ILevel[])this.levels;
  }

  /**
   * get level
   *
   * @return level of levelNo
   */
  public ILevel getLevel(int levelNo) throws MDXException {
    // Linear search by level number, not by array index; returns the first match, or null when
    // none matches.
    for (int i = 0; i < levels.length; i++)	{		
      Level level = levels[i];
      if (level.getLevelNumber() == levelNo)
	return level;
    }
    return null;
  }

  //! whether this hierarchy is a measure dimension
  /*! \return true if this hierarchy is a measure dimension */
  public boolean isMeasure() {
    return isMeasure;
  }

  /**
   * get default Member - (from cubeservices server).
   *
   * @return default Member of this hierarchy
   */
  public IMember getDefaultMember() throws MDXException {
    // Needs the dimension and its cube to be set; a null default member name is passed to the cube
    // lookup as is.
    return getDimension().getCube().lookupMember(defaultMemberName);
  }

  /**
   * get the value type.
   * 
   * @return value type (always 0)
   */
  public int getValueType() throws MDXException {
    return 0;
  }


  /**
   * get type
   *
   * @return type of this hierarchy
   */
  public int getHierarchyType() throws MDXException {
    return type;
  }

  /**
   * get deployment type
   *
   * @return deployment type  - the Deployment type used to deploy this
   * hierarchy, specified in ICubeRef as
   * <ul>
   * <LI> DEPLOY_NONE=0  </LI>
   * <LI> DEPLOY_RELATED=1 </LI>
   * <LI> DEPLOY_ALL_LEVELS=2 </LI>
   * <LI> DEPLOY_ALL_MEMBERS=3 </LI>
   * </ul>
   *
   * @see ICubeRef#DEPLOY_NONE
   * @see ICubeRef#DEPLOY_RELATED
   * @see ICubeRef#DEPLOY_ALL_LEVELS
   * @see ICubeRef#DEPLOY_ALL_MEMBERS
   *
   */
  public int getDeploymentType() throws MDXException {
    return deployment;
  }

  
  /**
   * get cardinality
   *
   * @return cardinality of this hierarchy
   */
  public long getCardinality() throws MDXException {
    // Stored as int, widened to long.
    return memberCount;
  }   


  /**
   * get the "all" member in this Hierarchy
   *
   * @return the "all" Member in this Hierarchy from server, or null if there is none
   *
   */
  public IMember getAllMember() throws MDXException { 
    // A hierarchy with no "all" member returns null without contacting the cube.
    if (this.allMemberName == null) return null;
    return getDimension().getCube().lookupMember(allMemberName);
  }


  /**
   * get the calculated members in this Hierarchy
   *
   * @return the calculated Members in this Hierarchy 
   *
   */
  public ICalcMember[] getCalculatedMembers() { 
    return calcMembers; 
  } 


  /**
   * get dimension number
   *
   * @return dimension number of this hierarchy
   */
  public int getDimNumber() {
    return dimNumber;
  }

 public boolean matchParentSymbols(String[] symbols, int count)
    throws MDXException
  {
    if (count == 0) { return true; }
    // The last symbol may name either the parent dimension or the cube directly, so both
    // "[Cube].[Dim].[Hier]" and "[Cube].[Hier]" style qualifications can match. The dimension is
    // tried first.
    if (this.getDimension().getName().equals(symbols[count-1])) {
      ICubeSymbol dim = (ICubeSymbol)this.getDimension();
      return dim.matchParentSymbols(symbols, count-1);
    } else if (this.getDimension().getCube().getName().equals(symbols[count-1])) {
      ICubeSymbol cube = (ICubeSymbol)this.getDimension().getCube();
      return cube.matchParentSymbols(symbols, count-1);
    }
    return false;

 }

  public int getDimensionType()
    throws MDXException
  {
    // Reads the field directly, so it throws NullPointerException if the dimension was never
    // linked.
    return dimension.getType();
  }

  /**
   * get all the root members in this Hierarchy
   *
   * @return the root Members in this Hierarchy 
   *
   */
  public IMember[] getRootMembers() throws MDXException { 
    // 256: descendants of the hierarchy; 10: members relation of the "all" member
    int relation = 256; 
    String uname = getUniqueName();
    // With an "all" member, roots are found through relation 10 on that member; otherwise through
    // relation 256 on the hierarchy name. Either lookup asks for the start object to be included.
    if (this.allMemberName != null) {
        relation = 10;
        uname = this.allMemberName;
    }

    ArrayList t = new ArrayList();
    Cube c = (Cube)getDimension().getCube();
    c.getRelationsOf(uname, relation, true, t);
    IMember[] retval = new IMember[t.size()];
    t.toArray(retval);
    return retval;

 } 

}
