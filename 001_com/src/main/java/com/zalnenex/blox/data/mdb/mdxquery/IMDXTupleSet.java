package com.zalnenex.blox.data.mdb.mdxquery;

/*
 * This interface contains one tupleSet on an axis of an MDX query.
 */
public interface IMDXTupleSet 
{
	/** 
	 * Add tuples
	 */
	public boolean addTuples( String tuple );
	
	/** 
	 * Add a tuple
	 */
	public boolean addTuple( String[] tuple );

	/** 
	 * Add tuples
	 */
	public boolean addTuples( String[][] tuples );
}
