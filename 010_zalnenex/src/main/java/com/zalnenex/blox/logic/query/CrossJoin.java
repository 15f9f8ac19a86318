/*
 * Contract for a node that combines tuple lists and nested cross joins into their Cartesian
 * product.
 */
package com.zalnenex.blox.logic.query;

public interface CrossJoin
{
	public void addTuples(CrossJoin tupleList);

	public void addTuples(TupleList tupleList);

	public void remove(TupleList tupleList);

	public void remove(CrossJoin crossJoin);

	public String[] getDimensions();

	public String[][] getTuples();

	public void changed() throws Exception;
}
