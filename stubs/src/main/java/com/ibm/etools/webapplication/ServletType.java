// Stand-in for the maker's web.xml model: the servlet-class of a servlet element.
package com.ibm.etools.webapplication;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class ServletType extends DynamicEObjectImpl {

	ServletType() {
		super(WebapplicationPackage.eINSTANCE.getServletType());
	}

	public String getClassName() {
		return (String) eGet(eClass().getEStructuralFeature("className")); //$NON-NLS-1$
	}

	public void setClassName(String className) {
		eSet(eClass().getEStructuralFeature("className"), className); //$NON-NLS-1$
	}
}
