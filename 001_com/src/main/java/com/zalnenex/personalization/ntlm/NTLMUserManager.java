package com.zalnenex.personalization.ntlm;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.personalization.IGroup;
import com.zalnenex.personalization.IUser;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.personalization.zalnenex.ZalnenexUserManager;
import com.zalnenex.server.Server;

/**
 * This user manager uses the Zalnenex User and Group info, and falls back to
 * the request's remote user name, optionally without its domain prefix.
 */
public final class NTLMUserManager extends ZalnenexUserManager {


	/**
	 * Constructor; enables Zalnenex security.
	 */ 
	public NTLMUserManager() {
		super();
        // Security is switched on for the whole server whenever this manager is constructed.
        Server.getServer().setIsZalnenexSecurityEnabled("true");
	}
	
    public boolean hasExternalEditor() {
        return super.hasExternalEditor();
    }
        
	public IUser findUser( String userName, boolean createFlag )
			throws PEngineException {
		return super.findUser( userName, createFlag );
	}
	
	public IGroup findGroup( String groupName, boolean createFlag )
			throws PEngineException {
		return super.findGroup( groupName, createFlag );
	}	

    public void suspend() throws PEngineException {
        super.suspend();
    }
    public void resume() throws PEngineException {
        super.resume();
    }

	/**
	 * The Zalnenex lookup wins; the remote user is consulted only when it yields null.
	 */
	protected String getUserNameFromRequest( BloxRequest request ) {
		String userName = super.getUserNameFromRequest( request );
		if ( userName == null ) {
			userName = request.getRemoteUser();
			if ( userName == null ) {
			    return null;
			}
			// Unless fully qualified names are configured, everything up to the last backslash is
			// dropped. Example: "DOMAIN\\jsmith" becomes "jsmith"; a name with no backslash is
			// kept as it is.
			if ( !Server.getServer().getUseNTLMFullyQualifiedName() ) {
				int sepIdx = userName.lastIndexOf('\\');
				if ( sepIdx != -1 ) {
					userName = userName.substring(sepIdx + 1);
				}
			}
		}
		return userName;
	}
}
