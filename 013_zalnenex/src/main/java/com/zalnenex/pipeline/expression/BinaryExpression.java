package com.zalnenex.pipeline.expression;

import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.TransformationException;

/**
 * Represents a binary operation (addition, subtraction, division, multiplication) of two expressions.
 */
public class BinaryExpression implements IEvaluatable {
	protected IEvaluatable leftOperand;
	protected IEvaluatable rightOperand;
	protected int op;

	/**
	 * Addition.
	 */
	public static final int ADD = 0;

	/**
	 * Subtraction.
	 */
	public static final int SUBTRACT = 1;

	/**
	 * Multiplication.
	 */
	public static final int MULTIPLY = 2;

	/**
	 * Division.
	 */
	public static final int DIVIDE = 3;

	/**
	 * Creates an expression object that represents an arithmetic binary operation.
	 * @param operator
	 * 		The type of operation, represented by one of the static final int values.
	 * @param leftOperand
	 * 		The left evaluatable operand.
	 * @param rightOperand
	 * 		The right evaluatable operand.
	 */
	public BinaryExpression(int operator, IEvaluatable leftOperand, IEvaluatable rightOperand) {
		this.leftOperand = leftOperand;
		op = operator;
		this.rightOperand = rightOperand;
	}

	/**
	 * Evaluates the expression. Evaluates the following equation: <br>
	 * <br>
	 *
	 * Result = (Op1 ? Op2) <br>
	 * <br>
	 *
	 * Where Op1 and Op2 are operands and ? is an operator. <br>
	 * If either Op1 or Op2 return MissingValue, then the return is also MissingValue.<br>
	 * <br>
	 *
	 *
	 * @param ctx
	 * 		The context in which the expression is being evaluated.
	 * @return
	 * 		A value derived from the expression and the evaluation context.
	 * @throws EvaluationException
	 *             If an operand is not a number or an arithmetic error occurs.
	 * @throws TransformationException
	 */
	public Object eval(EvaluationContext ctx) throws EvaluationException, TransformationException {
		try {
			Object left = leftOperand.eval(ctx);

			Object right = rightOperand.eval(ctx);

			// MissingValue is compared by identity, so operands must return the shared instance
			// from getValue() to propagate.
			if (left == MissingValue.getValue() || right == MissingValue.getValue())
				return MissingValue.getValue();

			// Non-Number operands throw ClassCastException, which is reported as INVALID_ARG_TYPE
			// below.
			double l = ((Number) left).doubleValue();
			double r = ((Number) right).doubleValue();
			double result = 0;
			// An op outside ADD..DIVIDE falls through and yields 0.0; validate is what rejects it.
			switch (op) {
				case ADD :
					result = (l + r);

					break;
				case SUBTRACT :
					result = (l - r);

					break;
				case MULTIPLY :
					result = (l * r);

					break;
				case DIVIDE :
					// Double division never throws; 1/0 gives Infinity and 0/0 gives NaN, so
					// DIVISION_BY_ZERO is not raised here.
					result = (l / r);

					break;
			}
			return new Double(result);
		} catch (ArithmeticException ae) {
			throw new EvaluationException(ExpressionMessages.DIVISION_BY_ZERO);
		} catch (ClassCastException ce) {
			throw new EvaluationException(ExpressionMessages.INVALID_ARG_TYPE);
		}
	}

	/**
	 * Determine if the expression is valid. Checks the operator and validates both operands.
	 *
	 * @param ds
	 * 		The IDataSet on which the expression is being evaluated.
	 * @param dimensionIndex
	 * 		If the index to the dimension on which the expression is being evaluated (row 1, column 0)
	 * @throws ValidationException
	 *             If the operator is unknown or an operand is invalid.
	 * @throws TransformationException
	 */
	public void validate(IDataSet ds, int dimensionIndex) throws ValidationException, TransformationException {
		// Operators are the contiguous range 0..3, so new operators must extend that range or this
		// check.
		if (op < ADD || op > DIVIDE) {
			throw new ValidationException(ExpressionMessages.INVALID_OPERATOR);
		}
		leftOperand.validate(ds, dimensionIndex);
		rightOperand.validate(ds, dimensionIndex);
	}
}
