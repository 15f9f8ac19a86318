package com.zalnenex.internal.data.peer;

import com.zalnenex.internal.util.MemberSetParser;
import com.zalnenex.internal.util.Scope;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

/**
 * This class parses an "AND" expression into two arrays with dimension/member names.
 * It then provides methods that evaluate whether some member is part of the expression
 * or not.
 *
 */
public class MemberSetEvaluator {

    private IExtendedResultSet result = null;
    private Scope scope = null;

    private String[] dimensions = null;
    private String[][] members = null;
    protected boolean slicerMembersOK;
    protected boolean dimensionInSlicer = false;

    /**
     * Create an evaluator by providing an expression with members.
     * @param expression An expression with members.
     */
    public MemberSetEvaluator(String expression) {
        // Parse the expression into 2 arrays
        parseExpression(expression);
    }

    /**
     * Return an array with the dimension names of dimensions
     * whose members are part of the evaluator.
     * It guarantees that the dimensions are returned in the order
     * that they were passed into the expression.
     *
     * @return an array with the dimension names of dimensions whose members are part of the evaluator
     */
    public String[] getDimensionNames() {
        // Returns the internal array itself, so changes made by callers affect evaluation.
        return (dimensions == null ? new String[0] : dimensions);
    }

    /**
     * Return the names of the members being evaluated.
     * The order of the members is guaranteed to match the
     * order of the dimensions returned by #getDimensionNames().
     * @return the names of the members being evaluated
     */
    public String[][] getAllMemberNames() {
        // Returns the internal matrix. Row i holds the members of dimension i from
        // getDimensionNames.
        return (members == null ? new String[0][] : members);
    }

    /**
     * Return names of the members for a given dimension name.
     * If the dimension name is not part of the expression then null should be returned.
     * @return the names of the members for a given dimension name
     * @param dimensionName the name of the dimension to get its members
     */
    public String[] getMemberNames(String dimensionName) {
        if (dimensions != null && members != null) {
            for (int i=0; i<dimensions.length; i++) {
                // Lookup here is case-sensitive, while matching in isInDimension and isInSet
                // ignores case.
                if (dimensions[i].equals(dimensionName)) {
                    return members[i];
                }
            }
        }
        return null;
    }

    private void parseExpression(String rowMembers) {
        dimensions = null;
        members = null;
        MemberSetParser parser = new MemberSetParser(rowMembers);
        // A null expression leaves both arrays null. The getters then return empty arrays,
        // getMemberNames returns null, and no cell matches.
        if (rowMembers == null)
            return;
        try {
            parser.parse();
            dimensions = parser.getDimensions();
            members = parser.getMembers();
        } catch (InvalidPropertyException e) {
            // A parse failure is only reported. The arrays stay null, so the evaluator matches
            // nothing.
            new Message(6, Thread.currentThread().getName(), e).send();
        }
    }

    /**
     *  Set the logical result set to use when scoping the condition.
     * @param result an IExtendedResultSet to use when evaluating conditions
     */
    public void setResultSet(IExtendedResultSet result) {
        this.result = result;
        // Check if we have any work to do
        if (result == null)
            return;

        // Create the scope and use the result object to scope the expression
        if (this.dimensions != null && members != null) {
            scope = new Scope(this.dimensions, members);
            scope.setRealMembers(result);
            // Replaces the parsed member names with the names scoped against this result set.
            // Later matching uses the scoped names.
            this.members = scope.getMembers();
        }

        // Optimization - Initialize state based on the slicer members
        ISchema schema = result.getSchema();
        // The flags are reset on every call, so a new result set does not keep the previous slicer
        // state.
        dimensionInSlicer = false;
        slicerMembersOK = true;
        ISlicerAxis slicer = schema.getSlicerAxis();
        if (slicer != null) {
            IDimension[] slicerDimensions = slicer.getDimensions();
            dimensionInSlicer = isInDimension(slicerDimensions);
            if (dimensionInSlicer)
                slicerMembersOK = isInSet(slicerDimensions, (slicer.getAllTuples())[0].getMembers());
        }
    }

    /**
     * Returns true if the cell at the given ordinals is part of the expression of this evaluator.
     * @param r the rows ordinal in the result set
     * @param c the cols ordinal in the result set
     * @return true if the cell ordinals are part of the expression of this evaluator
     */
    public boolean isMember(int r, int c) {
        boolean b = true;
        // setResultSet must be called with a non-null result before cells are evaluated.
        Message.assertTrue(result != null);

        // Optimization - If the dim is in the slicer and the slicer isn't a member then return false
        if (!dimensionInSlicer || slicerMembersOK) {
            // Get the row/column details so it can be used for checking if a cell is part
            // of this member set
            ISchema schema = result.getSchema();
            IDimension[] dims = null;
            ISchemaAxis axis1Schema = null;
            ISchemaAxis axis0Schema = null;
            if (schema.getAxisCount() > 1)
                axis1Schema = schema.getAxisDescription(1);
            if (axis1Schema != null)
                dims = axis1Schema.getDimensions();
            if (schema.getAxisCount() > 0)
                axis0Schema = schema.getAxisDescription(0);
            if (axis0Schema != null) {
                IDimension[] ds2 = axis0Schema.getDimensions();
                if (dims != null && ds2 != null) {
                    // Row (axis 1) dimensions come first, then column (axis 0) dimensions. This
                    // must be the same order as the member concatenation below, so that dims[i]
                    // and members[i] stay paired in isInSet.
                    IDimension[] ds = new IDimension[dims.length + ds2.length];
                    System.arraycopy(dims, 0, ds, 0, dims.length);
                    System.arraycopy(ds2, 0, ds, dims.length, ds2.length);
                    dims = ds;
                }
                else if (ds2 != null)
                    dims = ds2;
            }
            if (isInDimension(dims)) {
                IMember[] members = null;
                IMember[] m2 = null;
                IMember[] m3 = null;
                if (axis1Schema != null)
                    members = axis1Schema.getTuple(r).getMembers();
                if (axis0Schema != null)
                    m2 = axis0Schema.getTuple(c).getMembers();
                if (members != null && m2 != null) {
                    // Row members come before column members, matching the dimension order built
                    // above.
                    m3 = new IMember[members.length + m2.length];
                    System.arraycopy(members, 0, m3, 0, members.length);
                    System.arraycopy(m2, 0, m3, members.length, m2.length);
                    members = m3;
                }
                else if (m2 != null)
                    members = m2;

                b = isInSet(dims, members);
            }
            else {
                // No axis dimension belongs to the expression. The cell is accepted only when the
                // expression's dimension is on the slicer, and that slicer member already passed.
                b = dimensionInSlicer;
            }
        }

        // If the expression's dimension is on the slicer and the slicer member is not in the set,
        // every cell is rejected, whatever b holds.
        return (!dimensionInSlicer || slicerMembersOK) && b;
    }

    /**
     * Returns true if any member of the tuple matches a dimension part of the expression.
     * @param dims set of dims to evaluate
     * @return true if the cell ordinals are part of the expression of this evaluator
     */
    private boolean isInDimension(IDimension[] dims) {
        if (this.dimensions != null && dims != null) {
            if (this.dimensions.length == 0)
                return true;
            else {
                for (int i=0; i<dims.length; i++) {
                    for (int j=0; j<this.dimensions.length; j++) {
                        // A dimension matches on either its name or its unique name, ignoring
                        // case.
                        if (this.dimensions[j].equalsIgnoreCase(dims[i].getName()) ||
                            this.dimensions[j].equalsIgnoreCase(dims[i].getUniqueName()))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if the specified tuple of members is found as a row in the
     * internal matrix of members. Dimensions are also included to guarantee
     * that there is a member for each dimension and that the order of dimensions
     * in the expression is respected. The match statement also includes checks
     * to allow non-fully qualified unique names (e.g. JUNE instead of Years.JUNE)
     *
     * @param dims the dimensions that the members belong, includes null dims
     * @param members the member of the cell to evaluate to see if it is part of expression
     * @return true if the cell ordinals are part of the expression of this evaluator
     */
    public boolean isInSet(IDimension[] dims, IMember[] members) {
        if (this.dimensions != null && dims != null) {
            // An expression with no dimensions matches every cell.
            if (this.dimensions.length == 0)
                return true;
            else {
                boolean at_least_one_dim_match = false;
                for (int i=0; i<dims.length; i++) {
                    for (int j=0; j<this.dimensions.length; j++) {
                        if (this.dimensions[j].equalsIgnoreCase(dims[i].getName()) ||
                            this.dimensions[j].equalsIgnoreCase(dims[i].getUniqueName())) {
                            at_least_one_dim_match = true;
                            boolean b = false;
                            // this.members is the parsed matrix. The members parameter is the cell
                            // tuple, indexed in parallel with dims.
                            for (int k=0; k<this.members[j].length; k++) {
                                String s = members[i].getUniqueName();
                                String mem = this.members[j][k];
                                int loc = s.lastIndexOf(1);
                                if (loc > 0 && mem.indexOf(1) < 0)
                                    s = s.substring(loc+1);
                                // Check if this member is found in the user specified members
                                if (s.equalsIgnoreCase(mem) || (result != null && result.getIMemberDisplayName(members[i]).equalsIgnoreCase(mem))) {
                                    b = true;
                                    break;
                                }
                            }
                            // This is an AND: one matched dimension whose member is not listed
                            // fails the whole set, even if other dimensions match.
                            if (!b)
                                return false;
                        }
                    }
                }
                // At least one dimension must match. Cell dimensions that are all outside the
                // expression give false.
                if (at_least_one_dim_match)
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the index position of the specified tuple of members is found as a row in the
     * internal matrix of members. Dimensions are also included to guarantee
     * that there is a member for each dimension and that the order of dimensions
     * in the expression is respected. The match statement also includes checks
     * to allow non-fully qualified unique names (e.g. JUNE instead of Years.JUNE)
     *
     * @param dims the dimensions that the members belong, includes null dims
     * @param members the member of the cell to evaluate to see if it is part of expression
     * @return index position of the member set index
     */
    public int getSetIndex(IDimension[] dims, IMember[] members) {
        int setIndex = -1;
        // Unlike isInSet, an empty dimension list gives -1 here, not a match.
        if (this.dimensions != null && dims != null) {
            for (int i=0; i<dims.length; i++) {
                for (int j=0; j<this.dimensions.length; j++) {
                    if (this.dimensions[j].equalsIgnoreCase(dims[i].getName()) ||
                        this.dimensions[j].equalsIgnoreCase(dims[i].getUniqueName())) {
                        // Resets for each matching dimension. The returned index comes from the
                        // last matching dimension, and -1 is returned as soon as any matching
                        // dimension has no listed member.
                        setIndex = -1;
                        for (int k=0; k<this.members[j].length; k++) {
                            String s = members[i].getUniqueName();
                            int loc = s.lastIndexOf(1);
                            if (loc > 0 && this.members[j][k].indexOf(1) < 0)
                                s = s.substring(loc+1);
                            String mem = this.members[j][k];
                            // Check if this member is found in the user specified members
                            boolean b2 = (result != null && result.getIMemberDisplayName(members[i]).equalsIgnoreCase(mem));
                            if (s.equalsIgnoreCase(mem) || b2) {
                                setIndex = k;
                                break;
                            }
                        }
                        if (setIndex == -1)
                            return setIndex;
                    }
                }
            }
        }
        return setIndex;
    }

}
