/*
 * Reuses the loadBookmarkDialog resource with its own title and the "Entire Application" scope;
 * since it is not a LoadBookmarkDialog, its controller lists only savable visibilities and leaves
 * bookmark nodes unclickable.
 */
package com.zalnenex.blox.uimodel.dialog.bookmark;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.internal.BookmarkModel;
import com.zalnenex.resource.ZalneNex;

import java.util.Locale;

public class OpenApplicationDialog extends Dialog {
    
    public OpenApplicationDialog( BookmarkModel model,  Locale[] theLocales ) throws Exception {
    	super();
		
		// Load the Dialog settings from resource file
        loadFromResource( "loadBookmarkDialog" , theLocales);
        setTitle(ZalneNex.getLocalizedString(theLocales, "MODEL_OPENAPPLICATIONDIALOGTITLE"));
        // Set the Actions for the controller
		setController( new BookmarkController( this, model, "Entire Application", theLocales ));
    }
    
}
