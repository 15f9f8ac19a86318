package com.zalnenex.blox;

public class EventException extends ServerBloxException
{
    /**
     * Constructor
     * 
     * @param failedActions the exception message
     */
    public EventException( String failedActions)
    {
        // The failed action names are used as the exception message.
        super(failedActions);
    }
}
