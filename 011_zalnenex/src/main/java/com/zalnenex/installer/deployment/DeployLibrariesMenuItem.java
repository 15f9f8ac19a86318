/*
 * Submenu for deploying libraries. Selecting it makes the controller show this object as the
 * current menu, which offers four scope items plus a back item. The children are built with this
 * submenu's parent, not with the submenu, so their parent-menu and controller lookups go through
 * the menu that owns this one. A static helper also deletes the jar files listed as keys in
 * abx_jars.properties under lib/ext of the given directory, then deletes that properties file.
 */
package com.zalnenex.installer.deployment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class DeployLibrariesMenuItem extends AbstractMenuItem implements IMenu {

	IMenuItem[] menuItems = null;

	public DeployLibrariesMenuItem(IMenu parent) {
		super(parent);
		menuItems = new IMenuItem[5];
		menuItems[0] = new DeployLibrariesClusterMenuItem(parent);
		menuItems[1] = new DeployLibrariesCellMenuItem(parent);
		menuItems[2] = new DeployLibrariesNodeMenuItem(parent);
		menuItems[3] = new DeployLibrariesServerMenuItem(parent);
		menuItems[4] = new BackMenuItem(parent);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries");
	}

	/**
	 * This only swaps the controller's current menu; MenuController draws the submenu when busy is
	 * cleared after this call returns.
	 */
	public void itemSelected() {
		this.getController().showMenu(this);
	}

	public static void deleteOldWebSphereJars(String zalnenexDir)
			throws Exception {
		File extDir = new File(new File(zalnenexDir, "lib"), "ext");
		Properties properties = new Properties();

		File propertiesFile = null;
		// Without the properties file there is nothing to clean up, so the method returns and
		// lib/ext is left untouched.
		if (!(new File(extDir, "abx_jars.properties").exists())) {
			return;
		}
		propertiesFile = new File(extDir, "abx_jars.properties");
		FileInputStream fis = new FileInputStream(propertiesFile);
		properties.load(fis);
		fis.close();
		// Only the keys are used; each key is taken as a file name relative to lib/ext, and the
		// values are never read.
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements()) {
			String fileName = (String) keys.nextElement();
			File file = new File(extDir, fileName);
			try{
				// File.delete signals failure by returning false rather than throwing, so a
				// missing jar does not stop the loop.
				file.delete();
			}catch(Exception e){
				//  ignore if the delete fails
			}
		}
		// The list file is removed last, after each listed jar has been tried.
		propertiesFile.delete();
	}

	public IMenuController getController() {
		return this.getParentMenu().getController();
	}

	public String getIntroductionMessage() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.intro");
	}

	public IMenuItem[] getMenuItems() {
		return this.menuItems;
	}

	public void itemSelected(IMenuItem menueItem) {
		menueItem.itemSelected();

	}

}
