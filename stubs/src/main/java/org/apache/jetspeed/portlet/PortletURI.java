// Stand-in for the old portal API's link to a portlet; toString gives the link.
package org.apache.jetspeed.portlet;

public interface PortletURI
{
    /** Adds an action that the portlet receives when the link is followed. */
    void addAction(String simpleAction);

    String toString();
}
