package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 * A unit on an axis that may cover one or more dimensions; the axis counts positions by each
 * unit's getNumDimensions.
 */
public interface IMDXAxisDimension {
	/*
	 * returns the number of dimensions that this object represents.
	 */
	int getNumDimensions();


	/**
	 * The axis treats a result of length one as a single-dimension unit when matching by
	 * dimension.
	 */
	MDXDimension[] getDimensions();

	/*
	 * returns the complete mdx expression including braces and function calls.  Useful
	 * for generating mdx.
	 */
	IMDXExpression getExpression(IMDBOptions options);

	/*
	 * returns what the default member is for the specific level of this axis dimension
	 * @param level the level in question
	 * @return null if there is no default member, or the member represented by the level number.
	 */
	MDXMember getDefaultMemberForDimension(int level);

	/*
	 * remove the dimension that matches position pos, return the removed dimension
	 * just in case it might be needed.
	 * 
	 * @param pos the position of the dimension to remove
	 * @return the removed axis dimension, or null if none was removed.
	 */
	IMDXAxisDimension removeDimension(int pos) throws NotFoundException;

	/*
	 * true if it conforms to standards, false if not.
	 */
	boolean isValid();


	/* 
	 * resolve this axis dimension to the given metadata.
	 * 
	 * @param metaData imdmetadata
	 * @param cube the cube
	 * @return true if resolved, false if not.
	 */
	boolean resolveToMetaData(IMDMetaData metaData, ICube cube) throws BadConnectionException, DataException, NotFoundException;



	/*
	 * creates a clone of the axis dimension
	 * @return clone
	 */
	IMDXAxisDimension createClone();
}
