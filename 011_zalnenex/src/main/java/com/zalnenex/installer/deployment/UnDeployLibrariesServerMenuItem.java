/*
 * Server-level removal item: doWork passes the directory to the inherited
 * uninstallSharedLibraries, and the label reuses the deploy server key.
 */
package com.zalnenex.installer.deployment;

public class UnDeployLibrariesServerMenuItem extends
		AbstractDeployLibrariesServerMenuItem {

	public UnDeployLibrariesServerMenuItem(IMenu parent) {
		super(parent);
	}

	protected void doWork(String zalnenexDir) throws Exception {
		uninstallSharedLibraries(zalnenexDir);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.level.server");
	}
}
