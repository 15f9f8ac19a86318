package com.zalnenex.server.data.mdxquery;

import com.zalnenex.blox.data.mdb.mdxquery.IMDXTupleSet;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQueryAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.OptimizedMDXDimensionExpressionCache;
import com.zalnenex.server.data.QueryAxis;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Represents a collection of tuples (or a cross-section) on an axis that is not a regular
 * or symmetric cross-section of the cube.  That is, it is a set of tuples that cannot be
 * represented with a single MDXDimension object because there are tuples with more than
 * one member of a single dimension.
 *
 * <p>
 * For example, when trying to represent the following tuples in a MDXDimension a problem is encountered
 * because the sample cube has two Time dimensions
 *
 * </p><pre>
 *         SELECT ([Time].[Year].2000,[Time].[Qtr1].[2000]) ON COLUMNS
 *         FROM [Sample Cube]
 * </pre><p>
 *
 * </p><p>
 * In this case, a MDXDimension object would fail with an error
 * </p>
 *
 */

public class MDXTupleSetAxisDimension extends AbstractMDXAxisDimension implements IMDXTupleSet {

	/**
	 * dimList and the tuple set must agree: each tuple needs one member per dimension for the axis
	 * to be valid.
	 */
	private List dimList;
	private MDXTupleSetExpression tupleSet;

	/**
	 * Creates a new MDXTupleSetAxisDimension for one or more independent dimensions
	 *
	 * @param dimensions	the list of dimensions that participate in this set of member sets
	 * @param tuples		the list of tuples that are in this set
	 */
	public MDXTupleSetAxisDimension(MDXDimension[] dimensions, MDXTuple[] tuples) {
		dimList = new ArrayList();
		MDXDimension.addDimensions(dimList, dimensions);
		tupleSet = new MDXTupleSetExpression(tuples);
	}

	/** 
	 *  Determines if this TupleSetAxisDimension object can be validly resolved to IObject.
	 *
	 *  @return if it is valid or not
	 */
	public boolean isValid() {
		if (markedInvalid)
			return false;
		// A cardinality of -1 from a malformed tuple set also fails this check.
		if (getNumDimensions() != tupleSet.getCardinality())
			return false;
		if (!tupleSet.isValid())
			return false;
		return true;
	}

	/**
	 *  Resolve this expression to objects in meta-data
	 *
	 * 	@param mdMetaData 			the connection to the database required to resolve to meta data
	 * 	@param cube 				a cube in which to resolve
	 */
	public boolean resolveToMetaData(IMDMetaData mdMetaData, ICube cube)
		throws BadConnectionException, 
			DataException,
			NotFoundException
	{
		if ((mdMetaData == null) || (cube == null))
			return false;

		// Both parts are resolved even if the dimensions fail, so the tuple set is still
		// attempted; the result is false if either fails.
		boolean isValid = true;
		boolean result = resolveDimensionsToMetaData(mdMetaData, cube);
		if (result == false)
			isValid = false;
		if (tupleSet != null) {
			result = tupleSet.resolveToMetaData(mdMetaData, cube);
			if (result == false)
				isValid = false;			
		}
		return isValid;
	}

	/** 
	 *  Get the number of dimensions required to describe the complete set of tuples
	 *
	 *  @return the number of dimensions that are crossed to describe all these sets
	 */
	public int getNumDimensions() {
		return dimList.size();
	}

	/** 
	 *  Get the list of dimensions that are crossed to produce this set of timembers
	 *
	 *  @return the dimensions involved in this axis
	 */
	public MDXDimension[] getDimensions() {
		return MDXDimension.getListAsDimensionArray(dimList);
	}

	/** 
	 *  Add a single tuple to this set, where each member corresponds to a different dimension
	 *  @param dimMembers	 the array of members that correspond to the specified dimensions
	 *
	 *  @return whether it was able to successfully add a tuple with the text specified for these dimensions or not
	 */
	public boolean addTuple(String[] dimMembers) {
		// Each string supplies one member per dimension, so the count must match the number of
		// dimensions exactly.
		if ((dimMembers == null) ||
			(dimMembers.length != getNumDimensions()))
			return false;
		// create a list of members that can be wrapped inside an MDXTuple
		MDXMember[] members = MDXMember.toMemberArray(dimMembers);
		return tupleSet.addTuple(new MDXTuple(members));
	}

	/**
  	 * 	Add a single tuple to this set, where each member corresponds to a different dimension
	 *  @param dimMembers	 the comma delimited list of members that correspond to the specified dimensions
 	 *
 	 *  @return whether it was able to successfully add a tuple with the text specified for these dimensions or not
 	 */   
	private boolean addTuple(String dimMembers) {
		// The comma-delimited text is split case-sensitively and then checked like an array of
		// member names.
		return addTuple(AbstractMDXCompositeExpression.parseCommaDelimitedString(dimMembers, false, /*caseSensitive*/ true));
	}

  	/**
  	 * 	Add an array of tuples to this set, where each row in the array corresponds to a different tuple
	 *  @param dimMembers	 the cell array of member texts where each row corresponds to a tuple and each column corresponds to a dimension
 	 *
 	 *  @return whether it was able to successfully add all the tuples specified
 	 */   
	public boolean addTuples(String[][] dimMembers) {
		boolean added = true;
		if (dimMembers != null) {
			// Later rows are still added after a row fails; the result is false if any row failed.
			for (int i=0; i<dimMembers.length; i++) {
				if (this.addTuple(dimMembers[i]) == false)
					added = false;
			}
		}
		return added;
	}

	/** 
	 * 	Add an comma-delimited array of tuples to this set, where each parenthesized member set corresponds to a different tuple 
	 *  @param tuples	 	the comma-delimited list of tuples as string
	 *  @return whether it was able to successfully add all the tuples specified
	 */	
	public boolean addTuples(String tuples) {
		boolean added = true;
		String[] tups = AbstractMDXCompositeExpression.parseCommaDelimitedTuples(tuples, /*caseSensitive*/ true);
		// Unparseable text adds nothing and reports failure.
		if (tups == null)
			return false;
		for (int i=0; i<tups.length; i++) {
			if (addTuple(tups[i]) == false)
				added = false;
		}
		return added;
	}

	/**
	 *  Get the default member that applies to the dim index specified if the tuple set were
	 *  to be symmetric
	 *
	 *  @param tsDimIndex	 	the index of the dimension (within the tuple set) for which the default is to be determined
	 *  @return the default member that could be used if this tuple set were to be reduced
	 */
	public MDXMember getDefaultMemberForDimension(int tsDimIndex) {
		if ((tsDimIndex < 0) ||
			(tsDimIndex >= dimList.size()))
			return null;

		// if it is symmetric, then pass the request on to the tupleset to determine the unique members
		if (tupleSet.getCardinality() == dimList.size()) {
			MDXMember[] uniqueMembers = tupleSet.getUniqueMembers(tsDimIndex);
			if ((uniqueMembers != null) &&
				(uniqueMembers.length > 0))
				return uniqueMembers[0];
			else // unable to function correctly
				return null;
		} else // unable to function correctly
			return null;
	}

	/**
	 *  Remove a dimension from the axis and distill the MDXOptimizableAxisDimension that
	 *  reflects all the dimensions moved so far.  This allows the tuple set to become
	 *  more symmetric as dimensions are removed and iteratively returned to see if it could be
	 *  optimized.
	 *
	 *  @param tsDimIndex    the dimension to remove from this axis
	 *
	 *  @return	a new tupleSet axis dimension that is minus the dimension at the index specified
	 */
	public IMDXAxisDimension removeDimension(int tsDimIndex) {
		if ((tsDimIndex < 0) ||
			(tsDimIndex >= dimList.size()))
			return null;

		Object dimShard = dimList.get(tsDimIndex);
		if (dimShard instanceof MDXDimension) {
			MDXDimension dim = (MDXDimension) dimShard;
			List members = new ArrayList();
			// The dimension is dropped from dimList only after the tuple set removed that
			// position, keeping the two in step.
			if (tupleSet.removeDimension(tsDimIndex, members)) { // if it removed a hierarchy from the tupleset, then it was able to remove the dimension
				dimList.remove(tsDimIndex);
				MDXOptimizableAxisDimension axisDim = new MDXOptimizableAxisDimension(dim);
				// The removed members, collected without duplicates, become the members of the new
				// single-dimension axis.
				MDXMember[] memberArray = MDXMember.getListAsMemberArray(members); 
				for (int m=0; m<memberArray.length; m++) {
					axisDim.addMember(memberArray[m]);
				}
				return axisDim;				
			}
		}
		return null;
	}


    // START implementation of IMDXExpression interface

 	/**
 	 *  Gets the set expression the represents the list of members given back with
 	 *  pureExpression set to true.
 	 *
 	 *  @param mdbOptions the options for the data source
	 *  @return the expression that represents this axis dimension without any prefix or "ON <axis>" clause
 	 */ 
 	public IMDXExpression getExpression(IMDBOptions mdbOptions) {
		// The same tuple set instance is returned, not a copy, so changes through it affect this
		// axis.
		return tupleSet;
	}
    
	// END implementation of IMDXExpression interface

	/**
	 *  Gets the IMDXTupleSet expression used to represent this tuple set axis dimension.
	 *  @return the IMDXTupleSet expression
	 */	
	public MDXTupleSetExpression getTupleSetExpression() {
		return tupleSet;
	}

	/**
	 *  The definition of symmetric is when the tuple set contains all the tuples necessary to form
	 *  a cross-section or table.  That means all combinations of members are in each of their
	 *  tuples if it were a mathematical cross or unique.  A few examples are:
	 *
	 *		Good:	(Q1,2000), (Q1,2001), (Q2,2000), (Q2,2001)
	 *		Bad:	(Q1,2000), (Q1,2001), (Q2,2001)	// (Q2,2000) is missing
	 *		Bad:	(Q1,2000), (Q1,2001), (Q1,2001)	// duplicate
	 *		Bad:	(Q1,2002), (Q1,2003), (Q2,2002), (Q2,2003)	// 2002,2003 not contained in any table
	 *
	 *  @return	it determines if it is symmetric or not
	 */
	public boolean isSymmetric() {
		// Symmetry of the tuples alone is not enough; tuple width must also match the dimension
		// count.
		if (tupleSet.isSymmetric() && (tupleSet.getCardinality() == dimList.size()))
			return true;
		return false;
	}

	/**
	* Create an MDXTupleSetAxisDimension that is a compositeExpression of MDXMember.  For
	* example, {[Product].[Total].Juices,[Product].[Total].Berries} may generate an structured
	* expression that contains the following composite expression tree:
	* 
	* <pre>						Tuple Set
	*										|
	*								Tuple (List)
	* 						/				|			\
	* 				Tuple	-	Tuple		-	Tuple
	* 				/					|					\
	* 		[Product]		[Product]			[Product]
	* 			.[Total]		.[Total]			.[Total]
	* 			.Juices			.Juices				.Berries
	* </pre>
	* 
	* This would be represented in MDX by the string
	* <pre>   	{([Product].[Total].Juices),([Product].[Total].Berries)}
	* </pre>
	* 
	* @param axis							the Axis that is to be used to generate an MDXTupleSetAxisDimension
	* @throws NotFoundException
	* @return											an MDXAxisDimension that is a compositeExpression of MDXMember
	*/
   public static MDXTupleSetAxisDimension convertAxisToMDXTupleSetAxisDimension(IAxis axis) 
		throws NotFoundException {
	   if (axis == null) // we will consider this a tuple set with no dimensions or tuples
		   return new MDXTupleSetAxisDimension(new MDXDimension[0], new MDXTuple[0]);
	   MDXDimension[] dims = MDXDimension.convertDimensionArrayToMDXDimensionArray(axis.getDimensions());
	   // Only axis type 0 is converted; any other type yields an empty tuple set.
	   if (axis.getAxisType() == IAxis.TUPLES) {
		   MDXTuple[] tuples = MDXTuple.convertTupleArrayToMDXTupleArray(axis.getAllTuples());
		   return new MDXTupleSetAxisDimension(dims, tuples);
	   }
	   // unable to convert wholesale
	   return new MDXTupleSetAxisDimension(new MDXDimension[0], new MDXTuple[0]);
	}

	/** 
	 *  Convert this MDXTupleSet object into an IQueryAxis expression
	 *  that can be passed to the request layer.
	 *
	 *  @return 	an IQueryAxis
	 */
	public IQueryAxis convertToQueryAxis()
		throws NotFoundException {
		
		IDimension[] reqDimArray = MDXDimension.convertMDXDimensionArrayToDimensionArray(this.getDimensions());
 		ITuple[] reqTupleArray = MDXTuple.convertMDXTupleArrayToTupleArray(getTupleSetExpression().getTuples());
		return new QueryAxis(reqTupleArray, reqDimArray);
	}

	/**
	 * Each subclass of MDXExpression should know how to create an instance of
	 * itself that is a deep-clone of itself.  A deep clone is one that contains an
	 * instance of each sub-expression or segments that contains its own copy of
	 * the data and segments that contain their own data and so on, recursively.
	 * 
	 * Subclasses should also try to do as little computation as possible and 
	 * make use of inheritance to do work so that future revisions will be 
	 * minimally invasive to the general behavior so errors do not surface.
	 * 
	 * @return a deep-clone copy of this expression
	 */
	public IMDXAxisDimension createClone() {
		// Dimensions are copied into a new list, but the tuple objects are shared with this
		// instance, not cloned.
		MDXTupleSetAxisDimension clone = new MDXTupleSetAxisDimension(getDimensions(), tupleSet.getTuples());
		return clone;
	}

    /** 
      *  Convert this TupleSet expression into one or more IMDXOptimizableAxisDimension objects
      *  and return their composite as an array in the same order that they were added.
  	  *
	  *  @param optMDXDimExpr      	the cache of MDX dimension expressions to use in converting strings to MDXExpresssions
      *  @return 	array of IMDXOptimizableAxisDimension objects
      */
    public IMDXAxisDimension[] convertToOptimizableAxisDimension(OptimizedMDXDimensionExpressionCache optMDXDimExpr) {
    	if (isSymmetric()) { // it is a regular cross-section
    		MDXDimension[] allDims = getDimensions();
    		MDXOptimizableAxisDimension[] optDimArray = new MDXOptimizableAxisDimension[allDims.length];
    		for (int d=0; d<optDimArray.length; d++) {
				// A cached axis for the dimension name is preferred; only when none is found is
				// one built from the unique members at that position.
				if (optMDXDimExpr != null)
					optDimArray[d] = optMDXDimExpr.getOptimizableAxisDimension(allDims[d].getName(), /*clone*/ true); // get an optimizable axis from the session
				if (optDimArray[d] == null) {
					optDimArray[d] = new MDXOptimizableAxisDimension(allDims[d]);
					optDimArray[d].addMembers(getTupleSetExpression().getUniqueMembers(d));
				}
			}
			return optDimArray;
    	}
		// it is not symmetric, convert this into a reduced series of axes if possible
		List axes = new ArrayList();
		// While the leading position holds a single distinct member, it is split off as its own
		// axis; e.g. (Q1,2000),(Q1,2001) peels Q1 off first.
		MDXMember[] members = tupleSet.getUniqueMembers(0);
		while ((members != null) &&
			   (members.length == 1)) {
			IMDXAxisDimension oAxis = this.removeDimension(0); // remove the first and then it will check again
			axes.add(oAxis);
			members = tupleSet.getUniqueMembers(0);
		}
		// This axis is placed after the leading split-offs, so the array keeps the original
		// dimension order for the front.
		axes.add(this);
		int insertAt = axes.size();
		// check from the end as well
		int lastIndex = tupleSet.getCardinality();
		members = tupleSet.getUniqueMembers(lastIndex-1);
		while ((members != null) &&
			   (members.length == 1)) {
			IMDXAxisDimension oAxis = this.removeDimension(lastIndex-1); // remove the last and then it will check again
			axes.add(insertAt, oAxis);
			lastIndex = tupleSet.getCardinality();
			members = tupleSet.getUniqueMembers(lastIndex-1);
		}
		return AbstractMDXAxisDimension.getListAsAxisDimensionArray(axes);
    }
}
