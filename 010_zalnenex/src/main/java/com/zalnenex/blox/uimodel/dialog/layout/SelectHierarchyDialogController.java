/*
 * Lets the user pick which physical hierarchy of one logical heading to move, then pivots it to a
 * new axis position. synchronize titles the dialog with a localized prompt plus the heading's
 * display name, then fills the "hierarchies" group with one title-sorted radio button per
 * hierarchy, checking the current one. actionOk parses the checked button's name back into a
 * physical index and passes it to pivot.
 */
package com.zalnenex.blox.uimodel.dialog.layout;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.RadioButton;
import com.zalnenex.internal.common.LogicalHeading;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeer;
import com.zalnenex.internal.dataLayout.peer.DataLayoutPeerResultSet;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.ObjectComparator;

import java.util.ArrayList;

/**
 * Controller associated with the Select Hierarchy dialog
 */
public class SelectHierarchyDialogController extends DialogController
{
	/**
	 * oldDimension only selects the logical heading; oldAxis, newAxis and newDimension go straight
	 * to pivot.
	 */
	private int oldAxis, newAxis, newDimension, oldDimension;
	private DataLayoutPeer peer;
	
	public SelectHierarchyDialogController(Dialog dialog, DataLayoutPeer peer, int oldAxis, int oldDimension, int newAxis, int newDimension ) throws Exception
	{
		super ( dialog );
		this.oldAxis = oldAxis;
		this.newAxis = newAxis;
		this.newDimension = newDimension;
		this.oldDimension = oldDimension;
		this.peer = peer;
	}
	
	public void 	synchronize() throws Exception
	{		
		LogicalHeading heading;
	
		heading = ((DataLayoutPeerResultSet)peer.getResultSet()).getLogicalHeading(oldDimension);
		
		StringBuffer buffer = new StringBuffer(ZalneNex.getLocalizedString(peer.getLocales(), "SELECTDIMENSION"));
		buffer.append(' ');
		buffer.append(heading.getDisplayHeading());
		dialog.getStatic("heading").setTitle(buffer.toString());

		// Parallel arrays: entry i's index becomes the button name and its name the title; element
		// 0 must exist.
		int indices[] = heading.getPhysicalIndices();
		String names[] = heading.getPhysicalNames();
		
		RadioButton newButton;
		RadioButton button = new RadioButton ( "" + indices[0], names[0] );
		button.setChecked(heading.getCurrentHierarchy().equals(names[0]));
		
		ArrayList list = new ArrayList ();
		list.add ( button );
		
		boolean added;
		
		ObjectComparator comparator = new ObjectComparator(peer.getLocale()) {
			public String toString(Object obj) {
				return ((RadioButton) obj).getTitle();
			}
		};
	
		// insert the remaining buttons in sorted order by title
		for ( int i = 1; i < names.length; i++ ) 
		{
			newButton = new RadioButton ( "" + indices[i], names[i] );
			newButton.setChecked(heading.getCurrentHierarchy().equals(names[i]));
			added = false;
			
			// Insertion sort: the new button goes before the first title the comparator ranks
			// after it, else at the end; for list [B, D] and new C, C goes in at 1 giving [B, C,
			// D], and equal titles keep input order.
			for ( int j = 0; j < list.size(); j++ )
			
				if ( comparator.compare ( newButton, (RadioButton)list.get ( j ) ) < 0 )
				{
					list.add ( j, newButton );
					added = true;
					break;
				}
			
			if ( !added )
				list.add ( newButton );
		}
		
		for ( int i = 0; i < list.size(); i++ )
			dialog.getGroupBox("hierarchies").add((RadioButton)list.get ( i ) );
	}
	
	/**
	 * Handles the ok action in the dialog
	 */
	public void 	actionOk()
	{	
		try
		{
			int hierarchyIndex = Integer.parseInt(dialog.getCheckedRadioButton ( "hierarchies" ).getName());
			peer.getDataSource().pivot(oldAxis, hierarchyIndex, newAxis, newDimension);
		}
		catch (Exception e)
		{
			reportErrorToClient(e);
		}
		
		// Runs even after a failed pivot, so the dialog closes once the error is reported.
		super.actionOk();	
	}
}
