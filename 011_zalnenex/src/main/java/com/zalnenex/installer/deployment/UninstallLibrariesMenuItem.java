/*
 * Submenu for removing libraries. Selecting it makes the controller show this menu, whose five
 * entries are four scope items that call uninstallSharedLibraries plus a back item. The children
 * receive this submenu's parent rather than the submenu, so their controller lookups go through
 * that parent.
 */
package com.zalnenex.installer.deployment;

public class UninstallLibrariesMenuItem extends AbstractMenuItem implements
		IMenu {

	IMenuItem[] menuItems = null;

	public UninstallLibrariesMenuItem(IMenu parent) {
		super(parent);
		menuItems = new IMenuItem[5];
		menuItems[0] = new UnDeployLibrariesClusterMenuItem(parent);
		menuItems[1] = new UnDeployLibrariesCellMenuItem(parent);
		menuItems[2] = new UnDeployLibrariesNodeMenuItem(parent);
		menuItems[3] = new UnDeployLibrariesServerMenuItem(parent);
		menuItems[4] = new BackMenuItem(parent);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.uninstall.libraries");
	}

	public void itemSelected() {
		this.getController().showMenu(this);
	}

	public IMenuController getController() {
		return this.getParentMenu().getController();
	}

	/**
	 * The intro key uses undeploy while the display-name key uses uninstall, so the bundle must
	 * hold both.
	 */
	public String getIntroductionMessage() {
		return ResourceManager
				.getResource("deployer.menu.item.undeploy.libraries.intro");
	}

	public IMenuItem[] getMenuItems() {
		return this.menuItems;
	}

	public void itemSelected(IMenuItem menueItem) {
		menueItem.itemSelected();

	}
}
