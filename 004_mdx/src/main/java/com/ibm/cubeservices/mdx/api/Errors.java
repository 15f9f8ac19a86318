package com.ibm.cubeservices.mdx.api;

import java.text.MessageFormat;

/**
 * Error codes and generic error messages.
 *
*/
public class Errors {

    //constants for errors

    //server errors
    public static final int ERR_NOT_CUBING_ENGINE_DATASOURCE = 1;
    public static final int ERR_UNKNOWN_ERROR = 2;
    public static final int ERR_INTERNAL_ERROR = 3;
    public static final int ERR_SERVER_ERROR = 4;
    
    //client errors
    public static final int ERR_CANT_GET_DATASOURCES = 5;
    public static final int ERR_NOT_A_CALULATED_MEMBER = 6;
    public static final int ERR_STALE_CUBE_HANDLE = 7;
    public static final int ERR_NO_SUCH_CUBE_METADATA_OBJECT = 8;
    public static final int ERR_CLOSED_CONNECTION = 9;
    public static final int ERR_CLOSED_RESULTSET = 10;
    public static final int ERR_INVALID_LOCATION_OR_ORDINAL = 11;
    public static final int ERR_INVALID_METADATA_OBJECT_NAME = 12;

    
    /** look up error message by error code */
    public static String getMessage(int error) {
	// Every code yields the same generic text containing only the number.
	return getMessageFromFile(error);
    }

    /** look up error message by error code and formatting arguments */
    public static String getMessage(int error, Object args[]) {
	//use a format string and format
	String msg = getMessageFromFile(error);
	// The generic message has no {n} placeholders, so the arguments never appear in the result. A
	// quote character in a message would also change MessageFormat parsing.
	MessageFormat mf = new MessageFormat(msg);
	return mf.format(args);
    }

    private static String getMessageFromFile(int error) {
	return "Error " + error + " occurred.";
    }

}
