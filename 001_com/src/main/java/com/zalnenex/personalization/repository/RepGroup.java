package com.zalnenex.personalization.repository;

import com.zalnenex.personalization.zalnenex.ZalnenexGroup;

/**
 * Represents a repository-based group.
 */
public final class RepGroup extends ZalnenexGroup {
	/**
	 * Constructor; all behavior comes from ZalnenexGroup.
	 */
	public RepGroup( String id ) {
		super( id );
	}
}
