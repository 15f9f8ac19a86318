// Stand-in for the maker's web.xml model: creates the objects of the jsp-config part.
package com.ibm.etools.jsp;

public class JspFactory {

	public static final JspFactory eINSTANCE = new JspFactory();

	public JSPConfig createJSPConfig() {
		return new JSPConfig();
	}

	public TagLibRefType createTagLibRefType() {
		return new TagLibRefType();
	}
}
