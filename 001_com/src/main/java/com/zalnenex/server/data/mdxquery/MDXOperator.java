package com.zalnenex.server.data.mdxquery;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 * Implementation of an MDX operator, which performs a binary operation on two MDXExpression.
 * For instance, an MDX operator for [A]/[B] would be:

MDXOperator operator = new MDXOperator("/", leftExpr, rightExpr, true);

 */
public class MDXOperator implements IMDXExpression
{
	private String operator;
	private IMDXExpression leftExpr;
	private IMDXExpression rightExpr;
	private boolean useParens;

	/**
	 * Constructor.
	 * @param operator String, the operator
	 * @param leftExpr MDXExpression, whatever is on the left of the operator
	 * @param rightExpr MDXExpression, whatever is on the right of the operator
	 * @param useParens boolean, whether the output is surrounded by parentheses
	 */
	public MDXOperator(String operator, IMDXExpression leftExpr, IMDXExpression rightExpr, boolean useParens)
	{
		this.operator = operator;
		this.leftExpr = leftExpr;
		this.rightExpr = rightExpr;
		this.useParens = useParens;
	}

	/**
	 * the operator
	 */
	public String getOperator()
	{
		return operator;
	}

	/**
     * the left side of the operator
     */
	public IMDXExpression getLeftExpression()
	{
		return leftExpr;
	}

	/*
	 * the right side of the operator
	 */
	public IMDXExpression getRightExpression()
	{
		return rightExpr;
	}

	/**
	 * Does this operator need to be surrounded by parentheses.
	 * @return boolean, true if surrounded by parentheses, false if not.
	 */
	public boolean needsSurroundingParens()
	{
		return useParens;
	}

	/**
	 * Is this expression valid
	 */
	public boolean isValid()
	{
		boolean valid = true;
		// An operator made up only of blanks is treated as missing.
		if (operator == null || operator.trim().length() == 0)
			valid = false;
		else if (leftExpr == null && rightExpr == null)
			valid = false;
		else if (leftExpr != null && !leftExpr.isValid())
			valid = false;
		else if (rightExpr != null && !rightExpr.isValid())
			valid = false;
		return valid;
	}

	/**
	 * Resolve this expression to a IMDMetaData.
	 * Any MDXMembers in this expression will be resolved to an IMembers.
	 * @param mdData IMDMetaData, metaData information of a cube.
	 * @param cube ICube, the cube that this expression is resolved to.
	 */
	public boolean resolveToMetaData(IMDMetaData mdData, ICube cube) throws BadConnectionException, DataException, NotFoundException
	{
		// Resolution stops at the first side that fails, and the right side is not resolved when
		// the left one fails.
		if (leftExpr != null && !leftExpr.resolveToMetaData(mdData, cube))
			return false;
		if (rightExpr != null && !rightExpr.resolveToMetaData(mdData, cube))
			return false;
		return true;
	}

	/**
	 * Write this MDX expression into a StringBuffer.
	 *
	 * @param sb StringBuffer, the output
	 * @param options IMDBOptions, the options is for optimizing the output
	 * @param bCheckSupported if true, then check to see if this op is supported (like can it be added to a non-Essbase
     * cube like SSAS
	 * @param parent IMember[], passed on to both sides of the operator
	 */
	public void generateMDX(StringBuffer sb, IMDBOptions options, boolean bCheckSupported, IMember parent[])
	{
		if (isValid())
		{
			if (useParens)
				sb.append("(");
			// isValid permits one null side, so each side is written only when it is present.
			if (leftExpr != null)
				leftExpr.generateMDX(sb, options, bCheckSupported, parent);
			sb.append(" ");
			// Single spaces around the operator keep word operators such as AND separate from
			// their operands.
			sb.append(operator);
			sb.append(" ");
			if (rightExpr != null)
				rightExpr.generateMDX(sb, options, bCheckSupported, parent);
			if (useParens)
				sb.append(")");
		}
	}

	/**
	 * Clone this MDXExpression.
	 * @return Clone MDXExpression.
	 */
	public IMDXExpression createClone()
	{
		IMDXExpression left  = null;
		if (leftExpr != null)
			left = leftExpr.createClone();
		IMDXExpression right = null;
		if (rightExpr != null)
			right = rightExpr.createClone();
		// Both sides are deep-cloned through createClone, unlike the drill operation, which shares
		// its member.
		return new MDXOperator(operator, left, right, useParens);
	}
}
