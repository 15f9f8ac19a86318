// Stand-in for the maker's web.xml model: the web-app element, with the servlet version that its descriptor declares.
package com.ibm.etools.webapplication;

import com.ibm.etools.jsp.JSPConfig;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class WebApp extends DynamicEObjectImpl {

	WebApp() {
		super(WebapplicationPackage.eINSTANCE.getWebApp());
	}

	/** @param version the servlet version, such as "2.3" or "2.4" */
	public void setVersion(String version) {
		eSet(eClass().getEStructuralFeature("version"), version); //$NON-NLS-1$
	}

	/** @return 12 for servlet 2.2, 13 for 2.3, 14 for 2.4, 50 for later versions */
	public int getJ2EEVersionID() {
		String version = (String) eGet(eClass().getEStructuralFeature("version")); //$NON-NLS-1$
		return version.startsWith("2.") ? 10 + Integer.parseInt(version.substring(2)) : 50; //$NON-NLS-1$
	}

	public EList getServlets() {
		return (EList) eGet(WebapplicationPackage.eINSTANCE.getWebApp_Servlets());
	}

	public EList getServletMappings() {
		return (EList) eGet(WebapplicationPackage.eINSTANCE.getWebApp_ServletMappings());
	}

	public EList getTagLibs() {
		return (EList) eGet(WebapplicationPackage.eINSTANCE.getWebApp_TagLibs());
	}

	public JSPConfig getJspConfig() {
		return (JSPConfig) eGet(WebapplicationPackage.eINSTANCE.getWebApp_JspConfig());
	}
}
