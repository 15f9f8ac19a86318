// Stand-in for the maker's web.xml model: a taglib element inside jsp-config.
package com.ibm.etools.jsp;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class TagLibRefType extends DynamicEObjectImpl {

	TagLibRefType() {
		super(JspPackage.eINSTANCE.getTagLibRefType());
	}

	protected TagLibRefType(EClass eClass) {
		super(eClass);
	}

	public String getTaglibURI() {
		return (String) eGet(eClass().getEStructuralFeature("taglibURI")); //$NON-NLS-1$
	}

	public void setTaglibURI(String uri) {
		eSet(eClass().getEStructuralFeature("taglibURI"), uri); //$NON-NLS-1$
	}

	public String getTaglibLocation() {
		return (String) eGet(eClass().getEStructuralFeature("taglibLocation")); //$NON-NLS-1$
	}

	public void setTaglibLocation(String location) {
		eSet(eClass().getEStructuralFeature("taglibLocation"), location); //$NON-NLS-1$
	}
}
