package com.zalnenex.installer.deployment;

import com.zalnenex.installer.websphere.ZalnenexScript;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * For cluster level, we want to use the saved server level library configuration so we have to loop
 * through all of the servers as instances, rather than using the Cluster as the target of a command. 
 *
 */
public abstract class AbstractDeployLibrariesClusterMenuItem extends
		AbstractDeployLibrariesMenuItem {

	/** map cluster->servers */
	private HashMap clusterHash = new HashMap();
	
	/**
	 * @param parent
	 */
	public AbstractDeployLibrariesClusterMenuItem(IMenu parent) {
		super(parent);
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractMenuItem#itemSelected()
	 */
	public void itemSelected() {
		try {
			/* find clusters */
			clusterHash.clear();
			getWSAdminClient().printCommand("cells = zalnenex.toArray(AdminConfig.list(\"Cell\"))");
			String[] output = getWSAdminClient().printCommand("print len(cells)");
			int len = Integer.parseInt(output[0]);
			for (int k=0; k<len; k++) {
				// Binds "cell" to the cell name, which is used in the getid path built for each
				// member below.
				getWSAdminClient().printCommand("cell = AdminConfig.showAttribute(cells[" + k + "], \"name\")");
				getWSAdminClient().printCommand("clusters = zalnenex.toArray(AdminConfig.list(\"ServerCluster\", cells[" + k + "]))");
				output = getWSAdminClient().printCommand("print len(clusters)");
				int clusterCount = Integer.parseInt(output[0]);
				if (clusterCount == 0)
					continue;
				for (int i=0; i<clusterCount; i++) {
					output = getWSAdminClient().printCommand("print clusters["+i+"]");
					final String cluster = output[0];
					getWSAdminClient().printCommand("members = AdminConfig.showAttribute(clusters["+i+"], \"members\")");
					getWSAdminClient().printCommand("members = zalnenex.wasArray(members)");
					output = getWSAdminClient().printCommand("print len(members)");
	
					int memberCount = Integer.parseInt(output[0]);
					ArrayList memberServers = new ArrayList();
					for (int j=0; j<memberCount; j++) {
						getWSAdminClient().printCommand("server = AdminConfig.showAttribute(members["+j+"], \"memberName\")");
						getWSAdminClient().printCommand("node = AdminConfig.showAttribute(members["+j+"], \"nodeName\")");
						// Builds a path like /Cell:c/Node:n/Server:s/ to turn a member into a
						// server config id.
						output = getWSAdminClient().printCommand("print AdminConfig.getid(\"/Cell:\" + cell + \"/Node:\" + node + \"/Server:\" + server + \"/\")");
						String server = output[0];
						// A reply equal to the bare prompt "wsadmin>" means nothing was printed,
						// so that member is skipped.
						if (server.equals("wsadmin>"))
							continue;
						memberServers.add(server);
					}
					String[] servers = new String[memberServers.size()];
					// Clusters with no resolvable members are still stored, with an empty array.
					memberServers.toArray(servers);
					/* store the library installation information in a hashmap */
					clusterHash.put(cluster, servers);
				}
			}
			
			/* print a list of possible clusters */
			final String[] clusters = new String[clusterHash.size()];
			if (clusters.length == 0) {
				getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.cluster.notfound"));
				return;
			}
			// The order comes from the HashMap keys and is not stable, so clusters[0] as the
			// default is arbitrary.
			clusterHash.keySet().toArray(clusters);
			final String cluster = chooseFromList(ResourceManager.getResource("deployer.menu.item.deploy.libraries.cluster.select"), clusters, clusters[0]);
			
			/* print a list of what will be updated */
			getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.servers"));
			// The key is always present because the choice comes from this map's own keys.
			String[] servers = (String[])clusterHash.get(cluster);
			for (int i=0; i<servers.length; i++) {
				getParentMenu().getController().println(servers[i]);
			}
			
			/* ask the user if we are ready to continue */
			if(!askQuestion(ResourceManager.getResource("deployer.menu.continue"))) {
				return;
			}
		
			/* install the libraries */
			doWork(cluster);
		} catch (BackException be) {
			/* don't need to print anything */
		} catch(Exception e) {
			getParentMenu().getController().println(e.getLocalizedMessage());
		}

	}

	/**
	 * The target passed here is the cluster id, which is the key into the cluster-to-servers map.
	 */
	protected abstract void doWork(String cluster) throws Exception;

	/**
	 *  we don't want to install the libraries to the cluster, but rather go through the list
	 *  of servers and install them at each instance so that we can pick up server level overrides.
	 */
	protected void installSharedLibraries(String target) throws Exception {
		/* retrieve the servers in a cluster from the hashmap */
		String[] servers = (String[])clusterHash.get(target);		
		// An unknown cluster means no servers are processed and no error is raised.
		if (servers == null)
			servers = new String[0];
		for (int i=0; i<servers.length; i++) {
			// Each server is installed and saved on its own, so a failure partway leaves the
			// earlier servers already changed.
			super.installSharedLibraries(servers[i]);
		}
	}
	
	/**
	 * also uninstall at each server instance of the cluster
	 */
	protected void uninstallSharedLibraries(String target) throws Exception {
		/* retrieve the servers in a cluster from the hashmap */
		String[] servers = (String[])clusterHash.get(target);		
		if (servers == null)
			servers = new String[0];
		for (int i=0; i<servers.length; i++) {
			super.uninstallSharedLibraries(servers[i]);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractDeployLibrariesMenuItem#removeVariable(java.lang.String)
	 */
	protected void removeVariable(String name) throws Exception {
		// Variables are set at server scope because the work is done per member server.
		ZalnenexScript.removeServerVariable(name);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractDeployLibrariesMenuItem#setVariable(java.lang.String, java.lang.String)
	 */
	protected void setVariable(String name, String value) throws Exception {
		ZalnenexScript.setServerVariable(name, value);
	}

}
