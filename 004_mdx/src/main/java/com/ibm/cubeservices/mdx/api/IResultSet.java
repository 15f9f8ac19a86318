package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 * Title:        ResultSet Description:  This is the base interface for a query ResultSet
 */
public interface IResultSet {
	/**
	 * Returns true if this ResultSet contains the results of a drillthrough query
	 */
	boolean isDrillThroughResultSet();

	/**
	 * Returns true if this ResultSet contains the results of a multidimensional query
	 */
	boolean isMDResultSet();

	/**
	 * Returns true if this ResultSet contains the results of a DDL statement
	 */
	boolean isDDLResult();

	/**
	 * Returns true if this ResultSet contains the results of a V5Functions query
	 */
	boolean isV5Result();

	/**
	 * This method is used to close a ResultSet
	 *
	 * @exception MDXException
	 */
	void close() throws MDXException;

	/** This method is used to check if a ResultSet has already been closed */
	boolean isClosed() throws MDXException;
}
