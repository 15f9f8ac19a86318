package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.blox.data.calculation.CalcVariableImpl;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.data.peer.MergedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.util.CouldNotCreateException;

/*********************************************************************
 Model: Represents the named variable. One per formula per unique variable in a formula
 *********************************************************************/

class Variable extends Operand {
    /**
     * Holds either a column member name or a coordinate reference written
     * "axisDim:member;axisDim:member".
     */
    protected String name;

    /**
     * An index of 0 or more selects vals[index]. -1 marks a coordinate reference read from rs.
     * members.length means the name was not found, and then getValue yields NaN, or 0 when
     * missingIsZero.
     */
    int index;

    protected boolean missingIsZero;

    /** rs (for accessing original data if reference is not within the current grid page **/
    private IExtendedResultSet rs;

    /** member names for rs based value access **/
    private IMember[][] memberNames;

    /** -------------------- Construction and Initialization ------------------------ **/

    /**
     * @param name
     *            the name of the variable
     */
    Variable(String name, boolean missingIsZero) {
        this.name = name;
        this.missingIsZero = missingIsZero;
    }

    /**
     * <p>
     * Sets the members for the version of this class used in rs based mode. Accepts the
     * reference to the rs and list of result set coordinate terms, both are required
     * (first is not used unless second is also non null).
     * </p>
     * 
     * @param rs
     *            the result set
     * @param dim
     *            the dimension (not relevant)
     * @param members
     *            the result set coordinate terms to use (if non null)
     * @throws CouldNotCreateException
     */
    public void setMembers(IExtendedResultSet rs, String dim, IMember[] members, int[] absIndex)
            throws CouldNotCreateException {
        this.rs = rs;
        index = 0;
        // The unique name is compared first and then the display name, both ignoring case; the
        // first member that matches wins.
        while (index < members.length && !members[index].getUniqueName().equalsIgnoreCase(name)
                && !members[index].getName().equalsIgnoreCase(name)) {
            index++;
        }
        // A ':' is only treated as a coordinate reference when no member name matched, so a member
        // whose name contains ':' still resolves as a column.
        if (index == members.length && name.indexOf(':') >= 0) { // no exact matach, so
            // the column
            // name contains ':'
            // -- is a coordinate reference
            index = -1;
            // The axis count and tuples come from the super schema when rs is merged, so indexes
            // agree with what getTupleForIndex and getValueForTuples use.
            ISchema schema = (rs instanceof MergedResultSet) ? ((MergedResultSet) rs)
                    .getSuperSchema() : rs.getSchema();
            memberNames = new IMember[schema.getAxisCount()][];
            for (int i = 0; i < memberNames.length; i++)
                memberNames[i] = new IMember[schema.getAxisDescription(i).getDimensions().length];
            String[] axes = BloxUtils.stringToArray(name, ";", true);
            for (int i = 0; i < axes.length; i++) {
                String[] axisRef = BloxUtils.stringToArray(axes[i], ":", true);
                // if there isnt exactly one axis name and one set of coordinate
                // dim/members, we assume
                // this is not meant to be a coordinate reference
                if (axisRef.length != 2) {
                    index = members.length;
                    return;
                }
                int axis = 0;
                boolean done = false;
                // Each segment is tried on axis 0 and then on axis 1, and the first axis that
                // resolves wins. Only two axes are searched.
                while (axis < 2 && !done) {
                    done = setMembersForAxis(axis, axisRef[0], axisRef[1]);
                    axis++;
                }
            }
        }
    }

    /**
     * <p>
     * Resolves a dimension/member reference on the given axis and records the matched
     * member for rs based value access.
     * </p>
     * 
     * @param axis
     *            the axis the dim represents in tuple mode (0=x, 1=y)
     * @param axisName
     *            the dimension name given by the user
     * @param dimSet
     *            the member name given to identify a point on the axis
     * @return whether the coordinate based column reference was resolved
     */
    private boolean setMembersForAxis(int axis, String axisName, String dimSet) {
        // Tuples are looked up by dimension position i, so that position must match the member
        // order within each tuple.
        IDimension[] dims = (rs instanceof MergedResultSet) ? ((MergedResultSet) rs)
                .getRawDimensions(axis) : rs.getDimensions(axis);
        ISchema schema = (rs instanceof MergedResultSet) ? ((MergedResultSet) rs)
                .getSuperSchema() : rs.getSchema();
        for (int i = 0; i < dims.length; i++) {
            if (dims[i].isEqualDimension(axisName)) { // matched dimension name, moving
                // along to members
                ITuple[] tuples = schema.getAxisDescription(axis).getAllTuples();
                for (int j = 0; j < tuples.length; j++) {
                    if (tuples[j].getMember(i).getName().equalsIgnoreCase(dimSet)
                            || tuples[j].getMember(i).getUniqueName().equalsIgnoreCase(dimSet)) {
                        // resolved coordinate fully, so this is a coordinate based ref,
                        // not a column reference
                        memberNames[axis][i] = tuples[j].getMember(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** -------------------- Methods to access data ---------------- **/
    /**
     * @param vals
     *            the values for the cells being used in the calculation
     * @param index
     *            the indexes of the same cells as indexed to their respective tuples
     *            (one index pos. per axis)
     * @see com.zalnenex.util.calculator.Operand#getValue(double[], int[])
     */
    double getValue(double[] vals, int[] index) {

        double val = Double.NaN;
        // In coordinate mode, index holds one tuple position per axis for the current cell.
        if (this.index < 0) {
            ITuple[] tuples = new ITuple[index.length];
            for (int i = 0; i < tuples.length; i++) {
                tuples[i] = getTupleForIndex(i, index[i]);
            }
            val = getValueForTuples(tuples);
        } else if (this.index < vals.length)
            val = vals[this.index];

        // NaN becomes 0 only when missingIsZero is set; this covers both a missing cell and an
        // unresolved reference.
        return (missingIsZero && Double.isNaN(val)) ? 0 : val;
    }

    /**
     * @param index
     *            the index on the current axis
     * @param axis
     *            which axis we're processing
     * @return the ITuple resolved for the index and the variable name
     */
    ITuple getTupleForIndex(int axis, int index) {
        ITuple baseTuple = (rs instanceof MergedResultSet) ? ((MergedResultSet) rs)
                .getSuperSchema().getAxisDescription(axis).getTuple(index) : rs.getSchema()
                .getAxisDescription(axis).getTuple(index);
        // Pinned dimensions replace the base tuple's members and the others keep the current
        // cell's members. For example, pinning Time:Q1 on a cell at (Q3, Sales) gives (Q1, Sales).
        IMember[] members = new IMember[baseTuple.getMembers().length];
        for (int i = 0; i < members.length; i++)
            members[i] = memberNames[axis][i] == null ? baseTuple.getMember(i)
                    : memberNames[axis][i];
        return new Tuple(members);
    }

    /**
     * @param tuples
     *            the tuples for all the axes
     * @return the value identified by that tuple
     */
    double getValueForTuples(ITuple[] tuples) {

        double val = Double.NaN;
        int[] index = new int[tuples.length];
        ISchema schema = (rs instanceof MergedResultSet) ? ((MergedResultSet) rs)
                .getSuperSchema() : rs.getSchema();
        for (int i = 0; i < tuples.length; i++) {
            ITuple[] tuples2 = schema.getAxisDescription(i).getAllTuples();
            index[i] = -1;
            for (int j = 0; j < tuples2.length; j++) {
                // If no tuple equals the target, the value is treated as missing.
                if (tuples2[j].equals(tuples[i])) {
                    index[i] = j;
                    break;
                }
            }
            if (index[i] < 0)
                return val;
        }
        Object ob = rs.getValue(index);
        // Values that are not Number, such as null, stay NaN.
        if (ob instanceof Number)
            val = ((Number) ob).doubleValue();
        return val;
    }

    boolean isValid() {
        return true;
    }

    CalcOperand getOperand() {
        return new CalcVariableImpl(name);
    }

    public String toString() {
        return name;
    }
} // end Variable
