package com.zalnenex.blox.data.mdb.mdxquery;

import com.zalnenex.blox.data.IQueryModel;

/*
 * This interface defines the input for the dynamic MDX query-based blox.
 */
public interface IMDXQueryModel extends IQueryModel
{
	/**
	 * Instances come from MDXQueryModelFactory, which also builds the dimension expressions and
	 * tuple sets that the column and row axes accept below.
	 */
	public void setCubeName(String cubeName);

    public void setWithClause(String withStatement);

	/** 
	 * Add a dimension expression to the column axis.
	  */
	public void addColumnAxisDimensionExpression( IMDXDimensionExpression axisDimension );

	/** 
	 * Add a tuple set to the column axis.
	 */
	public void addColumnAxisTupleSet( IMDXTupleSet tupleSet);
		
		/** 
		 * Add a dimension expression to the row axis.
		  */
		public void addRowAxisDimensionExpression( IMDXDimensionExpression axisDimension );

	/** 
	 * Add a tuple set to the row axis.
	 */
	public void addRowAxisTupleSet( IMDXTupleSet tupleSet);

	/** 
	 * Add a member for slicer.
	 */
	public void addSlicerAxisMembers(String member);
	
	/** 
	 * Add a list of members for slicer.
	 */
	public void addSlicerAxisMembers(String[] members);
}
