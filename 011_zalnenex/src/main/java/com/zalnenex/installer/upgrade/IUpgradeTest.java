package com.zalnenex.installer.upgrade;

import com.zerog.ia.api.pub.VariableAccess;

/**
 * The purpose of this interface is to provide an entry method for the
 * process that decides whether or not this is a valid install
 * case for ths release of the installer.  These tests are going
 * to be pretty basic, e.g. does the expected configuration file
 * exist.
 */
public interface IUpgradeTest {
	/**
	 * Initializes the test from the installer variables.
	 */
	public void init(VariableAccess va);

   /**
    * Triggers the test.
    * @return true if the installation is a valid upgrade
    * @throws Exception if the test throws an unexpected exception
    */
   public boolean isValidUpgrade() throws Exception;
   
   /**
    * Returns the test name.
    * @return a short description of the test being run
    */
   public String getTestName();
}
