package com.zalnenex.blox.filter;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.repository.Bookmark;

/**
 * A bookmark save that a filter can veto through cancelEvent.
 */
public class BookmarkSaveEvent extends com.zalnenex.blox.event.BookmarkSaveEvent implements BookmarkEvent {
    /**
     * Is the event canceled.
     */
    private boolean isCanceled = false;

    /**
     * Creates a new instance of BookmarkSaveEvent.
     * @param source Blox
     * @param bookmarkDefinition Bookmark
     */
    public BookmarkSaveEvent(Blox source, Bookmark bookmarkDefinition) {
	    super(source,bookmarkDefinition);
    }

    /**
     * Cancel the event.
     * @see FilterEvent
     */
    public  void cancelEvent(){
        // Once set, the cancel flag cannot be cleared.
        isCanceled = true;
    }

    /**
     * If the event is cancelled.
     * @see FilterEvent
     */
    public boolean isCanceled(){
        return isCanceled;
    }
}
