/*
 * Bookmark event type that adds no state to BookmarkEvent's blox and bookmark.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.repository.Bookmark;

public class BookmarkSaveEvent extends BookmarkEvent {
    
    public BookmarkSaveEvent(Blox source, Bookmark b) {
        super(source, b);
    }
    
}
