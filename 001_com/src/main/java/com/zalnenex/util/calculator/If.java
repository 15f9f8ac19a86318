/*
 * Evaluates a three-parameter conditional: the first parameter is a comparison such as a<=b, the
 * second is the value when it holds and the third is the value otherwise. setMembers must run
 * first. It splits the comparison at its operator, stores that operator constant in condition, and
 * parses both sides and both branches into operands. getValue then evaluates the two sides,
 * compares them in checkCondition and evaluates only the chosen branch.
 */
package com.zalnenex.util.calculator;

import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.IMember;
import com.zalnenex.util.CouldNotCreateException;

public class If extends Function {

    /**
     * Index 0 holds the branch used when the comparison holds and index 1 the other; a slot stays
     * null if its text failed to parse.
     */
    private Operand[] expressions = new Operand[2];

    private Operand leftCondition;

    private Operand rightCondition;

    private String condition;

    static final String NOT_EQUALS = "<>";

    static final String NOT_EQUALS2 = "!=";

    static final String LESS_THAN_OR_EQUALS = "<=";

    static final String GREATER_THAN_OR_EQUALS = ">=";

    static final String EQUALS = "=";

    static final String LESS_THAN = "<";

    static final String GREATER_THAN = ">";

    public If() {

    }

    double getValue(double[] vals, int[] absIndex) {

        // We have an If() with no targets
        if (indices == null)
            return Double.NaN;

        double[] doublesToUse = new double[indices.length + operands.length];
        for (int i = 0; i < indices.length; i++) {
            doublesToUse[i] = vals[indices[i]];
        }

        for (int i = 0; i < operands.length; i++) {
            doublesToUse[i + indices.length] = operands[i].getValue(vals, absIndex);
        }

        // A missing side comes back as NaN, and every comparison with NaN is false except
        // inequality, so a missing side picks the second branch unless the operator is <> or !=.
        if (checkCondition(evaluateExpression(leftCondition, vals, absIndex), evaluateExpression(rightCondition, vals,
                absIndex))) {
            return evaluateExpression(expressions[0], vals, absIndex);
        } else {
            return evaluateExpression(expressions[1], vals, absIndex);
        }

    }

    public double getResult(double[] doublesToUse) {

        return 0;
    }

    public int getRequiredParameters() {

        return 3;
    }

    private boolean checkCondition(double left, double right) {
        // condition is only assigned one of the constant strings themselves (in setMembers), so
        // comparing references matches them; before setMembers runs it is null and every test
        // falls through to false.
        if (condition == (NOT_EQUALS) || condition == (NOT_EQUALS2))
            return (left != right);
        else if (condition == (LESS_THAN_OR_EQUALS))
            return (left <= right);
        else if (condition == (GREATER_THAN_OR_EQUALS))
            return (left >= right);
        else if (condition == EQUALS)
            return (left == right);
        else if (condition == LESS_THAN)
            return (left < right);
        else if (condition == GREATER_THAN)
            return (left > right);
        else
            return false;
    }

    public void setMembers(IExtendedResultSet rs, String dimension, IMember[] children, int[] absIndex)
            throws CouldNotCreateException {

        super.setMembers(rs, dimension, children, absIndex);

        // Two-character operators are searched before =, < and >, so a<=b is not split at < or =.
        // A result above 0 is required, so an operator with no text before it is rejected; for
        // a<=b opIndex is 1, the left side is a and the right side starts at 1 + 2.
        int opIndex;
        // first check for not equals
        if ((opIndex = members[0].indexOf(NOT_EQUALS)) > 0)
            condition = NOT_EQUALS;
        else if ((opIndex = members[0].indexOf(NOT_EQUALS2)) > 0)
            condition = NOT_EQUALS2;
        else if ((opIndex = members[0].indexOf(LESS_THAN_OR_EQUALS)) > 0)
            condition = LESS_THAN_OR_EQUALS;
        else if ((opIndex = members[0].indexOf(GREATER_THAN_OR_EQUALS)) > 0)
            condition = GREATER_THAN_OR_EQUALS;
        else if ((opIndex = members[0].indexOf(EQUALS)) > 0)
            condition = EQUALS;
        else if ((opIndex = members[0].indexOf(LESS_THAN)) > 0)
            condition = LESS_THAN;
        else if ((opIndex = members[0].indexOf(GREATER_THAN)) > 0)
            condition = GREATER_THAN;
        else
            throw new CouldNotCreateException(-237, BloxUtils.makeSyntaxError(members[0], 0));

        try {
            // A side that fails to parse is left null, and getValue then counts it as missing.
            ArithmeticExpression expr = new ArithmeticExpression(members[0].substring(0, opIndex).trim(), missingIsZero, calcDimension);
            expr.setMembers(rs, calcDimension, children, absIndex);
            leftCondition = expr.expression;
        } catch (CouldNotCreateException ex) {

        }
        try {
            ArithmeticExpression expr = new ArithmeticExpression(members[0].substring(opIndex + condition.length()).trim(),
                    missingIsZero, calcDimension);
            expr.setMembers(rs, calcDimension, children, absIndex);
            rightCondition = expr.expression;
        } catch (CouldNotCreateException ex) {

        }

        // members[1] and members[2] hold the branch texts, parsed whole; a branch that fails to
        // parse leaves its slot null and evaluates to NaN.
        for (int i = 0; i < expressions.length; i++) {
            try {
                ArithmeticExpression expr = new ArithmeticExpression(members[i + 1], missingIsZero, calcDimension);
                expr.setMembers(rs, calcDimension, children, absIndex);
                expressions[i] = expr.expression;
            } catch (CouldNotCreateException ex) {

            }

        }

    }

    /**
     * Missing handling comes from the operand itself, for example Variable with missingIsZero; an
     * operand that could not be set up is missing (NaN).
     */
    private double evaluateExpression(Operand expression, double[] vals, int[] absIndex) {
        return (expression == null) ? Double.NaN : expression.getValue(vals, absIndex);
    }
}
