package com.zalnenex.blox;

/**
 * Indicates that ChartBlox is not available.
 */
public class ChartBloxUnavailableException extends ServerBloxException
{
   /*
    * Constructor.
    */
	public ChartBloxUnavailableException (String msg)
	{super(msg);}

   /*
    * Constructor.
    */
	public ChartBloxUnavailableException (int msgId)
	{super(msgId);}

   /*
    * Constructor.
    */
	public ChartBloxUnavailableException (int msgId, Object[] replaceObjects)
	{super(msgId, replaceObjects);}

   /*
    * Constructor.
    */
	public ChartBloxUnavailableException (int msgId, Object[] replaceObjects,
    Exception e)
	{super(msgId, replaceObjects,e);}
}
