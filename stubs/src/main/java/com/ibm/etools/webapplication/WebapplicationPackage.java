// Stand-in for the maker's web.xml model: the web application part, its classes built with Ecore at run time.
package com.ibm.etools.webapplication;

import com.ibm.etools.jsp.JspPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public class WebapplicationPackage {

	public static final WebapplicationPackage eINSTANCE = new WebapplicationPackage();

	private final EClass webApp, servlet, servletType, servletMapping, tagLibRef;
	private final EReference webAppServlets, webAppServletMappings, webAppTagLibs, webAppJspConfig;

	private WebapplicationPackage() {
		EPackage pkg = JspPackage.newPackage("webapplication"); //$NON-NLS-1$
		servletType = JspPackage.newClass(pkg, "ServletType"); //$NON-NLS-1$
		JspPackage.newAttribute(servletType, "className"); //$NON-NLS-1$
		servlet = JspPackage.newClass(pkg, "Servlet"); //$NON-NLS-1$
		JspPackage.newAttribute(servlet, "servletName"); //$NON-NLS-1$
		JspPackage.newReference(servlet, "webType", servletType, false, true); //$NON-NLS-1$
		servletMapping = JspPackage.newClass(pkg, "ServletMapping"); //$NON-NLS-1$
		JspPackage.newAttribute(servletMapping, "name"); //$NON-NLS-1$
		JspPackage.newAttribute(servletMapping, "urlPattern"); //$NON-NLS-1$
		JspPackage.newReference(servletMapping, "servlet", servlet, false, false); //$NON-NLS-1$
		tagLibRef = JspPackage.newClass(pkg, "TagLibRef"); //$NON-NLS-1$
		JspPackage.newAttribute(tagLibRef, "taglibURI"); //$NON-NLS-1$
		JspPackage.newAttribute(tagLibRef, "taglibLocation"); //$NON-NLS-1$
		webApp = JspPackage.newClass(pkg, "WebApp"); //$NON-NLS-1$
		JspPackage.newAttribute(webApp, "version"); //$NON-NLS-1$
		webAppServlets = JspPackage.newReference(webApp, "servlets", servlet, true, true); //$NON-NLS-1$
		webAppServletMappings = JspPackage.newReference(webApp, "servletMappings", servletMapping, true, true); //$NON-NLS-1$
		webAppTagLibs = JspPackage.newReference(webApp, "tagLibs", tagLibRef, true, true); //$NON-NLS-1$
		webAppJspConfig = JspPackage.newReference(webApp, "jspConfig", JspPackage.eINSTANCE.getJSPConfig(), false, true); //$NON-NLS-1$
	}

	public WebapplicationFactory getWebapplicationFactory() {
		return WebapplicationFactory.eINSTANCE;
	}

	public EClass getWebApp() {
		return webApp;
	}

	public EClass getServlet() {
		return servlet;
	}

	public EClass getServletType() {
		return servletType;
	}

	public EClass getServletMapping() {
		return servletMapping;
	}

	public EClass getTagLibRef() {
		return tagLibRef;
	}

	public EReference getWebApp_Servlets() {
		return webAppServlets;
	}

	public EReference getWebApp_ServletMappings() {
		return webAppServletMappings;
	}

	public EReference getWebApp_TagLibs() {
		return webAppTagLibs;
	}

	public EReference getWebApp_JspConfig() {
		return webAppJspConfig;
	}
}
