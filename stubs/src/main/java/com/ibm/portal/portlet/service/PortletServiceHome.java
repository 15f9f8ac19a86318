// Stand-in for the portal's portlet service home, which the portal binds in JNDI under "portletservice/<service class>".
package com.ibm.portal.portlet.service;

public interface PortletServiceHome
{
	Object getPortletService(Class serviceClass);
}
