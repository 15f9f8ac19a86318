package com.zalnenex.blox;

import com.zalnenex.pipeline.Coordinate;
import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.DataSet;
import com.zalnenex.pipeline.Dimension;
import com.zalnenex.pipeline.IConsumer;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.IProducer;
import com.zalnenex.pipeline.MappedDimension;
import com.zalnenex.pipeline.Member;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.NoSuchMemberException;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.pipeline.Transformer;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.util.error.NestedException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <code>GroupBlox</code> is a Transformer which groups the rows of a two-dimensional
 * dataset by the values of selected members of the first dimension, building a
 * hierarchical row dimension with aggregated values at the group levels.
 * The root of the hierarchy is named after the first grouped member, or <tt>*</tt>
 * if no members are grouped.
 */
public class GroupBlox extends Transformer implements IProducer, IConsumer {

	protected static final String ADD_GROUP_COMMAND = "addbreak";
	protected static final String REMOVE_GROUP_COMMAND = "removebreak";
	protected static final String AGGREGATION_COMMAND = "aggregation";		
    
    public static final String SUM = "sum";
	public static final String MIN = "min";
	public static final String MAX = "max";
	public static final String COUNT = "count";
	public static final String AVERAGE = "average";
    public static final String NONE = "none";
	
	private String[] membersToGroup = new String[0];
	
	private HashMap aggregationTypes = new HashMap();

       /**
     * Specifies the aggregation type to use for a member. The default is SUM.
     */
	public void setAggregationType(String memberName, String aggregationType) {
        Assertion.isNotNull(memberName);
        aggregationTypes.put(Member.quoteMemberName(memberName),aggregationType.toLowerCase(Locale.ENGLISH));
        onPropertyChanged();
	}

    /**
     * Returns the aggregation type used for a particular member. The default is SUM.
     * @return the aggregation type used.
     */
	public String getAggregationType(String memberName) {
		String type = (String) aggregationTypes.get(Member.quoteMemberName(memberName));
		return (type != null) ? type : SUM;
	}
	
	/**
	 * Sets the unique names of the members of the source dimension whose
	 * values the rows are grouped by.
	 */
	public void setMembers(String[] members) {
		this.membersToGroup = (members != null) ? members : new String[0];
        for (int i = 0; i < this.membersToGroup.length; i++)
            this.membersToGroup[i] = Member.quoteMemberName(membersToGroup[i]);
        onPropertyChanged();
	}
	
	/**
	 * Add a member onto the end of the list of members to group
	 */
	public void addMember(String member) {
		String[] members = new String[this.membersToGroup.length + 1];
		System.arraycopy(this.membersToGroup, 0, members, 0, this.membersToGroup.length);
		members[this.membersToGroup.length] = member;
		setMembers(members);
	}
	
	/**
	 * Returns the list of members to group
	 */
	public String[] getMembers() {
		return this.membersToGroup.clone();
	}
	
    private static String AGGREGATIONS = "aggregations";
    private static String MEMBERS_TO_GROUP = "memberstoGroup";

    protected void generateXMLProperties(Writer out) throws IOException
    {
        super.generateXMLProperties(out);
        writeXmlEnumeratedParameters(out, AGGREGATIONS, aggregationTypes);
        if (this.membersToGroup != null)
            writeXmlArrayParameters(out, MEMBERS_TO_GROUP, this.membersToGroup);   
    }
    
    protected void restoreXmlParameters(RestorationContext ec) throws NestedException
    {         
        super.restoreXmlParameters(ec);
        
        // Keep the hashtable and restore aggregation types for each member
        aggregationTypes.clear();
        // get the hash table from the restore context
        Map h = ec.getParameterMap(AGGREGATIONS);
        if (h != null)
            aggregationTypes.putAll(h);
        
        String[] membersToGroup = ec.getParameterStringArray(MEMBERS_TO_GROUP);
        if (membersToGroup != null && membersToGroup.length > 0)
            setMembers(membersToGroup);
    }

	private static final int sourceDimIndex = 0;
	private static final int targetDimIndex = 1;	
	
	/**
	 * Apply the transform to the data set passed in and return the results
	 * @param data the IDataSet to be transformed
	 * @return the IDataSet which is the result of the transformation
	 */
	protected IDataSet transform(IDataSet data) throws Exception
	{
        // If the dataset is empty, simply return
        if (data.isEmpty())
            return data;

		Assertion.isEqual(2, data.getDimensionCount());

        IDimension targetDim = data.getDimension(targetDimIndex);
        if (targetDim.getMemberCount() == 0)
            return data;

		IDimension sourceDim = data.getDimension(sourceDimIndex);
		// The row member supplying the values must be left over, so at least one source member is
		// kept in the output.
		Assertion.isTrue(membersToGroup.length < sourceDim.getMemberCount());

		// For each member we try to group, get it's member index
		int[] sourceMembers = new int[membersToGroup.length];
		for (int i = 0; i < membersToGroup.length; i++)
		{
			// A name that does not resolve gives a negative index; it is reported rather than
			// carried into the mapping, where it would match nothing.
			sourceMembers[i] = sourceDim.getMemberIndexByUniqueName(membersToGroup[i]);
			if (sourceMembers[i] < 0) {
				NoSuchMemberException e = new NoSuchMemberException();
				e.setArguments(new String[] { membersToGroup[i] });
				throw e;
			}
		}

       // For each member in the dimension, get it's aggregation type
        String[] aggregationTypes = new String[sourceDim.getMemberCount()];
        for (int i = 0; i < aggregationTypes.length; i++)
            aggregationTypes[i] = getAggregationType(sourceDim.getMember(i).getUniqueName());
		return new GroupData(data, sourceMembers, aggregationTypes);
	}

	/**
	 * Implements a data set whose rows are grouped hierarchically by the
	 * values of the selected members of the source dimension
	 */
	static class GroupData extends DataSet {
		// The IDataSet we take our data from
		private IDataSet inputData;
		// The new source dimension that excludes the members to group
		private MappedDimension sourceDimension;
		// The target dimension from the input data. The new dimension 
		// is built from this and our source dimension
		private IDimension origTargetDimension;
		// The new hierarchical target dimension
		private Dimension newTargetDimension;
		// List of indexes of the members to group
		private int[] sourceMembers;
		// Coordinate used to find value from the input data
		private Coordinate localCoord = new Coordinate();
		private int[] localPoint = new int[2];
        // Aggregations to use for each member
        private String[] aggregationTypes;
        // Temporary data structure for retrieving values via the interface getValue()
        private Coordinate cachedCoordinate = new Coordinate();
        HashMap aggregations;

		GroupData(IDataSet data, int[] sourceMembers, String[] aggregationTypes)
			throws NestedException
		{
			this.inputData = data;
			this.sourceMembers = sourceMembers;
            this.aggregationTypes = aggregationTypes;
			buildSourceDimension(data.getDimension(sourceDimIndex));
			buildTargetDimension(data.getDimension(sourceDimIndex));
			localCoord.set(localPoint);
		}

		/**
		 * Build an IDimension based on the one passed in such that it does not have
		 * the members in the list of "members to group."
		 * @param origSourceDim
		 */
		private void buildSourceDimension(IDimension origSourceDim)
		{
			int origMemberCount = origSourceDim.getMemberCount();
			
			sourceDimension = new MappedDimension(origSourceDim, sourceDimIndex);
			// The mapping has one slot per kept member, e.g. 5 source members with 2 grouped gives
			// 3 slots. A member listed twice in the grouping is counted once.
			int groupedCount = 0;
			for (int k = 0; k < sourceMembers.length; k++) {
				int m = 0;
				while (sourceMembers[m] != sourceMembers[k])
					m++;
				if (m == k)
					groupedCount++;
			}
			sourceDimension.setMapping(new int[origMemberCount - groupedCount]);
			
			// j advances only for kept members, so kept members retain their original relative
			// order.
			int j = 0;
			for (int i = 0; i < origMemberCount; i++) {
				boolean isSourceMember = false;
				for (int k = 0; k < sourceMembers.length; k++) {
					if (i == sourceMembers[k]) {
						isSourceMember = true;
						break;						
					}
				}
				if (!isSourceMember) {
					sourceDimension.setMapping(j, i);
					j++;
				}
			}
		}

		/**
		 * Create the new hierarchical target dimension. It has a root level, one level
		 * for each member to group, holding that member's values, and a last level
		 * holding the original target members.
		 */
		private void buildTargetDimension(IDimension sourceDimension)
			throws NestedException
		{
			origTargetDimension = inputData.getDimension(targetDimIndex);
			Assertion.isNotNull(origTargetDimension);
			
			Member newRoot = buildHierarchy(sourceDimension);
			
			newTargetDimension = new Dimension();
			newTargetDimension.setName("Rows");
			newTargetDimension.setIsHierarchical(true);
			// Levels are the root, one per grouped member, and the leaf level; grouping by 2
			// members gives 4 levels.
			newTargetDimension.setLevelCount(sourceMembers.length + 2);
			newRoot.buildDimension(newTargetDimension);
		}	

		
		private Member buildHierarchy(IDimension sourceDimension)
			throws NestedException
		{
			int targetRecordCount = origTargetDimension.getMemberCount();
			int[] coord = new int[2];
			
			// Add the root member
			Member root = new Member();
			String rootName = "*";
			if (sourceMembers.length > 0)
			{
				// The root takes the name of the first grouped member as found in the source
				// dimension, not its value.
				rootName = sourceDimension.getMember(sourceMembers[0]).getName(); 
			}
			root.setName(rootName);
			
			for (int i = 0; i < targetRecordCount; i++)
			{
				// coord[1] selects the original row; coord[0] is set per grouped member below.
				coord[1] = i;
				
				// Reset parent member back to the root for each target record
				Member parent = root;
					
				// Add each member we're supposed to group
				for (int j = 0; j< sourceMembers.length; j++)
				{
					coord[0] = sourceMembers[j];
					
					Object val = inputData.getValue(coord);
					if (val instanceof MissingValue) {
					}
					// Rows with equal text values under the same parent share a child, which is
					// what merges them into one group. A MissingValue is keyed by its text like
					// any other value.
					parent = parent.addChild(val.toString());
				}
				
				// Add the original target member as a leaf, keeping its row index
				parent.addChild(origTargetDimension.getMember(i).getName(), i);
			}
			
			return root;
		}

		public int getDimensionCount()
		{
			return 2;
		}

		/**
		 * Return a dimension based on its name, if it exists or null
		 * @param dimensionName 
		 * @return the IDimension based on the name passed into the function
		 */
		public IDimension getDimension(String dimensionName)
		{
			if (sourceDimension.getName().equals(dimensionName))
			{
				return sourceDimension;
			}
			if (newTargetDimension.getName().equals(dimensionName)) 
			{
				return newTargetDimension;
			}
			
			return null;
		}

		public IDimension getDimension(int dimensionNumber)
			throws TransformationException
		{
			if (dimensionNumber == sourceDimIndex) {
				return sourceDimension;
			}
			if (dimensionNumber == targetDimIndex) {
				return newTargetDimension;
			}
			// Only indices 0 and 1 exist; any other index is rejected here.
			throw new ArrayIndexOutOfBoundsException();
		}

		public Object getValue(int[] coordinate)
			throws CoordinateOutOfBoundsException, TransformationException
		{
			checkCoordinates(coordinate);
			Member rowMember = (Member) newTargetDimension.getMember(coordinate[targetDimIndex]);
			// Group rows are computed once, on first request, for every column at once; later
			// changes to the input are not seen by this instance.
			if (!rowMember.isLeafNode()) {
                if (aggregations == null)
                    aggregate();
                cachedCoordinate.set(coordinate);
                return aggregations.get(cachedCoordinate);
			}
			// localPoint backs localCoord, so both are overwritten by each leaf read; concurrent
			// reads on one instance would interfere.
			localPoint[0] = sourceDimension.mapCoordinates(coordinate)[0];
			localPoint[1] = rowMember.getRowNum();
			return inputData.getValue(localPoint);
		}
        
        /**
         * Pre-calculate all the values in the tree according to each member's aggregator type.
         * Place the resulting Double into a hash table for later retrieval.
         */  
        private void aggregate() throws CoordinateOutOfBoundsException, TransformationException 
        {
            aggregations = new HashMap();
            int memberCount = sourceDimension.getMemberCount();
            // One post-order pass per output column, each using that column's own aggregation
            // type.
            for (int i = 0; i < memberCount; i++)
                calculate(newTargetDimension.getRoot(), i, aggregationTypes[sourceDimension.mapCoordinate(i)]);
        }
            
        /**
         * Post order calculation of all values in the dimension
         */ 
        private Aggregation calculate(IMember member, int memberRow, String aggregationType) 
            throws CoordinateOutOfBoundsException, TransformationException 
        {
            Aggregation aggregation = Aggregation.createAggregation(aggregationType);
            int[] coordinate = new int[getDimensionCount()];
            coordinate[sourceDimIndex] = memberRow;
            if (member.isLeafNode()) {
                // A leaf reads its value through getValue, which goes to the input row for leaf
                // members.
                coordinate[targetDimIndex] = getDimension(targetDimIndex).getMemberCoordinate(member);
                aggregation.aggregate(getValue(coordinate));
            }
            else {
                int childCount = member.getChildCount();
                for (int i = 0; i < childCount; i++)
                    aggregation.aggregate(calculate(member.getChild(i), memberRow, aggregationType));
                coordinate[targetDimIndex] = getDimension(targetDimIndex).getMemberCoordinate(member);
                Coordinate c = new Coordinate();
                c.set(coordinate);
                // If its not a number (ie empty) then store the MissingValue object, otherwise, store the number
                if (Double.isNaN(aggregation.getValue())) 
                    aggregations.put(c, MissingValue.getValue());
                else
                    aggregations.put(c, new Double(aggregation.getValue()));
            }
            return aggregation;
        }


        static class NoAggregation extends Aggregation {
            protected double aggregate(double aggregate, double value, boolean isInput, boolean isMissing)
            { 
                return Double.NaN; 
            }
            public double getValue() { return Double.NaN; }
        }
        
        static class Average extends Aggregation {
            Sum sum = new Sum();
            Count count = new Count();

            /**
             * Sum and Count are fed separately so that combining groups stays exact; e.g. groups
             * (2 values, sum 10) and (1 value, sum 5) average 15/3 = 5, not (5+5)/2.
             */
            public void aggregate(Object value) { sum.aggregate(value); count.aggregate(value); }
            public void aggregate(Aggregation other) { sum.aggregate(((Average) other).sum); count.aggregate(((Average) other).count); }
            public double aggregate(double aggregate, double value, boolean isInput, boolean isMissing) { return 0; }
            public double getValue()
            {
                double s = sum.getValue();
                double c = count.getValue();
                // With no counted values this is 0/0, giving NaN, which calculate stores as a
                // missing value.
                return s / c;
            }
        }

        static class Count extends Aggregation {
            /**
             * The first value starts the count at 1, or 0 if missing; a child's first result
             * starts it at that child's count.
             */
            protected double initialValue(double base, boolean isInput, boolean isMissing) { return isInput ? (isMissing ? 0 : 1) : base; }
            protected double aggregate(double aggregate, double value, boolean isInput, boolean isMissing)
            { 
                // Input values add one each; child results add their whole count.
                return isInput ? (isMissing ? aggregate : aggregate + 1) : aggregate + value;
            }
        }

        static class Max extends Aggregation {
            protected double aggregate(double aggregate, double value, boolean isInput, boolean isMissing)
            { 
                return Double.isNaN(value) ? aggregate : Math.max(aggregate, value);
            }
        }
        
        static class Min extends Aggregation {
            protected double aggregate(double aggregate, double value, boolean isInput, boolean isMissing)
            { 
                return Double.isNaN(value) ? aggregate : Math.min(aggregate, value);
            }
        }
        
        static class Sum extends Aggregation {
            protected double aggregate(double aggregate, double value, boolean isInput, boolean isMissing)
            { 
                return Double.isNaN(value) ? aggregate : aggregate + value;
            }
        }
        
        static abstract class Aggregation {
            /**
             * NaN marks "nothing seen yet"; the first value goes through initialValue instead of
             * the combining rule.
             */
            private double aggregate = Double.NaN;    // Each aggregator type contains its aggregated value
            
            protected abstract double aggregate(double aggregate, double value, boolean isInput, boolean isMissing);
            public double getValue() { return aggregate; }
            public void aggregate(Object objval) { 
                boolean isNan = false; double value = Double.NaN; 
                // A value that is neither a Number nor a MissingValue stays NaN without being
                // flagged missing, so Sum, Min and Max ignore it, and Count counts it.
                if (objval instanceof Number)
                    value = ((Number) objval).doubleValue();
                else if (objval.equals(MissingValue.getValue()))
                    isNan = true;    // marks that objval is a 'MissingValue'
                aggregate(value, true, isNan); 
            }
            public void aggregate(Aggregation other) { aggregate(other.getValue(), false, false); }
            protected void aggregate(double base, boolean isInput, boolean isMissing) {
                // While the running value is still NaN, each further input restarts it, so a
                // leading run of non-numeric values is skipped.
                if (Double.isNaN(aggregate))
                    aggregate = initialValue(base, isInput, isMissing);
                else
                    aggregate = aggregate(aggregate, base, isInput, isMissing);
            }
            protected double initialValue(double base, boolean isInput, boolean isMissing) { return base; } 
            
            /**
             * Type names are compared exactly; setAggregationType lowercases them first, but
             * values restored from XML go in unchanged.
             */
            static Aggregation createAggregation(String type) throws TransformationException {
                if (type.equals(GroupBlox.SUM))
                    return new Sum();
                else if (type.equals(GroupBlox.MIN))
                    return new Min();
                else if (type.equals(GroupBlox.MAX))
                    return new Max();
                else if (type.equals(GroupBlox.COUNT))
                    return new Count();
                else if (type.equals(GroupBlox.AVERAGE))
                    return new Average();
				else if (type.equals(GroupBlox.NONE))
					return new NoAggregation();
				else {
					TransformationException e = new TransformationException();
					e.setErrorNumber(BloxMessages.resource, 21);
					e.setArguments(new String[] { type });
					throw e;
				}
            }
        }
	}
}
