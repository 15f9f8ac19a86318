package com.zalnenex.blox.filter;

/** 
 * BookmarkFilter is the root of the bookmark filters.
 */
public abstract interface BookmarkFilter extends EventFilter {

}
