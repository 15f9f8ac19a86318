/*
 * An exception that carries a numeric message id, optional message arguments and an optional
 * cause, passing each straight to LocalizedException.
 */
package com.zalnenex.util;

public class InvalidHashRefToken extends LocalizedException
{
    public InvalidHashRefToken( int msgId)
    {
        super( msgId );
    }

    public InvalidHashRefToken( int msgId, Object[] params )
	{
		super( msgId, params );
	}
	
	public InvalidHashRefToken( Exception e )
	{
		super( e );
	}
	
	public InvalidHashRefToken( int errorId, Object[] args, Exception e )
	{
		super( errorId, args, e );
	}
}
