package com.zalnenex.installer.internal.common;

import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.OSUtil;
import com.zerog.ia.api.pub.CustomCodeRule;

import java.util.MissingResourceException;

/**
 * Utility methods needed by panels and/or actions shared by the GUI and Console install/uninstallers.
 */
public abstract class ZalnenexUtil extends CustomCodeRule {
    
    /**
     * Convenience method to make extending this easier.
     *
     * @return a log instance
     */
    static public Log getLog() {
        return Log.getLog();
    }

    /**
     * Convenience method to make extending this easier.
     *
     * @return true if we are running on a Windows OS; otherwise, false.
     */
    static protected boolean isWindows() {
        return OSUtil.isWindows();
    }

    /**
     * Convenience method to make extending easer
     *
     * @param key - with location ZalnenexConsoleAction.location example: "ZalnenexConsoleAction.Location"
     * @return - corresponding label from the message_strings tables.
     */
    static protected String getResource(String key) throws MissingResourceException {
        return LocaleResource.getResource(key);
    }

    /**
     *  @return false in order to allow the panel to display
     */
    public boolean evaluateRule() {
        // Returning false lets the panel display; returning true would hide it.
        return false;
    }
}
