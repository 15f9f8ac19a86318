/*
 * Carries one inter-server message between cluster hosts as a TCP_CLUSTER_MESSAGE with no sender
 * address. It travels by Java serialization, so on receipt every class in the wrapped message must
 * pass TCPClusterMessage's package filter.
 */
package com.zalnenex.server.cluster.messages;

import com.zalnenex.server.cluster.AbstractInterServerMessage;
import com.zalnenex.server.cluster.ClusterHostId;

/**
 * ServerMessageWrapper is used to wrap messages that are sent between hosts
 * in the cluster.
 */
public class ServerMessageWrapper extends TCPClusterMessage
{
    AbstractInterServerMessage mMessage;

    public ServerMessageWrapper( ClusterHostId a_id, AbstractInterServerMessage a_query )
    {
        super(a_id, null);
        mMessage = a_query;
    }

    public AbstractInterServerMessage getMessage()
    {
        return mMessage;
    }

    public int getCode()
    {
        return TCPClusterMessage.TCP_CLUSTER_MESSAGE;
    }

    public String toString()
    {
        return new StringBuffer().append("TCP_CLUSTER_MESSAGE: ").append(mMessage).toString();
    }
}
