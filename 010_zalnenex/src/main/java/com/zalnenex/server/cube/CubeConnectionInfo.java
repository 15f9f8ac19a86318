/*
 * Holds a user's ID and password together with a provider and server name for one cube connection.
 * CubeManager.connect stores one per handle, and getConnectionUser looks the user up again by its
 * ID.
 */
package com.zalnenex.server.cube;

import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.UserDetails;

public class CubeConnectionInfo extends UserDetails
{
    private String m_strProvider = new String();
    private String m_strServer = new String();
    
    /**
     * Only this constructor lowercases the user ID; provider and server keep their empty-string
     * defaults.
     */
    CubeConnectionInfo(IUserDetails user) 
    {
    	super(user.getUserID().toLowerCase(), user.getPassword());
    }
    
    /**
     * The server name is whatever connection string CubeManager.connect was given.
     */
    CubeConnectionInfo(IUserDetails user, String strProvider, String strServer) 
    {
        super(user.getUserID(), user.getPassword());
        m_strProvider = strProvider;
        m_strServer = strServer;
    }

    CubeConnectionInfo(String strUser, String strPassword, String strProvider, String strServer ) 
    {
        super(strUser,strPassword);
        m_strProvider = strProvider;
        m_strServer = strServer;
    }

    public void setProvider(String strProvider) {
        m_strProvider = strProvider;
    }

    public String getProvider() {
        return m_strProvider;
    }

    public void setSeverName(String strServer) {
        m_strServer = strServer;
    }

    public String getSeverName() {
        return m_strServer;
    }
}
