package com.zalnenex.blox.uimodel.dialog.bookmark;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.internal.BookmarkModel;

import java.util.Locale;

/**
 * Dialog for loading a bookmark in the "Bookmark" scope; being this class also enables all
 * visibilities and clickable bookmarks.
 */
public class LoadBookmarkDialog extends Dialog {
    
    public LoadBookmarkDialog( BookmarkModel model,  Locale[] locales ) throws Exception {
    	super();
		
		// Load the Dialog settings from the resource file
        loadFromResource( "loadBookmarkDialog" , locales);
        // Set the Actions for the controller
		setController( new BookmarkController( this, model, "Bookmark", locales ));
    }
    
}
