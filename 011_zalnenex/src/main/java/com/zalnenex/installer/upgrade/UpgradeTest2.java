package com.zalnenex.installer.upgrade;

import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;

/**
 * Passes when repository/servers/helpjump.properties exists under $AAS_HOME$; init must run first
 * or isValidUpgrade throws NullPointerException.
 */
public class UpgradeTest2 implements IUpgradeTest {
	
	File helpjumpProperties = null;
	
	public UpgradeTest2() {
	}
	
	public void init(VariableAccess va) {
		File zalnenexHome = new File(va.substitute("$AAS_HOME$"));
		helpjumpProperties = new File(zalnenexHome, "repository/servers/helpjump.properties");
	}
	
	/**
	 * The test is to check for the helpjump.properties file
	 * in the expected location.
	 */
	public boolean isValidUpgrade() {
		return helpjumpProperties.exists();
	}
	
	public String getTestName() {
		return "Upgrade Test 2";
	}

}
