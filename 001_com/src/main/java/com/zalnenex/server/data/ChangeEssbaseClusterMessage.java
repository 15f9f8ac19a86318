package com.zalnenex.server.data;

import com.zalnenex.server.cluster.AbstractClusterMessage;

/**
 * A cluster message that asks the other servers of the cluster to switch to another Essbase
 * client: the Essbase version and the folder of its client, which DataManager hands to the
 * change Essbase tool on each server that receives it.
 */
public class ChangeEssbaseClusterMessage extends AbstractClusterMessage {
	/**
	 * Receivers read both values back only through the getters, and the constructor is the only
	 * place that sets them.
	 */
	private int version;
	private String clientPath;

	public ChangeEssbaseClusterMessage(int version, String clientPath) {
		this.version = version;
		this.clientPath = clientPath;
	}

	public int getVersion() {
		return version;
	}

	public String getClientPath() {
		return clientPath;
	}
}
