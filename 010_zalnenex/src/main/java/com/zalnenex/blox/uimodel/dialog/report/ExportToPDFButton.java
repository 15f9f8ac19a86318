package com.zalnenex.blox.uimodel.dialog.report;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.ModelResource;
import com.zalnenex.blox.uimodel.core.TabbedContainer;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.bloxcontext.HttpServletBloxRequest;
import com.zalnenex.server.session.Session;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Exports report to PDF.
 * 
 */
public class ExportToPDFButton extends Controller {
    
    /**
     * Internal Zalnenex session corresponding to this instance of ExportToPDFButton.
     */
    Session session;
    
    /**
     * Comma-delimited list of the string names of Blox(es) exported to PDF.
     */
    String args;
    
    /**
     * The name of the Zalnenex Application this Blox exists under.
     */
    String appName;
    
    /**
     * Construct the object.
     * @param request A HttpServletRequest.
     * @param args One or more blox names delimited by comma(s).
     */
    public ExportToPDFButton(HttpServletRequest request, String args) {
        this(new HttpServletBloxRequest(request), args);
    }
    
    /**
     * Construct the object.
     * @param bloxRequest A BloxRequest.
     * @param args One or more blox names delimited by comma(s).
     */
    public ExportToPDFButton(BloxRequest bloxRequest, String args) {
        // The context is cast to BloxContextImpl because the session and application are read from
        // it; any other BloxContext type fails here with a ClassCastException.
        BloxContextImpl context = (BloxContextImpl)bloxRequest.getBloxContext();
        session = context.getSession();
        appName = context.getApplication().getPrimaryName();
        this.args = args;
    }

    public boolean handleClickEvent(ClickEvent event) throws Exception {
        IModelDispatcher dispatcher = event.getComponent().getDispatcher();

        //create a dialog object
        FileExportToPDF dialog = new FileExportToPDF(session, appName, args);
    
        //load the resource
        Locale[] locales = dispatcher.getLocales();
        dialog.loadFromResource("fileExportToPDF", locales);

        //load the resource into different components
        ComponentContainer generalTab = (ComponentContainer) ModelResource.loadResource("fileExportToPDFGeneralTab", locales);
        ComponentContainer gridTab = (ComponentContainer) ModelResource.loadResource("fileExportToPDFGridTab", locales);
        ComponentContainer chartTab = (ComponentContainer) ModelResource.loadResource("fileExportToPDFChartTab", locales);
        // The three tab containers are added to the tabbed container in this order: general, grid,
        // chart.
        TabbedContainer tabbedContainer = (TabbedContainer)dialog.searchForComponent("PDFOptionsTabbedContainer");
        
        //put each containers into the tabbedContainer
        tabbedContainer.add(generalTab);
        tabbedContainer.add(gridTab);
        tabbedContainer.add(chartTab);

        //pass the controller
        dialog.setController(new FileExportToPDFController(dialog, event, session, null, appName, args));

        // The global print job is switched on before the dialog is shown, so that a multi-blox
        // export can use the session print job.
        session.getPdfSession().setUseGlobalPrintJob(true);
        
        //display the dialog
        dispatcher.showDialog(dialog);
        // Returning true marks the click as handled.
        return true;        

    }

}
