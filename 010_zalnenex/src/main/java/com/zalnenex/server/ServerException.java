package com.zalnenex.server;

/**
 * This is a *server* exception that is derived from just LocalizedException.
 */
public class ServerException extends com.zalnenex.util.LocalizedException
{

    /**
     * Constructor for an exception with just a message code
     * @param messageCode the error code to send
     */
    public ServerException(int messageCode)
    {
        // Each constructor passes its arguments unchanged to LocalizedException, which resolves
        // messageCode into the localized text.
        super(messageCode);
    }

    /**
     * Constructor for an exception with a message code and parameters.
     * @param messageCode the error code to send
     * @param parms the message parameters
     */
    public ServerException(int messageCode, Object[] parms)
    {
        super(messageCode, parms);
    }

    /**
     * Constructor for an exception which wraps up some other exception.
     * @param e the exception to wrap up
     */
    public ServerException (Exception e)
    {
        super(e);
    }

    /**
     * Constructor for an exception which wraps up some other exception.
     * @param messageCode the error code to send
     * @param parms the message parameters
     * @param e the exception to wrap up
     */
    public ServerException (int messageCode, Object[] parms, Exception e)
    {
        // Combines a message code with a wrapped cause so the original exception is kept alongside
        // the localized message.
        super(messageCode, parms, e);
    }

}
