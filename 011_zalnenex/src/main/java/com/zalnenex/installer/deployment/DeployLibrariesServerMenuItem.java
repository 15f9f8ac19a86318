/*
 * Server-level deploy item: its label comes from the resource bundle, and doWork passes the
 * directory to the inherited installSharedLibraries.
 */
package com.zalnenex.installer.deployment;

public class DeployLibrariesServerMenuItem extends
		AbstractDeployLibrariesServerMenuItem {

	public DeployLibrariesServerMenuItem(IMenu parent) {
		super(parent);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.level.server");
	}

	protected void doWork(String zalnenexDir) throws Exception {
		installSharedLibraries(zalnenexDir);
	}

}
