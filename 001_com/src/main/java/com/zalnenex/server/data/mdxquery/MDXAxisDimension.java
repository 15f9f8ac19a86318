package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents the members and dimension on one axis of an MDX Query. The associated IAxis
 * would generally be the ones that depict a crossjoin. 
 */
public class MDXAxisDimension 
	extends AbstractMDXAxisDimension
{

	/**
	 * Explicitly-specified dimensions which correspond to the entries of the expression.
	 */
	private List dimList = new ArrayList();

	/**
	 * Expression whose entries correspond to the dimension list entries.
	 */
	private IMDXExpression expr;

	/**
	 * Dimensions already present (compared by name, ignoring case) are dropped, so the list can
	 * end up shorter than newDims and out of step with the expression.
	 */
	public MDXAxisDimension(MDXDimension[] newDims, IMDXExpression newExpr)
	{
		super();
		MDXDimension.addDimensions(dimList, newDims);
		this.expr = newExpr;
	}
	
	public MDXAxisDimension(MDXDimension transToDim, IMDXExpression transFromExpr)
	{
		this(new MDXDimension[] { transToDim }, transFromExpr);
	}

	public boolean isValid()
	{
		// An axis needs an expression and at least one dimension; an axis built from an empty
		// dimension array is never valid.
		if (markedInvalid || expr == null || dimList == null || dimList.size() == 0)
			return false;
		if (!expr.isValid())
			return false;

		// Entries that are not MDXDimension come back as null, so this loop also rejects a list
		// holding foreign objects.
		MDXDimension[] dims = MDXDimension.getListAsDimensionArray(dimList);
		if (dims != null)
			for (int iDim = 0; iDim < dims.length; iDim++)
			{
				if (dims[iDim] == null)
					return false;
			}
		return true;
	}
	//isValid

	public boolean resolveToMetaData(IMDMetaData reference, ICube cube)
		throws BadConnectionException, DataException, NotFoundException
	{
		if (reference == null || cube == null)
			return false;

		boolean toReturn = true;

		// Dimensions and expression are both resolved even when the first step fails, so every
		// resolution is attempted before false is returned.
		if (!resolveDimensionsToMetaData(reference, cube))
			toReturn = false;

		if (this.expr != null)
			if (!expr.resolveToMetaData(reference, cube))
				toReturn = false;

		return toReturn;
	}
	//resolveToMetaData


	// overridden abstract behaviors
	public IMDXExpression getExpression(IMDBOptions mdbOptions)
	{
		return expr;
	}

	public void setExpression(IMDXExpression newExpression)
	{
		this.expr = newExpression;
	}

	public int getNumDimensions()
	{
		return dimList.size();
	}
	//getNumDimensions
	
	public MDXDimension[] getDimensions()
	{
		return MDXDimension.getListAsDimensionArray(dimList);
	}
	// getDimensions
	
	public MDXMember getDefaultMemberForDimension(int index)
	{
		// Returns null for an index outside the dimension list, and when the expression's width
		// does not match the number of dimensions.
		if (index < 0 || index >= dimList.size())
			return null;

		// A single member serves as the default for every index, whatever the number of
		// dimensions.
		if (expr instanceof MDXMember)
			return (MDXMember) expr;
		if (expr instanceof MDXTuple)
		{
			MDXMember[] tupleMembers = ((MDXTuple) expr).getMembers();
			if (tupleMembers.length != dimList.size())
				return null;
			return tupleMembers[index];
			// MDXSET
		} else if (expr instanceof MDXTupleSetExpression)
		{
			MDXTupleSetExpression tupleSetExpr = (MDXTupleSetExpression) expr;
			if (tupleSetExpr.getCardinality() != dimList.size())
				return null;
			// The first of the unique members at this position is taken as the default; an empty
			// result gives null.
			MDXMember[] members = tupleSetExpr.getUniqueMembers(index);
			if (members == null || members.length <= 0)
				return null;
			else
				return members[0];
		}
		//MDXSET-END

		return null;
	}
	//getDefaultMemberForDimension

	public IMDXAxisDimension removeDimension(int iDim)
		throws NotFoundException
	{
		// is it valid?
		if (iDim < 0 || iDim >= dimList.size())
			throw new NotFoundException(-22544, new Object[] { new Integer(iDim)});

		// yes it is!
		Object objToRemove = dimList.get(iDim);
		// can we remove a single member from an existing tuple?
		// remove the dimension
		if (objToRemove instanceof MDXDimension)
		{
			MDXDimension dimToRemove = (MDXDimension) objToRemove;
			if (expr instanceof MDXTuple)
			{
				// Is the definition of the expression valid?
				MDXTuple tupleExpr = (MDXTuple) expr;
				// Only a tuple with exactly one member per dimension can be split, so that member
				// index iDim lines up with dimension iDim.
				if (tupleExpr.getMembers().length == dimList.size())
				{
					// yep! we can remove that member
					MDXMember memberToReturn = tupleExpr.removeMember(iDim);
					if (memberToReturn != null)
					{
						// keep the dimension list in step with the expression
						dimList.remove(iDim);
						// now build the object to return
						MDXOptimizableAxisDimension optimizableDim =
							new MDXOptimizableAxisDimension(dimToRemove);
						optimizableDim.addMember(memberToReturn);
						return optimizableDim;
					}
				}
				// can we remove a members from a tupleSetExpression?
			} else if (expr instanceof MDXTupleSetExpression)
			{
				// is the tuple consistent?
				MDXTupleSetExpression tupleSetExpr = (MDXTupleSetExpression) expr;
				// The tuple set must be as wide as the dimension list, so that dimension iDim
				// matches tuple position iDim.
				if (tupleSetExpr.getCardinality() == dimList.size())
				{
					// remove the dimension
					ArrayList membersToReturnList = new ArrayList();
					if (tupleSetExpr.removeDimension(iDim, membersToReturnList))
					{
						// keep the dimension list in step with the expression
						dimList.remove(iDim);
						// now build the object to return
						MDXOptimizableAxisDimension optimizableDim =
							new MDXOptimizableAxisDimension(dimToRemove);
						optimizableDim.addMembers(
							MDXMember.getListAsMemberArray(membersToReturnList));
						return optimizableDim;
					}
				}
			}
			// MDXSET-END
		}
		// if we made it until here, we can't do it
		throw new NotFoundException(-22544, new Object[] { objToRemove });
	}
	//removeDimension

	public boolean isEqual(MDXDimension dimension)
	{
		// Equal only when this axis holds exactly one dimension and its name matches, ignoring
		// case; a crossjoin of several dimensions never matches.
		if (dimension == null)
			return false;
		MDXDimension[] thisDims = getDimensions();
		if (thisDims == null || thisDims.length != 1 || !thisDims[0].isEqual(dimension))
			return false;
		else
			return true;
	}

	public IMDXAxisDimension createClone()
	{

		IMDXExpression clonedExpr = null;

		if (expr != null)
			clonedExpr = expr.createClone();
		// The expression is cloned, but the dimension objects are reused in the new list.
		return new MDXAxisDimension(getDimensions(), clonedExpr);
	}
	//createClone

	/**
	 * This method converts an IAxis (slicer) into an MDXAxisDimension gracefully. It permits the
	 * SlicerAxis to be null.
	 */
	public static MDXAxisDimension convertSlicerAxisToMDXAxisDimension(IAxis axis)
		throws NotFoundException
	{

		// test the cases in which (1) either no axis was found, or (2) no valid
		// tuples were found
		if (axis == null)
			return new MDXAxisDimension(new MDXDimension[0], null);

		// build the dimensions list
		MDXDimension[] dims = MDXDimension.convertDimensionArrayToMDXDimensionArray(axis.getDimensions());

		// Only axis type 0 is converted; any other type, or an axis without tuples, gives an empty
		// axis dimension. Only the first tuple is kept.
		if (axis.getAxisType() == IAxis.TUPLES)
		{
			// build the equivalent ICube tuple array
			MDXTuple[] tuples = MDXTuple.convertTupleArrayToMDXTupleArray(axis.getAllTuples());
			if (tuples == null || tuples.length == 0)
				return new MDXAxisDimension(new MDXDimension[0], null);

			return new MDXAxisDimension(dims, tuples[0]);
		} else
			// having other types of axes here!
			// return an empty one
			return new MDXAxisDimension(new MDXDimension[0], null);
	}
	//convertSlicerAxisToMDXAxisDimension

	/**
	 * Splits an axis dimension whose expression is a member, a tuple or a tuple set into
	 * optimizable axis dimensions where possible; otherwise returns the axis dimension itself.
	 */
	public static IMDXAxisDimension[] convertAxisDimensionToOptimizableAxisDimension(MDXAxisDimension mdxOrigAxisDim)
		throws NotFoundException
	{

		// if the MDXAxisDimension is null, simply forward it back.
		if (mdxOrigAxisDim == null)
			return null;

		// For a member or tuple whose width does not fit the dimension list, control falls through
		// and the original axis dimension is returned unchanged.
		MDXDimension[] dimList = mdxOrigAxisDim.getDimensions();
		// the easy case if simple MDXMember or MDXTuple
		if (mdxOrigAxisDim.expr instanceof MDXMember)
		{
			MDXMember member = (MDXMember) mdxOrigAxisDim.expr;

			if (dimList.length == 1)
			{
				// build an MDXOptimizableAxisDim
				MDXOptimizableAxisDimension optimOrigAxisDim = new MDXOptimizableAxisDimension(dimList[0]);
				optimOrigAxisDim.addMember(member);
				return new MDXOptimizableAxisDimension[] { optimOrigAxisDim };
			}
			//MDXMEMBEREND
		} else if (mdxOrigAxisDim.expr instanceof MDXTuple)
		{
			MDXTuple tuple = (MDXTuple) mdxOrigAxisDim.expr;
			// check that the tuple is consistent with the dimList
			MDXMember[] tupleMembers = tuple.getMembers();
			if (tupleMembers.length == dimList.length)
			{
				// build an MDXOptimizableAxisDim array. One tuple for each
				// dimension
				MDXOptimizableAxisDimension[] optimOrigAxisDims = new MDXOptimizableAxisDimension[tupleMembers.length];
				for (int iDim = 0; iDim < tupleMembers.length; iDim++)
				{
					optimOrigAxisDims[iDim] = new MDXOptimizableAxisDimension(dimList[iDim]);
					optimOrigAxisDims[iDim].addMember(tupleMembers[iDim]);
				}
				return optimOrigAxisDims;
			}
			//MDXTUPLE END
		} else if (mdxOrigAxisDim.expr instanceof MDXTupleSetExpression)
		{
			MDXTupleSetExpression tupleSetExpr = (MDXTupleSetExpression) mdxOrigAxisDim.expr;
			int cardinality = tupleSetExpr.getCardinality();
			// A tuple set whose width differs from the number of dimensions cannot be split and is
			// returned whole.
			if (cardinality != dimList.length)
				return new IMDXAxisDimension[] { mdxOrigAxisDim };

			// this is a symmetric set
			if (tupleSetExpr.isSymmetric())
			{
				// build an MDXOptimizableAxisDim array. One tuple for each
				// dimension
				MDXOptimizableAxisDimension[] optimOrigAxisDims = new MDXOptimizableAxisDimension[cardinality];
				for (int iDim = 0; iDim < cardinality; iDim++)
				{
					optimOrigAxisDims[iDim] = new MDXOptimizableAxisDimension(dimList[iDim]);
					optimOrigAxisDims[iDim].addMembers(tupleSetExpr.getUniqueMembers(iDim));
				}
				return optimOrigAxisDims;
				// this is not a symmetric set
			} else
			{
				// For a non-symmetric set, leading and then trailing positions with a single
				// unique member are peeled off into their own axis dimensions. For example, with
				// positions holding 1, 3 and 1 unique members, the result is [first, original axis
				// (now the middle), last]. removeDimension mutates both the original axis and its
				// tuple set.
				List alteredList = new ArrayList();

				// play with the leftside now as a left side first
				MDXMember[] membersForDim = tupleSetExpr.getUniqueMembers(0);
				while (membersForDim != null && membersForDim.length == 1)
				{
					// add the query axis dim onto the returned list
					alteredList.add(mdxOrigAxisDim.removeDimension(0));

					// fetch the next one.
					// zero is the right value because the list shrinks by one
					membersForDim = tupleSetExpr.getUniqueMembers(0);
				}
				// add the remaining axis dimension
				alteredList.add(mdxOrigAxisDim);
				int insertAt = alteredList.size();

				// now process the end
				// now play with the rightside as a right side last
				int divisor = tupleSetExpr.getCardinality();
				// The cardinality is read again after each removal, so divisor - 1 always points
				// at the current last position.
				membersForDim = tupleSetExpr.getUniqueMembers(divisor - 1);
				while (membersForDim != null && membersForDim.length == 1)
				{
					// add the query dim onto the returned list
					alteredList.add(insertAt, mdxOrigAxisDim.removeDimension(divisor - 1));
					divisor = tupleSetExpr.getCardinality();
					// fetch the next one.
					// cardinality will shrink one by one. That's
					// ok since so will the divisor.
					membersForDim = tupleSetExpr.getUniqueMembers(divisor - 1);
				}

				// now we should have something remaining in the middle
				return MDXAxisDimension.getListAsAxisDimensionArray(alteredList);

			}
			//MDX SYMMETRIC TUPLE SET
		}
		// MDXSET-END

		// if we made it up until here, there is nothing
		return new IMDXAxisDimension[] { mdxOrigAxisDim };
	}
	//convertAxisDimensionToOptimizableAxisDimension

}
//MDXAxisDimension
