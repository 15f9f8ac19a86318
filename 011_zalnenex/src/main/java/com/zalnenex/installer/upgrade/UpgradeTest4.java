package com.zalnenex.installer.upgrade;

import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;

/**
 * Passes when lib/aasserver.jar exists under $AAS_HOME$; init must run first or isValidUpgrade
 * throws NullPointerException.
 */
public class UpgradeTest4 implements IUpgradeTest {
	
	File aasServerJar = null;
	
	public UpgradeTest4() {
	}
	
	public void init(VariableAccess va) {
		File zalnenexHome = new File(va.substitute("$AAS_HOME$"));
		this.aasServerJar = new File(zalnenexHome, "lib/aasserver.jar");
	}
	
	/**
	 * The test is to check for the aasserver.jar file
	 * in the expected location.
	 */
	public boolean isValidUpgrade() {
		return aasServerJar.exists();
	}

	public String getTestName() {
		return "Upgrade Test 4";
	}

}
