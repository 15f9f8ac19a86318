package com.zalnenex.blox.uimodel.dialog.export;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.net.URLFactory;

/**
 * <code>ExcelDataExporterController</code> controls the behavior for exporting data to Excel.
 */
public class ExcelDataExporterController extends DialogController {

	private static final String EXCEL_WINDOW_TITLE = "Excel";
	private ExcelTemplateManager templateManager;

	private AbstractPeer peer;
	/**
	 * Inits the controller, obtaining the templates folder from the zalnenexServer
	 * repository and collecting all the templates available.
	 */
	public ExcelDataExporterController(Dialog ui, AbstractPeer object)
		throws Exception {
		super(ui);
		this.templateManager = new ExcelTemplateManager(ui.getDropDownList("templates"), object.getLocales());
		peer = object;
	}

	/**
	 * Executes the action when the OK button is clicked in the dialog
	 */
	public void actionOk() {
		// Nothing is exported when the template list is disabled, which happens when no templates
		// were found; the dialog still closes through the base OK action.
		if (this.templateManager.enabledList()) {
			// The item whose user object is NO_TEMPLATE exports the store as HTML rendered for
			// Excel; any other item is treated as a template file.
			if (!ExcelTemplateManager.NO_TEMPLATE.equals(this.templateManager.getSelectedUserObject()))
				renderToExcelXlt();
			else
				renderToExcelHtml();
		}
		// Runs after the export so the browser window request is dispatched before the dialog's
		// normal OK handling.
		super.actionOk();
	}

	/**
	 * Renders to an xlt file. This is done by exporting a grid to excel and associate it to a template file
	 */
	private void renderToExcelXlt() {
		// The template manager writes the filled workbook into the session's temporary area before
		// this link is built, so the window opens an existing file.
		getDialog().getDispatcher().showBrowserWindow(
			new ClientLink(
				this.templateManager.getExcelFileUrl(this.templateManager.getSelectedItem(), getDialog().getUID(), peer),
				EXCEL_WINDOW_TITLE));
	}

	/**
	 * Render store to excel. Uses the corresponding store peer to export all its data to excel.
	 */
	private void renderToExcelHtml() {
		URLFactory url = new URLFactory("ZalnenexServer", "jsp/export.jsp");
		url.setParameter("render", "xls");
		url.setParameter("AN", peer.getDirector().getApplication().getPrimaryName());
		url.setParameter("BN", peer.getName());
		// The current time makes each export URL distinct, so a cached response from an earlier
		// export is not reused.
		url.setParameter("CB", String.valueOf(System.currentTimeMillis()));
		ClientLink link = new ClientLink(url.toExternalForm(),"excelExportWindow");
		getDialog().getDispatcher().showBrowserWindow(link);
	}

}
