package com.ibm.cubeservices.mdx.common;

/**
 * Describes one callable function for listing: name, parameters, return type and the object it is
 * called on.
 */
public class FunctionInfo {
    
    /** short description */
    private String mName;

    /** long description */
    private String mDescription;
    /** list of params in text */
    private String mParamList;

    /** return type */
    private String mReturnType;

    /** object we operate on */
    private String mObject;

    /** function origin */
    private int mOrigin;
    
    
    //
    // CONSTANTS
    //
    public static final String NO_PARAMS = "";
    public static final String NO_OBJ = "";
    public static final String OBJ_SET = "SetExpression";
    public static final String OBJ_TUPLE = "TupleExpression";
    public static final String OBJ_HIERARCHY = "HierarchyExpression";
    public static final String OBJ_LEVEL = "LevelExpression";
    public static final String OBJ_MEMBER = "MemberExpression";
    public static final String OBJ_LEVELS_COLLECTION = "Collection of Levels";
    
    public static final String RETURN_SUBCUBE = "Subcube";
    public static final String RETURN_TUPLE = "Tuple";
    public static final String RETURN_STRING = "String";
    public static final String RETURN_SET = "Set";
    public static final String RETURN_NUMERIC = "Numeric";
    public static final String RETURN_MEMBER = "Member";
    public static final String RETURN_LOGICAL = "Logical";
    public static final String RETURN_LEVEL = "Level";
    public static final String RETURN_HIERARCHY = "Hierarchy";
    public static final String RETURN_ARRARY = "Array";
    public static final String RETURN_LEVELS_COLLECTION = "Collection of Levels";

    public static final int ORIGIN_MDX = 1;
    public static final int ORIGIN_UDF = 2;
    
    /**
     * Constructor for FunctionInfo.
     * name - name of function
     * paramList - list of parameter descriptions
     * returnType - return type
     * obj - target object on which we operate
     */
    public FunctionInfo(String name, String paramList, String returnType, String obj) {
    	// The name doubles as the description, and the origin is fixed to MDX.
    	this(name, name, paramList, returnType, obj, ORIGIN_MDX);
    }
    
    /**
     * Constructor for FunctionInfo where descriptin is different from name
     * name - name of function
     * description - description
     * paramList - list of parameter descriptions
     * returnType - return type
     * obj - target object on which we operate
     */
    public FunctionInfo(String name, String description, String paramList, String returnType, String obj, int origin) {
        mName = name;
        mDescription = description;
        mParamList = paramList;
        mReturnType = returnType;
        mObject = obj;
        mOrigin = origin;
    }

    /* (non-Javadoc)
     * @see Object#toString()
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(mReturnType).append("\t");
        // NO_OBJ marks a free function with no receiver; it is compared by content, so any empty
        // string has the same effect.
        if (!mObject.equals(NO_OBJ)) {
            sb.append(mObject).append(".");
        }
        sb.append(mName);
        sb.append(mParamList);
        
        return sb.toString();
    }

    public String getName() {
        return mName;
    }
    
    public String getDescription() {
        return mDescription;
    }
    
    
    public String getObject() {
        return mObject;
    }

    public String getParamList() {
        return mParamList;
    }

    public String getReturnType() {
        return mReturnType;
    }
    
   public int getOrigin() {
   		return mOrigin;
   }

}
