package com.zalnenex.util.calculator;

import com.zalnenex.blox.data.calculation.CalcFunctionMultiDimImpl;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.data.peer.MergedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.CouldNotCreateException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Abstract class for functions that: (a) take parameters (b) operate
 * across dimensions.
 *
 * <p>Subclasses implement the following methods:
 * <pre>
 * getResult(double[], int, int[]): returns a result from an array of values.
 * int getMinimumParameterCount(): the minimum number of parameters to the function.
 * String getMember(): the name of the member parameter to the function.
 * String getOppositeMember(): the opposite member. This is optional, and may be null.
 * String getDimension(): the name of the dimension parameter to the function.
 * String getGenerationString(): returns the generation. Can be the empty string to indicate no generation.
 * String getGrouping(): returns "GROUPDIM" to group by the other dimensions, or null to indicate no grouping.
 * </pre>
 * </p>
 *
 * @see Function
 */
public abstract class FunctionMultiDim extends Function {
	protected String dimension;
	protected String oppositeMember;
	protected int axis;
	protected int nestLevel;
	protected IExtendedResultSet resultSet;
    protected boolean valid = true;
	protected int oppositeGeneration;
	protected int[][] groupIndices; // the tuple indices of each group
	protected int[] oppositeMemberIndices;
	protected int[] tupleIndex; // the group that holds the tuple at each
								// position
	private int[] sourceIndices;
	private String[] groupNames;
	protected String[] params;
	protected boolean groupDim = false;
	protected ISchema schema;
	protected int oppositeMemberIndex;
	protected double groupTotal;
	protected double[] allValues;

    /**
     * valid is false when the dimension named in the parameters is on no axis of the schema.
     */
    boolean isValid() {
        return valid;
    }

	/**
	 * Do nothing. The getResult method used here is different.
	 */
	public double getResult(double[] rowParams) {
		return 0.0;
	}

	/**
	 * Return the result of this function from the values of the group, the
	 * position of the current value within them and the tuple indices of the
	 * values.
	 */
	public abstract double getResult(double[] rowParams, int index, int[] posIndices);

	/**
	 * The parameter index for the member.
	 */
	public int getMemberParameterIndex() {
		return 0;
	}

	/**
	 * The parameter index for the dimension.
	 */
	public int getDimensionParameterIndex() {
		return 1;
	}

	/**
	 * The parameter index for the generation.
	 */
	public int getGenerationParameterIndex() {
		return 2;
	}

	/**
	 * The parameter index for the grouping parameter.
	 */
	public int getGroupingParameterIndex() {
		return -1;
	}

	/**
	 * The parameter index for whether it's ordered.
	 */
	public int getOrderParameterIndex() {
		return -1;
	}

	/**
	 * The parameter index for the opposite member.
	 */
	public int getOppositeMemberParameterIndex() {
		return -1;
	}

	abstract int getMinimumParameterCount();

	abstract String getMember();

	abstract String getOppositeMember();

	abstract String getDimension();

	abstract String getGenerationString();

	abstract String getGrouping();

	/**
	 * Collect the member parameter to the function. Store the results in the
	 * indices array.
	 */
	public void setMembers(IExtendedResultSet rs, String calcStringWithMembers,
			IMember[] members, int[] axes) throws CouldNotCreateException {
		// Get the grouping property.
		String grouping = getGrouping();
		if (grouping != null) {
			groupDim = grouping.equalsIgnoreCase("GROUPDIM");
		}

		this.resultSet = rs;
		sourceIndices = null;
		
		// A merged result set is resolved against its super schema, so the axis and tuple
		// positions refer to the combined layout.
		schema = (rs instanceof MergedResultSet ? ((MergedResultSet)rs).getSuperSchema() : rs.getSchema());

		valid = setAxisDimension();

		if (!valid) {
			throw new CouldNotCreateException(-22603, new String[]{dimension});
		}

		ITuple[] tuples = schema.getAxisDescription(axis).getAllTuples();
		tupleIndex = new int[tuples.length];
		allValues = new double[tuples.length];

		// With a single dimension on the axis there is nothing to group by, so GROUPDIM reduces to
		// one group.
		if (schema.getAxisDescription(axis).getDimensions().length < 2) {
			groupDim = false;
		}

		Hashtable groups;

		if (groupDim) // the tuples are split into subgroups that hold the same
						// values for the other dimensions
		{
			groups = getGroups(tuples);
		} else { // only one group is needed
			groups = new Hashtable();
			groups.put(getGroupName(null), new Vector());
			groupNames = new String[1];
			groupNames[0] = getGroupName(null);
		}

		int gsize = (groupDim ? groups.size() : 1);
		groupIndices = new int[gsize][];
		Hashtable oppx = new Hashtable();
		oppositeMemberIndices = new int[gsize];

		int j = 0;

		for (int i = 0; i < tuples.length; i++) {
			// Ignore tuples that are not at the requested generation
			String groupName = getGroupName(tuples[i]);

			// Tuples at a different generation get -1 in tupleIndex, and getValue returns NaN for
			// them. An oppositeGeneration of 0 keeps every tuple.
			if (oppositeGeneration == 0
					|| (oppositeGeneration > 0 && tuples[i].getMember(nestLevel)
							.getGenerationLevel() == oppositeGeneration)) {
				((Vector) groups.get(groupName)).addElement(new Integer(i));
				tupleIndex[i] = getGroupIndex(groupName);
			} else {
				tupleIndex[i] = -1;
			}

			// Now record the position of the opposite member, if we have one
			if (oppositeMember != null) {
				IMember m = tuples[i].getMember(nestLevel);

				if (m.getName().equalsIgnoreCase(oppositeMember)
						|| m.getUniqueName().equalsIgnoreCase(oppositeMember)) {
					// If several tuples in a group match, the last one wins.
					oppx.put(groupName, new Integer(i));
				}
			}
		}

		for (int i = 0; i < groupNames.length; i++) {
			Vector v = (Vector) groups.get(groupNames[i]);
			Enumeration e = v.elements();
			groupIndices[i] = new int[v.size()];

			for (j = 0; e.hasMoreElements(); j++) {
				groupIndices[i][j] = ((Integer) e.nextElement()).intValue();
			}
		}

		// This is filled in group order, as getValue indexes it by group number.
		oppositeMemberIndices = new int[groupNames.length];

		for (int i = 0; i < groupNames.length; i++) {
			Integer omi = (Integer) oppx.get(groupNames[i]);
			oppositeMemberIndices[i] = (omi != null ? omi.intValue() : -1);
		}

		// The member was wrapped in quotes by setParam, so the base class resolves it as a single
		// member.
		super.setMembers(rs, calcStringWithMembers, members, axes);

		if (axes.length == 0) {
			throw new CouldNotCreateException(-5058,
					new Object[] { this.members[0] });
		}
	}

	private Hashtable getGroups(ITuple[] tuples) {
		Hashtable groups = new Hashtable();

		// Count the groups
		for (int i = 0; i < tuples.length; i++) {
			// Ignore tuples that are not at the requested generation
			if (oppositeGeneration != 0
					&& (oppositeGeneration <= 0 || tuples[i].getMember(nestLevel)
							.getGenerationLevel() != oppositeGeneration)) {
				continue;
			}

			String groupName = getGroupName(tuples[i]);

			if (groups.get(groupName) == null) {
				groups.put(groupName, new Vector());
			}
		}

		// Group order follows Hashtable key order, so group numbers are not tied to tuple order.
		Enumeration e = groups.keys();
		groupNames = new String[groups.size()];

		for (int i = 0; e.hasMoreElements(); i++) {
			groupNames[i] = (String) e.nextElement();
		}

		return groups;
	}

	private int getGroupIndex(String groupName) {
		for (int i = 0; i < groupNames.length; i++) {
			if (groupNames[i].equals(groupName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The group key joins the unique names of every member except the one at this dimension's nest
	 * level. Tuples that differ only in that member fall in the same group.
	 */
	private String getGroupName(ITuple tuple) {
		if (!groupDim) {
			return "GROUP";
		}

		IMember[] members = tuple.getMembers();
		StringBuffer sb = new StringBuffer();

		for (int j = 0; j < members.length; j++) {
			if (j == nestLevel) {
				continue;
			}

			sb.append(members[j].getUniqueName());
		}

		return sb.toString();
	}

	private boolean setAxisDimension() {
		ISchemaAxis[] axes = schema.getAxisDescriptions();

		for (int i = 0; i < axes.length; i++) {
			IDimension[] dims = axes[i].getDimensions();

			for (int j = 0; j < dims.length; j++) {
				if (dims[j].isEqualDimension(dimension)) {
					axis = i;
					nestLevel = j;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Parse the comma-separated parameters of the function.
	 */
	void setParam(String sparam) throws CouldNotCreateException {
		params = BloxUtils.commaSeparatedStringToArray(sparam);
		if (params.length < getMinimumParameterCount()) {
			String name = getClass().getName();
			String function = name.substring(name.lastIndexOf('.') + 1);
			throw new CouldNotCreateException(
					-22601,
					new String[] { function,
							Integer.toString(getMinimumParameterCount()) });
		}

		// Only the member parameter is passed to the base parser, and it is quoted, so commas or
		// parentheses inside the name are not split.
		super.setParam(new StringBuffer().append('"').append(getMember())
				.append('"').toString());

		dimension = getDimension();
		oppositeMember = getOppositeMember();

		String generationString = getGenerationString();
		// An empty or missing generation means every tuple counts. Non-numeric text is rejected,
		// with -1 recorded first.
		if (generationString == null || generationString.length() == 0) {
			oppositeGeneration = 0;
		} else {
			try {
				oppositeGeneration = Integer.parseInt(generationString);
			} catch (NumberFormatException e1) {
				oppositeGeneration = -1;
				throw new CouldNotCreateException(-22602,
						new String[] { generationString });
			}
		}

		String grouping = getGrouping();
		if (grouping != null) {
			groupDim = grouping.equalsIgnoreCase("GROUPDIM");
		}
	}

	/**
	 * Return the result of this function, computed from the values of the
	 * group that holds the current tuple.
	 */
	double getValue(double[] row, int[] rowIndices) {
		if (tupleIndex == null) {
			return Double.NaN;
		}

		// The row index on the function's own axis selects the group. The other axis index is then
		// remapped through getIndexOfTuple.
		int tupIndex = tupleIndex[rowIndices[axis]];

		if (tupIndex < 0) {
			return Double.NaN;
		}

		try {
			double[] pvals = new double[groupIndices[tupIndex].length];
			Object[] rsValues = resultSet.getAllValues(); // always use
															// AllValues()

			int[] indices = new int[rowIndices.length];

			for (int i = 0; i < rowIndices.length; i++) {
				indices[i] = rowIndices[i];
			}

			// This only works with two axes: (axis + 1) % 2 is the opposite axis, and indices[0]
			// and indices[1] address the result set as rows by columns.
			indices[(axis + 1) % 2] = getIndexOfTuple(rowIndices[(axis + 1) % 2]);
			int pIndex = 0; // the index of the current row

			int[] groupIndices2 = new int[pvals.length];

			// pIndex records where the current tuple sits inside its group, so getResult can tell
			// the current value from the rest of the group.
			for (int i = 0; i < pvals.length; i++) {
				indices[axis] = groupIndices[tupIndex][i];

				if (indices[axis] == rowIndices[axis]) {
					pIndex = i;
				}

				groupIndices2[i] = indices[axis];
				Object val = ((Object[]) rsValues[indices[0]])[indices[1]];
				pvals[i] = (val instanceof Number ? ((Number) val).doubleValue()
						: Double.NaN);

				if (oppositeMember != null) {
					indices[axis] = oppositeMemberIndices[tupIndex];

					Object obj = ((Object[]) rsValues[indices[0]])[indices[1]];
					if (obj instanceof Number) {
						groupTotal = ((Number) obj).doubleValue();
					}
				}
			}

			return getResult(pvals, pIndex, groupIndices2);
		} catch (Exception e) {
			// Index out of range of the result set
			return Double.NaN;
		}
	}

	/**
	 * The method finds the tuple on the opposite axis that has the function's member in the calc
	 * dimension and matches tuple x in every other dimension. Hits are cached in sourceIndices,
	 * and 0 is returned when nothing matches.
	 */
	private int getIndexOfTuple(int x) {
		if (sourceIndices != null && sourceIndices[x] >= 0) {
			return sourceIndices[x];
		}

		ISchemaAxis ax = schema.getAxisDescription((axis + 1) % 2);
		IDimension[] dims = ax.getDimensions();
		int i = 0;

		while (i < dims.length) {
			if (dims[i].isEqualDimension(calcDimension)) {
				break;
			}
			i++;
		}

		ITuple[] axTuples = ax.getAllTuples();

        if (sourceIndices == null) {
            sourceIndices = new int[axTuples.length];
            // Initialize sourceIndices to unknown value:
            for (int i1=0; i1<sourceIndices.length; i1++) {
                sourceIndices[i1] = -1;
            }
        }

        for (int i2=0; i2<axTuples.length; i2++) {
			IMember[] members = axTuples[i2].getMembers();

            // The member of the tuple (i2) in the calculation dimension must match the function's member:
            if (!(members[i].getUniqueName().equalsIgnoreCase(getMember()) ||
                  members[i].getName().equalsIgnoreCase(getMember()))) {
				continue;
			}

			// If we've got member at dims[i], we need to make sure that
			// all the others match too
			boolean result = true;

			for (int j = 0; j < members.length && result; j++) {
				if (j != i
						&& !members[j].equals(axTuples[x].getMember(j))) {
					result = false;
				}
			}

			if (result) {
                // Found result:
                // Cache result:
                sourceIndices[x] = i2;
				return i2;
			}
		}

		return 0;
	}

	/**
	 * Unlike Function, only nested operands are exported. The raw parameter strings and the
	 * minimum count are passed separately.
	 */
	public CalcOperand getOperand() {
		String name = getClass().toString();
		String type = name.substring(name.lastIndexOf('.') + 1);
		CalcOperand[] newOperands = new CalcOperand[operands.length];

		for (int i = 0; i < newOperands.length; i++) {
			newOperands[i] = operands[i].getOperand();
		}

		return new CalcFunctionMultiDimImpl(type, newOperands, param,
				getMinimumParameterCount(), params);
	}
}
