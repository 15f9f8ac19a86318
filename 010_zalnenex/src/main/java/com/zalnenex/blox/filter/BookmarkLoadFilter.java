package com.zalnenex.blox.filter;

/** 
 * BookmarkLoadFilter should handle bookmarkLoad.
 */
public abstract interface BookmarkLoadFilter extends BookmarkFilter {

    /**
     * The event specifies the Bookmark to be loaded.
     * @param ev BookmarkLoadEvent
     */
    public void bookmarkLoad(BookmarkLoadEvent ev) throws Exception;
}
