package com.zalnenex.blox.event;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.repository.Bookmark;

/**
 * A bookmark is about to be loaded
 */
public class BookmarkLoadEvent extends BookmarkEvent {
    
    /**
     * Raised before the bookmark is loaded, carrying the blox and bookmark.
     */
    public BookmarkLoadEvent(Blox source, Bookmark b) {
        super(source, b);
    }
    
}
