/*
 * Builds a menu item that points to an open dialog by its UID, titled with the dialog's title plus
 * an optional suffix: the dimension display name for a member filter dialog, or the selected tab
 * title for a chart axis format dialog.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.MenuItem;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.dialog.chart.ChartFormatAxisDialog;
import com.zalnenex.blox.uimodel.dialog.memberfilter.MemberFilterDialog;

/**
 * A MenuItem that refers to an opened dialog by its id.
 *  
 */
public class OpenedDialogMenuItem extends MenuItem {
	private String additionalTitleInfo;
	private int dialogId;

	public OpenedDialogMenuItem(Dialog dialog) {
		super("viewOpenDialog");
		dialogId = dialog.getUID();
		// Must run before setupSpecializedTitle, which reads additionalTitleInfo to build the
		// title.
		setupAdditionalTitleInfo(dialog);
		setupSpecializedTitle(dialog.getTitle());
	}
	
	public int getDialogId() {
		return dialogId;
	}
	
	public String getName() {
		return "viewOpenDialog";
	}

	private void setupSpecializedTitle(String title) {
		StringBuffer fullTitle = new StringBuffer(64);
		fullTitle.append(title);
		// With no suffix the title is the dialog title alone; otherwise a title "Filter" with
		// suffix "Time" becomes "Filter - Time".
		if(additionalTitleInfo != null) {
			fullTitle.append(" - ");
			fullTitle.append(additionalTitleInfo);
		}
		this.setTitle(fullTitle.toString());
	}
	
	private void setupAdditionalTitleInfo(Dialog dialog) {
		additionalTitleInfo = null;
		if(dialog instanceof MemberFilterDialog) {
			additionalTitleInfo = ((MemberFilterDialog) dialog).getMemberFilterComponent().getDimension().getDisplayName();
		}
		// A separate check rather than an else, so a dialog of both types would take the tab
		// title.
		if (dialog instanceof ChartFormatAxisDialog) {
			ChartFormatAxisDialog cfad = (ChartFormatAxisDialog) dialog;
			TabbedContainer tc = (TabbedContainer)cfad.searchForComponent("chartAxisFormatTabContainer");
			additionalTitleInfo = tc.getSelectedTab().getTitle();
		}
	}

}
