package com.zalnenex.server.data;

/**
 * Provides a description of an axis that can be used for both queries and results
 *
 */
public class QueryAxis extends Axis implements IQueryAxis
{
	
	static final long serialVersionUID = -4367821468033842496L;	

	/**
	 * Constructor
	 */
	public QueryAxis ()
	{
	}

	/**
	 * Constructor
	 * @param tuples Tuples referenced in the axis
	 * @param dimensions Dimensions referenced in the axis
	 */
	public QueryAxis (ITuple[] tuples, IDimension[] dimensions)
	{
		// Tuples and member sets are mutually exclusive; each setter clears the other.
		setTuples(tuples);
		setDimensions (dimensions);
	}

	/**
	 * Constructor
	 * @param memberSets Member sets referenced in the axis
	 * @param dimensions Dimensions referenced in the axis
	 */
	public QueryAxis (IMemberSet[] memberSets, IDimension[] dimensions)
	{
		setMemberSets(memberSets);
		setDimensions (dimensions);
	}


	/**
	 * Sets the dimensions associated with this axis
	 * @param dimensions The dimensions
	 */
	public void setDimensions (IDimension[] dimensions)
	{
		this.dimensions = dimensions;
	}

	/**
	 * Sets the tuples and nulls out any member set information
	 * @param tuples the tuples for the axis
	 */
	public void setTuples (ITuple[] tuples)
	{
		// Clearing member sets first ensures an axis never holds both kinds of content.
		this.memberSets = null;
		this.tuples = tuples;
	}

	/**
	 * Sets the member sets and nulls out any tuple information
	 * @param memberSets the member sets for the axis
	 */
	public void setMemberSets (IMemberSet[] memberSets)
	{
		// Setting member sets discards any tuples that were set earlier.
		this.tuples = null;
		this.memberSets = memberSets;
	}




}
