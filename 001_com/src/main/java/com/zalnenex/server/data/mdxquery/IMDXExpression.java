package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 * A piece of an MDX query that can be checked, resolved against cube metadata, written as MDX text
 * and cloned.
 */
public interface IMDXExpression {

	/*
	 * returns true if the expression can be used on an axis on a proper query
	 * @return returns true if valid, false if invalid, or some of the pieces named within it are not well formed.
	 */
	boolean isValid();

	/* 
	 * resolve this expression to the given metadata.
	 *
	 * @param metaData imdmetadata
	 * @param cube the cube that this expression is about to run against
	 * @return true if whole expr resolved, false if not.
	 */
	boolean resolveToMetaData(IMDMetaData metaData, ICube cube) throws BadConnectionException, DataException, NotFoundException;

	/*
	 * generate the MDX for this expression and append it to the given buffer.
	 * @param strBuilder the buffer to which we are writing
	 * @param options
	 * @param useBraces	whether this expression needs braces of its own or not.
	 * @param missingMembers array consisting of all members "missing" from the query.  These members should NOT be included in the final MDX.
	 */
	void generateMDX(StringBuffer strBuilder, IMDBOptions options, boolean useBraces, IMember[] missingMembers);


	/*
	 * creates a clone of the expression
	 * @return clone
	 */
	IMDXExpression createClone();


}
