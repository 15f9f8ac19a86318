/*
 * Builds and shows the PDF export dialog for a grid, and checks whether a remote print server can
 * be reached. actionFileExportToPDF gathers the peer's name, application context name, session and
 * the dispatcher's locales. It then has getFileExportToPdfDialog load the dialog, add three option
 * tabs and attach a controller. Dialog and controller creation go through protected factory
 * methods that subclasses can override.
 */
package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.dialog.report.FileExportToPDF;
import com.zalnenex.blox.uimodel.dialog.report.FileExportToPDFController;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.local.PrintProcessor;
import com.zalnenex.printprocessor.local.PrintProcessorRemoteInterface;
import com.zalnenex.render.view.pdfreport.ReportException;
import com.zalnenex.resource.pdf.PDFMessages;
import com.zalnenex.server.session.Session;

import java.util.Locale;

public class ExportToPDF {

	public void actionFileExportToPDF(ModelEvent event, AbstractPeer peer, Grid grid, ChartBrixModel cbModel) throws Exception 
	{
        String name = peer.getName();
        String context = peer.getDirector().getApplication().getPrimaryName();
        Session session = peer.getDirector().getSession(); 
        IModelDispatcher dispatcher = event.getComponent().getDispatcher();
        FileExportToPDF dlog = getFileExportToPdfDialog(event, session, grid, cbModel, context, name, dispatcher.getLocales());
        dispatcher.showDialog(dlog);
	}

	public FileExportToPDF getFileExportToPdfDialog(ModelEvent event, Session session, Grid grid, ChartBrixModel cbModel, String context, 
			String name, Locale[] locales) throws Exception
	{
		FileExportToPDF dlog = createDialog(event, session, context, name);
		
		// The layout is loaded before the tab lookup below, which searches this dialog for
		// PDFOptionsTabbedContainer.
		dlog.loadFromResource("fileExportToPDF", locales);

		ComponentContainer extCompCont = (ComponentContainer)ModelResource.loadResource("fileExportToPDFGeneralTab", locales);
		ComponentContainer extCompCont2 = (ComponentContainer)ModelResource.loadResource("fileExportToPDFGridTab", locales);
		ComponentContainer extCompCont3 = (ComponentContainer)ModelResource.loadResource("fileExportToPDFChartTab", locales);
		
		TabbedContainer tc2 = (TabbedContainer)dlog.searchForComponent("PDFOptionsTabbedContainer");
		// Tabs are added in the order general, grid, chart; the chart tab stays referenced as
		// extCompCont3 so it can be disabled afterwards.
		tc2.add(extCompCont);
		tc2.add(extCompCont2);
		tc2.add(extCompCont3);

		// The controller receives the grid but not the chart model; the chart model only decides
		// whether the chart tab is enabled.
		dlog.setController(createController(dlog, event, session, grid, context, name));

		// Turns off the session's global print job for this export before the dialog is returned
		// for display.
		session.getPdfSession().setUseGlobalPrintJob(false);

		// A null or hidden chart leaves the chart tab in the dialog but disabled.
		if(cbModel == null || !cbModel.isVisible())
			extCompCont3.setDisabled(true);
		
		return dlog;
	}
	
	/**
	 * Overriding this hook or createDialog swaps in other classes while the resource loading and
	 * tab setup above stay the same.
	 */
	protected FileExportToPDFController createController(FileExportToPDF dlg, ModelEvent event, Session session, Grid grid, String context, String name) 
	throws ReportException, ModelException 
	{
		return new FileExportToPDFController(dlg, event, session, grid, context, name);
	}
	
	protected FileExportToPDF createDialog(ModelEvent event, Session session, String context, String name) 
	{
		return new FileExportToPDF(session, context, name);
	}
	
	/**
	 * Any processor that is not a PrintProcessorRemoteInterface counts as available without a
	 * test; only remote ones are checked.
	 */
	public static boolean serverAvailable(PrintProcessor ppi, ModelEvent event) throws ModelException
	{ 
		 boolean isServerAvail = true;
		 if (ppi instanceof PrintProcessorRemoteInterface) 
		 {
			 PrintProcessorRemoteInterface ppri = (PrintProcessorRemoteInterface) ppi; 
		    	 try { 
		    		 ppri.testRemoteConnection(); 
		    	 }
		    	 catch (PrintProcessorException ppe) 
		    	 {
		    		// message 6: remote print server cannot be reached
		    		String message = PDFMessages.get(event.getComponent().getDispatcher().getLocale(), 6, false); 
		    		PDFMessages.log(6);
		    		 isServerAvail = false;
		    		 // On failure the localized message is logged and shown through a client-side
		    		 // alert, and the method returns false instead of throwing.
		    		 event.getComponent().getDispatcher().sendClientCommand("alert('" + message + "');"); 
		    	 }
		 }
		 return isServerAvail; 
	}

}
