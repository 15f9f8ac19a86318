package com.ibm.zalnenex.plugins;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Blox plug-in class
 * 
 */
public class ZalnenexPlugin extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.ibm.zalnenex.plugins";

	private static final String BUNDLE_NAME = "com.ibm.zalnenex.plugins.ZalnenexPluginResources"; //$NON-NLS-1$

	// The shared instance.
	private static ZalnenexPlugin plugin;

	// Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * The plug-in constructor.
	 */
	public ZalnenexPlugin() {
		// getDefault and every static helper rely on this field, so they see null until this
		// constructor has run.
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException x) {
			// With no bundle, getResourceString returns each key unchanged instead of failing.
			resourceBundle = null;
		}
	}

	/**
	 * This method is called upon plug-in activation.
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return Blox plug-in
	 */
	public static ZalnenexPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plug-in's resource bundle, or 'key' if not
	 * found.
	 * 
	 * @param key
	 *            localized string to be retrieved
	 * @return string found
	 */
	public static String getResourceString(String key) {
		// Throws NullPointerException if called before the plug-in instance has been constructed.
		ResourceBundle bundle = ZalnenexPlugin.getDefault()
				.getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plug-in's resource bundle
	 * 
	 * @return plug-in's resource bundle
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Helper method for logging an exception to the log
	 * 
	 * @param ex
	 *            exception being logged
	 */
	public void logException(Exception ex) {
		Status status = new Status(Status.ERROR, PLUGIN_ID, 0,
				ZalnenexPlugin.getErrorMessage(ex), ex);
		getLog().log(status);
	}

	/**
	 * Helper method for logging a message to the log
	 * 
	 * @param msg
	 *            message being logged
	 */
	public void logMessage(String msg) {
		// Plain messages are logged at ERROR severity too, with no exception attached.
		Status status = new Status(Status.ERROR, PLUGIN_ID, 0, msg, null);
		getLog().log(status);
	}

	/**
	 * Returns the message in the exception.
	 * 
	 * @param ex
	 *            exception to read the message from
	 * @return the message, or "[null]" if none is available
	 */
	public static String getErrorMessage(Exception ex) {

		// Tries the localized message, then the plain message, then toString. For example, an
		// exception with no message yields its class name.
		String s = ex.getLocalizedMessage();
		if (s == null) {
			s = ex.getMessage();
			if (s == null) {
				s = ex.toString();
				if (s == null) {
					s = "[null]"; //$NON-NLS-1$
				}
			}
		}
		return s;
	}

	/**
	 * @return Returns the platformEarDirectory.
	 */
	public static String getPlatformEarDirectory() {

		return getProperty("com.ibm.zalnenex.ZalnenexPlatform.ear"); //$NON-NLS-1$
	}

	/**
	 * @param platformEarDirectory
	 *            The platformEarDirectory to set.
	 */
	public static void setPlatformEarDirectory(String platformEarDirectory) {
		IPreferenceStore store = ZalnenexPlugin.getDefault()
				.getPreferenceStore();
		if (platformEarDirectory == null) {
			// Passing null resets the stored value to the preference default instead of storing
			// null.
			platformEarDirectory = store.getDefaultString("com.ibm.zalnenex.ZalnenexPlatform.ear"); //$NON-NLS-1$
		}
		store.setValue("com.ibm.zalnenex.ZalnenexPlatform.ear", platformEarDirectory); //$NON-NLS-1$
	}

	/**
	 * @return Returns the appStudioEarDirectory value.
	 */
	public static String getAppStudioEarDirectory() {
		return getProperty("com.ibm.zalnenex.ApplicationStudio.ear"); //$NON-NLS-1$

	}

	/**
	 * @param appStudioEarDirectory
	 *            The Application Studio Ear Directory to set.
	 */
	public static void setAppStudioEarDirectory(String appStudioEarDirectory) {
		IPreferenceStore store = ZalnenexPlugin.getDefault()
				.getPreferenceStore();
		if (appStudioEarDirectory == null) {
			appStudioEarDirectory = store.getDefaultString("com.ibm.zalnenex.ApplicationStudio.ear"); //$NON-NLS-1$
		}
		store.setValue("com.ibm.zalnenex.ApplicationStudio.ear", appStudioEarDirectory); //$NON-NLS-1$
	}

	/**
	 * For a name with no value and no default, the preference store returns an empty string rather
	 * than null, which AbstractEAR relies on.
	 */
	public static String getProperty(String name) {
		return ZalnenexPlugin.getDefault().getPreferenceStore().getString(
				name);
	}
}
