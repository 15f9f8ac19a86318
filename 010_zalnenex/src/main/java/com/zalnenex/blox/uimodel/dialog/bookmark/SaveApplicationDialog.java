/*
 * Reuses the addBookmarkDialog resource with a localized title and a BookmarkController scoped to
 * "Entire Application", so bookmarks are checked, listed and saved under that scope instead of
 * "Bookmark".
 */
package com.zalnenex.blox.uimodel.dialog.bookmark;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.internal.BookmarkModel;
import com.zalnenex.resource.ZalneNex;

import java.util.Locale;

public class SaveApplicationDialog extends Dialog {
	public SaveApplicationDialog( BookmarkModel model,  Locale[] theLocales ) throws Exception {
    	super();
		
		// Load the Dialog settings from resource file
        loadFromResource( "addBookmarkDialog" , theLocales);
        setTitle(ZalneNex.getLocalizedString(theLocales, "MODEL_SAVEAPPLICATIONDIALOGTITLE"));
        // Set the Actions for the controller
		setController( new BookmarkController( this, model, "Entire Application", theLocales ));
	}
}
