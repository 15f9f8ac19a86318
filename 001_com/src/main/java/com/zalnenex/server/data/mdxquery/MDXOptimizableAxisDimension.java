package com.zalnenex.server.data.mdxquery;

import com.zalnenex.blox.data.mdb.mdxquery.IMDXDimensionExpression;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ChildrenOf;
import com.zalnenex.server.data.DescendantsOf;
import com.zalnenex.server.data.GenerationOf;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IMemberExpression;
import com.zalnenex.server.data.IMemberSet;
import com.zalnenex.server.data.LeavesOf;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.MemberRelationExpression;
import com.zalnenex.server.data.MemberSet;
import com.zalnenex.server.data.ParentOf;
import com.zalnenex.server.data.SiblingsOf;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of this class represents an optimizable set of axis members in a single dimension.
 * The static method {@link #convertMemberSetToMDXOptimizableAxisDimension(IMemberSet, IDimension)},
 * can be used to construct an instance of this class from an IMemberSet.
 * <p>
 * Drill types used here: 0 = children, 1 = siblings, 2 = descendants, 3 = leaves.
 */
public class MDXOptimizableAxisDimension extends AbstractMDXAxisDimension implements IMDXDimensionExpression
{
    private MDXDimension dim;
    private List mbrIncludeList, mbrOpIncludeList, mbrExcludeList, mbrOpExcludeList;

   /**
    * Creates an axis dimension for the given dimension, with empty include and exclude lists.
    */
    public MDXOptimizableAxisDimension( MDXDimension dim )
    {
        this.dim = dim;
        resetIncludeExcludeLists();
    }

    public void resetIncludeExcludeLists()
    {
        mbrIncludeList = new ArrayList();
        mbrOpIncludeList = new ArrayList();
        mbrExcludeList = new ArrayList();
        mbrOpExcludeList = new ArrayList();
    }
    
   /**
    * Returns 1, as this class represents only one dimension.
    */
    public int getNumDimensions() { return 1; }

    public MDXDimension getDimension() { return dim; }
    public MDXMember[] getIncludeMembers() { return MDXMember.getListAsMemberArray(mbrIncludeList); }
    public MDXMemberDrillOperation[] getIncludeDrillOperations() { return MDXMemberDrillOperation.getListAsMemberDrillOperationArray(mbrOpIncludeList); }
    public boolean hasDrillOperations()
    {
        MDXMemberDrillOperation[] ops = getIncludeDrillOperations();
        return (ops != null && ops.length > 0);
    }
    public MDXMember[] getExcludeMembers() { return MDXMember.getListAsMemberArray(mbrExcludeList); }
    public boolean hasExcludeMembers()
    {
        MDXMember[] exMembers = getExcludeMembers();
        return (exMembers != null && exMembers.length > 0);
    }    
    public MDXMemberDrillOperation[] getExcludeDrillOperations() { return MDXMemberDrillOperation.getListAsMemberDrillOperationArray(mbrOpExcludeList); }
    public boolean hasExcludeDrillOperations()
    {
        MDXMemberDrillOperation[] exDrillOps = getExcludeDrillOperations();
        return (exDrillOps != null && exDrillOps.length > 0);
    }
    
    public MDXMember getDefaultMemberForDimension(int dimIndex)
    {
        if (dimIndex != 0) return null;
        MDXMember[] mbrs = MDXMember.getListAsMemberArray(mbrIncludeList);
        return (mbrs != null && mbrs.length > 0) ? mbrs[0] : null;
    }

   // not supported in this class (has only one dimension)
    public IMDXAxisDimension removeDimension(int dimension) { return null; }
    
   /**
    * Adds one or more members to this object, by specifying a comma delimited list of member names.
    * @param memberNames The comma delimited string of member names.
    */
    public void addMembers(String memberNames)
    {
        addMembers(AbstractMDXCompositeExpression.parseCommaDelimitedString(memberNames, true, false));
    }
    
   /**
    * Adds one or more members to this object, by specifying an array of member names.
    * @param memberNames The string array containing the member names. If the array or a particular
    * member in the array is null, no action is taken.
    */
    public void addMembers(String[] memberNames)
    {
        if (memberNames != null)
        {
            for (int i = 0; i < memberNames.length; i++)
            {
                if (memberNames[i] != null) mbrIncludeList.add(new MDXMember(memberNames[i]));
            }
        }
    }
    
    /**
    * Adds a member to the include list. If the member is null, no action is taken.
    */
    public void addMember(MDXMember mbr)
    {
        if (mbr != null) mbrIncludeList.add(mbr);
    }
    
   /**
    * Adds one or more members to this object.
    * @param members The array of members to add.  If the array is null, no action is taken.
    */
    public void addMembers(MDXMember[] members)
    {
        if (members == null) return;
        
        for (int i = 0; i < members.length; i++) mbrIncludeList.add(members[i]);
    }
    
   /**
    * Adds the member and the given drill operation to this object.
    */
    public void addMemberDrillOperation(MDXMember mbr, int drillOp)
    {
        // Dropping the plain member before a drill type 1 or 4 avoids listing it twice, since that
        // drill result already holds the member itself.
        if (drillOp == 1 || drillOp == 4)
        {
            removeMemberFromIncludeList(mbr);
        }
        // Any existing entry this operation makes redundant is dropped from both lists first, so a
        // descendants drill (2) replaces earlier children (0) or leaves (3) drills on the same
        // member.
        removeRedundantDrillOpFromList(mbr, drillOp, mbrOpIncludeList);
        removeRedundantDrillOpFromList(mbr, drillOp, mbrOpExcludeList);
        // An identical drill is never added twice, and a children or leaves drill is skipped when
        // a descendants drill on the member is already included.
        if (isRedundant(mbr, drillOp, mbrOpIncludeList)) return;
        mbrOpIncludeList.add(new MDXMemberDrillOperation(mbr, drillOp));
    }
    
   /**
    * Adds the member and the given drill operation to this object.
    */
    public void addMemberDrillOperation(String memberName, int drillOp)
    {
        addMemberDrillOperation( new MDXMember(memberName), drillOp );
    }
    
   /**
    * Removes all instances of a certain member name from the list of members.
    * @return true if it removed any instances of the member, false if it didn't.
    */
    public boolean removeMemberFromIncludeList(MDXMember mbr)
    {
        return mbr.removeFromList(mbrIncludeList);
    }
    
   /**
    * Removes all instances of a certain member name from the list.
    * @return true if it removed any instances of the member, false if it didn't.
    */
    public boolean removeMemberFromExcludeList(MDXMember mbr)
    {
        return mbr.removeFromList(mbrExcludeList);
    }
    
   /**
    * Removes all instances of a certain drill operation from the include drill operation list.
    */
    public void removeDrillOpFromIncludeDrillOpList(
        MDXMember mbr, int drillOp
        )
    {
        removeDrillOpFromList(mbr, drillOp, mbrOpIncludeList);
    }
    
   /**
    * Removes all instances of a certain drill operation from the exclude drill operation list.
    */
    public void removeDrillOpFromExcludeDrillOpList(
        MDXMember mbr, int drillOp
        )
    {
        removeDrillOpFromList(mbr, drillOp, mbrOpExcludeList);
    }
    
    private static void removeDrillOpFromList(
        MDXMember mbr, int drillOp, List lst
        )
    {
        // Loops until no match is left, so every duplicate is removed and not just the first one
        // found.
        int index = MDXMemberDrillOperation.indexOfDrillOpInList(mbr, drillOp, lst);
        while (index >= 0)
        {
            lst.remove( index );
            index = MDXMemberDrillOperation.indexOfDrillOpInList(mbr, drillOp, lst);
        }
    }
    
    private static int getIndexOfRedundantDrillOp(
        MDXMember mbr, int drillOp, List lst
        )
    {
        // Returns -1 for a null member or list, so the removal loop in
        // removeRedundantDrillOpFromList does nothing.
        if (mbr == null || lst == null) return -1;

        int index = MDXMemberDrillOperation.indexOfDrillOpInList(mbr, drillOp, lst);
        // a descendants operation makes children and leaves operations on the same member redundant
        if (index == -1 && drillOp == 2)
        {
            index = MDXMemberDrillOperation.indexOfDrillOpInList(mbr, 0, lst);
            if (index == -1) index = MDXMemberDrillOperation.indexOfDrillOpInList(mbr, 3, lst);
        }
        return index;        
    }
    
    private static void removeRedundantDrillOpFromList(
        MDXMember mbr, int drillOp, List lst
        )
    {
        // Removal goes one entry at a time, looking the index up again after each removal because
        // the indexes shift.
        int index = getIndexOfRedundantDrillOp(mbr, drillOp, lst);
        while (index >= 0)
        {
            lst.remove( index );
            index = getIndexOfRedundantDrillOp(mbr, drillOp, lst);
        }
    }
    
    private static boolean isRedundant(
        MDXMember mbr, int drillOp, List lst
        )
    {
        if (mbr == null || lst == null) return false;

        if (MDXMemberDrillOperation.indexOfDrillOpInList(mbr, drillOp, lst) >= 0) return true;
        
        // Children (0) and leaves (3) both fall inside descendants (2), so an existing descendants
        // drill makes them redundant.
        return ((drillOp == 0 || drillOp == 3) &&
                MDXMemberDrillOperation.indexOfDrillOpInList(mbr, 2, lst) >= 0);
    }
    
   /**
    * Adds a member to the exclude section of the recipe for this object.
    * @param mbr The member to add to the exclude member list.
    */
    public void excludeMember(MDXMember mbr)
    {
        // A member that is excluded is taken out of the include list, and any earlier exclude
        // entry is dropped, so it is listed only once.
        mbr.removeFromList(mbrIncludeList);
        mbr.removeFromList(mbrExcludeList);
        mbrExcludeList.add(mbr);
    }
    
   /**
    * Adds one or more members to the exclude section of the recipe for this object, by
    * specifying a comma delimited list of member names.
    * @param memberNames The comma delimited string of member names.
    */
    public void excludeMembers(String memberNames)
    {
        excludeMembers(AbstractMDXCompositeExpression.parseCommaDelimitedString(memberNames, true, false));
    }
    
   /**
    * Adds one or more members to the exclude section of this object, by specifying an array of member names.
    * @param memberNames The string array containing the member names. If the array or a particular
    * member in the array is null, no action is taken.
    */
    public void excludeMembers(String[] memberNames)
    {
        if (memberNames != null)
        {
            for (int i = 0; i < memberNames.length; i++)
            {
                if (memberNames[i] != null) excludeMember( new MDXMember(memberNames[i]) );
            }
        }
    }
    
   /**
    * Adds one or more members to the exclude section of this object.
    * @param members The array of members to add.  If the array or a particular
    * member in the array is null, no action is taken.
    */
    public void excludeMembers(MDXMember[] members)
    {
        if (members == null) return;
        
        for (int i = 0; i < members.length; i++)
        {
            if (members[i] != null) excludeMember(members[i]);
        }
    }
    
   /**
    * Adds the member and the given drill operation to the exclude section of this object.
    */
    public void excludeMemberDrillOperation(String memberName, int drillOp)
    {
        if (memberName == null) return;
        
        MDXMember mbr = new MDXMember(memberName);
        // This mirrors addMemberDrillOperation, except that redundancy is checked against the
        // exclude list before adding.
        if (drillOp == 1 || drillOp == 4)
        {
            removeMemberFromIncludeList(mbr);
        }
        removeRedundantDrillOpFromList(mbr, drillOp, mbrOpIncludeList);
        removeRedundantDrillOpFromList(mbr, drillOp, mbrOpExcludeList);
        
        // Only the exclude list is checked here, so an identical include drill has already been
        // removed by the call above.
        if (isRedundant(mbr, drillOp, mbrOpExcludeList)) return;
        mbrOpExcludeList.add(new MDXMemberDrillOperation(mbr, drillOp));
    }
    
   /**
    * Removes all members but the specified ones, and removes any drill operations.
    * Exclude members and drill operations are also removed.
    * If <CODE>pMbrs</CODE> is null, no action is taken.
    */
    public void keepOnlyMembers(MDXMember[] pMbrs)
    {
        // A null array leaves everything unchanged, while an empty array clears all four lists.
        if (pMbrs == null) return;
        mbrIncludeList.clear();
        for (int i = 0; i < pMbrs.length; i++) addMember(pMbrs[i]);
        
        mbrOpIncludeList.clear();
        mbrExcludeList.clear();
        mbrOpExcludeList.clear();
    }

    public boolean isValid()
    {
        if (markedInvalid) return false;
        // An axis dimension with nothing to include produces no expression, and getExpression
        // returns null for it.
        if (mbrIncludeList.size() == 0 && mbrOpIncludeList.size() == 0) return false;
        return true;
    }
    
    public boolean resolveToMetaData(IMDMetaData pMetaData, ICube pCube)
        throws BadConnectionException, DataException, NotFoundException
    {
        // Each resolve step runs even after an earlier one fails, so every part is attempted and
        // the result is false if any part failed.
        if (pMetaData == null || pCube == null) return false;
        boolean result = true;
        
        if (!resolveDimensionsToMetaData(pMetaData, pCube)) result = false;
        if (!MDXMember.resolveToMetaData( getIncludeMembers(), pMetaData, pCube )) result = false;
        if (!MDXMember.resolveToMetaData( getExcludeMembers(), pMetaData, pCube )) result = false;
        if (!MDXMemberDrillOperation.resolveToMetaData( getIncludeDrillOperations(), pMetaData, pCube )) result = false;
        if (!MDXMemberDrillOperation.resolveToMetaData( getExcludeDrillOperations(), pMetaData, pCube )) result = false;
        
        return result;
    }
    
    private boolean needHierarchize(IMDBOptions options)
    {
        // A single plain member is already in order and needs no Hierarchize() call.
        if (mbrIncludeList.size() == 1 && mbrOpIncludeList.size() == 0) return false;

        if (options == null || options.getIsParentFirst())
        {
            // With parent-first ordering, a single drill operation alone already comes in
            // hierarchy order. Ordering with POST always needs Hierarchize().
            if ( mbrIncludeList.size() == 0 && mbrOpIncludeList.size() == 1 )
                return false;
            return true;
        }
        else
            return true;
    }

    private boolean needDistinct()
    {
        // If there is more than one drill operation, create a Distinct() function call
        // to remove the duplicates in case it is an overlapping
        if ( mbrOpIncludeList.size() > 1 ) return true;

        // Plain members together with a drill may overlap, for example a member and the children
        // of its parent.
        if ( mbrIncludeList.size() > 0 && mbrOpIncludeList.size() > 0 )
            return true;
        else
            return false;
    }

    /*
     * Builds the set of included members and drill operations, wrapped in Except() when there
     * are excluded ones. Hierarchize() is added when needed, with POST when the options do not
     * ask for parent-first ordering, and Distinct() around it when the parts may overlap.
     */
    public IMDXExpression getExpression(IMDBOptions forMDBX)
    {
        if (!isValid()) return null;
        
        IMDXExpression result = null;
        
        // Plain members come first, then drill operations, which gives the order of the set
        // expression before any hierarchizing.
        List allIncludeObjects = new ArrayList(mbrIncludeList);
        allIncludeObjects.addAll(mbrOpIncludeList);
        IMDXExpression[] includeExp = AbstractMDXCompositeExpression.getListAsExpressionArray(allIncludeObjects);
        if (includeExp.length < 0) return null;
        MDXCompositeExpression includeSet = new MDXCompositeExpression(includeExp, true);
        result = includeSet;
        
        List allExcludeObjects = new ArrayList(mbrExcludeList);
        allExcludeObjects.addAll(mbrOpExcludeList);
        IMDXExpression[] excludeExp = AbstractMDXCompositeExpression.getListAsExpressionArray(allExcludeObjects);
        if (excludeExp.length > 0)
        {
           MDXCompositeExpression excludeSet = new MDXCompositeExpression(excludeExp, true);
           // Example: with includes {A, Children(B)} and exclude {C}, this gives Except({A,
           // Children(B)}, {C}).
           result = new MDXFunction( "Except", new IMDXExpression[] { includeSet, excludeSet } );
        }
        
        if (needHierarchize(forMDBX))
        {
            IMDXExpression[] args;
            if (forMDBX == null || forMDBX.getIsParentFirst())
            {
                args = new IMDXExpression[] {     result                          };
            }
            else
            {
                args = new IMDXExpression[] {     result, new MDXTextualExpression("POST") };
            }
            result = new MDXFunction( "Hierarchize", args);
            // Distinct() is added only inside the Hierarchize branch, so it wraps the hierarchized
            // set.
            if (needDistinct())
            {
                  args = new IMDXExpression[] {     result  };
                result = new MDXFunction( "Distinct", args);
            }
        }
        
        return result;
    }
    
    public MDXDimension[] getDimensions() { return new MDXDimension[] { dim }; }
    
    public IMDXAxisDimension createClone()
    {
        MDXOptimizableAxisDimension ws = new MDXOptimizableAxisDimension(dim);
        // The plain-member lists are refilled through the public adders, while drill operations
        // are appended directly so that the redundancy pruning does not run again.
        ws.addMembers( MDXMember.getListAsMemberArray(mbrIncludeList) );
        
        MDXMemberDrillOperation[] ops = MDXMemberDrillOperation.getListAsMemberDrillOperationArray(mbrOpIncludeList);
        for (int i = 0; i < ops.length; i++)
        {
            if (ops[i] != null) ws.mbrOpIncludeList.add(ops[i]);
        }
        // excludeMembers also removes these names from the include list that was just filled,
        // which is consistent because exclusion already did that in the source.
        ws.excludeMembers( MDXMember.getListAsMemberArray(mbrExcludeList) );
        ops = MDXMemberDrillOperation.getListAsMemberDrillOperationArray(mbrOpExcludeList);
        for (int i = 0; i < ops.length; i++)
        {
            if (ops[i] != null) ws.mbrOpExcludeList.add(ops[i]);
        }
        
        return ws;
    }
    
    public boolean syncTo(MDXOptimizableAxisDimension from)
    {
        if (from == null) return false;
        if (!from.getDimension().isEqual(dim)) return false;
        
        // The lists are shared with from, not copied, so later changes through either object
        // affect both.
        this.mbrIncludeList = from.mbrIncludeList;
        this.mbrOpIncludeList = from.mbrOpIncludeList;
        this.mbrExcludeList = from.mbrExcludeList;
        this.mbrOpExcludeList = from.mbrOpExcludeList;
        
        return true;
    }
    
    /**
     * Convert properties of this class into a corresponding IMemberSet.
     * If this cannot be done, null is returned.
     */
    public IMemberSet convertToMemberSet()
    {
        MDXMember[] excludeMembers = getExcludeMembers();
        // Any exclusion makes the set inexpressible as an IMemberSet, so null is returned.
        if (excludeMembers != null && excludeMembers.length > 0) return null;
        
        MDXMemberDrillOperation[] excludeOps = getExcludeDrillOperations();
        if (excludeOps != null && excludeOps.length > 0) return null;
        
        MDXMember[] includeMembers = getIncludeMembers();
        if (includeMembers == null) includeMembers = new MDXMember[0];
        
        MDXMemberDrillOperation[] includeOps = getIncludeDrillOperations();
        if (includeOps == null) includeOps = new MDXMemberDrillOperation[0];
        
        IMemberExpression[] expArr = new IMemberExpression[ includeMembers.length + includeOps.length ];
        
        int i;
        for (i = 0; i < includeMembers.length; i++)
        {
            if (includeMembers[i] == null) return null;
            expArr[i] = includeMembers[i].convertToMemberExpression();
            if (expArr[i] == null) return null;
        }
        
        for (int j = 0; j < includeOps.length; j++)
        {
            // i holds includeMembers.length here, so drill expressions follow the plain members in
            // the array.
            expArr[i + j] = includeOps[j].convertToMemberExpression();
            if (expArr[i + j] == null) return null;
        }
        
        return new MemberSet( expArr );
    }
    
    public static MDXOptimizableAxisDimension convertMemberSetToMDXOptimizableAxisDimension(
        IMemberSet memberSet, IDimension pDimension
        )
    {
        if (memberSet == null || pDimension == null) return null;
        IMemberExpression[] expArr = memberSet.getMemberExpressions();
        // An empty or null member set gives null and not an empty axis dimension, since one with
        // no includes would not be valid.
        if (expArr == null || expArr.length == 0) return null;
        
        MDXOptimizableAxisDimension optDim = new MDXOptimizableAxisDimension( new MDXDimension(pDimension) );
        for (int i = 0; i < expArr.length; i++)
        {
            if (expArr[i] instanceof Member)
            {
                optDim.addMember( new MDXMember( (Member) expArr[i] ) );
            }
            else if (expArr[i] instanceof MemberRelationExpression)
            {
                MemberRelationExpression rel = (MemberRelationExpression) expArr[i];
                
                IMember argument = rel.getArgumentMember();
                if (argument == null) return null;
                
                if (rel instanceof ChildrenOf)
                {
                    optDim.addMemberDrillOperation( new MDXMember( argument ), 0 );
                }
                else if (rel instanceof DescendantsOf)
                {
                    optDim.addMemberDrillOperation( new MDXMember( argument ), 2 );
                }
                else if (rel instanceof LeavesOf)
                {
                    optDim.addMemberDrillOperation( new MDXMember( argument ), 3 );
                }
                else if (rel instanceof ParentOf)
                {
                    // A parent relation has no matching drill type here, so the whole conversion
                    // fails.
                    return null;
                }
                else if (rel instanceof SiblingsOf)
                {
                    // Siblings map to drill type 1, which also drops the plain argument member if
                    // it was added earlier.
                    optDim.addMemberDrillOperation( new MDXMember( argument ), 1 );
                }
                else
                {
                    return null;
                }
            }
            else if (expArr[i] instanceof GenerationOf)
            {
                // generations are not supported
                return null;
            }
            else
            {
                return null;
            }
        }
        
        return optDim;
    }
}
