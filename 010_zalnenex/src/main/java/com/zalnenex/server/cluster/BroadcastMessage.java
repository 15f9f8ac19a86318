package com.zalnenex.server.cluster;

import com.zalnenex.server.Server;
import com.zalnenex.server.cluster.exceptions.ClusterException;

import java.io.Serializable;

public class BroadcastMessage extends AbstractInterServerMessage implements Serializable {

	static final long serialVersionUID = -6099060610088303912L;
	AbstractClusterMessage mMessage;
    
    String machineName;
    String instanceName;

    public BroadcastMessage( AbstractClusterMessage pMessage ) {
        mMessage = pMessage;
        // The sender's instance and machine names are recorded at construction time. The no-arg
        // constructor leaves them null.
        instanceName = Server.getServer().getInstanceName();
        machineName = Server.getServer().getUniqueMachineName();
    }

    public BroadcastMessage(){
    }

    /**
     * Every receiver notifies its local listeners. Only the lead host then passes the message on,
     * so each host gets it once.
     */
    void processMessage(ClusterMessenger cm, ClusterMessenger.TCPMessageHandler th, UniqueId queryId) throws ClusterException {

        // No matter what, when you receive a broadcast message, you
        // should update listeners of the cluster event
        ClusterManager.getManager().notifyListeners(mMessage, false);

        // But you should pass the message to other clients if you're
        // the lead host
        if (cm.isLeadHost()){
            // The host the message came from is excluded so the message does not loop back to it.
            cm.sendToAllHosts(this, th.getHostId());
        }
    }
}
