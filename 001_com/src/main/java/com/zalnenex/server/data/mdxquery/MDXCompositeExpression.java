/*
 * Writes a list of child expressions into an MDX buffer as a comma-separated sequence, wrapped in
 * braces when the brace flag is set, and can copy itself. The children and the brace flag are
 * passed to the superclass constructor.
 */
package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.IMember;

public class MDXCompositeExpression extends AbstractMDXCompositeExpression
{
	
	public MDXCompositeExpression(IMDXExpression[] listOfChildren, boolean withBraces)
	{
		super(listOfChildren, withBraces);
	}	
	
	/**
	 * Writes the child expressions separated by commas, surrounded by braces if needed.
	 */
	public void generateMDX(StringBuffer buffer, IMDBOptions mdbOptions, boolean afterFrom, IMember[] constrainingMembers)
	{
		// An invalid expression appends nothing, so the buffer is left exactly as it was.
		if (!isValid())
			return;

		if (needsSurroundingBraces())
			buffer.append("{");

		int nExpr = exprList.size();
		for (int iExpr = 0; iExpr < nExpr; iExpr++)
		{
			// A comma goes before every child except the first; three children a, b, c give
			// "a,b,c" or "{a,b,c}".
			if (iExpr > 0)
				buffer.append(",");
			IMDXExpression currExpr = (IMDXExpression) exprList.get(iExpr);
			currExpr.generateMDX(buffer, mdbOptions, afterFrom, constrainingMembers);
		}
		//for-iExpr

		if (needsSurroundingBraces())
			buffer.append("}");
	}
	//generateMDX

	public IMDXExpression createClone()
	{
		IMDXExpression[] clonedList = cloneExpressionList(exprList);
		// The copy keeps the same brace setting as the original.
		return new MDXCompositeExpression(clonedList, needsSurroundingBraces());
	}
	//createClone	
	
}
//MDXCompositeExpression
