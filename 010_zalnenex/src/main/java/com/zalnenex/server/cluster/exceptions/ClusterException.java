/*
 * Wraps LocalizedException for the cluster subsystem, built from a message id with optional state,
 * from a cause, or from both; the id-with-cause form passes null state to the parent.
 */
package com.zalnenex.server.cluster.exceptions;

import com.zalnenex.util.LocalizedException;

/**
 * Exception thrown by the Cluster subsystem.
 */
public class ClusterException extends LocalizedException
{
    public ClusterException( int a_messageID, Object[] a_state )
    {
        super(a_messageID, a_state);
    }

    public ClusterException( int a_messageID )
    {
        super(a_messageID);
    }

    public ClusterException( int a_messageID, Exception a_exception )
    {
        super(a_messageID, null, a_exception);
    }

    public ClusterException( Exception a_exception )
    {
        super(a_exception);
    }
}
