package com.zalnenex.personalization.ntlm;

import com.zalnenex.personalization.IGroup;
import com.zalnenex.personalization.IUser;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.personalization.zalnenex.ZalnenexGroup;

import java.util.Properties;

/**
 * Represents a group. It acts as a pass-through to the ZalnenexGroup class.
 */

public final class NTLMGroup extends ZalnenexGroup {
	/**
	 * Constructor; the group data itself is kept by ZalnenexGroup.
	 */
	public NTLMGroup( String id ) {
		super( id );
	}

    public void refresh() throws PEngineException {
        super.refresh();
    }

	/**
	 * Membership checks, including the inheritance walk, are left to ZalnenexGroup.
	 */
	public boolean containsUser( IUser user, boolean checkInheritance ) throws PEngineException {
	    return super.containsUser( user, checkInheritance );
	}
	
	public boolean containsGroup( IGroup group, boolean checkInheritance ) throws PEngineException {
	    return super.containsGroup( group, checkInheritance );
	}
    
    /**
     * Returns the subset exactly as ZalnenexGroup builds it.
     */
    public Properties getPropertiesSubset( String[] keys) throws PEngineException {
        return super.getPropertiesSubset( keys );
    }
}
