/*
 * Passes an upgrade check when the instance's Server.properties file exists under $AAS_HOME$. init
 * must run before isValidUpgrade, which reads the File that init builds.
 */
package com.zalnenex.installer.upgrade;

import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;

public class UpgradeTest3 implements IUpgradeTest {
	
	File serverLog = null;
	
	public UpgradeTest3() {
	}
	
	public void init(VariableAccess va) {
		File zalnenexHome = new File(va.substitute("$AAS_HOME$"));
		String instanceName = va.substitute("$AAS_INSTANCE_NAME$");
		// For an instance name of srv1, the checked path is
		// $AAS_HOME$/repository/servers/srv1/Server.properties.
		File serverHome = new File(zalnenexHome, new StringBuffer().append("repository/servers/").append(instanceName).toString());
		serverLog = new File(serverHome, "Server.properties");
	}
	
	/**
	 * The test is to check for the instance's Server.properties file
	 * in the expected location.
	 */
	public boolean isValidUpgrade() {
		return serverLog.exists();
	}
	
	public String getTestName() {
		return "Upgrade Test 3";
	}
}
