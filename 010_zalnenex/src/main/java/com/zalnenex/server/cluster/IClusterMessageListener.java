package com.zalnenex.server.cluster;

/**
 * Callback through which each received cluster message is delivered.
 */
public interface IClusterMessageListener
{
    /**
     * Called when a cluster message such as a heartbeat is received.
     */
    public void clusterMessageReceived( AbstractClusterMessage a_msg, boolean a_wasFromClient ) ;
}
