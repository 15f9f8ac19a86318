/*
 * Cluster-level removal item: doWork passes the directory to the inherited
 * uninstallSharedLibraries, and the label reuses the deploy cluster key.
 */
package com.zalnenex.installer.deployment;

public class UnDeployLibrariesClusterMenuItem extends
		AbstractDeployLibrariesClusterMenuItem {

	public UnDeployLibrariesClusterMenuItem(IMenu parent) {
		super(parent);
	}

	protected void doWork(String zalnenexDir) throws Exception {
		uninstallSharedLibraries(zalnenexDir);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.level.cluster");
	}
}
