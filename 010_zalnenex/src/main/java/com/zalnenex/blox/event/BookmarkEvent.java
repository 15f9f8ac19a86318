package com.zalnenex.blox.event;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.repository.Bookmark;

/**
 * This class is the base class for all bookmark events.
 *
 */
public class BookmarkEvent extends BloxEvent {
    
    /**
     * Held as passed in; events built with a null bookmark return null here.
     */
    private Bookmark bookmark;
    
    /**
     * The blox is passed up to BloxEvent, which keeps it as the event source.
     */
    public BookmarkEvent(Blox source, Bookmark b) {
        super(source);
        this.bookmark = b;
    }
    
    /**
     * Returns bookmark data.
     *
     * @return bookmark data
     */
    public Bookmark getBookmark() {
        return bookmark;
    }
    
}
