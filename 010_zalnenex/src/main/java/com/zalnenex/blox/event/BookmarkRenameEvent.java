/*
 * Bookmark event that also carries the bookmark's previous name, as passed to the constructor and
 * returned unchanged by getOldBookmarkName.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.repository.Bookmark;

public class BookmarkRenameEvent extends BookmarkEvent {
    String oldBookmarkName = null;
    
    public BookmarkRenameEvent(Blox source, Bookmark b, String oldBookmarkName) {
        super(source, b);
        this.oldBookmarkName = oldBookmarkName;
    }
    
    public String getOldBookmarkName() {
        return oldBookmarkName;
    }
}
