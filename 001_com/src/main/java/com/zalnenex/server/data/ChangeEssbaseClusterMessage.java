package com.zalnenex.server.data;

import com.zalnenex.server.cluster.AbstractClusterMessage;

/**
 * A cluster message that tells the other servers of a cluster to change their default Essbase
 * version and client path, as the Essbase setup wizard did on the server that sends it.
 */
public class ChangeEssbaseClusterMessage extends AbstractClusterMessage {

	private int version;
	private String clientPath;

	public ChangeEssbaseClusterMessage(int version, String clientPath) {
		super(String.valueOf(version), CHANGE_REQUEST);
		this.version = version;
		this.clientPath = clientPath;
	}

	/**
	 * A public no-argument constructor is kept.
	 */
	public ChangeEssbaseClusterMessage() {
	}

	public int getVersion() {
		return version;
	}

	public String getClientPath() {
		return clientPath;
	}
}
