package com.zalnenex.blox.data.mdb.mdxquery;

import com.zalnenex.server.data.mdxquery.MDXDimension;
import com.zalnenex.server.data.mdxquery.MDXOptimizableAxisDimension;
import com.zalnenex.server.data.mdxquery.MDXQueryModel;
import com.zalnenex.server.data.mdxquery.MDXTuple;
import com.zalnenex.server.data.mdxquery.MDXTupleSetAxisDimension;

/*
 * This factory is used to create MDX query objects including: 
 * 	1. IMDXQueryModel. The basic element for query.
 *  2. IMDXDimensionExpression. Define a dimension on the axis.
 *  3. IMDXTupleSet. Define a tuple set on the axis.
 *  
 */
public class MDXQueryModelFactory
{	
	public static IMDXQueryModel createMDXQueryModel(String cubeName)
	{
		return new MDXQueryModel(cubeName);
	}
	
	/**
	 * @param dimension The unique name of the dimension.
	 * @return the dimension expression, or null if dimension is null
	 */
	public static IMDXDimensionExpression createMDXDimensionExpression(String dimension) 
	{
		// A null name gives null rather than an expression wrapping a null dimension.
		if(dimension == null) return null;
		return new MDXOptimizableAxisDimension(new MDXDimension(dimension));
	}
	
	/**
	 * @param dimensions The unique names of the dimensions.
	 * @return the tuple set, or null if dimensions or any of its entries is null
	 */
	public static IMDXTupleSet createMDXTupleSet(String[] dimensions) 
	{
		if(dimensions == null) return null;
		
		MDXDimension[] mdxDimensions = new MDXDimension[dimensions.length];
		for (int i=0; i<dimensions.length; i++) 
		{
			// A single null entry voids the whole set: the caller gets null, not a partial tuple
			// set.
			if(dimensions[i] == null)
				return null;
			
			mdxDimensions[i] = new MDXDimension(dimensions[i]);
		}
		// The set starts with no tuples; they are added later through IMDXTupleSet.
		return new MDXTupleSetAxisDimension(mdxDimensions, new MDXTuple[0]);
	}
	
}
