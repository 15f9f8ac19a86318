package com.zalnenex.blox;

/**
 *
 * Thrown when a ResultSet cannot be created.
 *
 */
public class CannotCreateResultSetException extends ServerBloxException
{
   /*
    * Constructor.
    */
	public CannotCreateResultSetException (String msg)
	{super(msg);}

   /*
    * Constructor.
    */
	public CannotCreateResultSetException (int msgId)
	{super(msgId);}

   /*
    * Constructor.
    */
	public CannotCreateResultSetException (int msgId, Object[] replaceObjects)
	{super(msgId, replaceObjects);}

   /*
    * Constructor.
    */
	public CannotCreateResultSetException (int msgId, Object[] replaceObjects,
    Exception e)
	{super(msgId, replaceObjects,e);}
}
