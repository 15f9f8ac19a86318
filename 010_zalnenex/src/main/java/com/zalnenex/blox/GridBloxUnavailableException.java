/*
 * Adds no behaviour to ServerBloxException; each of its four constructors passes a message string
 * or int code, optional parameters and optional cause straight to the matching superclass
 * constructor.
 */
package com.zalnenex.blox;

public class GridBloxUnavailableException extends ServerBloxException  
{

	public GridBloxUnavailableException(String message)
	{
		super(message);
	}
	public GridBloxUnavailableException(int message)
	{
		super(message);
	}
	public GridBloxUnavailableException(int message, Object[] parms)
	{
		super(message, parms);
	}
	public GridBloxUnavailableException(int message, Object[] parms, Exception except)
	{
		super(message, parms, except);
	}

}
