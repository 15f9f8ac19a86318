/*
 * Maps the report tags' message ids to text: each getString overload passes the id, optional
 * arguments and optional locale to one shared ResourceManager.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.util.i18n.ResourceManager;

class TagMessages {
	public static final int BAD_SINGLE_SORT_RULE = 1;
	public static final int MIXED_RULE_SPECIFIED = 2;
	public static final int UNSUPPORTED_MESSAGE  = 3;
	
	
	/**
	 * SortTag also hands this instance straight to NestedException.setErrorNumber.
	 */
	final static ResourceManager resource = new ResourceManager( 9 );
	
	static String getString( int id, java.util.Locale locale ) {
		return resource.getString( id, locale );
	}
	static String getString( int id ) {
		return resource.getString( id );
	}
	static String getString( int id, java.lang.String[] args, java.util.Locale locale) {
		return resource.getString( id, args, locale);	
	}
	static String getString( int id, java.lang.String[] args ) {
		return resource.getString( id, args);	
	}
}
