package com.zalnenex.server.xml;

import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.NotFoundException;

import java.util.Hashtable;

/**
 * Base axis that caches, for every member of every tuple, its run length (span) and its position
 * in that run, both plain and within the same parent and top-level member. Instances are created
 * reflectively through the index-to-class registry, so subclasses need a public no-argument
 * constructor.
 */
public class AbstractMultiDimensionalAxis implements IMultiDimensionalAxis
{
	//------------------------------------------------------------------
	//|| Static Fields
	//------------------------------------------------------------------

	/** 
	 * Map holding axis indexes (as Strings) as keys, and Strings as names of classes which are axes derived from AbstractMultiDimensionalAxis.
	 * For example "0"=com.zalnenex.server.xml.ColumnsAxis
	 */
	private static Hashtable<String, String> indexToClassNameHashTable;

	/**
	 * Reused by getKey on every call, which makes getKey unsafe to call on one instance from
	 * several threads at once.
	 */
	private MutableString memberSpanKey = new MutableString(100);
	private MutableString url = new MutableString(200);
	
	/**
	 * Indexes 5 and 6 have no entry, so they and any higher index fall back to the default class
	 * registered here.
	 */
	static
	{
		indexToClassNameHashTable = new Hashtable<String, String>();
		setClassNameforIndex(COLUMNS_AXIS_INDEX, COLUMNS_AXIS_CLASS_NAME);
		setClassNameforIndex(ROWS_AXIS_INDEX, ROWS_AXIS_CLASS_NAME);
		setClassNameforIndex(PAGES_AXIS_INDEX, PAGES_AXIS_CLASS_NAME);
		setClassNameforIndex(CHAPTERS_AXIS_INDEX, CHAPTERS_AXIS_CLASS_NAME);
		setClassNameforIndex(SECTIONS_AXIS_INDEX, SECTIONS_AXIS_CLASS_NAME);
		setDefaultClassName(ANOTHER_AXIS_CLASS_NAME);
	}
	
	/**
	 * Add the mapping of axis index and its real Java class name.
	 * @param indexInt - the axis index.
	 * @param className - the java class name.
	 */
	public static void setClassNameforIndex(int indexInt, String className)
	{
	    // Keys are the decimal text of the index, so index 7 is stored under "7"; a later call for
	    // the same index replaces the earlier class.
	    indexToClassNameHashTable.put(Integer.toString(indexInt), className);
	}

	/**
	 * Set the default axis java class which inherits from AbstractMultiDimensionalAxis.
	 * It is used for any axis index that has no class registered.
	 * 
	 * @param className - the name of the java class
	 * @see getDefaultClassName()
	 */
	public static void setDefaultClassName( String className )
	{
	    // Stored in the same table under a non-numeric key, so it can never collide with an index
	    // key.
	    indexToClassNameHashTable.put("DEFAULT", className);
	}
	
	/**
	 * Returns the default class name of axes classes which inherit AbstractMultiDimensionalAxis, used for any axis index without a registered class.
	 * @return String - The default axis class name
	 * @see setDefaultClassName
	 */
	public static String getDefaultClassName()
	{
	    Object className = indexToClassNameHashTable.get("DEFAULT");
	    return(String)className;
	}
	
	/**
	 * Given a Java index int, return the corresponding class name of its axes.
	 * @param indexInt - The Integer index of the axes
	 * @return The Class name of the index that axes that corresponds to the indexInt
	 */
	public static String getClassNameForIndex(int indexInt)
	{
		// A missing entry falls back to the default, so this returns null only if the default was
		// removed too.
		String className = indexToClassNameHashTable.get(Integer.toString(indexInt));
		
		if(className == null)
			className = getDefaultClassName();
		
	    return className;
	}
	
	/**
	 * For the given axis index, remove the corresponding axis class name string.
	 * @param indexInt - the index of the axes to remove.
	 * @see setClassNameforIndex
	 */
	public static void removeClassNameforIndex(int indexInt)
	{
	    // Produces the same "7"-style key as setClassNameforIndex; the default entry is untouched.
	    indexToClassNameHashTable.remove(new Integer(indexInt).toString());
	}
	
	/**
	 * Axis members' span hash table.
	 * It holds information cache for axis elements for performance purpose.
	 * This cache is extracted from the result set, by finding all the axes tuples
	 * and calculate members span and its span inside the hierarchy.
	 * Its in the following format:
	 * [member unique name - tuple index - member index] -> [member span, member span in hierarchy]
	 */
	private Hashtable membersSpanHashTable;
	
	/**
	 * Axis members' span index hash table.
	 * It holds information cache about the position of each member inside its span in the axis relative to other members in the axis.
	 * See membersSpanHashTable.
	 * Its in the following format:
	 * [member unique name - tuple index - member index] -> [member span index, member span index in hierarchy]
	 */
	private Hashtable membersSpanIndexHashTable;
	
    /** Result set to work with */
    private IExtendedResultSet resultSet;
    
    /** Axis tuples generated from the result set */
    private ITuple[] tuples;

    /** The dimension objects that consist the tuples for this axis */
    private IDimension[] dimensions;
    
    /** The axis index (in the XML document's axes order) */
    private int axisIndex;
    
    /** The axis name (like Columns. Rows, etc) */
    protected String axisName;
    
    /** 
     * The axis 'tuple' name like column,row,etc.
     * In case the this class is used as an abstract axis (like AnotherAxis) the tuple name will be 'axisCells'
     */
    protected String axisTupleRealName;

	private boolean hasData = false;
	
    /**
     * Generate all the axes of the peer's result set, filled with information.
     * @param peer - The data peer from whose raw result set the tuple info is retrieved.
     * @return - An array of new axes, populated with tuples and all.
     * @throws Exception - if an axis class could not be created or something else was wrong.
     */
    public static IMultiDimensionalAxis[] createAllAxes( DataPeer peer ) throws Exception
    {
		// Builds one axis per schema axis position; axes are stored at their own index, so array
		// position equals axis index.
		IExtendedResultSet rs = peer.getRawResultSet();
		
		ISchema schema = rs.getSchema();
		ISchemaAxis axisDescriptions[] = schema.getAxisDescriptions(); 
		int axisCount = schema.getAxisCount();
		
		IMultiDimensionalAxis[] axes = new IMultiDimensionalAxis[axisCount];
				
		{
		    for (int axisIndex = 0; axisIndex < axisCount; axisIndex++) 
		    {
				if ( axisDescriptions[axisIndex] != null ) 
				{
				    // Only described axes get the result set; setResultSet also builds tuples and
				    // span caches.
				    axes[axisIndex] = createAxisForIndex(axisIndex, rs, true );
				}
				else // create a DUMMY axis , just in case axis.gettuples, getCells are called.
				{
				    // This axis keeps null tuples, dimensions and span tables; getAxisSize returns
				    // 0, but the span getters would fail on the null tables.
				    axes[axisIndex] = createAxisForIndex(axisIndex, rs, false );
				}
		    }
		    
		    return axes;
		}
	}
    
    /**
     * Instantiates the axis class registered for the given index.
     * 
     * @param axisIndexValue - the index of the axis to create
     * @param rs - the result set assigned to the axis when it has data
     * @param hasDataValue - whether or not the axis has data
     * @return the new axis
     * @throws Exception - if the axis class could not be instantiated
     */
    private static IMultiDimensionalAxis createAxisForIndex(int axisIndexValue, IExtendedResultSet rs, boolean  hasDataValue ) throws Exception
    {
		String className = AbstractMultiDimensionalAxis.getClassNameForIndex(axisIndexValue);
		// The class must be public with a public no-argument constructor and implement
		// IMultiDimensionalAxis, otherwise this throws.
		IMultiDimensionalAxis axis = (IMultiDimensionalAxis)Class.forName(className).newInstance();
		
		// The index must be set before setResultSet, because generateTuples reads the schema
		// description for this index.
		axis.setAxisIndex(axisIndexValue);

		if ( hasDataValue )
			axis.setResultSet(rs);
		axis.setHasData(hasDataValue);
		
		return axis;
    }
    
    //
    //
    // OBJECT INTERFACE
    //
    //
    public IExtendedResultSet getResultSet()
    {
        return this.resultSet;
    }
    
    /**
     * Sets the result set for the axis to work with.
     * 
     * @param newResultSet
     *            - the resultSet to set
     **/
    public void setResultSet(IExtendedResultSet newResultSet)
    {
        // Replaces both caches on every call, so span data always matches the latest result set.
        this.resultSet = newResultSet;
        
        // initialize hashTable
        membersSpanHashTable = new Hashtable();
        membersSpanIndexHashTable = new Hashtable();
        // generate the axis tuples
        generateTuples();
    }

    public ITuple[] getTuples()
    {
        return tuples;
    }

    public IDimension[] getDimensions()
    {
        return this.dimensions;
    }

    public int getAxisIndex()
    {
        return this.axisIndex;
    }
    
    public void setAxisIndex(int axisIndexValue)
    {
        this.axisIndex = axisIndexValue;
    }

    public int getAxisSize()
    {
    	if ( this.tuples != null )
    		return tuples.length;
		return 0;
    }
    
    public String getAxisName()
    {
    	return this.axisName;
    }
    
    public void setAxisName(String axisNameValue)
    {
    	this.axisName = axisNameValue;
    }
    
    public String getAxisTupilRealName()
    {
    	return this.axisTupleRealName;
    }
    
    public void setAxisTupilRealName(String axisTupleNameValue)
    {
    	this.axisTupleRealName = axisTupleNameValue;
    }

    /**
     * Returns the cached span of a member across the axis.
     * 
     * @param key the key of the tuple-member combination, see getKey
     * @param includeHierarchy if true, return the span in the context of the member's hierarchy
     * 
     * @return the span of the member
     */
    public int getMemberSpan( String key, boolean includeHierarchy)
    {
    	// Throws NullPointerException for a key never cached, for example after generateTuples
    	// returned early for an undescribed axis.
    	int[] spans = (int[])membersSpanHashTable.get(key);
    	
    	if(includeHierarchy)
    		return spans[1];
    	else
    		return spans[0];
    }
    
    public int getMemberSpanIndex( String key, boolean includeHierarchy)
    {
    	int[] spanIndexes = (int[])membersSpanIndexHashTable.get(key);
    	
    	if(includeHierarchy)
    		return spanIndexes[1];
    	else
    		return spanIndexes[0];
    }
    
    public String getKey(IMember member,int tupleIndex,int memberIndex)
    {
    	// The key is unique name, tuple index and member index joined by '-', for example
    	// "[Year].[2004]-3-0".
    	memberSpanKey.clear();
    	memberSpanKey.append(member.getUniqueName());
    	memberSpanKey.append('-');
    	memberSpanKey.append(tupleIndex);
    	memberSpanKey.append('-');
    	memberSpanKey.append(memberIndex);
    	return memberSpanKey.toString();
    }
    
    //
    //
    // HELPER METHODS
    //
    //
    
    /**
     * Builds the URL of a member. This implementation returns an empty string.
     * 
     * @param peer
     * @param tupleIndex
     * @param memberIndex
     * @return the member URL
     */
    public String buildMemberUrl(DataPeer peer, int tupleIndex, int memberIndex)
    {
    	// URL building is left to subclasses; this implementation always yields an empty string.
    	axisIndex = getAxisIndex();
    	url.clear();
    	
    	return url.toString();
    }
    /**
     * Build objects required to create axis from the database result set. 
     * Housekeeping tasks that are required for axis to get the best performance possible.
     * These tasks include:
     * 	*Generating the Tuples.
     *  *Calculating the span of tuple cells and sub-cells per axis.
     *  *Calculating the span of the members according to there Hierarchy per axis.
     */
	protected void generateTuples() 
	{
		// An undescribed axis leaves tuples and dimensions unset and the caches empty.
		ISchemaAxis axisDescription = resultSet.getSchema().getAxisDescription(this.getAxisIndex());
    	
		if (axisDescription == null) 
		{
			return;
		}
    	//extract the axis dimensions
    	this.dimensions = axisDescription.getDimensions();
    	
    	//extract the tuples of the axis
    	this.tuples = axisDescription.getAllTuples();
		
		// cache the data
		for(int tupleIndex=0;tupleIndex<tuples.length;tupleIndex++)
		{
    		IMember[] members = tuples[tupleIndex].getMembersNoCopy();
    		for(int memberIndex=0;memberIndex<members.length;memberIndex++)
    		{
    			IMember member = members[memberIndex];
    			// Each of the four calculations scans neighbouring tuples, so caching costs
    			// roughly the number of tuples squared per member position.
    			int span = calculateMemberSpan(tuples[tupleIndex],member,tupleIndex,memberIndex);
    			int spanIndex = calculateMemberSpanIndex(tuples[tupleIndex],member,tupleIndex,memberIndex);
    			int spanInHierarchy =  calculateMemberSpanInHierarchy(tuples[tupleIndex],member,tupleIndex,memberIndex);
    			int spanIndexInHierarchy = calculateMemberSpanIndexInHierarchy(tuples[tupleIndex],member,tupleIndex,memberIndex);
    			String key = getKey(member,tupleIndex,memberIndex);
    			// Both tables share one key; each value array holds the plain value first and the
    			// in-hierarchy value second.
    			membersSpanHashTable.put(key,new int[]{span,spanInHierarchy});
    			membersSpanIndexHashTable.put(key,new int[]{spanIndex,spanIndexInHierarchy});
    		}
		}
    }
    
    /**
     * helper function, returns the URL link for the member; this implementation returns an empty string.
     * 
     * @param childMember
     * @return the link
     */
    protected String getTupleMemberLink(IMember childMember) throws NotFoundException
    {
        return "";
    }
    
    /**
     * Returns the member at the given index of the tuple.
     * 
     * @param tupleValue
     * @param memberIndex
     * @return the member
     */
    protected IMember getTupleMember(ITuple tupleValue, int memberIndex)
    {
        return tupleValue.getMember(memberIndex);
    }
    
    /**
	 * Calculates the span (how many tuples it spans) of the current member in the axis.
	 * @param tuple - the tuple from which the current member is taken from.
	 * @param member - the member itself.
	 * @param tupleIndex - the index of tuple in which the member resides in the tuples list (axis.getTuples)
	 * @param memberIndex - the index of the membres in the tuple (ituple.getmembers)
	 * @return int - The span of the member.
	 */
	private int calculateMemberSpan(ITuple tuple, IMember member, int tupleIndex, int memberIndex)
	{
		// Counts the unbroken run of equal unique names at memberIndex around this tuple. For
		// A,B,A,A the tuple at 2 gives span 2 and the tuple at 0 gives span 1.
		int span = 1;
		String currMemeberName = member.getUniqueName();

		// iterate forwards
		for (int i = tupleIndex + 1; i < tuples.length; i++)
		{
			ITuple nxtTuple = tuples[i];
			// if equal, increment the count
			IMember nxtMem = nxtTuple.getMember(memberIndex);

			if (nxtMem.getUniqueName().equals(currMemeberName))
				span++;
			else
				break;
		}
		// iterate in the reverse order
		for (int i = tupleIndex - 1; i > -1; i--)
		{
			ITuple prevTuple = tuples[i];
			// if equal, increment the count
			IMember prevMem = prevTuple.getMember(memberIndex);

			if (prevMem.getUniqueName().equals(currMemeberName))
				span++;
			else
				break;
		}
		return span;
	}

	/**
	 * Calculates the index inside the span of the current member in the axis.
	 * Counts how many directly preceding tuples hold the same member.
	 * Never counting few occurrences of the member in the span but not in a row.
	 * For example in following tuple array
	 * [0] A [1] B [2] A [3] A 
	 * the spanIndex of member A at index 0 and 2  is 0 and for member A at index 3 is 1.
	 * @param tuple - the tuple from which the current member is taken from.
	 * @param member - the member itself.
	 * @param tupleIndex - the index of tuple in which the member resides in the tuples list (axis.getTuples)
	 * @param memberIndex - the index of the membres in the tuple (ituple.getmembers)
	 * @return int - The span index of the member.
	 */
	private int calculateMemberSpanIndex(ITuple tuple, IMember member, int tupleIndex, int memberIndex)
	{
		// Counts only the unbroken run directly before this tuple, so the first tuple of a run
		// always gets 0.
		int spanIndex = 0;
		String currMemeberName = member.getUniqueName();
		// iterate in the reverse order
		// move backwards until we find that last occurrence of this member
		for (int i = tupleIndex-1; i > -1; i--)
		{
			ITuple prevTuple = tuples[i];
			// if equal, increment the count
			IMember prevMem = prevTuple.getMember(memberIndex);

			if (prevMem.getUniqueName().equals(currMemeberName))
				spanIndex++;
			else
				break;
		}
		return spanIndex;
	}

	/**
	 * Calculates the span (how many tuples it spans) of this member, given it is with its parents. This is
	 * generally for multi-hierarchy dimensions.
	 * @param tuple - the tuple from which the current member is taken from.
	 * @param member - the member itself.
	 * @param tupleIndex - the index of tuple in which the member resides in the tuples list (axis.getTuples)
	 * @param memberIndex - the index of the membres in the tuple (ituple.getmembers)
	 * @return int - The span of the member.
	 */
	private int calculateMemberSpanInHierarchy(ITuple tuple, IMember member, int tupleIndex, int memberIndex)
	{
		// if memberindex == 0, or just top level hierarchy, simply return
		if (memberIndex == 0)
		{
			// The first member has no parent to compare, so the plain span applies.
			return calculateMemberSpan(tuple, member, tupleIndex, memberIndex);
		}
		
		int span = 1;
		String currMemeberName = member.getUniqueName();

		// Only the immediately preceding member and member 0 are compared, not every member in
		// between.
		String currParentUN = tuples[tupleIndex].getMember(memberIndex - 1).getUniqueName();
		String currGrandParentUN = tuples[tupleIndex].getMember(0).getUniqueName();

		// iterate forwards
		for (int i = tupleIndex + 1; i < tuples.length; i++)
		{
			ITuple nxtTuple = tuples[i];
			IMember nxtMem = nxtTuple.getMember(memberIndex); 
			String nxtParentUN = nxtTuple.getMember(memberIndex - 1).getUniqueName();
			String nxtGrandParentUN = nxtTuple.getMember(0).getUniqueName();

			// if equal, increment the count
			if (nxtParentUN.equals(currParentUN) && nxtGrandParentUN.equals(currGrandParentUN)
					&& nxtMem.getUniqueName().equals(currMemeberName))
				span++;
			else
				break;
		}
		// iterate in the reverse order
		for (int i = tupleIndex - 1; i > -1; i--)
		{
			ITuple prevTuple = tuples[i];
			IMember prevMem = prevTuple.getMember(memberIndex);
			String prevParentUN = prevTuple.getMember(memberIndex - 1).getUniqueName();
			String prevGrandParentUN = prevTuple.getMember(0).getUniqueName();

			// if equal, increment the count
			if (prevParentUN.equals(currParentUN) && prevGrandParentUN.equals(currGrandParentUN)
					&& prevMem.getUniqueName().equals(currMemeberName))
				span++;
			else
				break;
		}
		return span;
	}

	/**
	 * Calculates the span index inside its span (i.e. in spans InHierarchy) of the current member in the axis.
	 * Counts how many directly preceding tuples hold the same member with the same parent and top level member.
	 * Never counting few occurrences of the member in the span but not in a row.
	 * @param tuple - the tuple from which the current member is taken from.
	 * @param member - the member itself.
	 * @param tupleIndex - the index of tuple in which the member resides in the tuples list (axis.getTuples)
	 * @param memberIndex - the index of the membres in the tuple (ituple.getmembers)
	 * @return int - The span index of the member.
	 */
	private int calculateMemberSpanIndexInHierarchy(ITuple tuple, IMember member, int tupleIndex, int memberIndex)
	{
		// if memberindex == 0, or just top level hierarchy, simply return
		if (memberIndex == 0)
		{
			return calculateMemberSpanIndex(tuple, member, tupleIndex, memberIndex);
		}
		String currMemeberName = member.getUniqueName();

		// Uses the same comparison as calculateMemberSpanInHierarchy, so the span index is always
		// less than that span.
		String currParentUN = tuples[tupleIndex].getMember(memberIndex - 1).getUniqueName();
		String currGrandParentUN = tuples[tupleIndex].getMember(0).getUniqueName();
		int spanIndex = 0; 
		// iterate in the reverse order to find the last occurrnce of this member in the span.
		for (int i = tupleIndex - 1; i > -1; i--)
		{
			ITuple prevTuple = tuples[i];
			IMember prevMem = prevTuple.getMember(memberIndex);
			String prevParentUN = prevTuple.getMember(memberIndex - 1).getUniqueName();
			String prevGrandParentUN = prevTuple.getMember(0).getUniqueName();

			// if equal, increment the count
			if (prevParentUN.equals(currParentUN) && prevGrandParentUN.equals(currGrandParentUN)
					&& prevMem.getUniqueName().equals(currMemeberName))
				spanIndex++;
			else
				break;
		}
		return spanIndex;
	}

	/**
	 * Indicates whether the axis has data.
	 * @return <b>true</b> if the axis has data, otherwise <b>false</b>.
	 */
	public boolean hasData() 
	{
		return hasData;
	}
	
	/**
	 * Sets whether the axis has data.
	 * @param hasDataValue <b>true</b> to indicate the axis has data, otherwise <b>false</b>.
	 */
	public void setHasData(boolean hasDataValue) 
	{
		hasData = hasDataValue;
	}
}
