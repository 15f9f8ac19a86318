// Stand-in for the maker's web.xml model: a servlet element.
package com.ibm.etools.webapplication;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class Servlet extends DynamicEObjectImpl {

	Servlet() {
		super(WebapplicationPackage.eINSTANCE.getServlet());
	}

	public String getServletName() {
		return (String) eGet(eClass().getEStructuralFeature("servletName")); //$NON-NLS-1$
	}

	public void setServletName(String name) {
		eSet(eClass().getEStructuralFeature("servletName"), name); //$NON-NLS-1$
	}

	public ServletType getWebType() {
		return (ServletType) eGet(eClass().getEStructuralFeature("webType")); //$NON-NLS-1$
	}

	public void setWebType(ServletType webType) {
		eSet(eClass().getEStructuralFeature("webType"), webType); //$NON-NLS-1$
	}
}
