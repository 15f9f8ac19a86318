package com.zalnenex.blox.uimodel.dialog.history;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.internal.HistoryTracker;
import com.zalnenex.util.Message;

import java.util.Iterator;

/**
 * DialogController for the history dialog
 */
public class HistoryDialogController extends DialogController
{
	private HistoryTracker tracker;
	private ListBox historyList;
	
	/**
	 * The one constructor that takes the dialog and a history tracker.
	 */
	public HistoryDialogController( Dialog dialog, HistoryTracker tracker )
	{
		super ( dialog );
		this.tracker = tracker;

		// Do any other initialization that has to be done on constructing the model
		historyList = dialog.getListBox("historyList");
	}
	
	/**
	 * The synchronization method.  Put components from the model synchronization here.
	 */
	public void		synchronize () throws Exception
	{
		// Get the list to the default value
		historyList.clear();
		
		// Fill in the listbox		
		Iterator stackIterator = tracker.iterateUndoStack();
		// Entries are listed in the order the undo stack iterator returns them. Each entry is
		// stored as the item's user object so actionOk can pass it back to undo.
		while (stackIterator.hasNext())
		{
			HistoryTracker.HistoryEntry entry = (HistoryTracker.HistoryEntry)stackIterator.next();
			
			historyList.add(entry.getAction(), entry);
		}
			
		//
		// Select the first item in the list so the showQuery button is enabled
		//
		if (historyList.size() > 0)
			historyList.setSelected(0);
		
		historyList.changed();
	}
		
	/**
	 * Undoes the selected history
	 */
	public void		actionOk()
	{
		int selected;
		
		try
		{
			selected = historyList.getSelected();
			// -1 means nothing is selected, and the dialog then closes without undoing anything.
			if (selected != -1)
				tracker.undo((HistoryTracker.HistoryEntry)historyList.getUserObject(selected));
				
			super.actionOk();
		}
		catch (Exception e)
		{
			// On failure the error is logged and reported to the client, and super.actionOk is
			// skipped.
			new Message(Message.ERROR, "HistoryDialogController", -13369, null, e).send();
			reportErrorToClient(-13369, null);
		}
	}
	
	/**
	 * Shows the query associated with the selected history
	 */
	public void		actionShowQuery()
	{
		int selected;
		
		try
		{
			selected = historyList.getSelected();
			if (selected != -1)
				MessageBox.message(dialog.getDispatcher(), "Query", ((HistoryTracker.HistoryEntry)historyList.getUserObject(selected)).getQuery(), 0, null);
		}
		catch (Exception e)
		{			
		}
	}
}
