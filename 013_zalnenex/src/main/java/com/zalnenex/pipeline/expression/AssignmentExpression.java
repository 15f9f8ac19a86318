/*
 * Holds a parsed assignment, pairing the target identifier with its compiled IEvaluatable tree, as
 * AssignmentExpressionParser.compile returns it.
 */
package com.zalnenex.pipeline.expression;

public class AssignmentExpression {
	String targetName;
	IEvaluatable expression;

	public AssignmentExpression(String tName, IEvaluatable expr) {
		targetName = tName;
		expression = expr;
	}

	public String getName() {
		return targetName;
	}

	public IEvaluatable getExpression() {
		return expression;
	}
}
