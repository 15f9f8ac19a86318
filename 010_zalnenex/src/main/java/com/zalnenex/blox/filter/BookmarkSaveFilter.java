package com.zalnenex.blox.filter;

/** 
 * BookmarkSaveFilter should handle bookmarkSave.
 */
public abstract interface BookmarkSaveFilter extends BookmarkFilter {

    /**
     * The event specifies the Bookmark to be saved.
     * @param ev BookmarkSaveEvent
     */
    public void bookmarkSave(BookmarkSaveEvent ev) throws Exception;

}
