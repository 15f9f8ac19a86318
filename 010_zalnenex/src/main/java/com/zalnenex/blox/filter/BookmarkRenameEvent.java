package com.zalnenex.blox.filter;

import com.zalnenex.blox.Blox;
import com.zalnenex.blox.repository.Bookmark;

/**
 * A rename that a filter can veto. It holds both the current name and the requested new name.
 */
public class BookmarkRenameEvent extends com.zalnenex.blox.event.BookmarkRenameEvent implements BookmarkEvent {
    /**
     * Is the event canceled.
     */
    private boolean isCanceled = false;
    
    /**
     * The new Name of the Bookmark.
     */
    private String newBookmarkName = null;

    /**
     * Creates a new instance of BookmarkRenameEvent.
     * @param source Blox
     * @param bookmarkDefinition Bookmark
     * @param newBookmarkName String
     */
    public BookmarkRenameEvent(Blox source, Bookmark  bookmarkDefinition, String newBookmarkName) {
	    // The old name is read from the bookmark here, so bookmarkDefinition must not be null.
	    super(source,bookmarkDefinition, bookmarkDefinition.getName());
	    this.newBookmarkName = newBookmarkName;
    }

    /**
     * Cancel the event.
     * @see FilterEvent
     */
 public   void cancelEvent(){
        // Once set, the cancel flag cannot be cleared.
        isCanceled = true;
    }

    /**
     * If the event is cancelled.
     * @see FilterEvent
     */
  public  boolean isCanceled(){
        return isCanceled;
    }
    
    /**
     * Returns the New Name of the Bookmark.
     * @return java.lang.String
     */
    public String getNewBookmarkName() {
        return newBookmarkName;
    }
}
