package com.zalnenex.blox.filter;

/** 
 * BookmarkRenameFilter should handle bookmarkRename.
 */
public abstract interface BookmarkRenameFilter extends BookmarkFilter {

    /**
     * The event specifies the Bookmark to be renamed.
     * @param ev BookmarkRenameEvent
     */
    public void bookmarkRename(BookmarkRenameEvent ev) throws Exception;
}
