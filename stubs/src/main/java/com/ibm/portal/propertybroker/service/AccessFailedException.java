// Stand-in for the portal's property broker failure.
package com.ibm.portal.propertybroker.service;

public class AccessFailedException extends Exception
{
}
