// Stand-in for the maker's web.xml model: the jsp-config element.
package com.ibm.etools.jsp;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class JSPConfig extends DynamicEObjectImpl {

	JSPConfig() {
		super(JspPackage.eINSTANCE.getJSPConfig());
	}

	public EList getTagLibs() {
		return (EList) eGet(JspPackage.eINSTANCE.getJSPConfig_TagLibs());
	}
}
