package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.cluster.AbstractClusterMessage;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.cluster.IClusterMessageListener;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;

public class CommandCluster implements ICommand, IClusterMessageListener {

    /**
     * Registers as a listener for cluster shutdown messages as soon as the command table is built.
     */
    public CommandCluster() {
    	ClusterManager.getManager().addListener(this, new Class[] { ClusterShutdownMessage.class });
    }

    /**
     * Get command name.
     */
    public String getName() {
        return "CLUSTER";
    }

    /**
     * Get command description.
     */
    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_CLUSTER_DESC");
    }

    /**
     * Get command usage.
     */
    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_CLUSTER_USAGE");
    }

    /**
     * Get command format.
     */
    public int getFormat() {
        return 1;
    }

    /**
     * Is command allowed remotely.
     */
    public boolean isRemoteAllowed() {
        return true;
    }

    /**
     * Is command allowed locally.
     */
    public boolean isLocalAllowed() {
        return true;
    }

    /**
     * Is command visibile.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * Is command allowed to do a partial name match.
     */
    public boolean allowPartialNames() {
        return true;
    }

    /**
     * Execute the command.
     * @param console the client console.
     * @param obj array of IControl objects.
     * @param commandtok commnand string tokenized.
     */
    public void processCommand(Console console, Object[] obj, CommandTokenizer commandtok) throws InvalidCommandArgumentException, CommandException {
    	// Any prefix of "shutdown" such as "s" or "shut" triggers a cluster shutdown.
    	String functionLetters = commandtok.remainder().toLowerCase();
    	
    	if (functionLetters == null || functionLetters.length() == 0) {
    		return;
    	}
    	if ("shutdown".startsWith(functionLetters)) {
    		// Other members are told first, because this server's own shutdown comes next.
    		ClusterManager.getManager().broadcastMessage(new ClusterShutdownMessage());
    		
    		// i'm going down but the others have been told
    		Server.getServer().shutdown();
    	}
    	else {
			new Message(Message.ERROR, "Cluster Manager", -8517, new Object[] { functionLetters }).send();
    	}
    }

	public void clusterMessageReceived(AbstractClusterMessage message, boolean fromOwnHost) {
		
		// Only shutdown messages from other hosts stop this server; its own broadcast is ignored
		// here since it already shuts itself down.
		if (!fromOwnHost) {
			Server.getServer().shutdown();
		}
	}
}
