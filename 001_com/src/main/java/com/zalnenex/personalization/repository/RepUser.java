package com.zalnenex.personalization.repository;

import com.zalnenex.personalization.zalnenex.ZalnenexUser;

/**
 * Represents an individual user.  It mostly acts as a pass-through to 
 * the ZalnenexUser class.
 * 
 */
public final class RepUser extends ZalnenexUser {
	/**
	 * Constructor; all behavior comes from ZalnenexUser.
	 */
	public RepUser( String id ) {
		super( id );
	}
}
