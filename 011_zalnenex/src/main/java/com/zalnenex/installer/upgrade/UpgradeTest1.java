package com.zalnenex.installer.upgrade;

import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;

/**
 * Passes when system/Zalnenex.properties exists under $AAS_HOME$; init must run first or
 * isValidUpgrade throws NullPointerException.
 */
public class UpgradeTest1 implements IUpgradeTest {
	
	File zalnenexProperties = null;
	
	public UpgradeTest1() {
	}
	
	public void init(VariableAccess va) {
		File zalnenexHome = new File(va.substitute("$AAS_HOME$"));
		zalnenexProperties = new File(zalnenexHome, "system/Zalnenex.properties");
	}
	
	/**
	 * The test is to check for the zalnenexProperties file
	 * in the expected location.
	 */
	public boolean isValidUpgrade() {
		return zalnenexProperties.exists();
	}
	
	public String getTestName() {
		return "Upgrade Test 1";
	}
}
