// Stand-in for the maker's web.xml model: a taglib element of web-app (servlet 2.2 and 2.3), with the same fields as the one inside jsp-config.
package com.ibm.etools.webapplication;

import com.ibm.etools.jsp.TagLibRefType;

public class TagLibRef extends TagLibRefType {

	TagLibRef() {
		super(WebapplicationPackage.eINSTANCE.getTagLibRef());
	}
}
