package com.zalnenex.server.user;

import com.zalnenex.server.cluster.AbstractClusterMessage;

/**
 * Cluster message sent by the user manager.
 */
public class UserMgrMessage extends AbstractClusterMessage {

	
	/**
	 * The constructor of UserMgrMessage.
	 * @param qualifier - the qualifier of the message
	 */
	public UserMgrMessage(String qualifier) {
		// The action is fixed at 4 for every message built with a qualifier here.
		super(qualifier, 4);
	}
	
	/**
	 * No-argument form, leaving qualifier and action to AbstractClusterMessage's defaults.
	 */
	public UserMgrMessage() {
		super();
	}

}
