package com.zalnenex.blox.uimodel.dialog.bookmark;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.internal.BookmarkModel;

import java.util.Locale;

/**
 * Dialog for managing bookmarks; being this class switches the controller's tree to multiple
 * selection.
 */
public class OrganizeBookmarksDialog extends Dialog {
    
    public OrganizeBookmarksDialog( BookmarkModel model, Locale[] theLocales ) throws Exception {
    	super();
		
		// Load the Dialog settings from resource file
        loadFromResource( "organizeBookmarksDialog" , theLocales);
        // Set the Actions for the controller
		setController( new BookmarkController( this, model, "Bookmark", theLocales ));
    }
}
