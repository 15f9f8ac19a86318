package com.zalnenex.server.command;

import com.zalnenex.server.cluster.AbstractClusterMessage;

import java.io.Serializable;

/**
 * A class used to inform other cluster members of planned shutdown
 */
public class ClusterShutdownMessage extends AbstractClusterMessage implements Serializable {

}
