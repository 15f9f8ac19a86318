package com.zalnenex.blox;

/**
 *
 * Thrown when an XML ResultSet cannot be created.
 *
 */
public class CannotCreateXMLResultSetException extends ServerBloxException
{
   /*
    * Constructor.
    */
	public CannotCreateXMLResultSetException (String msg)
	{super(msg);}

   /*
    * Constructor.
    */
	public CannotCreateXMLResultSetException (int msgId)
	{super(msgId);}

   /*
    * Constructor.
    */
	public CannotCreateXMLResultSetException (int msgId, Object[] replaceObjects)
	{super(msgId, replaceObjects);}

   /*
    * Constructor.
    */
	public CannotCreateXMLResultSetException (int msgId, Object[] replaceObjects,
    Exception e)
	{super(msgId, replaceObjects,e);}
}
