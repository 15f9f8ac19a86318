package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;

/**
 *  This class encapsulates a text string
 */
public class MDXTextualExpression implements IMDXExpression {

	private String textExpr;
	
	public MDXTextualExpression(String textExpr) {
		this.textExpr = textExpr;
	}

	/**
	 * 	Returns the original textual expression
	 * 
	 *  @return  textual expression
	 */
	public String getText() {
		return textExpr;
	}

	/**
	 * 	Determines if this object is valid
	 * 
	 *  @return whether the expression is valid
	 */
	public boolean isValid() {
		// Whitespace-only text counts as invalid, so it never reaches the generated MDX.
		if ((textExpr == null) ||
			(textExpr.trim().length() <= 0))
			return false;
		// there is no good way to parse what the user typed
		// and there is no way to know for sure if what they typed is actually valid
		return true;
	}

	/**
	 * 	Resolve this expression to objects in meta-data
	 * 
	 * 	@param mdMetaData 			the connection to the database required to resolve to meta data
	 * 	@param cube 				a cube in which to resolve
	 */
	public boolean resolveToMetaData(IMDMetaData mdMetaData, ICube cube)
	{
		// Free text cannot be matched to metadata, so this always reports unresolved; callers
		// chaining resolution will see false.
		return false; // not resolved
	}

	/**
 	 * 	Generate the MDX string that corresponds to this expression
 	 * 
 	 *  @param buf StringBuffer onto which to append the MDX string that corresponds to this expression or segment
 	 *  @param mdbOptions the options for the data source
	 *  @param outputAsError	if true then any errors while generating MDX should show in the MDX string, otherwise it should just be empty.
	 */
	public void generateMDX(StringBuffer buf, IMDBOptions mdbOptions, boolean outputAsError, IMember[] selectedMembers) {
		if (!isValid())
			return;
		// The text is appended verbatim with no quoting or escaping.
		buf.append(textExpr); // for textual expressions the only thing we can do is add it literally
	}

 	/**
 	 * Each subclass of MDXExpression should know how to create an instance of
 	 * itself that is a deep-clone of itself.  A deep clone is one that contains an
 	 * instance of each sub-expression or segments that contains its own copy of
 	 * the data and segments that contain their own data and so on, recursively.
 	 * 
 	 * Subclasses should also try to do as little computation as possible and 
 	 * make use of inheritance to do work so that future revisions will be 
 	 * minimally invasive to the general behavior so errors do not surface.
 	 * 
 	 * @return a deep-clone copy of this expression
 	 */	
	public IMDXExpression createClone() {
		// Strings are immutable, so sharing the same text still gives an independent clone.
		return new MDXTextualExpression(textExpr);
	}
}
