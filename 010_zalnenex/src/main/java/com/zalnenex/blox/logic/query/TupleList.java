package com.zalnenex.blox.logic.query;

import com.zalnenex.blox.data.mdb.Member;

/**
 * A list of tuples over an ordered set of dimensions, stored column by column.
 */
public interface TupleList {
	
	public void clear() ;

	public void setDimensions(String[] dims) ;

	public String[] getDimensions() ;

	public void setListFromNames(String[] dims, String[][] tuple) ;

	public void setListFromMetadataMembers(Member[] mem) ;

	public void setListFromMetadataTuples(Member[][] metaMem);

	public void setList(TupleList tuple) ;

	public void setListFromCrossJoin(CrossJoin crossJoin) ;

	/**
	 * Gets the number of tuples in this tuple list.
	 * @return The number of tuples in this tuple list.
	 */
	public int size();

	/**
	 * Gets the 2-d array of tuples for this tuple list.
	 * @return the 2-d array of tuples for this tuple list.
	 */
	public String[][] getTuples();

	public String[][] getTuples(String [] stringarr) ;

	public void changed() throws Exception ; 

}
