/*
 * Node-level removal item: doWork passes the directory to the inherited uninstallSharedLibraries,
 * and the label reuses the deploy node key.
 */
package com.zalnenex.installer.deployment;

public class UnDeployLibrariesNodeMenuItem extends
		AbstractDeployLibrariesNodeMenuItem {

	public UnDeployLibrariesNodeMenuItem(IMenu parent) {
		super(parent);
	}

	protected void doWork(String zalnenexDir) throws Exception {
		uninstallSharedLibraries(zalnenexDir);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.level.node");
	}
}
