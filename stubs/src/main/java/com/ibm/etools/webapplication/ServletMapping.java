// Stand-in for the maker's web.xml model: a servlet-mapping element.
package com.ibm.etools.webapplication;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class ServletMapping extends DynamicEObjectImpl {

	ServletMapping() {
		super(WebapplicationPackage.eINSTANCE.getServletMapping());
	}

	public String getName() {
		return (String) eGet(eClass().getEStructuralFeature("name")); //$NON-NLS-1$
	}

	public void setName(String name) {
		eSet(eClass().getEStructuralFeature("name"), name); //$NON-NLS-1$
	}

	public Servlet getServlet() {
		return (Servlet) eGet(eClass().getEStructuralFeature("servlet")); //$NON-NLS-1$
	}

	public void setServlet(Servlet servlet) {
		eSet(eClass().getEStructuralFeature("servlet"), servlet); //$NON-NLS-1$
	}

	public String getUrlPattern() {
		return (String) eGet(eClass().getEStructuralFeature("urlPattern")); //$NON-NLS-1$
	}

	public void setUrlPattern(String urlPattern) {
		eSet(eClass().getEStructuralFeature("urlPattern"), urlPattern); //$NON-NLS-1$
	}
}
