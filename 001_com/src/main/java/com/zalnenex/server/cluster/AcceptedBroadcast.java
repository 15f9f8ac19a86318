/*
 * Serializable inter-server cluster message with no fields of its own; processMessage ignores its
 * arguments, so handling one takes no action.
 */
package com.zalnenex.server.cluster;

import com.zalnenex.server.cluster.exceptions.ClusterException;

import java.io.Serializable;

public class AcceptedBroadcast extends AbstractInterServerMessage implements Serializable {
	static final long serialVersionUID = -705208526230748933L;
	
	void processMessage(ClusterMessenger messenger, ClusterMessenger.TCPMessageHandler tcpMessageHandler, UniqueId uniqueId) throws ClusterException {
        // Do nothing
    }
}
