/*
 * Presets a PercentOfTotal analysis to valueN 80 with the "other" summary shown, and gives it a
 * fixed localized name. Its prompt opens the percent-of-total dialog and passes that name to the
 * dialog's controller.
 */
package com.zalnenex.blox.uimodel.tags.internal;

import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.resource.ZalneNex;

public class EightyTwenty extends PercentOfTotal 
{
	public EightyTwenty()
	{
		super();
		// These overwrite whatever the PercentOfTotal constructor set, so every instance starts at
		// 80.
		valueN = 80;
		showOtherSummary = true;
	}

	protected String _getAnalysisName()
	{
		return ZalneNex.getLocalizedString(getLocales(), "ANALYSIS_TAG_80_20");
    }

	protected void _prompt(GridBrixModel grid, GridBrixCellModel cell) throws Exception
	{
		Dialog dialog = Dialog.createFromResource("percentOfTotalDialog", grid.getDispatcher().getLocales());
		dialog.setController(new PercentOfTotalDialogController(dialog,cell, _getAnalysisName()));
		grid.getDispatcher().showDialog(dialog);
	}
}
