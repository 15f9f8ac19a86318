// Stand-in for the maker's web project tooling: the web nature of a project, which knows where its deployment descriptor lies (WebContent/WEB-INF/web.xml) and opens it for editing.
package com.ibm.itp.wt.nature;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class J2EEWebNatureRuntime {

	private static final String WEB_XML = "WebContent/WEB-INF/web.xml"; //$NON-NLS-1$

	private final IProject project;

	private J2EEWebNatureRuntime(IProject project) {
		this.project = project;
	}

	public static J2EEWebNatureRuntime getRuntime(IProject project) {
		return new J2EEWebNatureRuntime(project);
	}

	/** @return the workspace path of web.xml */
	public IPath getWebXMLPath() {
		return project.getFullPath().append(WEB_XML);
	}

	/** @return the edit model of web.xml, or null when the project has none */
	public WebEditModel getWebAppEditModelForWrite(Object accessor) {
		IFile webXml = project.getFile(WEB_XML);
		return webXml.exists() ? new WebEditModel(webXml) : null;
	}
}
