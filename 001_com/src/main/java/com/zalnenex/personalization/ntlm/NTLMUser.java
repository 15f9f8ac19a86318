package com.zalnenex.personalization.ntlm;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.personalization.zalnenex.ZalnenexUser;

import java.util.Properties;

/**
 * Represents an individual user.  It mostly acts as a pass-through to 
 * the ZalnenexUser class.
 * 
 */
public final class NTLMUser extends ZalnenexUser {
	/**
	 * Constructor; the user data itself is kept by ZalnenexUser.
	 */
	public NTLMUser( String id ) {
		super( id );
	}

	/**
	 * Re-reads the user's data.
	 */
	public void refresh() {
		super.refresh();
	}
	
	/**
	 * Delegates authentication to ZalnenexUser.
	 * @return true/false for authentication status
	 */
	public boolean authenticate( BloxRequest request, String passwordFromRequest )
		throws PEngineException {
		return super.authenticate(request, passwordFromRequest);		
	}

	/**
	 * Role checks are left to ZalnenexUser, subject to useIsUserInRole below.
	 */
	public boolean authorize( BloxRequest request, String[] allowRoles )
		throws PEngineException {
		return super.authorize( request, allowRoles );
	}

    public Properties getPropertiesSubset( String[] keys) {
        return super.getPropertiesSubset( keys );
    }

    /**
     * Returning false tells the ZalnenexUser logic not to use isUserInRole for NTLM users.
     */
    protected boolean useIsUserInRole() { 
        return false;
    }
}
