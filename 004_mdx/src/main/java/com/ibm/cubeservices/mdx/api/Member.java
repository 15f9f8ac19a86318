/*
 * Holds the metadata of one cube member, which may be a regular member, a measure or a calculated
 * member, from values given to the constructor. Most getters return those stored fields.
 * Dimension, hierarchy, level and parent are looked up through the owning Cube each time they are
 * asked for, using the dimension ordinal, the level number and the parent count. getRelationsOf
 * turns a tree-operation bit mask into a cube request, rewriting it relative to the parent for
 * query-scope calculated members, and then adds scoped calculated members from ScopedMetadata.
 * Intrinsic properties are found by name in CubeServerConstants.MEMBER_PROPERTIES and mapped by
 * index to the getters.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.CubeServerConstants;
import com.ibm.cubeservices.mdx.common.MDXException;
import com.ibm.cubeservices.mdx.common.StringUtils;

import java.util.ArrayList;

/**
 * One class serves the member, calculated-member and measure interfaces; the isMeasure and
 * isCalculatedMember flags decide which role answers, and the calculated-member getters throw when
 * the flag is false.
 */
public class Member implements IMember, ICalcMember, IMeasure {
	private Cube cube;
	private int memberID;
	/**
	 * Compared with IDimension.getOrdinal() in getDimension; when no dimension matches,
	 * getDimension returns null and getHierarchy then dereferences that null.
	 */
	private int dimNumber;
	private String uniqueName;
	/**
	 * Returned as the children count; it is stored as given and never recounted from the cube.
	 */
	private int cardinality;
	private int type;
	private int ordinal;
	/**
	 * Level number passed to the default hierarchy's getLevel, so it is only meaningful within
	 * that hierarchy.
	 */
	private int level;
	/**
	 * Zero means the member has no parent: getParent, the parent intrinsic properties and the
	 * calculated-member rewrite in getRelationsOf all branch on this value instead of asking the
	 * cube.
	 */
	private int parentCount;
	
	protected boolean isMeasure;
	
	private boolean isNonNullLeaf;
	/**
	 * User-defined property values, matched by position to the level's property names in
	 * getPropertyValue.
	 */
	private Object[] propertyValues;

	private int aggrType;
	
	private String withSpec;
	private String calcMemberExpr;
	private String expr;
	private boolean hasTupleValueExpression;
	private int solveOrder;
	private boolean isCalculatedMember;

	private boolean isDataMember = false;
	/**
	 * Stays UNKNOWN_SCOPE until a scope setter runs; only QUERY_SCOPE changes how getRelationsOf
	 * behaves.
	 */
	private int scope = CubeServerConstants.UNKNOWN_SCOPE;
	private ScopedMetadata scopedMetadata;
	/**
	 * A unique name ending in this 11-character suffix marks a data member, which changes getName
	 * and getParentName.
	 */
	public static final String DATAMEMBER_UNIQUENAME_SUFFIX = ".DATAMEMBER";
	public static final String DATAMEMBER_NAME_SUFFIX = " data";
	
	  // constructors	
	public Member(Cube cube, int dimNumber, int memberID, String uniqueName,
					int level, int ordinal, boolean isNonNullLeaf, 
					int parentCount,
					boolean isMeasure, boolean isCalculatedMember, 
					int cardinality, Object[] propertyValues, int aggrType,
					String withSpec, String calcMemberExpr, String expr, int solveOrder, boolean hasTupleValueExpression	) {
		
		this.cube = cube;
		this.memberID = memberID;
		this.dimNumber = dimNumber;
		this.uniqueName = uniqueName;
		this.isMeasure = false;
		this.isNonNullLeaf = isNonNullLeaf;
		this.parentCount = parentCount;
		this.propertyValues = propertyValues;
		this.isMeasure = isMeasure;
		this.isCalculatedMember = isCalculatedMember;
		this.cardinality = cardinality;
		this.level = level;
		this.ordinal = ordinal;
		// Data-member status is derived only from the unique-name suffix, not passed in, so
		// uniqueName must be non-null here.
		if (this.uniqueName.endsWith(DATAMEMBER_UNIQUENAME_SUFFIX))
			isDataMember = true;
		
		// Both values go through the public setters, so a later call to those setters replaces the
		// same fields.
		setAggrType(aggrType);
		setCalcMemberProperties(withSpec, calcMemberExpr,expr, solveOrder, hasTupleValueExpression);
	}

	public String getName() throws MDXException {
		if (!isDataMember)
			return StringUtils.getLastName(uniqueName);
		else {
			// For a data member the suffix is cut off and the last name of the rest is wrapped,
			// e.g. a last name of East becomes "(East data)".
			String memberName = uniqueName.substring(0, uniqueName.length() - DATAMEMBER_UNIQUENAME_SUFFIX.length());
			memberName = StringUtils.getLastName(memberName);
			memberName = ("(" + memberName + DATAMEMBER_NAME_SUFFIX + ")");
			return memberName;
		}
	}

	public String getUniqueName() throws MDXException {
		return uniqueName;
	}

	/**
	 * Linear scan of the cube's dimensions by ordinal; returns null when none matches.
	 */
	public IDimension getDimension() throws MDXException {
		IDimension[] dimensions = getCube().getDimensions();
		for (int i=0; i<dimensions.length; i++) {
			IDimension dimension = dimensions[i];
			if (dimension.getOrdinal() == dimNumber) {
				return dimension;
			}
		}
		return null;
	}

	public IHierarchy getHierarchy() throws MDXException {
		// Always the default hierarchy, so getLevel and getType resolve within it.
		return getDimension().getDefaultHierarchy();
	}

	public ICube getCube() throws MDXException {
		return cube;
	}

	public ILevel getLevel() throws MDXException {
		return getHierarchy().getLevel(level);
	}

	public int getOrdinal() throws MDXException {
		return ordinal;
	}

	public int getType() throws MDXException {
		String allMemberName = null;
		// allMemberName stays null when the hierarchy has no all member, so the equals test below
		// is false and such a member reports 1.
		if (getHierarchy().getAllMember()!=null)
			allMemberName = getHierarchy().getAllMember().getUniqueName();
		// member types: 4 = calculated, 3 = measure, 2 = all member, 1 = regular
		if (isCalculatedMember())
			return 4;
		// Checks run in priority order: a calculated measure reports 4, not 3.
		if (isMeasure())
			return 3;
		if (getUniqueName().equals(allMemberName))
			return 2;
		return 1;  
	}

	public int getChildrenCount() throws MDXException {
		return cardinality;
	}

	public IMember getParent() throws MDXException {
		// A member with a parent count of zero gets null without the cube being contacted; any
		// cube result other than exactly one member also gives null.
		if (getParentCount() > 0) {
			ArrayList members = new ArrayList();
			// tree operation 4 requests the parent
			((Cube)getCube()).getRelationsOf(getUniqueName(), 4, true, members);
			if (members.size() == 1)
				return (IMember)members.get(0);
		}
		return null;
	}

	
	public String getParentName() throws MDXException{
		int index;
		
		if (isDataMember)
			index = getUniqueName().length() - DATAMEMBER_UNIQUENAME_SUFFIX.length();
		else {
			// Derives the parent's name from the text, assuming 3 characters for ".[" and "]"
			// around the last name; e.g. for [Time].[2004].[Q1] with getName returning Q1, the
			// index is 18 - 5 = 13, giving [Time].[2004].
			index = getUniqueName().length() - (getName().length() + 3);
		}
		return getUniqueName().substring(0, index);
	}
	
	
	public String getParentUniqueName() throws MDXException {
		// Unlike getParentName, this asks the cube and returns null for a member without a parent.
		IMember parent = getParent();
		if (parent == null)
			return null;
		return parent.getUniqueName();
	}

	public int getParentCount() throws MDXException {
		return parentCount;
	}

	public Object[] getPropertyValues() throws MDXException {
		return propertyValues;
	}

	public void getRelationsOf(int treeOp, boolean includeCalcMembers, ScopedMetadata sm, ArrayList relationList) throws MDXException {
		int treeOpTemp = treeOp;
		// LEVEL_MEMBERS, HIERARCHY_MEMBERS and HIERARCHY_ALLMEMBER_CHILDREN of the caller's request
		// are always cleared here, so HIERARCHY_ALLMEMBER_CHILDREN can only reach the cube when it
		// is set below for a parentless member in a hierarchy without an all member.
		treeOpTemp &= ~(CubeServerConstants.MDTREEOP_LEVEL_MEMBERS | CubeServerConstants.MDTREEOP_HIERARCHY_MEMBERS
				| CubeServerConstants.MDTREEOP_HIERARCHY_ALLMEMBER_CHILDREN);
		
		boolean excludeSelf = false;
		// The cube is asked about this name unless it is rewritten below to the parent's name or
		// the all member's name.
		String objectName = getUniqueName();
		
		if (this.isQueryScopeCalculatedMember()) {
			/**
			 * Tree operations for calculated members are semantically different
			 * than for non-calculated members, so they are translated into the
			 * equivalent operations relative to the parent.
			*/
			treeOpTemp &= ~CubeServerConstants.MDTREEOP_DESCENDANTS;
			treeOpTemp &= ~CubeServerConstants.MDTREEOP_LEAF_DESCENDANTS;
			treeOpTemp &= ~CubeServerConstants.MDTREEOP_CHILDREN;

			if ((treeOpTemp & CubeServerConstants.MDTREEOP_SELF) != 0) { 
				// the member itself is part of the requested relation
				if (includeCalcMembers)
					relationList.add(this);
				
				// SELF is cleared because objectName becomes the parent's name, where SELF would
				// return the parent rather than this member.
				treeOpTemp &= ~CubeServerConstants.MDTREEOP_SELF;
			}
			
			// Derived from the text, so it is computed even when the parent count is zero.
			objectName = getParentName();
						
			// Ancestor or parent requests become a SELF request on the parent, so the parent itself
			// is returned; without a parent both are dropped.
			if ( ((treeOpTemp & CubeServerConstants.MDTREEOP_ANCESTORS) != 0)
					|| (treeOpTemp & CubeServerConstants.MDTREEOP_PARENT) != 0) {
				treeOpTemp |= CubeServerConstants.MDTREEOP_SELF;
				treeOpTemp &= ~CubeServerConstants.MDTREEOP_PARENT;
				
				/** no parent, so nothing to return for these relations */
				if (getParentCount() == 0) {
					treeOpTemp &= ~CubeServerConstants.MDTREEOP_ANCESTORS;
					treeOpTemp &= ~CubeServerConstants.MDTREEOP_SELF;
				}
			}

			// A SIBLINGS request on a calculated member is answered through the parent's CHILDREN;
			// without a parent, through HIERARCHY_ALLMEMBER_CHILDREN, or SIBLINGS and SELF on the
			// all member, with objectName switched to it. excludeSelf keeps this member
			// out of the scoped results added later.
			if ((treeOpTemp & CubeServerConstants.MDTREEOP_SIBLINGS) != 0){
				excludeSelf = true;
				treeOpTemp &= ~CubeServerConstants.MDTREEOP_SIBLINGS;
				
				if (getParentCount() > 0)
					treeOpTemp |= CubeServerConstants.MDTREEOP_CHILDREN;
				else if(getHierarchy().getAllMember() == null)
					treeOpTemp |= CubeServerConstants.MDTREEOP_HIERARCHY_ALLMEMBER_CHILDREN;
				else {
					treeOpTemp |= CubeServerConstants.MDTREEOP_SIBLINGS | CubeServerConstants.MDTREEOP_SELF;
					// objectName is switched to the all member, so the later prefix match on
					// scoped calculated members uses the all member's unique name too.
					objectName = getHierarchy().getAllMember().getUniqueName();
				}
			}			
			// When every bit was handled locally, e.g. a lone SELF request, neither the cube nor
			// ScopedMetadata is asked.
			if (treeOpTemp==0)
				return;
		}
		
		((Cube)getCube()).getRelationsOf(objectName, treeOpTemp, includeCalcMembers, relationList);
						
		/** if calculated members are to be included, add scoped calculated members */
		if (sm == null || !includeCalcMembers)
			return;
		

		// Scoped calculated members are added only for downward relations or the all member's
		// children.
		if (((treeOpTemp & CubeServerConstants.MDTREEOP_DESCENDANTS) != 0) ||
		    ((treeOpTemp & CubeServerConstants.MDTREEOP_LEAF_DESCENDANTS) != 0) ||
		    ((treeOpTemp & CubeServerConstants.MDTREEOP_CHILDREN) != 0) ||
		    ((treeOpTemp & CubeServerConstants.MDTREEOP_HIERARCHY_ALLMEMBER_CHILDREN) != 0) ) {
			
			ICalcMember[] calcMembers =	sm.getQueryScopeCalculatedMembers();
			for (int i=0; i<calcMembers.length; i++) {
				// Prefix match on unique names, e.g. a scoped member named [Time].[2004].[X]
				// matches objectName [Time].[2004].
				if (calcMembers[i].getUniqueName().startsWith(objectName)) {
					// exclude self if children was requested
					if (!excludeSelf  || calcMembers[i] != this)
						relationList.add(calcMembers[i]);
				}
			}
		}
		
		// SIBLINGS is still set here for a member that is not query-scope, or when the rewrite above
		// asks the all member for its siblings.
		if ((treeOpTemp & CubeServerConstants.MDTREEOP_SIBLINGS) != 0) {
			/** finds calculated children of the parent */
			ArrayList calcMembers = sm.getCalcMemberChildren(this.getParentName());
			// The lookup uses this member's textual parent name, not objectName; a null result
			// adds nothing.
			if (calcMembers != null)
				relationList.addAll(calcMembers);
		}
		
		
	}

	
	private ScopedMetadata getScopedMetadata() {
		return scopedMetadata;
	}
	
	/**
	 * Independent of isCalculatedMember: it is true only after setIsQueryScopeCalculatedMember has
	 * run.
	 */
	private boolean isQueryScopeCalculatedMember() {
		return scope == CubeServerConstants.QUERY_SCOPE;
	}

	public void getRelationsOf(int treeOp, boolean includeCalcMembers, ArrayList relationList) throws MDXException {
		// With no ScopedMetadata, only the cube's relations are returned and no scoped calculated
		// members are added.
		getRelationsOf(treeOp, includeCalcMembers, null, relationList);
	}

	public boolean isMeasure() throws MDXException {
		return isMeasure;
	}

	public boolean isNonNullLeaf() throws MDXException {
		return isNonNullLeaf;
	}
	
	public  int getMemberID() {
		return memberID;
	}
	
	public String getWithSpec() throws MDXException {
		// Every calculated-member accessor below guards the same way, so callers check
		// isCalculatedMember first; for other members the stored values stay hidden behind the
		// exception.
		if (!isCalculatedMember())
			throw new MDXException.NotACalculatedMember(getUniqueName());
		return withSpec;
	}

	public boolean isCalculatedMember() throws MDXException {
		return isCalculatedMember;
	}

	public int getSolveOrder() throws MDXException {
		if (!isCalculatedMember())
			throw new MDXException.NotACalculatedMember(getUniqueName());
		return solveOrder;
	}

	public String getMemberExpression() throws MDXException {	
		if (!isCalculatedMember())
			throw new MDXException.NotACalculatedMember(getUniqueName());
		return calcMemberExpr;
	}

	public String getExpression() throws MDXException {	
		if (!isCalculatedMember())
			throw new MDXException.NotACalculatedMember(getUniqueName());
		return expr;
	}

	public boolean hasTupleValueExpression() throws MDXException {
		if (!isCalculatedMember())
			throw new MDXException.NotACalculatedMember(getUniqueName());
		return hasTupleValueExpression;
	}

	public int getDataType() throws MDXException {
		return 0;
	}

	public int getPrecision() throws MDXException {
		return 0;
	}

	public int getScale() throws MDXException {
		return 0;
	}

	public int getUnits() throws MDXException {
		return 0;
	}

	  /**
	   * Internal method to set the aggregation type.
	   * 
	   * @param aggrType  The aggregation type.
	   */
	  public void setAggrType(int aggrType) {
	    this.aggrType = aggrType;
	  }
	  

	  /**
	   * Internal method to populate calc member properties.
	   * 
	   * @param withSpec  The with spec for the calculated member.
	   * @param calcMemberExpr  The expression which defines the calculated member.
	   * @param expr  The expression of the calculated member.
	   * @param solveOrder  The solve order.
	   * @param hasTupleValueExpression  Whether the expression involves a tuple/value expression.
	   */
	  public void setCalcMemberProperties(String withSpec, String calcMemberExpr, String expr, int solveOrder, boolean hasTupleValueExpression) {
	    this.withSpec = withSpec;
	    this.calcMemberExpr = calcMemberExpr;
	    this.expr = expr;
	    this.solveOrder = solveOrder;
	    this.hasTupleValueExpression = hasTupleValueExpression;
	  }
	  

	public int getAggrType() {
		return aggrType;
	}

	public Object getPropertyValue(String propertyName) throws MDXException {
	    // Values are matched to level property names by position; values past the number of names
	    // are skipped, and a null level, name list or value array gives null.
	    ILevel level = this.getLevel();
	    if(	(this.getPropertyValues()!=null) &&
	    	(level != null) && (level.getPropertyNames() != null)){
	      int numProperties = level.getPropertyNames().length;
	      int numPropertyValues = this.getPropertyValues().length;
	      for (int i=0; i<numPropertyValues; i++){
	        if(i<numProperties){
	          if(level.getPropertyNames()[i].getName().equals(propertyName)){
	            return this.getPropertyValues()[i];               
	          }
	        }
	      }
	    }
	    // Unlike the two-argument form, this never falls back to the intrinsic properties.
	    return null;	//	no matching user-defined property
	}
	
	public  Object getPropertyValue(String propertyName, boolean includeUserDefinedProps) throws MDXException {		
		// Checked first, so a user-defined property shadows an intrinsic one of the same name;
		// with the flag false, or when nothing matches, the intrinsic lookup decides.
		if (includeUserDefinedProps) {
		    ILevel level = this.getLevel();
		    if(		(this.getPropertyValues()!=null) &&
		    	(level != null) && (level.getPropertyNames() != null)){
		      int numProperties = level.getPropertyNames().length;
		      int numPropertyValues = this.getPropertyValues().length;
		      for (int i=0; i<numPropertyValues; i++){
		        if(i<numProperties){
		          if(level.getPropertyNames()[i].getName().equals(propertyName)){
		            return this.getPropertyValues()[i];               			//	Get the member value for the specified prop
		          }
		        }
		      }
		    }
		}
		return getIntrinsicPropertyValue(propertyName);
	}

	protected void setCube(Cube cube) {
		// Replaces the cube that every navigation getter and the relation lookups go through.
		this.cube = cube;
	}

	public void setIsQueryScopeCalculatedMember() {
		// The scope setters overwrite one another, so the last call wins.
		scope = CubeServerConstants.QUERY_SCOPE;
	}
	
	public void setIsSessionScopeCalculatedMember() {
		scope = CubeServerConstants.SESSION_SCOPE;
	}
	
	public void  setIsGlobalScopeCalculatedMember() {
		scope = CubeServerConstants.GLOBAL_SCOPE;
	}

	public void setScopedMetadata(ScopedMetadata metadata) {
		scopedMetadata = metadata;
	}
	
	long displayInfo = 0;
	public void setDisplayInfo(long displayInfo) throws MDXException {
		// Stored and returned unchanged; nothing here interprets it.
		this.displayInfo = displayInfo;
	}
	
	public long getDisplayInfo() throws MDXException {
		return displayInfo;
	}
	
	public int getScope() throws MDXException {

		return scope;
	}

	public Object getIntrinsicPropertyValue(String propertyName) throws MDXException {
		// Exact, case-sensitive linear search by name; the found index selects a branch of the
		// switch below, and unknown names give null.
		for (int idx = 0; idx < CubeServerConstants.MEMBER_PROPERTIES.length; idx++) {
			if (CubeServerConstants.MEMBER_PROPERTIES[idx].equals(propertyName))
				return getIntrinsicPropertyValue(idx);
		}
		return null;
	}	
	
	// propertyIndex is an index into CubeServerConstants.MEMBER_PROPERTIES
	private Object getIntrinsicPropertyValue(int propertyIndex) throws MDXException {
		switch (propertyIndex) {
			case CubeServerConstants.MBR_PROP_CUBE_NAME :  return getCube().getName();
			case CubeServerConstants.MBR_PROP_DIMENSION_UNIQUE_NAME : 	return getDimension().getUniqueName();
			case CubeServerConstants.MBR_PROP_HIERARCHY_UNIQUE_NAME : 	return getHierarchy().getUniqueName();
			case CubeServerConstants.MBR_PROP_LEVEL_UNIQUE_NAME : 	return getLevel().getUniqueName();
			case CubeServerConstants.MBR_PROP_LEVEL_NUMBER : 	return new Integer(getLevel().getLevelNumber());
			case CubeServerConstants.MBR_PROP_MEMBER_UNIQUE_NAME : 	return getUniqueName();
			case CubeServerConstants.MBR_PROP_MEMBER_NAME : 	return getName();
			case CubeServerConstants.MBR_PROP_MEMBER_TYPE : 	return new Integer(getType());
			case CubeServerConstants.MBR_PROP_MEMBER_GUID : 	return null;
			case CubeServerConstants.MBR_PROP_MEMBER_CAPTION : 	return getName();
			case CubeServerConstants.MBR_PROP_MEMBER_ORDINAL : 	return new Integer(getOrdinal());
			case CubeServerConstants.MBR_PROP_CHILDREN_CARDINALITY : 	return new Integer(getChildrenCount());
			// Parent properties are null for a member with a parent count of zero; otherwise the
			// parent is fetched from the cube on every call.
			case CubeServerConstants.MBR_PROP_PARENT_LEVEL : 	return  getParentCount() == 0? null: new Integer(getParent().getLevel().getGeneration());
			case CubeServerConstants.MBR_PROP_PARENT_UNIQUE_NAME : 	return	getParentCount() == 0? null: getParent().getUniqueName();
			case CubeServerConstants.MBR_PROP_PARENT_COUNT : 	return new Integer(getParentCount());
			case CubeServerConstants.MBR_PROP_DESCRIPTION : 	return getName();
			case CubeServerConstants.MBR_PROP_CAPTION : 	return getName();
			case CubeServerConstants.MBR_PROP_MEMBER_KEY :
			case CubeServerConstants.MBR_PROP_KEY :
			{
				// Calculated members have no key; otherwise the level's key property is used,
				// looked up with user-defined properties included, and the member name is used
				// when the level names no key property.
				if (isCalculatedMember())
					return null;
				String mbrKeyPropertyName =  getLevel().getMemberKeyPropertyName();
				if (mbrKeyPropertyName!=null) {
					return getPropertyValue(mbrKeyPropertyName, true);	
				}
				return getName();
			}			
			
		}
		// Indexes that have no case give null.
		return null;
	}

}
