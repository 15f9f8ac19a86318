/*
 * Models an MDX function call: a name wrapped as a textual expression, plus argument expressions
 * kept as the inherited child list. Validity needs a valid name and valid non-null arguments.
 * Generation writes "name(arg1,arg2,...)", and cloning rebuilds the call from the name text and
 * the cloned argument list.
 */
package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.IMember;

public class MDXFunction
	extends AbstractMDXCompositeExpression
{

	/**
	 * The function name.
	 */
	protected MDXTextualExpression functionNameAsLiteral;

	public MDXFunction(String inName, IMDXExpression[] inArgs)
	{
		super(inArgs, false);
		// The name is wrapped so that isValid can use the textual expression's own validity check.
		functionNameAsLiteral = new MDXTextualExpression(inName);
	}


	/**
	 * returns the function name
	 */
	public String getFunctionName()
	{
		return functionNameAsLiteral.getText();
	}

	/**
	 * returns the function arguments
	 */
	public IMDXExpression[] getArgs()
	{
		return getExpressions();
	}
	//getArgs
	
	/**
	 * Returns true if it is valid.
	 */
	public boolean isValid()
	{
		if (!functionNameAsLiteral.isValid())
			return false;
		IMDXExpression[] args = getArgs();
		if (args != null)
			for (int iArg = 0; iArg < args.length; iArg++)
			{
				// Null arguments are skipped rather than rejected, so a call with a null argument
				// can still be valid.
				if (args[iArg] != null && !args[iArg].isValid())
					return false;
			}
		return true;
	}
	//isValid


	public void generateMDX(StringBuffer buffer, IMDBOptions mdbOptions, boolean afterFrom, IMember[] constrainingMembers)
	{
		// An invalid function writes nothing at all, not even the parentheses.
		if (!isValid())
			return;
		buffer.append(getFunctionName());
		buffer.append("(");
		IMDXExpression[] args = getArgs();
		if (args != null)
			for (int iArg = 0; iArg < args.length; iArg++)
			{
				// A null argument still gets its comma, so arguments a, null, b render as
				// "F(a,,b)".
				if (iArg > 0)
					buffer.append(",");
				if (args[iArg] != null)
					args[iArg].generateMDX(buffer, mdbOptions, afterFrom, constrainingMembers);
			}
		// With no arguments or a null array the output is just "name()".
		buffer.append(")");
	}
	//generateMDX
	
	public IMDXExpression createClone()
	{
		IMDXExpression[] clonedList = cloneExpressionList(exprList);
		return new MDXFunction(functionNameAsLiteral.getText(), clonedList);
	}
	//createClone
	
}
//MDXFunction
