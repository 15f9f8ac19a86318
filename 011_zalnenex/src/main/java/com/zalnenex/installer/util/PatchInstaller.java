package com.zalnenex.installer.util;

/**
 * A patch or fix pack installer carries an UpgradeValidTest class beside this one; the full
 * installer does not.
 */
public class PatchInstaller {

    private static final String UPGRADE_VALID_TEST = "com.zalnenex.installer.util.UpgradeValidTest";

    /**
     * @return the patch installer's UpgradeValidTest class, or null when this is no patch installer
     */
    public static Class getPatchInstallerClass() {
        try {
            // Only finding the class on the class path counts. Loading it also runs its static
            // initializer.
            return Class.forName(UPGRADE_VALID_TEST);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
