/*
 * Expression validation error whose number is looked up in ExpressionMessages.resource; the
 * one-argument constructor passes null message arguments.
 */
package com.zalnenex.pipeline.expression;

import com.zalnenex.util.error.NestedException;

/**
 * Something is wrong with an expression.
 */
public class ValidationException 
        extends NestedException {

    public ValidationException(int errorNumber, String[] args){
        setErrorNumber(ExpressionMessages.resource, errorNumber);
        setArguments(args);
    }

    public ValidationException(int errorNumber){
        this(errorNumber, null);
    }
}
