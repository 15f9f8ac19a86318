/*
 * Base for messages passed between cluster servers: subclasses define how a received message is
 * handled, and sending always goes through the given connection handler.
 */
package com.zalnenex.server.cluster;

import com.zalnenex.server.cluster.exceptions.ClusterException;

public abstract class AbstractInterServerMessage  {

    /**
     * Runs on the receiving server, with the connection the message came in on and the query id
     * any reply must carry.
     */
    abstract void processMessage(ClusterMessenger messenger, ClusterMessenger.TCPMessageHandler connHandler, UniqueId queryId) throws ClusterException;

    final void sendMessage(ClusterMessenger cm, ClusterMessenger.TCPMessageHandler connHandler) {
        connHandler.sendMessage(this);
    }
}
