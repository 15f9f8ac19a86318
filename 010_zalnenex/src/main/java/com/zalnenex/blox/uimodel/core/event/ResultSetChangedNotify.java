package com.zalnenex.blox.uimodel.core.event;

import com.zalnenex.blox.uimodel.core.Component;

/**
 * Notification that a result set changed. It carries the exception when the change failed.
 */
public class ResultSetChangedNotify extends ModelEvent
{
    public static final String ATTR_EXCEPTION = "ResultSetChangedNotify.EXCEPTION";

    /**
     * Constructors without an exception leave getRelatedException returning null.
     */
    public ResultSetChangedNotify (int uid)
    {
        super (uid);
    }

    public ResultSetChangedNotify (Component comp)
    {
        super (comp);
    }
    
    public ResultSetChangedNotify (int uid, Exception ex)
    {
        super (uid);
        setRelatedException (ex);
    }

    public ResultSetChangedNotify (Component comp, Exception ex)
    {
        super (comp);
        setRelatedException (ex);
    }
    
    private void setRelatedException (Exception ex)
    {
        setAttribute (ATTR_EXCEPTION, ex);
    }
    
    /**
     * If an exception occurred during a result set change operation, the result set event carries with it a reference
     * to the exception that occurred, so that the exception can be reported back to the client.
     * @return The exception that occurred when trying to change the result set.  Returns null if no exception occurred.
     */
    public Exception getRelatedException ()
    {
        // Returns whatever exception was passed in, including null.
        return (Exception)getAttribute (ATTR_EXCEPTION);
    }
}
