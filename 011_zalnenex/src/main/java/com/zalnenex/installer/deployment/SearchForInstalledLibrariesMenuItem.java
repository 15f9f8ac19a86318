/*
 * Lists the configured libraries whose names start with abx_ by sending wsadmin commands one at a
 * time. It stores the library list in a script variable, reads the list's length, then prints each
 * entry by index.
 */
package com.zalnenex.installer.deployment;

public class SearchForInstalledLibrariesMenuItem extends AbstractMenuItem {

	public SearchForInstalledLibrariesMenuItem(IMenu parent) {
		super(parent);
	}

	public String getDisplayName() {
		return ResourceManager
				.getResource("deployer.menu.item.deploy.libraries.search");
	}

	public void itemSelected() {
		try {
			boolean found = false;
			String res[] = null;
			String len = null;
			// This command only assigns currentLibraries inside the session, and its output is
			// overwritten unread; the later commands read that variable.
			res = getWSAdminClient().printCommand("currentLibraries = zalnenex.toArray(AdminConfig.list(\"Library\"))");
			res = getWSAdminClient().printCommand("print len(currentLibraries)");
			len = res[0];
			// A non-numeric first output line makes parseInt throw, which the catch below handles.
			int librariesLen = Integer.parseInt(len);
			for (int m = 0; m < librariesLen; m++) {
				res = getWSAdminClient().printCommand("print currentLibraries[" + m + "]");
				String libname = res[0];
				if (libname.trim().startsWith("abx_")) {
					found = true;
					getParentMenu().getController().println(libname);
				}
			}
			if (!found) {
				getParentMenu().getController().println(
						ResourceManager
								.getResource("deployer.menu.item.deploy.libraries.search.none"));
			}

		} catch (Exception ex) {
			// Any failure is printed as its message, so control returns to the menu loop instead
			// of propagating.
			getParentMenu().getController().println(ex.getLocalizedMessage());
		}
	}

}
