/*
 * Exception that carries an optional localized message id and message parameters alongside the
 * plain message. Callers build it, then attach parameters through the chaining setter, usually
 * with arrays made by the static getObjectArray helpers. The id stays null unless the (message,
 * localizedMsgId) constructor is used.
 */
package com.ibm.wbimonitor.common.api;

/**
 * Base class for the exceptions of this API. It carries an optional
 * localized message id and the parameters for that message.
 */
public class APIException extends Exception {

    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2005, 2006.";

    private String fLocalizedMsgId;
    private Object[] fLocalizedMsgParams;
    
    public APIException() {
        super();
     }

    protected APIException(String message) {
        super(message);
    }
    
    public APIException(String message, String localizedMsgId) {
        super(message);
        fLocalizedMsgId = localizedMsgId;
    }
    
    public void printStackTrace() {
        printStackTrace(System.err);
    }
    
    public String getLocalizedMessageId() {
        return fLocalizedMsgId;
    }
    
    /**
     * Stores the array as given, without copying, and returns this so it can be chained, e.g. new
     * APIException(msg, id).setLocalizedMsgParams(getObjectArray(a, b)).
     */
    public APIException setLocalizedMsgParams(Object[] args) {
        fLocalizedMsgParams = args;
        return this;
    }
    
    public Object[] getLocalizedMsgParams() {
        return fLocalizedMsgParams;
    }
    
    /**
     * Wraps one value in a one-element array, the shape setLocalizedMsgParams expects.
     */
    public static Object[] getObjectArray(Object p1) {
        Object[] args = new Object[1];
        args[0] = p1;
        return args;
    }

    public static Object[] getObjectArray(Object p1, Object p2) {
        Object[] args = new Object[2];
        args[0] = p1;
        args[1] = p2;
        return args;
    }

    public static Object[] getObjectArray(Object p1, Object p2, Object p3) {
        Object[] args = new Object[3];
        args[0] = p1;
        args[1] = p2;
        args[2] = p3;
        return args;
    }
}
