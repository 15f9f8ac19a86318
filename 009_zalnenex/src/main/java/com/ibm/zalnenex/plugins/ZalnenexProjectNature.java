package com.ibm.zalnenex.plugins;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The Zalnenex nature that EnableZalnenexOperation adds to a web project (registered in plugin.xml as
 * com.ibm.zalnenex.plugins.abxprojectnature). It marks the project as using the server; it adds no
 * builder of its own.
 */
public class ZalnenexProjectNature implements IProjectNature {

	/**
	 * Set by Eclipse through setProject when the nature is created, before configure or
	 * deconfigure runs.
	 */
	private IProject project;

	/**
	 * Called when the nature is added; the project's builders stay as they are.
	 */
	public void configure() throws CoreException {
		// nothing to set up beyond the mark
	}

	public void deconfigure() throws CoreException {
		// nothing to take down
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
