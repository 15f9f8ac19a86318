package com.zalnenex.blox.filter;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.repository.Bookmark;

/**
 * A bookmark load that a filter can veto through cancelEvent.
 */
public class BookmarkLoadEvent extends com.zalnenex.blox.event.BookmarkLoadEvent implements BookmarkEvent{
    /**
     * Is the event canceled.
     */
    private boolean isCanceled = false;

    /**
     * Creates a new instance of BookmarkLoadEvent.
     * @param source Blox
     * @param bookmarkDefinition Bookmark
     */
    public BookmarkLoadEvent(Blox source, Bookmark  bookmarkDefinition ) {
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
