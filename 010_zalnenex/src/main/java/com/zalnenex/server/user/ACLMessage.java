package com.zalnenex.server.user;

import com.zalnenex.server.cluster.AbstractClusterMessage;

/** 
 * ACLMessage is sent to other nodes to let them know an ACL has
 * been deleted, or has been SAVED, and should be "discarded" (or deleted) from
 * their server.
 */
public class ACLMessage extends AbstractClusterMessage {

    /**
     * No-argument constructor, left for the cluster layer to create instances.
     */
    public ACLMessage() {
    }

    /**
     * Command 1 is used for delete and 4 for save in ACL.
     */
    public ACLMessage(String aclID, int command ) {
        super(aclID, command);
    }
}
