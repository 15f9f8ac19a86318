/*
 * Negates the numeric value of one operand expression. validate accepts only the NEGATE operator
 * and then validates the operand. eval evaluates the operand first without catching, so the
 * operand's errors reach the caller unchanged.
 */
package com.zalnenex.pipeline.expression;

import com.zalnenex.pipeline.IDataSet;
import com.zalnenex.pipeline.MissingValue;
import com.zalnenex.pipeline.TransformationException;

/**
 * A unary expression, like negating a value.
 */
public class UnaryExpression
        implements IEvaluatable {
    /**
     * The only unary operator we support is negation.
     */
    public static final int NEGATE = 0;
    
    private int op;
    private IEvaluatable operand;
    
    public UnaryExpression(int op, IEvaluatable operand) {
        this.op = op;
        this.operand = operand;
    }
    
    public Object eval(EvaluationContext ec)
            throws EvaluationException,
            TransformationException {
        Object operandValue = operand.eval(ec);
        // The missing-value marker is compared by identity and passed through, so negating a
        // missing value stays missing.
        if (operandValue == MissingValue.getValue()) {
            return operandValue;
        } else {
            try {
                // Any Number is widened to double, so an Integer 3 yields Double -3.0; a
                // non-Number becomes EvaluationException(5).
                double d = ((Number) operandValue).doubleValue();
                return new Double(-d);
            } catch (ClassCastException ex) {
                throw new EvaluationException(5);
            }
        }
    }
    
    public void validate(IDataSet ds, int dimensionLevels)
            throws ValidationException, TransformationException {
        if (op != NEGATE) {
            throw new ValidationException(11);
        }
        operand.validate(ds, dimensionLevels);
    }
}
