/*
 * Builds the Excel export dialog. It loads the "fileExportDataToExcel" layout for the peer's
 * locales before attaching the controller, which reads the loaded "templates" list.
 */
package com.zalnenex.blox.uimodel.dialog.export;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.internal.common.peer.AbstractPeer;

public class ExcelDataExporterDialog
		extends Dialog
{
	/**
	 * Initialize the Excel data export dialog
	 */
	public ExcelDataExporterDialog(final AbstractPeer peer)
		throws Exception
	{
		super();
		this.loadFromResource(
				"fileExportDataToExcel", peer.getLocales());
		this.setController(new ExcelDataExporterController(this, peer));
	}
}
