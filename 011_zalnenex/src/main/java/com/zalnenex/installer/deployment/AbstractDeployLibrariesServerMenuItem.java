package com.zalnenex.installer.deployment;

import com.zalnenex.installer.websphere.ZalnenexScript;

/**
 * Deploy the shared libraries at the server level.
 *
 */
public abstract class AbstractDeployLibrariesServerMenuItem extends
		AbstractDeployLibrariesMenuItem {

	/**
	 * @param parent
	 */
	public AbstractDeployLibrariesServerMenuItem(IMenu parent) {
		super(parent);
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractMenuItem#itemSelected()
	 */
	public void itemSelected() {
		try {
			/* print a list of the servers */
			getWSAdminClient().printCommand("servers = zalnenex.toArray(AdminConfig.list(\"Server\"))");
			String[] output = getWSAdminClient().printCommand("print len(servers)");
			int len = Integer.parseInt(output[0]);
			final String[] servers = new String[len];
			// Returning early here protects the use of servers[0] below.
			if (servers.length == 0) {
				getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.server.notfound"));
				return;
			}
			for (int i=0; i<servers.length; i++) {
				output = getWSAdminClient().printCommand("print servers["+i+"]");
				servers[i] = output[0];
			}
			// There is no list of affected servers here because the choice is itself the single
			// target.
			final String server = chooseFromList(ResourceManager.getResource("deployer.menu.item.deploy.libraries.server.select"), servers, servers[0]);
			
			/* ask the user if we are ready to continue */
			if(!askQuestion(ResourceManager.getResource("deployer.menu.continue"))) {
				return;
			}
		
			/* install the libraries */
			doWork(server);
		} catch (BackException be) {
			/* don't need to print anything */
		} catch(Exception e) {
			getParentMenu().getController().println(e.getLocalizedMessage());
		}
	}

	/**
	 * The target passed here is the server id chosen by the user.
	 */
	protected abstract void doWork(String server) throws Exception;

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractDeployLibrariesMenuItem#removeVariable(java.lang.String)
	 */
	protected void removeVariable(String name) throws Exception {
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
