package com.zalnenex.blox.uimodel.dialog.history;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.internal.HistoryTracker;

import java.util.Locale;

/**
 * This class fills in the configuration for the history dialog
 *
 */
public class HistoryDialog extends Dialog
{
		
	/**
	 * The constructor.  Loads the dialog model and sets its controller.
	 * 
	 * @param tracker		Tracker holding the history entries
	 * @param locales		Array of Locale objects
	 */
	public HistoryDialog(HistoryTracker tracker, Locale [] locales) throws Exception
	{	
		//
		// First create the model.  This loads data from an XML file into the UI model
		//
		loadFromResource ( "historyDialog", locales );
		
		//
		// Now, create the controller.  The controller contains dialog specific logic
		//
		HistoryDialogController controller = new HistoryDialogController(this, tracker);
		// The controller is created after loadFromResource because its constructor looks up the
		// "historyList" list box in the loaded model.
		setController(controller);
	}
}
