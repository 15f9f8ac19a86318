/*
 * Adds access to the affected bookmark to the cancelable filter event contract.
 */
package com.zalnenex.blox.filter;

import com.zalnenex.blox.repository.Bookmark;

public interface BookmarkEvent extends FilterEvent {

   public Bookmark getBookmark();

}
