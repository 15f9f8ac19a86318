package com.zalnenex.pipeline.expression;

import com.zalnenex.pipeline.CoordinateOutOfBoundsException;
import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.IDimension;
import com.zalnenex.pipeline.IMember;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.TransformationException;
import com.zalnenex.util.error.Assertion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Evaluates one aggregate function over the data set. Aggregates (SUM over dimensionIdx; the rest
 * over dimension 1) are computed relative to the coordinates held in the EvaluationContext. Not
 * safe to share across threads: results are cached in memberValueCache between calls.
 */
public class FunctionExpression implements IEvaluatable {

	// enumeration of the function codes
	public static final int SUM = 0;
	/**
	 * Code 1 is not assigned, so validate accepts it as in range but eval rejects it with error
	 * 12.
	 */
	public static final int RANK = 2;
	public static final int PERCENT_OF_TOTAL = 3;
	public static final int RUNNING_TOTAL = 4;
	public static final int RUNNING_COUNT = 5;

	/**
	 * Means no level limit: the level count of dimension 1 is used as the limit instead.
	 */
	public static final int DEFAULT_LEVEL = -1;

	// The function being applied
	protected int functionType;

    // evaluation time information
    protected MemberExpression member;
    protected int level = DEFAULT_LEVEL;
    protected boolean descending = true;

    // cache of values for member evaluation
    HashMap memberValueCache = new HashMap();

    /**
     * Prefix that keeps the double-array cache keys apart from the Integer keys of
     * getValuesByLevel, which share the same map.
     */
    private final String DOUBLES_UNIQUE_KEY = "DOUBLES_";
    
	public FunctionExpression(int functionType) {
		this.functionType = functionType;
	}

    /**
     * Get the level target for the measurement.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Set the level target for the measurement.  The level is used in rank, percentOfTotal, runningTotal,
     * and runningCount for hierarchical dimensions to restrict/identify the subset of identifiers being
     * measured against.
     */
    public void setLevel(int level) {
        this.level = level;
    }
    
    /**
     * Returns the sort order for rank function. Not valid on other functions
     */
    public boolean isDescending() {
    	return descending;
    }

    /**
     * Sets the sort order for rank function. Not valid on other functions
     */
    public void setDescending(boolean descending) {
    	this.descending = descending;
    }

    /**
     *グループデータを計算する。
     */
	public Object eval(EvaluationContext e) throws EvaluationException, TransformationException {
		try {
			// Assumes validate has already run, so that member is resolved and the level has been
			// checked.
			switch (functionType) {
				case SUM:
					return calculateSum(e);
				case RANK:
					return calculateRank(e);
				case PERCENT_OF_TOTAL:
					return calculatePercentOfTotal(e);
				case RUNNING_TOTAL:
					return calculateRunningTotal(e);
				case RUNNING_COUNT:
					return calculateRunningCount(e);
				default:
					throw new EvaluationException(12);
			}

		} catch (CoordinateOutOfBoundsException cOOBE) {
			//This should not happen. If it does, it is a fault in the validate method.
			Assertion.willNotHappen(cOOBE);
		}
		// Reached only if the assertion above returns instead of throwing.
		return null;
	}

    /**
     * 入力値を検証する。
     */
	public void validate(IDataSet data,int dimensionIdx) throws TransformationException, ValidationException {
        //---- Validate function name ----
		if (functionType < SUM || functionType > RUNNING_COUNT)
			throw new ValidationException(12);

        //---- Validate rule against function name ----
        // Rank rules
		if (functionType == RANK && dimensionIdx != 0)
			throw new ValidationException(13, 
                    new String[]{Keywords.RANK});
        // Percent of total rules
		if (functionType == PERCENT_OF_TOTAL && dimensionIdx != 0)
			throw new ValidationException(13, 
                    new String[]{Keywords.PERCENT_OF_TOTAL});
        // Running total rules
		if (functionType == RUNNING_TOTAL && dimensionIdx != 0)
			throw new ValidationException(13, 
                    new String[]{Keywords.RUNNING_TOTAL});
        // Running count rules
		if (functionType == RUNNING_COUNT && dimensionIdx != 0)
			throw new ValidationException(13, 
                    new String[]{Keywords.RUNNING_COUNT});

        // Function argument validation
		if (member != null)
			member.validate(data,dimensionIdx);

        // Level validation
        //   Level is only used for dimension 1
        IDimension dim = data.getDimension(1);
        // Any level outside 1..levelCount-1 silently falls back to no limit. For example, with 4
        // levels, only 1, 2 and 3 are kept.
        if (level < 1 || level + 1 > dim.getLevelCount())
            level = DEFAULT_LEVEL;

        // Cached values depend on the data set and level, so they must be dropped whenever the
        // expression is revalidated against new data.
        memberValueCache.clear();
	}

    /**
	 * SUM(e)
	 *  Returns the sum of the data in expression e.
	 */
	private Object calculateSum(EvaluationContext e) throws CoordinateOutOfBoundsException, TransformationException, EvaluationException {
		double total = 0;
		// Missing values are skipped, so SUM of an all-missing row is 0.0, not missing.
		double[] v = getDoubleValues(e,e.coords,e.dimensionIndex);
		for (int i = 0; i < v.length; i++) {
			total += v[i];
		}

		return new Double(total);
	}

    /**
	 * RANK(e [, descending])
	 *  Returns the rank of the current element in the specified collection.
     *  Optional sort order flag, true for descending or false for ascending.  Default is true descending.
	 */
	private Object calculateRank(EvaluationContext e) throws CoordinateOutOfBoundsException, TransformationException, EvaluationException {
        IDimension d = e.data.getDimension(1);
        // Cloned so that the caller's coordinates stay unchanged.
        int[] coords = e.coords.clone();
        coords[member.dimensionIdx] = member.memberIdx;
        Object obj = e.data.getValue(coords);
        if (!(obj instanceof Number))
            return MissingValue.getValue();
        // Get the value which we are ranking
        double value = ((Number)obj).doubleValue();

        // With 4 levels and level 1, limitLevel is 2: members are ranked among the siblings below
        // their level-1 ancestor.
        int limitLevel = (level == DEFAULT_LEVEL) ? d.getLevelCount() : level + 1;
        IMember currentMember = d.getMember(coords[1]);
        int currentLevel = currentMember.getLevel();

        double[] dblVals;
        if (!d.isHierarchical()) {
            // Flat dimension, get all of the members
            dblVals = getDoubleValuesByLevel(e, coords, 1);
        } else {
            // Members at or above the limit level have no peer group to rank in.
            if (currentLevel < limitLevel)
                return MissingValue.getValue();
            dblVals = getDoubleValuesByMember(e, coords, currentMember, limitLevel);
        }

        int rank = 0;
        // Count the values that rank ahead of the current value
        for (int i = 0; i < dblVals.length; i++) {
            // Ties do not increase the rank, so equal values share a rank. For example, with
            // descending values 9, 7, 7, 5, both 7s get rank 2 and 5 gets rank 4.
            if (descending && dblVals[i] > value) {
                // Value is bigger than the current, increment the rank and continue
                rank++;
            } else if (!descending && dblVals[i] < value) {
                // Value is smaller than the current, increment the rank and continue
                rank++;
            }
        }
        
        // Ranks are 1-based.
        return new Double(rank+1);
    }

		/**
	 * percentOfTotal(e)
	 *  Returns the percent of the total value for the specified collection e.
	 */
	private Object calculatePercentOfTotal(EvaluationContext e) throws CoordinateOutOfBoundsException, TransformationException, EvaluationException {
        IDimension d = e.data.getDimension(1);
        int[] coords = e.coords.clone();
        coords[member.dimensionIdx] = member.memberIdx;
        Object obj = e.data.getValue(coords);
        if (!(obj instanceof Number))
            return MissingValue.getValue();
        // Get the value whose share of the total is calculated
        double value = ((Number)obj).doubleValue();
        
        int limitLevel = (level == DEFAULT_LEVEL) ? d.getLevelCount() : level + 1;
        IMember currentMember = d.getMember(coords[1]);
        int currentLevel = currentMember.getLevel();

        double[] dblVals;
        if (!d.isHierarchical()) {
            // Flat dimension, get all of the members
            dblVals = getDoubleValuesByLevel(e, coords, 1);
        } else {
            // Members one level above the limit are the totals themselves, so their share is 1.
            if (currentLevel == limitLevel - 1)
                return new Double(1);   // Target members, 100%
            if (currentLevel < limitLevel)
                return MissingValue.getValue();
            if (currentLevel == limitLevel) {
                // A single top-level member has no peers, so its share is always 100%.
                if (currentLevel == 1)
                    return new Double(1);   // top member at the limit level, 100%
                /*
                 * Get the parent list for the current collection
                 * These are used as the denominator in the calculation
                 */
                dblVals = getDoubleValuesByMember(e, coords, currentMember, currentLevel);
            } else {
                dblVals = getDoubleValuesByMember(e, coords, currentMember, limitLevel);
            }
            
        }

        double sum = 0;
        // Sum the values
        for (int i = 0; i < dblVals.length; i++) {
            sum += dblVals[i];
        }
        
        // Returns a fraction, not a percentage. For example, 25 out of a sum of 200 gives 0.125. A
        // sum of 0 gives Infinity or NaN under double division.
        return new Double(value/sum);       
	}

    /**
     * Returns the running total of the values up to the current member.
     * 
     * @throws CoordinateOutOfBoundsException
     * @throws TransformationException
     * @throws EvaluationException
     */
	private Object calculateRunningTotal(EvaluationContext e) throws CoordinateOutOfBoundsException, TransformationException, EvaluationException {
        IDimension d = e.data.getDimension(1);
        // Cloned so that the caller's coordinates stay unchanged.
        int[] coords = e.coords.clone();
        coords[member.dimensionIdx] = member.memberIdx;
        if (!(e.data.getValue(coords) instanceof Number))
            return MissingValue.getValue();
        IMember currentMember = d.getMember(coords[1]);

        double sum = 0;
        if (!d.isHierarchical()) {
            // Flat dimension
            // Find the current identifier
            int coord = d.getMemberCoordinate(currentMember);
            Object[] objs = getValuesByLevel(e, coords, 1);
            // Up to and including coord, so the flat total includes the current member's own value,
            // as the running count below does.
            for (int i = 0; i <= coord; i++) {
                if (objs[i] instanceof Number) {
                    double dbl = ((Number)objs[i]).doubleValue(); 
                    sum += dbl;
                } else if (!(objs[i] instanceof MissingValue)) {
                    throw new EvaluationException(5);
                }
            } 
           
            return new Double(sum);
        }
        
        // Hierarchical dimension, use the member value cache
        if (memberValueCache.isEmpty()) {
            // The whole tree is filled on the first call. Later calls only look up the cache until
            // validate clears it.
            loadRunningTotalCache(e, coords, d.getRoot(), 0);
        }
        // Null when the current leaf is missing, because missing leaves are not cached.
        return (Double)memberValueCache.get(currentMember);        
    }

    /**
     * Depth-first walk that stores the cumulative total at each member and returns the running
     * value to carry on to the next sibling.
     */
    private double loadRunningTotalCache(EvaluationContext e, int[] coords, IMember member, double baseValue) throws TransformationException, CoordinateOutOfBoundsException, EvaluationException {
        Number n = (Number)this.memberValueCache.get(member);
        if (n != null)
            return n.doubleValue();

        IDimension d = e.data.getDimension(1);
        // Find the leaf values or non-collection members and store them in the cache
        if (member.isLeafNode()) {
            coords[1] = d.getMemberCoordinate(member);
            Object obj = e.data.getValue(coords);
            if (obj instanceof Number) {
                n = new Double(baseValue + ((Number)obj).doubleValue());
                memberValueCache.put(member, n);        
                return n.doubleValue();
            } else if (obj instanceof MissingValue) {               
                // Missing values leave the running total unchanged
                return baseValue;
            } else {
                throw new EvaluationException(5);
            }
        }
        // roll the totals of all of the leaf node values to the top and store the intermediates on the way
        
        int limitLevel = (level == DEFAULT_LEVEL) ? d.getLevelCount() : level + 1;
        int memberLevel = member.getLevel();

        // If we are limiting the level target to an invalid level (too high in hierarchy to give an answer),
        // we will want to restart the running value at 0
        double val = baseValue;
        // At or above the limit, each subtree restarts from 0, so totals reset per group. The base
        // is added back afterwards so that later groups continue the overall sequence.
        if (limitLevel > memberLevel)
            val = 0;

        int cnt = member.getChildCount();
        for (int i = 0; i < cnt; i++) {
            val = loadRunningTotalCache(e, coords, member.getChild(i), val);
        }
        n = new Double(val);
        memberValueCache.put(member, n);

        // If we are limiting the level target to an invalid level (too high in hierarchy to give an answer),
        // we will want the base value added back on as we return
        if (limitLevel > memberLevel)
            val += baseValue;
        
        return val;
    }
    
	/**
	 * runningCount
	 */
	private Object calculateRunningCount(EvaluationContext e) throws CoordinateOutOfBoundsException, TransformationException, EvaluationException {
        IDimension d = e.data.getDimension(1);
        int[] coords = e.coords.clone();
        coords[member.dimensionIdx] = member.memberIdx;
        // Result unused; the call only surfaces a CoordinateOutOfBoundsException early.
        e.data.getValue(coords);
        IMember currentMember = d.getMember(coords[1]);

        double count = 0;
        if (!d.isHierarchical()) {
            // Flat dimension
            // Find the current identifier
            int coord = d.getMemberCoordinate(currentMember);
            Object[] objs = getValuesByLevel(e, coords, 1);
            for (int i = 0; i <= coord; i++) {
                // Any non-missing value is counted, including non-numeric ones.
                if (objs[i] instanceof MissingValue) {
                    // do not count it
                } else {
                    count++;
                }
            } 
            
            return new Double(count);
        }

        // Hierarchical dimension, use the member value cache
        if (memberValueCache.isEmpty()) {
            loadRunningCountCache(e, coords, d.getRoot(), 0);
        }
        return memberValueCache.get(currentMember);       
	}
    
    /**
     * Mirrors loadRunningTotalCache, but adds 1 per non-missing leaf. Unlike the total, missing
     * leaves are cached with the unchanged base.
     */
    private double loadRunningCountCache(EvaluationContext e, int[] coords, IMember member, double baseValue) throws TransformationException, CoordinateOutOfBoundsException, EvaluationException {
        Number n = (Number)this.memberValueCache.get(member);
        if (n != null)
            return n.doubleValue();

        IDimension d = e.data.getDimension(1);
        // Find the leaf values or non-collection members and store them in the cache
        if (member.isLeafNode()) {
            coords[1] = d.getMemberCoordinate(member);
            Object obj = e.data.getValue(coords);
            if (obj instanceof MissingValue) {
                n = new Double(baseValue);
            } else {
                n = new Double(baseValue + 1);
            }
            memberValueCache.put(member, n);
            return n.doubleValue();
        }
        // roll the totals of all of the leaf node values to the top and store the intermediates on the way
        
        int limitLevel = (level == DEFAULT_LEVEL) ? d.getLevelCount() : level + 1;
        int memberLevel = member.getLevel();

        // If we are limiting the level target to an invalid level (too high in hierarchy to give an answer),
        // we will want to restart the running value at 0
        double val = baseValue;
        if (limitLevel > memberLevel)
            val = 0;

        int cnt = member.getChildCount();
        for (int i = 0; i < cnt; i++) {
            val = loadRunningCountCache(e, coords, member.getChild(i), val);
        }
        n = new Double(val);
        memberValueCache.put(member, n);

        // If we are limiting the level target to an invalid level (too high in hierarchy to give an answer),
        // we will want the base value added back on as we return
        if (limitLevel > memberLevel)
            val += baseValue;
        return val;
    }
    
    /**
     * Returns the values of the descendants of the specified node that are at the specified level.
     * 
     * @return List of values
     * @throws CoordinateOutOfBoundsException
     * @throws TransformationException
     */
    private Object[] getValuesAtLevel(EvaluationContext e, int[] coords, IMember node, int level) throws TransformationException, CoordinateOutOfBoundsException, EvaluationException {
        ArrayList l = new ArrayList();
        IDimension dim = e.data.getDimension(1);
        int childCount = node.getChildCount();
        
        // Create a new coordinate array into which we will place the current coordinate
        int[] newCoords =coords.clone(); 
        for (int i = 0; i < childCount; i++) {
            IMember child = node.getChild(i);
            // Descends until reaching a child at or below the target level. Nodes deeper than the
            // target are reported as target nodes themselves.
            if (child.getLevel() < level) {
                // Not at the target level yet, step down the hierarchy
                l.addAll(Arrays.asList(getValuesAtLevel(e, newCoords, child, level)));
            } else {
                // We are at the target level, place the coordinate in the list
                newCoords[1] = dim.getMemberCoordinate(child);
                Object obj = e.data.getValue(newCoords);
                if (obj instanceof Number || obj instanceof MissingValue)
                    l.add(obj);
                else 
                    throw new EvaluationException(5);
            }
        }      
        return l.toArray();
    }

    /**
     * Returns the values of the members at the level of the specified member that share its
     * ancestor above the specified level.
     * 
     * @return List of values
     * @throws CoordinateOutOfBoundsException
     * @throws TransformationException
     */
    private Object[] getValuesByMember(EvaluationContext e, int[] coords, IMember member, int level) throws TransformationException, CoordinateOutOfBoundsException, EvaluationException {
        IMember parent = member;
        
        // Find the parent for the specified level
        while (parent.getLevel() >= level) {
            parent = parent.getParent();
        }

        return getValuesAtLevel(e, coords, parent, member.getLevel());
    }
    
    /**
     * Returns the values of all members of dimension 1 at the specified level.
     * 
     * @return List of values
     * @throws CoordinateOutOfBoundsException
     * @throws TransformationException
     */
    private Object[] getValuesByLevel(EvaluationContext e, int[] coords, int level) throws TransformationException, CoordinateOutOfBoundsException {
            // First check to see if the list has already been cached off
            Integer key = new Integer(level);
            // Integer keys share memberValueCache with IMember and String keys.
            Object[] o = (Object[])memberValueCache.get(key);
            if (o != null)
                return o;

            ArrayList l = new ArrayList();
            IDimension dim = e.data.getDimension(1);
            int cnt = dim.getMemberCount();
            
            // Create a new coordinate array into which we will place the current coordinate
            int[] newCoords =coords.clone(); 
            for (int i = 0; i < cnt; i++) {
                IMember member = dim.getMember(i);
                // Unlike getValuesAtLevel, this keeps values of any type without checking them.
                if (member.getLevel() == level) {
                    // Get the child from the dimensions
                    newCoords[1] = i;
                    Object obj = e.data.getValue(newCoords);
                    l.add(obj);
                }
            }      
            o = l.toArray();
            memberValueCache.put(key,o);
            return o;
    }

    private double[] getDoubleValuesByMember(EvaluationContext e, int[] coords, IMember member, int level) throws TransformationException, CoordinateOutOfBoundsException, EvaluationException {
        // Check to see if the data is already cached off
        IMember parent = member.getParent();
        // Keyed by the parent member, so all siblings reuse one list. For the level-limited case,
        // the group actually comes from a higher ancestor.
        double[] vals = (double[])memberValueCache.get(parent);
        if (vals != null)
            return vals;

        ArrayList list = new ArrayList();
        Object[] objs = getValuesByMember(e, coords, member, level);
        for (int i = 0; i < objs.length; i++) {
            Object o = objs[i];
            // Only numeric values are kept in the list
            if (o instanceof Number) {
                list.add(o);
            }
        }
        
        vals = toDoubleArray(list);
        // Cache the data off for future reference
        memberValueCache.put(parent, vals);
        
        return vals;        
    }

    private double[] getDoubleValuesByLevel(EvaluationContext e, int[] coords, int level) throws TransformationException, CoordinateOutOfBoundsException {
        // Check to see if the data is already cached off
        String key = DOUBLES_UNIQUE_KEY + level;
        double[] vals = (double[])memberValueCache.get(key);
        if (vals != null)
            return vals;

        ArrayList list = new ArrayList();
        Object[] objs = getValuesByLevel(e, coords, level);
        for (int i = 0; i < objs.length; i++) {
            Object o = objs[i];
            // Only numeric values are kept in the list
            if (o instanceof Number) {
                list.add(o);
            }
        }
        
        vals = toDoubleArray(list);
        // Cache the data off for future reference
        memberValueCache.put(key, vals);
        
        return vals;        
    }

    /**
     * Returns a collection of the member values for the specified dimension.
     * @return List of values
     * @throws CoordinateOutOfBoundsException
     * @throws TransformationException
     */
	private double[] getDoubleValues(EvaluationContext e, int[] coords, int dimensionIdx) throws TransformationException, CoordinateOutOfBoundsException, EvaluationException {
            ArrayList l = new ArrayList();
            IDimension dim = e.data.getDimension(dimensionIdx);
            int cnt = dim.getMemberCount();
        
            // Create a new coordinate array into which we will place the current coordinate
            int[] newCoords =coords.clone(); 
            for (int i = 0; i < cnt; i++) {
                // Varies only the given dimension; all other coordinates stay fixed.
                newCoords[dimensionIdx] = i;
                Object obj = e.data.getValue(newCoords);
                if (obj instanceof Number) {
                    l.add(obj);
                } else if (obj instanceof MissingValue) {
                    // Do nothing with the value, we don't want it in the list
                } else {
                    throw new EvaluationException(5);
                }   
            }      

            return toDoubleArray(l);
    }

    private double[] toDoubleArray(ArrayList list) {
        double[] doubles = new double[list.size()];
        for (int i = 0; i < doubles.length; i++) {
            doubles[i] = ((Number)list.get(i)).doubleValue();
        }
        return doubles;
    }
}
