package com.zalnenex.installer.deployment;

import com.zalnenex.installer.websphere.ZalnenexScript;

/**
 * Deploy the shared libraries at the node level.
 *
 */
public abstract class AbstractDeployLibrariesNodeMenuItem extends
		AbstractDeployLibrariesMenuItem {

	/**
	 * @param parent
	 */
	public AbstractDeployLibrariesNodeMenuItem(IMenu parent) {
		super(parent);
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractMenuItem#itemSelected()
	 */
	public void itemSelected() {
		try {
			/* print a list of the nodes */
			getWSAdminClient().printCommand("nodes = zalnenex.toArray(AdminConfig.list(\"Node\"))");
			String[] output = getWSAdminClient().printCommand("print len(nodes)");
			int len = Integer.parseInt(output[0]);
			// Returning early here protects the use of nodes[0] below.
			if (len == 0) {
				getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.node.notfound"));
				return;
			}
			final String[] nodes = new String[len];
			for (int i=0; i<nodes.length; i++) {
				output = getWSAdminClient().printCommand("print nodes["+i+"]");
				nodes[i] = output[0];
			}
			final String node = chooseFromList(ResourceManager.getResource("deployer.menu.item.deploy.libraries.node.select"), nodes, nodes[0]);
			
			/* print servers in node */
			getWSAdminClient().printCommand("servers = zalnenex.toArray(AdminConfig.list(\"Server\", \"" + node + "\"))");
			output = getWSAdminClient().printCommand("print len(servers)");
			len = Integer.parseInt(output[0]);
			final String[] servers = new String[len];
			for (int i=0; i<servers.length; i++) {
				output = getWSAdminClient().printCommand("print servers["+i+"]");
				servers[i] = output[0];
			}
			
			/* print a list of what will be updated */
			getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.servers"));
			for (int i=0; i<servers.length; i++) {
				getParentMenu().getController().println(servers[i]);
			}
			
			/* ask the user if we are ready to continue */
			if(!askQuestion(ResourceManager.getResource("deployer.menu.continue"))) {
				return;
			}
		
			/* install the libraries */
			doWork(node);
		} catch (BackException be) {
			/* don't need to print anything */
		} catch(Exception e) {
			// Prints only the message, which may be null for some exceptions.
			getParentMenu().getController().println(e.getLocalizedMessage());
		}
	}

	/**
	 * The target passed here is the node id chosen by the user.
	 */
	protected abstract void doWork(String node) throws Exception;

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractDeployLibrariesMenuItem#removeVariable(java.lang.String)
	 */
	protected void removeVariable(String name) throws Exception {
		ZalnenexScript.removeNodeVariable(name);
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractDeployLibrariesMenuItem#setVariable(java.lang.String, java.lang.String)
	 */
	protected void setVariable(String name, String value) throws Exception {
		ZalnenexScript.setNodeVariable(name, value);
	}
}
