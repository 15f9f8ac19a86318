package com.zalnenex.installer.internal.actions;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.OSUtil;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * All actions should extend this class
 */
public abstract class ZalnenexAction extends CustomCodeAction {

    /**
     * Read once per instance from the JVM, so text built with it matches the platform line ending.
     */
    public final String NEW_LINE = System.getProperty("line.separator");

    // relative path to the DLL directory
    public static final String DLL_PATH = "bin";

    private SimpleRegistryManager srm = null;
    private String currentBuildNumber = null;

    /**
     * This is a default implementation.
     * <br>
     * Subclasses should override this as needed
     */
    public void uninstall( UninstallerProxy uninstallerProxy ) throws InstallException { }

    /**
     * This is a default implementation.
     * <br>
     * Subclasses should override this as needed
     */
    public String getInstallStatusMessage() {
        return "install " + getClass().getName();
    }

    /**
     * This is a default implementation.
     * <br>
     * Subclasses should override this as needed
     */
    public String getUninstallStatusMessage() {
        return "Uninstall " + getClass().getName();
    }

    /**
     * Return the {@link com.zerog.ia.api.pub.SimpleRegistryManager}
     * @return the <code>SimpleRegistryManager</code>
     */
    protected SimpleRegistryManager getSrm() {
        // Looked up once per action and cached; later calls reuse the same service object.
        if (srm == null) {
            srm = (SimpleRegistryManager)installerProxy.getService(SimpleRegistryManager.class);
        }

        return srm;
    }

    /**
     * Checks if the operating system is a Windows OS.
     *
     * @return <code>true</code> if the OS is a Windows OS; otherwise, <code>false</code>.
     */
    protected boolean isWindows() {
        return OSUtil.isWindows();
    }

    /**
     * Return a localized message from message_strings.properties
     *
     * @param key  Message key for the message to retrieve
     * @return  Localized message string value
     */
    protected String getResource(String key) throws MissingResourceException {
        return LocaleResource.getResource(key);
    }

    /**
     * Check whether the localize message exists for the specified key.
     *
     * @param key  Message key for the message to retrieve
     * @return true if a message string exists for the specified key.
     */
    protected boolean doesResourceExist(String key) {
        return LocaleResource.doesResourceExist(key);
    }

    /**
     * Return a log instance.
     *
     * @return the Log instance
     */
    protected static Log getLog() {
        return Log.getLog();
    }

    /**
     * Throws a formatted InstallException with a custom detail message.
     *
     * @param msg  detailed message to include in the install exception.  It
     *             is the classes responsibility to provide relevant debugging
     *             information as to where the exception occurred.
     */
    protected void raiseInternalError(String msg) throws InstallException {
        // The anonymous subclass lets the code build an InstallException directly. The message is
        // the "Global.error.internal" pattern with msg as its first argument.
        throw new InstallException(LocaleResource.getResource("Global.error.internal", msg)) {};
    }

    /**
     * Get the current build number from build.number file.
     *
     * @return  the build number
     */
    public String getCurrentBuildNumber() {
        // The build number is read at most once successfully. After an IOException it stays null,
        // so the next call tries again.
        if (currentBuildNumber == null) {
            try {
                URL resource = installerProxy.getResource("build.number");
                InputStream in = resource.openStream();
                PropertyResourceBundle prb = new PropertyResourceBundle(in);
                // A missing "cmbuild.number" key throws MissingResourceException, which is not
                // caught here. A null URL from getResource ends in a NullPointerException at
                // openStream.
                String buildNumber = prb.getString("cmbuild.number");
                currentBuildNumber = buildNumber;
                // The stream is closed only on the success path. When getString or the bundle
                // constructor throws, it is left open.
                in.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        return currentBuildNumber;
    }

}
