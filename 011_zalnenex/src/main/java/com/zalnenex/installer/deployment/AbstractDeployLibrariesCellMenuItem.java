package com.zalnenex.installer.deployment;

import com.zalnenex.installer.websphere.ZalnenexScript;

/**
 * Deploy the shared libraries at the cell level.
 *
 */
public abstract class AbstractDeployLibrariesCellMenuItem extends
		AbstractDeployLibrariesMenuItem {

	/**
	 * @param parent
	 */
	public AbstractDeployLibrariesCellMenuItem(IMenu parent) {
		super(parent);
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractMenuItem#itemSelected()
	 */
	public void itemSelected() {
		try {
			/* print a list of the cells */
			getWSAdminClient().printCommand("cells = zalnenex.toArray(AdminConfig.list(\"Cell\"))");
			String[] output = getWSAdminClient().printCommand("print len(cells)");
			// The first output line is taken as the count; a non-numeric reply throws
			// NumberFormatException, which the outer catch reports.
			int len = Integer.parseInt(output[0]);
			final String[] cells = new String[len];
			// This check must come before cells[0] is used as the default choice.
			if (cells.length == 0) {
				getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.cell.notfound"));
				return;
			}
			for (int i=0; i<cells.length; i++) {
				output = getWSAdminClient().printCommand("print cells["+i+"]");
				cells[i] = output[0];
			}
			final String cell = chooseFromList(ResourceManager.getResource("deployer.menu.item.deploy.libraries.cell.select"), cells, cells[0]);
			
			/* print servers in cell */
			getWSAdminClient().printCommand("servers = zalnenex.toArray(AdminConfig.list(\"Server\", \"" + cell + "\"))");
			output = getWSAdminClient().printCommand("print len(servers)");
			len = Integer.parseInt(output[0]);
			final String[] servers = new String[len];
			for (int i=0; i<servers.length; i++) {
				output = getWSAdminClient().printCommand("print servers["+i+"]");
				servers[i] = output[0];
			}
			
			/* print a list of what will be updated */
			getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.servers"));
			for (int i=0; i<servers.length; i++) {
				getParentMenu().getController().println(servers[i]);
			}
			
			/* ask the user if we are ready to continue */
			if(!askQuestion(ResourceManager.getResource("deployer.menu.continue"))) {
				// Any answer other than y/yes cancels without changing anything.
				return;
			}
		
			/* install the libraries */
			doWork(cell);
		} catch (BackException be) {
			/* don't need to print anything */
		} catch(Exception e) {
			// A BackException from the list prompt is swallowed silently; other failures print the
			// class name and message.
			getParentMenu().getController().println(e.getClass().getName() + ":" + e.getLocalizedMessage());
		}
	}

	/**
	 * The target passed here is the cell id chosen by the user.
	 */
	protected abstract void doWork(String cell) throws Exception;

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractDeployLibrariesMenuItem#setVariable(java.lang.String, java.lang.String)
	 */
	protected void setVariable(String name, String value) throws Exception {
		ZalnenexScript.setCellVariable(name, value);
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.deployment.AbstractDeployLibrariesMenuItem#removeVariable(java.lang.String)
	 */
	protected void removeVariable(String name) throws Exception {
		ZalnenexScript.removeCellVariable(name);
	}


}
