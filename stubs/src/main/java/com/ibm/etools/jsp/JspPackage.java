// Stand-in for the maker's web.xml model: the jsp-config part (servlet 2.4 and later), its classes built with Ecore at run time; also builds the classes of the web application part.
package com.ibm.etools.jsp;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

public class JspPackage {

	public static final JspPackage eINSTANCE = new JspPackage();

	private final EClass jspConfig;
	private final EClass tagLibRefType;
	private final EReference jspConfigTagLibs;

	private JspPackage() {
		EPackage pkg = newPackage("jsp"); //$NON-NLS-1$
		tagLibRefType = newClass(pkg, "TagLibRefType"); //$NON-NLS-1$
		newAttribute(tagLibRefType, "taglibURI"); //$NON-NLS-1$
		newAttribute(tagLibRefType, "taglibLocation"); //$NON-NLS-1$
		jspConfig = newClass(pkg, "JSPConfig"); //$NON-NLS-1$
		jspConfigTagLibs = newReference(jspConfig, "tagLibs", tagLibRefType, true, true); //$NON-NLS-1$
	}

	public EClass getJSPConfig() {
		return jspConfig;
	}

	public EClass getTagLibRefType() {
		return tagLibRefType;
	}

	public EReference getJSPConfig_TagLibs() {
		return jspConfigTagLibs;
	}

	public static EPackage newPackage(String name) {
		EPackage pkg = EcoreFactory.eINSTANCE.createEPackage();
		pkg.setName(name);
		pkg.setNsPrefix(name);
		pkg.setNsURI("urn:" + name); //$NON-NLS-1$
		return pkg;
	}

	public static EClass newClass(EPackage pkg, String name) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		pkg.getEClassifiers().add(eClass);
		return eClass;
	}

	public static EAttribute newAttribute(EClass owner, String name) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	public static EReference newReference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setUpperBound(many ? -1 : 1);
		reference.setContainment(containment);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}
}
