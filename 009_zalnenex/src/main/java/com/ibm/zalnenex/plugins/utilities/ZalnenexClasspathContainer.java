package com.ibm.zalnenex.plugins.utilities;

import com.ibm.zalnenex.plugins.resources.Messages;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;

/**
 * A ClasspathContainer to substitute the appropriate Zalnenex jars into the
 * user's classpath
 * 
 */
public class ZalnenexClasspathContainer implements IClasspathContainer {

	/**
	 * Resolved entries for the two Zalnenex jars, or null until first requested.
	 */
	private IClasspathEntry[] aasJarPath;

	/** Defines the path of the container which is shared between methods */
	public static final String CONTAINER_PATH_NAME = "com.ibm.zalnenex.plugins.ZalnenexClasspathContainer";
	/**
	 * Both getPath and ZalnenexClasspathContainerInitializer use this path to identify the
	 * container.
	 */
	public static final IPath CONTAINER_PATH = new Path(CONTAINER_PATH_NAME);

	/** Defines the name of the variable which points to the Plugin Location */
	public static final String ZALNENEX_PLUGIN_VARIABLE = "ZALNENEX_PLUGIN"; //$NON-NLS-1$

	public ZalnenexClasspathContainer() {
	}

	/**
	 * Method getClasspathEntries. Defines the Classpath entries for the
	 * Zalnenex JAR files. The paths are computed relative to the class path
	 * variable "ZALNENEX_PLUGIN".
	 * 
	 * @return IClasspathEntry[]
	 */
	public IClasspathEntry[] getClasspathEntries() {
		if (aasJarPath == null) {
			// initialize builds each jar as a variable entry under ZALNENEX_PLUGIN and resolves
			// it, so that variable must already be set by ZalnenexClasspathContainerInitializer.
			initialize();
		}
		return aasJarPath;
	}

	/*
	 * @see IClasspathContainer#getDescription()
	 */
	public String getDescription() {
		return Messages.getString("AIR.Plugin_Classpath");
	}

	/*
	 * @see IClasspathContainer#getKind()
	 */
	public int getKind() {
		// K_APPLICATION marks these jars as application libraries rather than a JRE or system
		// library.
		return IClasspathContainer.K_APPLICATION;
	}

	/*
	 * @see IClasspathContainer#getPath()
	 */
	public IPath getPath() {
		return CONTAINER_PATH;
	}

	/**
	 * Initialize the entries for this classpath container. This will compute
	 * the resolved entries.
	 */
	private void initialize() {
		// have path resolved
		aasJarPath = new IClasspathEntry[] {
				JavaCore.getResolvedClasspathEntry(JavaCore
						.newVariableEntry(
								new Path(ZALNENEX_PLUGIN_VARIABLE
										+ "/lib/aasapi.jar"), null, null)),
				JavaCore.getResolvedClasspathEntry(JavaCore
						.newVariableEntry(
								new Path(ZALNENEX_PLUGIN_VARIABLE
										+ "/lib/aasreporting.jar"), null, null)) };
	}
}
