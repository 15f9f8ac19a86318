/*
 * Caches one optimizable axis-dimension expression per dimension, keyed by a dimension name
 * string, and edits those expressions in place as the user drills down, drills up or removes
 * members. The map is filled from one of three sources: an MDX query model, a schema converted to
 * such a model, or an MD query. Each init method replaces the map instead of clearing it. The sync
 * methods depend on this: they capture the old values, re-initialise, and then pass both old and
 * new values to MDXQueryModel.sync. Callers read back the edited state as an MDX string per
 * dimension, and createClone gives an independent deep copy.
 */
package com.zalnenex.server.data;

import com.zalnenex.blox.data.mdb.mdxquery.IMDXDimensionExpression;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.mdxquery.IMDXExpression;
import com.zalnenex.server.data.mdxquery.MDXDimension;
import com.zalnenex.server.data.mdxquery.MDXMember;
import com.zalnenex.server.data.mdxquery.MDXMemberDrillOperation;
import com.zalnenex.server.data.mdxquery.MDXOptimizableAxisDimension;
import com.zalnenex.server.data.mdxquery.MDXQueryModel;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptimizedMDXDimensionExpressionCache 
{
    /**
     * Used to resolve members by name and to look up parents. When it is null, every parent lookup
     * yields null, so no member has an ancestor and any two members count as siblings.
     */
    private IMDMetaData metaData;
    /**
     * Raw map from dimension name strings to MDXOptimizableAxisDimension objects. Lookups check
     * the value type because initToMDQuery installs the model's own map unfiltered.
     */
    private Map optAxisDimMap;

    public OptimizedMDXDimensionExpressionCache(IMDMetaData metaData)
    {
        this.metaData = metaData;
        optAxisDimMap = new HashMap();
    }

    /**
     * Returns null for a null name, a missing entry or a value of another type. With clone false
     * it returns the cached instance itself, so drillOnMember, doDrillUp and removeMember change
     * the cache through it.
     */
    public MDXOptimizableAxisDimension getOptimizableAxisDimension(String dimUName, boolean clone)
    {
        MDXOptimizableAxisDimension optAxisDim = null;
        if (dimUName != null)
        {
            Object obj = optAxisDimMap.get(dimUName);
            if (obj instanceof MDXOptimizableAxisDimension)
            {
                optAxisDim = (MDXOptimizableAxisDimension) obj;
                if (clone)
                    optAxisDim = (MDXOptimizableAxisDimension) optAxisDim.createClone();
            }
        }
        return optAxisDim;
    }

    /**
     * Returns null unless a cached dimension exists and already carries drill operations. The
     * expression for the options then writes its MDX into the buffer, using the empty-filter flag
     * and the current members.
     */
    public String getOptimizedDimensionExpression(String dimUName, 
        IMDBOptions options, boolean filterEmptyDimension, IMember[] currDims)
    {
        String mdx = null;
        MDXOptimizableAxisDimension optAxisDim = 
            getOptimizableAxisDimension(dimUName, false);
        if (optAxisDim != null && optAxisDim.hasDrillOperations())
        {
            IMDXExpression expr = optAxisDim.getExpression(options);
            if (expr != null)
            {
                StringBuffer buf = new StringBuffer();
                expr.generateMDX(buf, options, filterEmptyDimension, currDims);
                if (buf.length() >= 0)
                    mdx = buf.toString();
            }
        }
        return mdx;	
    }

    /**
     * Follows member, hierarchy and dimension, returning null if any link is missing. The unique
     * name returned here is the cache key that the drill and remove methods use.
     */
    public String getDimensionName(IMember member)
    {
        if (member != null)
        {
            IHierarchy hierarchy = member.getHierarchy();
            if (hierarchy != null)
            {
                IDimension dim = hierarchy.getDimension();
                if (dim != null)
                {
                    return dim.getUniqueName();
                }
            }
        }
        return null;
    }

    /**
     * Never returns null: a missing member, hierarchy, dimension or cube all end in a
     * NotFoundException with code -22501.
     */
    private ICube getCube(IMember member)
        throws NotFoundException
    {
        if (member != null)
        {
            IHierarchy hierarchy = member.getHierarchy();
            if (hierarchy != null)
            {
                IDimension dim = hierarchy.getDimension();
                if (dim != null)
                {
                    ICube cube = dim.getCube();
                    if (cube != null)
                        return cube;
                }
            }
        }
        throw new NotFoundException(-22501, new Object[]{""});
    }

    // maps the drill-down option to the MDX query drill operation, -1 if none applies
    private int getMDXQueryDrillOperation(IMDBOptions options)
    {
        int imdxOp = -1;
        if (options != null)
        {
            int op = options.getDrillDownTo();
            if (op == IMDBOptions.DRILL_DOWN_TO_NEXT_GENERATION)
                imdxOp = IMDXDimensionExpression.OP_CHILDREN;
            else if (op == IMDBOptions.DRILL_DOWN_TO_ALL_DESCENDANTS)
                imdxOp = IMDXDimensionExpression.OP_DESCENDANTS;
            else if (op == IMDBOptions.DRILL_DOWN_TO_BOTTOM_GENERATION)
                imdxOp = IMDXDimensionExpression.OP_LEAVES;
            else if (op == IMDBOptions.DRILL_DOWN_TO_SIBLINGS)
                imdxOp = IMDXDimensionExpression.OP_SIBLINGS;
            else if (op == IMDBOptions.DRILL_DOWN_TO_SAME_GENERATION)
                imdxOp = IMDXDimensionExpression.OP_SAME_GENERATION;
        }
        return imdxOp;
    }

    /**
     * Returns false with no change when the member or options are null, when the option does not
     * apply to all nested groups, when the member's dimension has no cached entry, or when the
     * drill-down option maps to no operation. Otherwise it edits the cached dimension and returns
     * true.
     */
    public boolean drillOnMember(IMember member, IMDBOptions options, IMember[] currDims)
        throws NotFoundException, BadConnectionException
    {
        if (member == null || options == null)
            return false;

        if (options.getPerformInAllNestedGroups() == false)
            return false;

        MDXOptimizableAxisDimension optAxisDim = 
            getOptimizableAxisDimension(getDimensionName(member), false);

        // find out the MDXQuery drill operation
        int imdxOp = getMDXQueryDrillOperation(options);

        if (optAxisDim == null || imdxOp == -1)
            return false;

        MDXMember mdxmember = new MDXMember( member);
        // The include lists are reset before the drill is recorded, so the clicked member is the
        // only explicitly included member when the operation is added.
        if (options.getRemoveUnselectedMembersOnDrillDown() == true)
        {
            //remove all members and only keep this member
            optAxisDim.resetIncludeExcludeLists();
            optAxisDim.addMember( mdxmember);
        }

        // Sibling drill on a member that is already shown adds no drill operation. Each displayed
        // member sharing its parent is removed and re-added, so it is listed once. For example,
        // with currDims A, B and C, where A and B share a parent, drilling on A re-adds A and B
        // and leaves C untouched.
        if (imdxOp == IMDXDimensionExpression.OP_SIBLINGS)
        {
            boolean alreadyInList = MDXMember.isMemberInArray( member, currDims);

            if (alreadyInList)
            {
                for (int i=0; i<currDims.length; i++)
                {
                    if (areSiblings( member, currDims[i]) == true)
                    {
                        MDXMember mdxmbr = new MDXMember( currDims[i]);
                        optAxisDim.removeMemberFromIncludeList( mdxmbr);
                        optAxisDim.addMember( mdxmbr);
                    }
                }
                // Because areSiblings counts a member as its own sibling, the loop re-added the
                // clicked member, so it is removed again here when it should not be kept.
                if (options.getKeepSelectedMemberOnDrillDown() == false)
                {
                    optAxisDim.removeMemberFromIncludeList( mdxmember);
                }
            }
            else
            {
                optAxisDim.addMemberDrillOperation( mdxmember, imdxOp);
                if (options.getKeepSelectedMemberOnDrillDown() == false)
                    optAxisDim.excludeMember( mdxmember);
            }
        }
        else if (imdxOp == IMDXDimensionExpression.OP_SAME_GENERATION)
        {
            optAxisDim.addMemberDrillOperation( mdxmember, imdxOp);
            if (options.getKeepSelectedMemberOnDrillDown() == false)
                optAxisDim.excludeMember( mdxmember);
        }
        else
        {
            // For the remaining operations, the member is excluded before its drill operation is
            // added, which is the reverse of the order used in the two branches above.
            if (options.getKeepSelectedMemberOnDrillDown() == false)
                optAxisDim.excludeMember( mdxmember);
            optAxisDim.addMemberDrillOperation( mdxmember, imdxOp);
        }
        return true;
    }

    /**
     * Prefers the IMember already held by the MDXMember. If there is none and a cube is given, it
     * resolves the name against that cube and stores the result back, so later calls skip the
     * metadata lookup. It returns null only for null input. A lookup failure or a still-unresolved
     * member becomes NotFoundException -22500 carrying the member name.
     */
    private IMember resolveMember(MDXMember mdxmember, ICube cube)
        throws NotFoundException, BadConnectionException
    {
        if (mdxmember == null)
            return null;

        IMember mbr = mdxmember.getMember();

        if (mbr == null && cube != null)
        {
            try
            {
                mbr = metaData.resolveMember(mdxmember.getName(), new ICube[]{cube});
            }
            catch (DataException dex)
            {
                throw new NotFoundException(-22500, 
                    new Object[]{mdxmember.getName()}, dex);
            }
            mdxmember.setMember(mbr);
        }
        if (mbr == null)
            throw new NotFoundException(-22500, new Object[]{mdxmember.getName()});
        return mbr;
    }

    /**
     * A null result ends the upward walk in isAncestor and counts as "no parent" in areSiblings.
     */
    private IMember getParentOfMember( IMember member)
        throws NotFoundException, BadConnectionException
    {
        IMember parent = null;
        if (member != null && metaData != null)
            parent = metaData.getParentOfMember( member);
        return parent;
    }

    // check if member1 is an ancestor of member2
    private boolean isAncestor( IMember member1, IMember member2)
        throws NotFoundException, BadConnectionException
    {
        // Walks member2's parent chain upward, one metadata lookup per level, until it finds a
        // match or reaches a null parent. member2 itself is never compared, so isAncestor(x, x) is
        // false.
        if (member1 == null || member2 == null)
            return false;
        else
        {
            boolean isAncestor = false;
            IMember parent2 = getParentOfMember( member2);
            while (parent2 != null && isAncestor == false)
            {
                if (MDXMember.areEqual( member1, parent2) == true)
                    isAncestor = true;
                parent2 = getParentOfMember( parent2);
            }
            return isAncestor;
        }
    }

    /**
     * Two members are siblings when their parents are equal under MDXMember.areEqual, or when both
     * have no parent. A member is therefore its own sibling, which the drill-up steps rely on.
     */
    private boolean areSiblings( IMember member1, IMember member2)
        throws NotFoundException, BadConnectionException
    {
        if (member1 == null || member2 == null)
            return false;
        else
        {
            IMember parent1 = getParentOfMember( member1);
            IMember parent2 = getParentOfMember( member2);
            if (parent1 == null && parent2 == null)
                return true;
            else
                return MDXMember.areEqual( parent1, parent2);
        }
    }

    /**
     * The public entry point: a NotFoundException from doDrillUp becomes a DataException that
     * keeps the same message id and arguments.
     */
    public boolean drillUp(IMember member, IMDBOptions options, IMember[] currDims)
        throws DataException, BadConnectionException
    {
        try
        {
            return doDrillUp( member, options, currDims);
        }
        catch (NotFoundException e)
        {
            throw new DataException(e.getMessageId(), e.getArgumentList(), e);
        }
    }

    public boolean doDrillUp(IMember member, IMDBOptions options, IMember[] currDims)
        throws NotFoundException, BadConnectionException
        //Perform a Drill Up.
        //
    {
        if (member == null || options == null)
            return false;

        // only performed when the option applies to all nested groups
        if (options.getPerformInAllNestedGroups() == false)
            return false;

        // Drill-up is handled only when the drill-up option equals 7 and the member is not among
        // the currently displayed members. In every other case it returns false without editing
        // anything.
        if (options.getDrillUpTo() != 7)
            return false;

        if (MDXMember.isMemberInArray(member, currDims) == true)
            return false;

        String dimUName = getDimensionName(member);
        // getCube throws when the member has no cube, and this happens before the cache lookup, so
        // a cubeless member fails even when its dimension has no cached entry.
        ICube cube = getCube(member);
        MDXOptimizableAxisDimension optAxisDim =
            getOptimizableAxisDimension(dimUName, false);

        if (optAxisDim == null)
            return false;

        IMember parentmember = getParentOfMember( member);

        // 1. check for drill operations which block the drill up; if one is
        //      found the axis dimension is marked invalid
        boolean foundBlockingItem = false;
        // The array fetched here is reused in step 3. Step 2 removes only members, so the drill
        // operations it lists are still current at that point.
        MDXMemberDrillOperation[] incDrillOps = optAxisDim.getIncludeDrillOperations();
        for (int i=0; i<incDrillOps.length; i++)
        {
            int mdxop = incDrillOps[i].getDrillOperation();
            IMember drillBaseMember =
                resolveMember(incDrillOps[i].getMember(), cube);
            // Codes 2 and 3 block when their base member is an ancestor of the member's parent.
            // Code 4 blocks when its base sits at a deeper generation, or at the same generation
            // under a different parent. For example, a member at generation 2 with a code-4 base
            // at generation 3 is blocked.
            if (mdxop == 2 || mdxop == 3)
            {
                if (isAncestor( drillBaseMember, parentmember))
                {
                    foundBlockingItem = true;
                    break;
                }
            }
            else if (mdxop == 4)
            {
                if (drillBaseMember != null)
                {
                    int memlevel = member.getGenerationLevel();
                    int blevel2 = drillBaseMember.getGenerationLevel();
                    if (blevel2 > memlevel)
                    {
                        foundBlockingItem = true;
                        break;
                    }
                    else if (blevel2 == memlevel && areSiblings( member, drillBaseMember) == false)
                    {
                        foundBlockingItem = true;
                        break;
                    }
                }
            }
        }
        // A blocked drill-up marks the whole dimension invalid and returns false, leaving its
        // lists as they were.
        if (foundBlockingItem == true)
        {
            optAxisDim.markInvalid();
            return false;
        }

        // 2. remove the member itself, its descendants and its siblings
        //   from the include list
        MDXMember[] incmembers = optAxisDim.getIncludeMembers();
        for (int i=0; i<incmembers.length; i++)
        {
            boolean drop = false;
            IMember imember = resolveMember(incmembers[i], cube);
            // The equality test and the sibling test overlap, since a member is its own sibling.
            // Together the checks drop the member, its siblings and its descendants.
            if (MDXMember.areEqual( member, imember) == true)
                drop = true;
            else if (isAncestor( member, imember) == true)
                drop = true;
            else if (areSiblings( member, imember) == true)
                drop = true;
            if (drop)
            {
                optAxisDim.removeMemberFromIncludeList( incmembers[i]);
            }
        }

        // 3. remove the drill operations based on the member, on descendants
        //   of its parent, or on the parent itself for certain operations
        for (int i=0; i<incDrillOps.length; i++)
        {
            boolean drop = false;
            MDXMember mdxmember = incDrillOps[i].getMember();
            IMember bsemember = resolveMember(mdxmember, cube);
            int mdxop = incDrillOps[i].getDrillOperation();
            // Any descendant of the parent covers the member, its siblings and everything below
            // them. A drill operation based on the parent itself is dropped only for codes 0, 2
            // and 3.
            if (MDXMember.areEqual( member, bsemember) == true ||
                isAncestor( parentmember, bsemember) == true)
            {
                drop = true;
            }
            else
            {
                if (MDXMember.areEqual( parentmember, bsemember) == true)
                {
                    if (mdxop == 0 ||
                        mdxop == 2 ||
                        mdxop == 3)
                    {
                        drop = true;
                    }
                }
            }
            if (drop)
            {
                optAxisDim.removeDrillOpFromIncludeDrillOpList( mdxmember, mdxop);
            }
        }
        // A member with no parent needs nothing inserted, so the call returns true once the
        // removals are done.
        if (parentmember != null)
        {
            //check if parentmember is a member in any list
            MDXMember[] incMembers = optAxisDim.getIncludeMembers();
            boolean parentIsMember = false;
            for (int i=0; i<incMembers.length; i++)
            {
                IMember inc = resolveMember(incMembers[i], cube);
                if (MDXMember.areEqual( parentmember, inc) == true)
                {
                    parentIsMember = true;
                    break;
                }
            }
            if (parentIsMember == false)
            {
                // check if the parent member is already covered by an existing drill operation
                incDrillOps = optAxisDim.getIncludeDrillOperations();
                IMember parentsParentmember = getParentOfMember( parentmember);
                boolean parentIsDrillbase = false;
                for (int i=0; i<incDrillOps.length; i++)
                {
                    IMember drillBase = resolveMember(incDrillOps[i].getMember(), cube);
                    int mdxop = incDrillOps[i].getDrillOperation();
                    // The parent counts as already covered by a code 1 or code 4 operation based
                    // on any of its siblings, including itself, or by a code 0 operation based on
                    // its own parent.
                    if (areSiblings( parentmember, drillBase) &&
                        (mdxop == 1 ||
                         mdxop == 4))
                    {
                        parentIsDrillbase = true;
                    }
                    else if (MDXMember.areEqual( parentsParentmember, drillBase) == true)
                    {
                        if (mdxop == 0)
                            parentIsDrillbase = true;
                    }
                }
                //insert the parentmember into the member list unless it is already covered
                if (parentIsDrillbase == false)
                    optAxisDim.addMember( new MDXMember( parentmember));

                return true;
            }
            else
                return true;
        }
        else
            return true;
    }

    /**
     * The map is reset first, so a null model leaves an empty cache. If the model fails to resolve
     * against the metadata, the result is DataException -22532, and connection or lookup errors
     * are wrapped. Only entries with String keys and optimizable values are copied, and these are
     * the model's own objects, not clones.
     */
    public void initToMDXQueryModel(MDXQueryModel mdxQM)
        throws DataException
    {
        optAxisDimMap = new HashMap();
        if (mdxQM == null)
            return;

        try
        {
            if (mdxQM.resolveToMetaData( metaData) == false)
                throw new DataException(-22532);
        }
        catch (BadConnectionException sx)
        {
            throw new DataException( sx);
        }
        catch (NotFoundException nx)
        {
            throw new DataException( nx);
        }
        // get "optimizable" axisdimensions of mdxcm
        Map axDimExpressions = mdxQM.getAxisDimensionExpressionsAsMap();
        // copy all "optimizable" axisdims into optAxisDimMap.
        for (Object expKey : axDimExpressions.keySet())
        {
            if (expKey instanceof String)
            {
                Object obj = axDimExpressions.get( expKey);
                if (obj instanceof MDXOptimizableAxisDimension)
                    optAxisDimMap.put( expKey, obj);
            }
        }
    }

    /**
     * The schema is converted to a query model. Its non-nested axis dimensions of the optimizable
     * type are stored under getDimension().getName().
     */
    public void initToSchema(ISchema schema)
        throws Exception
    {
        optAxisDimMap = new HashMap();
        if (schema == null)
            return;

        // convert the schema into MDXQueryModel and store
        // the "optimizable" axisdimensions.
        MDXQueryModel mdxModel = MDXQueryModel.convertSchemaToMDXQueryModel(
            schema, "foo");
        List list = mdxModel.getAllAxisDimensions( false);
        int size = list.size();
        for (int i=0; i<size; i++)
        {
            Object obj = list.get( i);
            if (obj instanceof MDXOptimizableAxisDimension)
            {
                MDXOptimizableAxisDimension optAxisDim =
                    (MDXOptimizableAxisDimension) obj;
                optAxisDimMap.put( optAxisDim.getDimension().getName(), optAxisDim);
            }
        }
    }

    /**
     * Unlike the other init methods, this adopts the model's whole map as the cache, with no
     * filtering by key or value type.
     */
    private void initToMDQuery(IMDQuery mdQuery)
        throws Exception
    {
        optAxisDimMap = new HashMap();
        if (mdQuery != null)
        {
            MDXQueryModel mdxModel = MDXQueryModel.convertMDQueryToMDXQueryModel(
                mdQuery, "foo", null);
            optAxisDimMap = mdxModel.getAxisDimensionExpressionsAsMap();
        }
    }

    public void syncToSchema(ISchema schema)
        throws Exception
    {
        // The old values must be copied before initToSchema replaces the map. The freshly built
        // dimensions are then passed to MDXQueryModel.sync as the source, together with these old
        // ones.
        ArrayList list = new ArrayList( optAxisDimMap.values());
        initToSchema( schema);

        MDXOptimizableAxisDimension[] sourceArray =
            (MDXOptimizableAxisDimension[]) optAxisDimMap.values().toArray(new MDXOptimizableAxisDimension[0]);
        MDXQueryModel.sync( sourceArray, list);
    }

    public void syncToMDQuery(IMDQuery query)
        throws Exception
    {
        // This follows the same order as syncToSchema: capture the old values, rebuild from the
        // query, then sync the new array against the old list.
        ArrayList list = new ArrayList( optAxisDimMap.values());
        initToMDQuery( query);

        MDXOptimizableAxisDimension[] sourceArray =
            (MDXOptimizableAxisDimension[]) optAxisDimMap.values().toArray(new MDXOptimizableAxisDimension[0]);
        MDXQueryModel.sync( sourceArray, list);
    }

    /**
     * Replaces a dimension's cached entry with one built from a member set. The old entry is
     * removed first. If the set has no expression array, no new entry is stored and the dimension
     * is left uncached.
     */
    public void syncDimensionToMemberSet(IDimension dim, IMemberSet memSet)
    {
        if (dim == null || memSet == null)
            return;

        String dimUName = dim.getUniqueName();
        if (dimUName == null)
            return;

        clearOptimizedDimensionExpression( dimUName);

        // create a new optAxisDim from the memberSet
        MDXOptimizableAxisDimension optAxisDim = new MDXOptimizableAxisDimension(
                new MDXDimension( dim));
        IMemberExpression[] expressions = memSet.getMemberExpressions();

        if (expressions != null)
        {
            for (int i=0; i<expressions.length; i++)
            {
                // Plain members are added by unique name, and a ChildrenOf expression becomes a
                // code-0 drill operation on its argument member. GenerationOf and all other
                // expression types add nothing to the new dimension.
                if (expressions[i] instanceof Member)
                {
                    Member member = (Member) expressions[i];
                    String mbrUName = member.getUniqueName();
                    optAxisDim.addMembers( mbrUName);
                }
                else if (expressions[i] instanceof GenerationOf)
                {
                    GenerationOf genOf = (GenerationOf) expressions[i];
                }
                else if (expressions[i] instanceof ChildrenOf)
                {
                    ChildrenOf childOf = (ChildrenOf) expressions[i];
                    optAxisDim.addMemberDrillOperation(
                        new MDXMember(childOf.getArgumentMember()),
                        0);
                }
                // todo other types / mdxsets
            }
            // The new dimension is stored under the dimension's unique name even when no
            // expression contributed to it.
            optAxisDimMap.put( dimUName, optAxisDim);
        }
    }

    /**
     * After removal, getOptimizableAxisDimension returns null for this name, so the drill and
     * remove methods return false for the dimension until it is cached again.
     */
    public void clearOptimizedDimensionExpression(String dimUName)
    {
        if (dimUName == null)
            return;
        else
        {
            optAxisDimMap.remove( dimUName);
        }
    }

    /**
     * Returns true only when the member's dimension has a cached entry, which then excludes the
     * member. A null member yields a null key, so the method returns false.
     */
    public boolean removeMember( IMember member)
    {
        String dimUName = getDimensionName( member);
        boolean b = false;
        MDXOptimizableAxisDimension optAxisDim =
            getOptimizableAxisDimension( dimUName, false);
        if (optAxisDim != null)
        {
            optAxisDim.excludeMember( new MDXMember( member));
            b = true;
        }
        return b;
    }

    /**
     * The copy shares metaData but clones each axis dimension, so edits to one cache do not reach
     * the other. Entries with non-String keys or other value types are not copied.
     */
    public OptimizedMDXDimensionExpressionCache createClone()
    {
        OptimizedMDXDimensionExpressionCache clone =
            new OptimizedMDXDimensionExpressionCache( metaData);
        for (Object expKey : optAxisDimMap.keySet())
        {
            if (expKey instanceof String)
            {
                Object obj = optAxisDimMap.get( expKey);
                if ( obj instanceof MDXOptimizableAxisDimension)
                {
                    MDXOptimizableAxisDimension optAxisDim =
                        (MDXOptimizableAxisDimension) obj;
                    clone.optAxisDimMap.put( expKey, optAxisDim.createClone());
                }
            }
        }
        return clone;
    }
}
