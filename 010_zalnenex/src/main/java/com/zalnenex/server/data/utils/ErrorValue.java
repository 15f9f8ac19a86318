package com.zalnenex.server.data.utils;

/**
 * ErrorValue This class is meant to be used to return the #Error value as the member val, if an
 * exception occurs while retrieving a member value.
 */
public class ErrorValue
{
    private static final String message = "#Error";

    private String errorMsg = null;

    /**
     * toString - used as the member val when returned by the metadata query.
     */
    public String toString()
    {
        return message;
    }

    /**
     * setErrorMsg - set the error message to be returned.
     */
    public void setErrorMsg(String msg)
    {
        errorMsg = msg;
    }

    /**
     * getErrorMsg - get the error message to be returned.
     */
    public String getErrorMsg()
    {
        return errorMsg;
    }
}
