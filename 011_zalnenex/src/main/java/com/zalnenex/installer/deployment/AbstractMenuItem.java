/*
 * Base for console menu items: it keeps the parent menu, whose controller does every print and
 * read, and offers prompts for a value, a yes/no answer and a numbered choice. getWSAdminClient
 * starts the shared wsadmin client and loads the script helpers on the first call, then reuses
 * that client, so subclasses call it before using ZalnenexScript.
 */
package com.zalnenex.installer.deployment;

import com.zalnenex.installer.websphere.ZalnenexScript;
import com.zalnenex.installer.websphere.DetectDefaultWebSphereProfile;
import com.zalnenex.installer.websphere.WSAdminClient;

import java.io.File;

/**
 * Abstract class containing utility methods for implementing IMenuItem.
 *
 */
public abstract class AbstractMenuItem implements IMenuItem {

	/** the parent menu */
	private IMenu parent;
	
	/**
	 * @param parent
	 */
	public AbstractMenuItem(IMenu parent) {
		this.parent = parent;
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.IMenuItem#getParentMenu()
	 */
	public IMenu getParentMenu() {
		return parent;
	}

	/**
	 * Display a message with the current value and prompt the user for a new
	 * value; an empty answer keeps the current value.
	 * @param messageKey
	 * @param propertyKey
	 * 
	 * @return the string
	 * @throws Exception
	 */
	protected String promptForValue(String messageKey, String propertyKey) throws Exception {
		getParentMenu().getController().print(ResourceManager.getResource(messageKey) + "[" + 
				CurrentConfiguration.getProperty(propertyKey) + "]" + ":");
		// An empty line keeps the configured value; a non-empty answer is returned as typed,
		// without trimming.
		String dir = getParentMenu().getController().readLine();
		if (!dir.equals(""))
			return dir;
		return CurrentConfiguration.getProperty(propertyKey);
	}
	
	protected boolean askQuestion(String checkKey) throws Exception {
		getParentMenu().getController().print(checkKey + "[Y/N]:");
		String answer = getParentMenu().getController().readLine();
		// Only "y" or "yes", after trimming and in any case, count as yes; anything else,
		// including an empty line, is no.
		return (answer.trim().toLowerCase().equals("y") || answer.trim().toLowerCase().equals("yes"));
	}
	protected String chooseFromList(String prompt, String[] items, String defaultItem) throws Exception {
		// A single item is chosen without prompting, whatever the default is.
		if (items.length == 1) {
			getParentMenu().getController().println(ResourceManager.getResource("deployer.controller.selected", items[0]));
			return items[0];
		}

		getParentMenu().getController().println(prompt);
		for (int i=0; i<items.length; i++) {
			getParentMenu().getController().println(Integer.toString(i+1) + (items[i].equals(defaultItem) ? "*" : "") + ") " + items[i]);
		}
		getParentMenu().getController().println("---------------------");
		getParentMenu().getController().println(Integer.toString(items.length+1) + ") "+ ResourceManager.getResource("deployer.menu.item.back"));
		getParentMenu().getController().println("");
		// The back entry is numbered items.length+1, e.g. with 3 items "4" is back.
		getParentMenu().getController().print(ResourceManager.getResource("deployer.controller.select", new Integer(items.length + 1)));
		String answer = getParentMenu().getController().readLine();
		// An empty answer, or the wsadmin prompt text read as input, picks the default item.
		if (answer.equals("") || answer.equals("wsadmin>"))
			return defaultItem;
		// A non-numeric answer throws NumberFormatException, while any number outside
		// 1..items.length, the back entry included, throws BackException so callers return
		// quietly; e.g. with 3 items, "2" returns items[1].
		int result = Integer.parseInt(answer);
		if ((result < 1) || (result > items.length))
			throw new BackException();
		return items[result-1];
	}
	
	protected WSAdminClient getWSAdminClient() throws Exception {
		String wasHome = CurrentConfiguration.getProperty("WAS_HOME");
		String wasProfile = CurrentConfiguration.getProperty("WEBSPHERE_PROFILE");
		 
		String profileHome = DetectDefaultWebSphereProfile.getprofilePath(wasProfile,wasHome);
		File wasProfilePath = new File(profileHome);
		// Only the first call initializes the client and loads the functions from UninstallerData;
		// later calls return the existing client.
		if (WSAdminClient.getWSAdminClient() == null) {
			getParentMenu().getController().println(ResourceManager.getResource("deployer.controller.pleasewait"));
			WSAdminClient.initialize(wasProfilePath.getAbsolutePath(), ToggleTracingMenuItem.isTrace());
			/* load the WAS functions */
			String abxInstallDir = CurrentConfiguration.getInstallDir();
			File uninstallerDir = new File(abxInstallDir, "UninstallerData");
			ZalnenexScript.init(uninstallerDir.getAbsolutePath());
		}
		return WSAdminClient.getWSAdminClient();
	}
	
	public boolean showDivider() {
		return false;
	}
}
