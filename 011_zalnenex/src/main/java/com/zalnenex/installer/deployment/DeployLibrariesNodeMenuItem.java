/*
 * Node-level deploy item: its label comes from the resource bundle, and doWork passes the
 * directory to the inherited installSharedLibraries.
 */
package com.zalnenex.installer.deployment;

public class DeployLibrariesNodeMenuItem extends
		AbstractDeployLibrariesNodeMenuItem {

	public DeployLibrariesNodeMenuItem(IMenu parent) {
		super(parent);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.level.node");
	}

	protected void doWork(String zalnenexDir) throws Exception {
		installSharedLibraries(zalnenexDir);
	}

}
