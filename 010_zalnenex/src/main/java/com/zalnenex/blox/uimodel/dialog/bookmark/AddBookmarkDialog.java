package com.zalnenex.blox.uimodel.dialog.bookmark;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.internal.BookmarkModel;

import java.util.Locale;

/**
 * Dialog for saving a new bookmark; shares the "addBookmarkDialog" resource with
 * SaveApplicationDialog but uses the "Bookmark" scope.
 */
public class AddBookmarkDialog extends Dialog {
	public AddBookmarkDialog(BookmarkModel model, Locale[] locales ) throws Exception {
		// Load the Dialog settings from resource file
		loadFromResource("addBookmarkDialog", locales);
		
		// Set the Actions for the controller
		setController(new BookmarkController( this, model, "Bookmark", locales ));
	}

}
