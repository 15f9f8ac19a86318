/*
 * Drives the Excel export dialog: the constructor fills a template manager from the dialog's
 * templates dropdown and the peer's locales, and actionOk picks the export path. When the list is
 * enabled, a selected template is rendered into a generated Excel file and opened through its URL,
 * while the no-template choice opens the JSP export page with render=xls. A disabled list exports
 * nothing.
 */
package com.zalnenex.blox.uimodel.dialog.export;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.net.URLFactory;
import com.zalnenex.server.Server;

/**
 * Dialog controller for Exports to Excel template 
 */
public class ExcelDataExporterController extends DialogController {

	/** Window title */
	private static final String EXCEL_WINDOW_TITLE = "Excel";

	/** Template manager */
	private ExcelTemplateManager templateManager;
	/** Parent peer */
	private AbstractPeer peer;
	
    /**
     * Create a new Excel export dialog controller.
     * @param dialog 
     * @throws Exception 
     */
    public ExcelDataExporterController(Dialog dialog, AbstractPeer peer) throws Exception {
        super(dialog);
        this.templateManager = new ExcelTemplateManager(dialog.getDropDownList("templates"), peer.getLocales());
        this.peer = peer;
    }

	/**
     * Called when the OK button is pressed.
     *
     */    
	public void actionOk() {
		if (templateManager.enabledList()) {
			if (!ExcelTemplateManager.NO_TEMPLATE.equals(templateManager.getSelectedUserObject())) {
				renderToExcelXlt();
			} else {
				renderToExcelHtml();
			}
		}
		// Runs in every case, after any export window has been requested.
		super.actionOk();
	}

	private void renderToExcelXlt() {
		ClientLink clientLink = 
				new ClientLink(templateManager.getExcelFileUrl(templateManager.getSelectedItem(),  
						getDialog().getUID(), peer), EXCEL_WINDOW_TITLE);
		getDialog().getDispatcher().showBrowserWindow(clientLink);		
	}

	private void renderToExcelHtml() {
		URLFactory urlf = 
			new URLFactory(Server.getServer().getServerContextName(), "jsp/export.jsp");
        urlf.setParameter("render", "xls");
        urlf.setParameter("AN", peer.getDirector().getApplication().getPrimaryName());
        urlf.setParameter("BN", peer.getName());
        // CB is the current time in milliseconds, so each export request gets a distinct URL.
        urlf.setParameter("CB", String.valueOf(System.currentTimeMillis()));
		ClientLink clientLink = 
				new ClientLink(urlf.toExternalForm(), "excelExportWindow");
		getDialog().getDispatcher().showBrowserWindow(clientLink);
	}

}
