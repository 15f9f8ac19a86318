package com.zalnenex.installer.deployment;

/**
 * The menu item that handles deploying the JDBC drivers as shared libraries
 * at the cell level.
 *
 */
public class DeployLibrariesCellMenuItem extends AbstractDeployLibrariesCellMenuItem {
	public DeployLibrariesCellMenuItem(IMenu parent) {
		super(parent);
	}
	
	public String getDisplayName() {
		return ResourceManager.getResource("deployer.menu.item.deploy.libraries.level.cell");
	}

	protected void doWork(String cell) throws Exception {
		// The shared libraries are installed at cell scope, using the cell variables set by the
		// parent class.
		installSharedLibraries(cell);
	}

}
