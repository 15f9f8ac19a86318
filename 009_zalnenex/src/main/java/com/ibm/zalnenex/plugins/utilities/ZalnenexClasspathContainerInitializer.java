package com.ibm.zalnenex.plugins.utilities;

import java.net.URL;

import com.ibm.zalnenex.plugins.ZalnenexPlugin;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Assigns the Zalnenex JAR files to the appropriate entry in the classpath
 * variable table and to the appropriate CONTAINER ID in our Container
 */
public class ZalnenexClasspathContainerInitializer extends
		ClasspathContainerInitializer {

	/**
	 * ZalnenexClasspathContainerInitializer constructor.
	 * 
	 * Sets the classpath for this plug-in's Libraries
	 */
	public ZalnenexClasspathContainerInitializer() {
		super();
		// Points the ZALNENEX_PLUGIN classpath variable at the plug-in's install directory so the
		// container's jar paths can resolve.
		try {
			// Get the path to the plug-in functionality
			URL pluginPath = ZalnenexPlugin.getDefault().getBundle().getEntry(
					"/"); //$NON-NLS-1$
			// resolve the bundle entry to a file URL string
			String newString = Platform.resolve(pluginPath).toString();
			// Checked only when assertions are enabled; the fixed substring offsets below depend
			// on this prefix.
			assert (newString.startsWith("file:/")); //$NON-NLS-1$
			// Change file:/c:\alphabloxplugins\ or file:/alphabloxplugins/
			// To c:\alphabloxplugins or /alphabloxplugins
			String firstCharacter;
			// On Windows, "file:/C:/x/" becomes "C:/x/" (offset 6). Elsewhere, "file:/opt/x/"
			// becomes "/opt/x/" (offset 5), which keeps the leading slash.
			String osString = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
			// if Windows platform then the path should be trimmed further
			if (osString.indexOf("windows") >= 0) { //$NON-NLS-1$
				// trim "file:/" by reading the string starting at index 6
				firstCharacter = newString.substring(6);
			} else {
				// trim "file:/" and keep "/" by reading the string starting at
				// index 5
				firstCharacter = newString.substring(5);
			}
			// Set the variable value to point to our plug-in
			JavaCore.setClasspathVariable(
					ZalnenexClasspathContainer.ZALNENEX_PLUGIN_VARIABLE, // variable
																			// name
					new Path(firstCharacter), null);
		} catch (Exception ex) {
			// Failures are only logged, so the variable is left unset.
			ZalnenexPlugin.getDefault().logException(ex);
		}

	}

	/*
	 * @see ClasspathContainerInitializer#initialize(IPath, IJavaProject)
	 */
	public void initialize(IPath containerPath, IJavaProject project)
			throws CoreException {
		// For our ClasspathContainer we set our ClasspathContainer implemented
		// class
		try {
			// Registers a new container for the requesting project alone.
			JavaCore.setClasspathContainer(
					ZalnenexClasspathContainer.CONTAINER_PATH,
					new IJavaProject[] { project },
					new IClasspathContainer[] { new ZalnenexClasspathContainer() },
					null);
		} catch (Exception ex) {
			// Errors are logged here instead of being propagated to JDT.
			ZalnenexPlugin.getDefault().logException(ex);
		}
	}
}
