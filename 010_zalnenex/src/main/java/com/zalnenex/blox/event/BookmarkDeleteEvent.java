package com.zalnenex.blox.event;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.repository.Bookmark;

/**
 * This class represents a bookmark being deleted from persistence
 *
 */
public class BookmarkDeleteEvent extends BookmarkEvent {
    
    /**
     * Carries the bookmark being removed from persistence and the blox involved.
     */
    public BookmarkDeleteEvent(Blox source, Bookmark b) {
        super(source, b);
    }
    
}
