// Stand-in for the portal's property broker, which tells whether a portlet's property is wired to another portlet.
package com.ibm.portal.propertybroker.service;

import javax.portlet.PortletRequest;

public interface PropertyBrokerService
{
	boolean isWired(PortletRequest request, String propertyName) throws AccessFailedException;
}
