/*
 * Top-level menu handed to the controller at start-up. It holds the controller and forwards a
 * chosen item's selection to that item.
 */
package com.zalnenex.installer.deployment;

public class MainMenu implements IMenu {

	private MenuController controller;
	/**
	 * Field initialisers run before the constructor body, so these items are built while
	 * controller is still null. Array order is the on-screen numbering, 1 to 5.
	 */
	private IMenuItem[] items = {
			new DeployLibrariesMenuItem(this), new UninstallLibrariesMenuItem(this),
			new SearchForInstalledLibrariesMenuItem(this), 
			new ToggleTracingMenuItem(this), new ExitMenuItem(this) };

	public MainMenu(MenuController controller) {
		this.controller = controller;
	}

	public String getIntroductionMessage() {
		return ResourceManager.getResource("deployer.menu.main.intro");
	}

	public IMenuItem[] getMenuItems() {
		return items;
	}

	public void itemSelected(IMenuItem chosen) {
		chosen.itemSelected();
	}

	public IMenuController getController() {
		return controller;
	}

}
