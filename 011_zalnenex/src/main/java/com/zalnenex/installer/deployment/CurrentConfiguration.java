/*
 * Static holder for the install directory and the install variables, read lazily from
 * UninstallerData/installvariables.properties under it; setInstallDir must run before the first
 * property access, because the file path is built from abxInstallDir.
 */
package com.zalnenex.installer.deployment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class CurrentConfiguration {
	
	private static String abxInstallDir = null;
	private static Properties configProperties = null;
	
	public static synchronized void setInstallDir(String installDir) {
		abxInstallDir = installDir;
	}
	
	public static synchronized String getInstallDir() {
		return abxInstallDir;
	}
	
	private static void loadPropertyFile() throws Exception {
		File installVars = new File(abxInstallDir, "UninstallerData/installvariables.properties");
		FileInputStream propfile = new FileInputStream(installVars);
		configProperties = new Properties();
		configProperties.load(propfile);
	}
	
	public static synchronized String getProperty(String key) throws Exception {
		if (configProperties == null)
			loadPropertyFile();
		return configProperties.getProperty(key);
	}
	
	public static synchronized void setProperty(String key, String value) throws Exception {
		if (configProperties == null)
			loadPropertyFile();
		// Changes stay in memory; nothing here writes them back to the file.
		configProperties.setProperty(key, value);
	}
}
