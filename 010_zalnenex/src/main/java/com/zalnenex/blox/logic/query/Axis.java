/*
 * Contract for one query axis: rows of member names built from tuple lists and cross joins, plus
 * an optional verbatim query fragment and a mutable flag.
 */
package com.zalnenex.blox.logic.query;

public interface Axis
{
	/**
	 * These three values are the only types AxisImpl.setType accepts.
	 */
	final public static String ROW = "rows";
	final public static String COLUMN = "columns";
	final public static String PAGE = "pages";

	public String getType();

	public void setType(String type);

	public void addTuples(TupleList tuples);

	public void addTuples(CrossJoin cross);

	public void remove(TupleList tuples);

	public void remove(CrossJoin cross);

	public String[] getDimensions();

	public String[][] getTuples();

	public int size();

	public void changed() throws Exception;

	public void setQueryFragment(String qry);

	public String getQueryFragment();

	public boolean isMutable();

	public void setMutable(boolean b);
}
