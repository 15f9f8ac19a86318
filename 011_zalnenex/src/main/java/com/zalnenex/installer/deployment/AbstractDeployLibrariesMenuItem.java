package com.zalnenex.installer.deployment;

import com.zalnenex.installer.websphere.ZalnenexScript;

import java.io.File;
import java.io.FileFilter;

/**
 * Deploy the JDBC drivers as shared libraries to the specified server or cluster.
 *
 */
public abstract class AbstractDeployLibrariesMenuItem extends AbstractMenuItem {
	
	/**
	 * @param parent
	 */
	public AbstractDeployLibrariesMenuItem(IMenu parent) {
		super(parent);
	}
	protected abstract void setVariable(String name, String value) throws Exception;
	protected abstract void removeVariable(String name) throws Exception;

	/**
	 * Install the shared libraries.
	 * @param server The server to install to.
	 */
    protected void installSharedLibraries(String server) throws Exception {
        getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.processing", server));

    	// JDBC_DRIVER_DIR is optional; when it is not set, the additional drivers
    	// library is skipped.
    	String additionalDrivers = CurrentConfiguration.getProperty("JDBC_DRIVER_DIR");
    	if (additionalDrivers != null) {
    		if (additionalDrivers.endsWith("\\") || additionalDrivers.endsWith("/"))
    			additionalDrivers = additionalDrivers.substring(0,additionalDrivers.length()-1);
			// Backslashes are normalized to forward slashes so the value works inside wsadmin path
			// strings.
			additionalDrivers = additionalDrivers.replace('\\', '/');
    	}

		String abxInstallDir = CurrentConfiguration.getInstallDir();
		if (abxInstallDir.endsWith("\\") || abxInstallDir.endsWith("/"))
			abxInstallDir = abxInstallDir.substring(0,abxInstallDir.length()-1);
		
		// The install dir has its trailing separator removed above, so "${ABX_INSTALL_DIR}/lib"
		// does not produce a doubled slash.
		File f = new File(abxInstallDir, "bin/InstallLibraries.xml");
		
        // Called only for its effect of starting wsadmin and loading the script before
        // ZalnenexScript is used.
        getWSAdminClient();
		// The target object must be set before the variables are set, because they are scoped to
		// it.
		ZalnenexScript.setObject(server);
		setVariable("ABX_INSTALL_DIR", abxInstallDir);
		ZalnenexScript.installSharedLibrariesXML(f, "${ABX_INSTALL_DIR}/lib", server);
		if (additionalDrivers != null) {
			setVariable("ABX_ADDITIONAL_DRIVERS", additionalDrivers);
			ZalnenexScript.installSharedLibraryDirectory("abx_additional", "${ABX_ADDITIONAL_DRIVERS}", server);
		}
        // Nothing is persisted until this save runs.
        getWSAdminClient().printCommand("AdminConfig.save()");
        getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.success"));
    }

    /**
     * Uninstall the shared libraries and remove the variables.
     * @param server The server from which to uninstall.
     */
    protected void uninstallSharedLibraries(String server) throws Exception {
        getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.deploy.libraries.processing",server));
		getWSAdminClient();
		// Libraries are removed first; the object is then set for the variable removal.
		ZalnenexScript.uninstallSharedLibraries(server);
		ZalnenexScript.setObject(server);
		removeVariable("ABX_INSTALL_DIR");
		removeVariable("ABX_ADDITIONAL_DRIVERS");
		getWSAdminClient().printCommand("AdminConfig.save()");
        getParentMenu().getController().println(ResourceManager.getResource("deployer.menu.item.uninstall.libraries.success"));
    }

	/**
	 * Return a File[] of the files in the directory specified by JDBC_DRIVER_DIR.
	 * @return The File[] or null if JDBC_DRIVER_DIR is not set
	 * @throws Exception
	 */
	protected File[] getJDBCFiles() throws Exception {
		String jdbcDriverDir = CurrentConfiguration.getProperty("JDBC_DRIVER_DIR");
		// A null result means the property is not set. A missing directory or a non-directory path
		// gives an empty array instead.
		if (jdbcDriverDir == null)
			return null;
		File dir = new File(jdbcDriverDir);
		if ((!dir.exists()) || (!dir.isDirectory()))
			return new File[0];
		File[] files = dir.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				// Only plain files are kept; subdirectories are not searched.
				return pathname.isFile();
			}
		});
		return files;
	}
}
