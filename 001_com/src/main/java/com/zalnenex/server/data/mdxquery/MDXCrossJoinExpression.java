package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.IMember;

/**
 * Represents a (possibly nested) expression corresponding to a CrossJoin (e.g. x =
 * CrossJoin(a,Crossjoin(b,c)) ).
 */
public class MDXCrossJoinExpression 
	extends AbstractMDXCompositeExpression
{

	public MDXCrossJoinExpression(IMDXExpression[] listOfChildren)
	{
		super(listOfChildren, false);
	}
	
	// generateCrossJoin
	// A cross join itself might be recursive. 
	private static void generateCrossJoin(StringBuffer buffer, IMDBOptions mdbOptions, boolean afterFrom, IMember[] constrainingMembers, IMDXExpression[] exprList, int idxExpr)
	{

		// checking for validity
		if (exprList == null || exprList.length == 0)
			return;
		// Recursion stops at the end of the list, or early at a null entry, which leaves the
		// remaining entries out.
		if (idxExpr >= exprList.length)
			return;
		// exprList[idxExpr]==null
		if (exprList[idxExpr] == null)
			return;

		// open just if necessary
		if (idxExpr < exprList.length - 1)
		{
			// Each entry except the last opens a nested two-argument call. For example, a, b, c
			// gives Crossjoin(a,Crossjoin(b,c)).
			buffer.append("Crossjoin(");
			// left hand side
			exprList[idxExpr].generateMDX(buffer, mdbOptions, afterFrom, constrainingMembers);
			buffer.append(",");

			// right hand side. Recursive
			generateCrossJoin(buffer, mdbOptions, afterFrom, constrainingMembers, exprList, idxExpr + 1);

			buffer.append(")");
		} 
		else
		{
			// just do the left-hand side since it's the last one
			exprList[idxExpr].generateMDX(buffer, mdbOptions, afterFrom, constrainingMembers);
		}

	}
	//generateCrossJoin



	/**
	 * Writes the child expressions as nested Crossjoin calls.
	 */
	public void generateMDX(StringBuffer buffer, IMDBOptions mdbOptions, boolean afterFrom, IMember[] constrainingMembers)
	{
		if (!isValid())
			return;
		// Emission starts at index 0; an empty or invalid list writes nothing.
		generateCrossJoin(buffer, mdbOptions, afterFrom, constrainingMembers, getExpressions(), 0);
	}
	//generateMDX
	
	public IMDXExpression createClone()
	{
		IMDXExpression[] clonedList = cloneExpressionList(exprList);
		return new MDXCrossJoinExpression(clonedList);
	}
	//createClone

	
}
//MDXCrossJoinExpression
