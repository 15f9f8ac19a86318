/*
 * Query message that non-lead hosts send to the lead host, which answers with its current list of
 * cluster hosts.
 */
package com.zalnenex.server.cluster;

import com.zalnenex.server.cluster.exceptions.ClusterException;

import java.io.Serializable;

public class GetActiveClusterHosts extends AbstractInterServerMessage implements Serializable
{
    @Override
    void processMessage(final ClusterMessenger cm, final ClusterMessenger.TCPMessageHandler handler, final UniqueId messageId) throws ClusterException
    {
        assert(cm.isLeadHost());
        // The reply goes out on a new thread, so processMessage returns without waiting for
        // sendResponse to finish.
        new Thread(new Runnable(){
        	public void run() {
        		// Answer the query with the current host list from a separate thread
        		handler.sendResponse(messageId, cm.getHostsInCluster());
        	}
        }).start();
    }

}
