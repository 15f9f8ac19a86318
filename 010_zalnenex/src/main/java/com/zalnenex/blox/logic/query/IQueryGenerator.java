/*
 * Builds query text for the query passed to init, which comes first.
 */
package com.zalnenex.blox.logic.query;

interface IQueryGenerator
{
	public void init(MDBQueryBloxImpl query);
	public String generateQuery();
	public String generateQueryFragment(Axis axis);
}
