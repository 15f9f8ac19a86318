/*
 * Cluster-level deploy item: its label comes from the resource bundle, and its doWork hook passes
 * the given directory to the inherited installSharedLibraries.
 */
package com.zalnenex.installer.deployment;

public class DeployLibrariesClusterMenuItem extends
		AbstractDeployLibrariesClusterMenuItem {

	public DeployLibrariesClusterMenuItem(IMenu parent) {
		super(parent);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.level.cluster");
	}

	protected void doWork(String zalnenexDir) throws Exception {
		installSharedLibraries(zalnenexDir);
	}

}
