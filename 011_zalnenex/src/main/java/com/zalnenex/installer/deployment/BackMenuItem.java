package com.zalnenex.installer.deployment;

/**
 * An IMenuItem that returns to the parent menu.
 *
 */
public class BackMenuItem extends AbstractMenuItem {
	
	/**
	 * @param parent
	 */
	public BackMenuItem(IMenu parent) {
		super(parent);
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.IMenuItem#getDisplayName()
	 */
	public String getDisplayName() {
		return ResourceManager.getResource("deployer.menu.item.back");
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.IMenuItem#itemSelected()
	 */
	public void itemSelected() {
		// Redisplays the parent menu.
		getParentMenu().getController().showMenu(getParentMenu());
	}

	public boolean showDivider() {
		// A divider is shown above Back to separate it from the actions.
		return true;
	}
}
