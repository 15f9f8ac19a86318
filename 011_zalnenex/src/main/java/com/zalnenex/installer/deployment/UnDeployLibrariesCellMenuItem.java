/*
 * Cell-level removal item: doWork passes the directory to the inherited uninstallSharedLibraries,
 * and the label reuses the deploy cell key.
 */
package com.zalnenex.installer.deployment;

public class UnDeployLibrariesCellMenuItem extends
		AbstractDeployLibrariesCellMenuItem {

	public UnDeployLibrariesCellMenuItem(IMenu parent) {
		super(parent);
	}

	protected void doWork(String zalnenexDir) throws Exception {
		uninstallSharedLibraries(zalnenexDir);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.level.cell");
	}
}
