// Stand-in for the old portal API's portal user.
package org.apache.jetspeed.portlet;

public interface User
{
    /** @return the user's id in the portal */
    String getUserID();
}
