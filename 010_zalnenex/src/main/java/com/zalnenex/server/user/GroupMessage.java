package com.zalnenex.server.user;

import com.zalnenex.server.cluster.AbstractClusterMessage;

/** 
 * GroupMessage contains changes made to a groups definition, and should be 
 * reflected in all servers within the cluster.
 */
public class GroupMessage extends AbstractClusterMessage {

    /**
     * No-argument constructor, left for the cluster layer to create instances.
     */
    public GroupMessage() {
    }

    public GroupMessage( String groupID, int command ) {
        super(groupID, command);
    }
    
    /**
     * Carries a reason string in place of a numeric command.
     */
    public GroupMessage( String groupID, String reason) {
        super(groupID, reason);
    }

}
