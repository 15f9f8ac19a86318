package com.zalnenex.blox.filter;

/** 
 * BookmarkDeleteFilter should handle bookmarkDelete.
 */
public abstract interface BookmarkDeleteFilter extends BookmarkFilter {

    /**
     * The event specifies the Bookmark to be deleted.
     * @param ev BookmarkDeleteEvent
     */
    public void bookmarkDelete(BookmarkDeleteEvent ev) throws Exception;
}
