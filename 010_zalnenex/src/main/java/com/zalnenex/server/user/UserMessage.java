/*
 * Cluster message for user data; each constructor passes its arguments unchanged to the matching
 * AbstractClusterMessage constructor.
 */
package com.zalnenex.server.user;

import com.zalnenex.server.cluster.AbstractClusterMessage;

public class UserMessage extends AbstractClusterMessage {
	
	public UserMessage() {
		super();
	}
	
	public UserMessage(String qualifer, int action) {
		super(qualifer, action);
	}
	
	public UserMessage(String qualifer, String userid) {
		super(qualifer, userid);
	}
}
