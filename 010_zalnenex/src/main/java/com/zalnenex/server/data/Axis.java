package com.zalnenex.server.data;

import com.zalnenex.util.UniqueSet;

import java.util.Vector;

/**
 * This is the abstract class that represents an axis.  It stores a list of tuples, which contain
 * the members that are referenced by the columns of the resultset.  Usually, this information will
 * be flattened, so that queries containing crossjoins will be returned with a single axis elements.
 * However, the information may also be un-flattened, in which case member sets are held instead.
 * <p>
 * For column number d and tuple number t on axis, the member that is contained in the column of the resultset
 * is:
 * tuples[t].getMember(d)
 * <p>
 * For un-flattened information, there is no tuple information.  In this case, the member set
 * of the axis for a dimension d is obtained with:
 * getMemberSet(d)
 * @see IAxis
 *
 */

public abstract class Axis implements IAxis {

	static final long serialVersionUID = -8505169628852291800L;

	/** you cannot un-flatten tuples that have been filtered */
	protected ITuple[] tuples = null;

	protected IMemberSet[] memberSets = null;
	
	/** required to provide consistent access to axis info regardless
     * of whether or not axis has been flattened */
	protected IDimension[] dimensions = null;


    /**
     * @see IAxis#getAxisType()
     */
    public int getAxisType() {
        // 0 means tuples, 1 means member sets, 2 means neither. Tuples take precedence when both
        // are set.
        if (tuples != null)
            return 0;
        else if (memberSets != null)
            return 1;
        else
            return 2;
    }
    /**
     * @see IAxis#getMemberSets()
     */
    public IMemberSet[] getMemberSets(){
        if (memberSets != null)
            return memberSets;
        // Derived sets are rebuilt on every call and are never stored in memberSets.
        IMemberSet[] msets = new MemberSet[getNestedDimensionCount()];
        for (int i = 0; i < msets.length; i++)
            msets[i] = this.getMemberSet(i);
        return msets;
    }
    
    /**
     * @see IAxis#getMemberSet(int)
     */
    public IMemberSet getMemberSet(int dimNum) {
        // if MemberSets already exist, just return them
        if (memberSets != null)
            return memberSets[dimNum];
        
        // With neither tuples nor member sets, there is nothing to derive from.
        if (tuples == null)
            return null;
        
        // Need to derive members set from tuples
        UniqueSet names = new UniqueSet();
        Vector mVector = new Vector();
        for (int i = 0; i < this.getTupleCount(); i++) {
            IMember m = tuples[i].getMember(dimNum);
            // Duplicates are dropped by unique name and first-seen order is kept: (A,X), (A,Y),
            // (B,X) give {A,B} for dimension 0.
            if (names.putUniqueValue(m.getUniqueName())) {
                mVector.addElement(m);
            }
        }
        int memberCount = mVector.size();
        Member[] members = new Member[memberCount];
        for (int i = 0; i < memberCount; i++) {
            // Tuple members must be Member instances for this cast to succeed.
            members[i] = (Member) mVector.elementAt(i);
        }
        return new MemberSet(members);
    }
    

    
    
    
    /**
     * @returns ITuple[] object
     */
    public ITuple[] getAllTuples(){
        return tuples;
    }
    
    /**
     * @returns ITuple
     * @param index
     * @throws IndexOutOfBoundsException on failure case
     */
    public ITuple getTuple(int index){
    	
		// With no tuples, any index returns null and no bounds check is made.
		if (tuples == null)
			return null;
			
        if (index >= this.getTupleCount() || index < 0)
            throw new IndexOutOfBoundsException();
        
        return tuples[index];
    }

    /**
     * @returns integer number of tuples in the axis
     */
    public int getTupleCount(){
		if (tuples == null)
			return 0;
			
        return tuples.length;
    }

    /**
     * @returns int number of dimensions in the axis
     */
    public int getNestedDimensionCount(){
        if (dimensions != null)
            return dimensions.length;
        return 0;
    }
    /**
     * @returns IDimension[]
     */
    public IDimension[] getDimensions(){
        return dimensions;
       
    }

}
