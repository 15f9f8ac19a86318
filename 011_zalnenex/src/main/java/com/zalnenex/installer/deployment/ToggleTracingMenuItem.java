/*
 * Flips a trace flag held in a static field, so all instances share it. The new value is pushed to
 * the wsadmin client only if one already exists, and isTrace exposes the flag to other code.
 */
package com.zalnenex.installer.deployment;

import com.zalnenex.installer.websphere.WSAdminClient;

public class ToggleTracingMenuItem extends AbstractMenuItem {

	private static boolean trace = false;

	public ToggleTracingMenuItem(IMenu parentMenu) {
		super(parentMenu);
	}

	public String getDisplayName() {
		return ResourceManager.getResource("deployer.menu.item.trace");
	}

	public static boolean isTrace() {
		return trace;
	}

	public void itemSelected() {
		trace = !trace;
		if (WSAdminClient.getWSAdminClient() != null) {
			WSAdminClient.getWSAdminClient().setTrace(trace);
		}
		getParentMenu().getController().println(
				trace ? ResourceManager
						.getResource("deployer.menu.item.trace.on")
						: ResourceManager
								.getResource("deployer.menu.item.trace.off"));
	}

}
