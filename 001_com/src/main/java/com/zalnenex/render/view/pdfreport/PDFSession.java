package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.pdfreport.Printable;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.RenderManager;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.session.Session;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Holds the PDF reporting state of one Zalnenex session: a session print job, a default print job
 * and one PDFBloxContext per blox that has its own print job.
 */
public class PDFSession {

    private ReportViewDriver reportViewDriver = new ReportViewDriver();
    private Session zalnenexSession;
    /*
     * Maps each blox (AbstractBlox) of this PDFSession to its PDFBloxContext. A PDFSession may hold
     * contexts for multiple bloxes.
     */
    public HashMap bloxToContextMap = new HashMap();

    private PrintJob defaultPrintJob;
    private PrintJob sessionPrintJob;
    private boolean useGlobalPrintJob = false;
    private Locale[] locales;

    /**
     * Constructor
     */
    public PDFSession(Session session, Locale[] locales) {
        zalnenexSession = session;
        this.locales = locales;
        // Both print jobs start as separate instances built from the same locales, so changing one
        // never changes the other.
        defaultPrintJob = new PrintJob(locales);
        sessionPrintJob = new PrintJob(locales);
    }


    /**
     * Gets the temporary area for this session.
     * @return The temporary directory that can be used for this session for the PDF Reporting support
     * @throws FileException
     */
    public String getTemporaryArea() throws FileException {
        return Server.getServer().getRepositoryRoot() + zalnenexSession.getTemporaryArea();
    }

    public Session getZalnenexSession() {
        return zalnenexSession;
    }

    /**
     * Sets whether the session print job is used for all components
     * @param value true to always use the session print job
     */
    public void setUseGlobalPrintJob(boolean value) {
        useGlobalPrintJob = value;
    }

    /**
     * Returns if the global print job setting is used
     * @return true if the session print job is used for all components
     */
    public boolean isUseGlobalPrintJob() {
        return useGlobalPrintJob;
    }


    /**
     * Convenience method. Gets PDFSession from BloxSession.
     * @param session the blox session
     * @return the PDFSession of the underlying session
     * @throws ReportException if the blox session has no underlying session
     */
    static public PDFSession getPdfSession(BloxSession session) throws ReportException {

        // The cast assumes every BloxSession context is a BloxContextImpl; any other
        // implementation fails here with a ClassCastException.
        Session sessionObj = ((BloxContextImpl) session.getBloxContext()).getSession();

        // A blox session without an underlying session cannot own a PDF session, so the error is
        // logged before it is thrown.
        if (sessionObj == null) {
            Message msg = new Message(6, "PDFSession", -15018);
            msg.send();
            throw new ReportException(-15018);
        }
        return sessionObj.getPdfSession();
    }

    /**
     * Gets the render view driver
     * 
     */
    public ReportViewDriver getReportViewDriver() {
    	return reportViewDriver;
    }
    
    /**
     * Creates a PDFBloxContext for the blox and registers it in this session.
     *
     * @param blox AbstractBlox
     * @return PDFBloxContext
     */
    public PDFBloxContext createPDFContext(AbstractBlox blox, String httpSessionId) {
        PDFBloxContext pdfBloxContext = new PDFBloxContext(blox, this, httpSessionId);
        // A second context for the same blox replaces the first, so each blox has at most one
        // context.
        bloxToContextMap.put(blox, pdfBloxContext);

        return pdfBloxContext;
    }

    /**
     * Creates a PDFBloxContext for the blox using the id of the Zalnenex session.
     *
     * @param blox AbstractBlox
     * @return PDFBloxContext
     */
    public PDFBloxContext createPDFContext(AbstractBlox blox) {
        // Contexts created this way carry the Zalnenex session id, so removeContext with that id
        // removes them too.
        return createPDFContext(blox, zalnenexSession.getId());
    }

    /**
     * Returns the PDFBloxContext of the blox, or null if none exists.
     *
     * @param blox AbstractBlox
     * @return PDFBloxContext
     */
    public PDFBloxContext getPDFContext(AbstractBlox blox) {
        return (PDFBloxContext) bloxToContextMap.get(blox);
    }

    /**
     * Removes specified PDFBloxContext.
     * 
     */
    public void remove(PDFBloxContext pdfBloxContext) {
        // The lookup is by the context's blox, so if a newer context has replaced this one for the
        // same blox, the newer one is removed.
        bloxToContextMap.remove(pdfBloxContext.getBlox());
    }

    /**
     *  Removes all PDFBloxContexts which has same HttpSession ID in this pdf session.
     * @param httpSessionID
     */
    public void removeContext(String httpSessionID) {
        // Matches are gathered first and removed afterwards, because removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        HashSet removedContexts = new HashSet();
        for (Object iter : bloxToContextMap.keySet()) {
            PDFBloxContext pdfBloxContext = (PDFBloxContext) bloxToContextMap.get(iter);
            // The id comparison ignores case, and a context with a null HTTP session id throws
            // NullPointerException here.
            if (pdfBloxContext.getHttpSessionID().equalsIgnoreCase(httpSessionID)) {
                removedContexts.add(pdfBloxContext);
            }
        }
        for(Object context : removedContexts) {
            remove((PDFBloxContext) context);
        }
    }

    /**
     * Invalidates this pdf session.
     */
    public void invalidateSession(String httpSessionID) {
        removeContext(httpSessionID);
    }

    /**
     * Convenience method. Gets new PrintJob from this session.
     */
    static public PrintJob getNewPrintJob(BloxSession session) throws ReportException {

        Session sessionObj = ((BloxContextImpl) session.getBloxContext()).getSession();

        if (sessionObj == null) {
            new Message(6, "PDFSession", -15018).send();
            throw new ReportException(-15018);
        }
        // The caller gets a copy, so configuring it leaves the session print job unchanged.
        return new PrintJob(sessionObj.getPdfSession().getSessionPrintJob());
    }

    /**
     * Convenience method. Gets new PrintJob from this session.
     */
    static public PrintJob createPrintJob(Session session) throws ReportException {

        if (session == null) {
            new Message(6, "PDFSession", -15018).send();
            throw new ReportException(-15018);
        }
        return new PrintJob(session.getPdfSession().getSessionPrintJob());
    }

    /**
     * Convenience method. Gets new PrintJob from this session to be configured.
     */
    static public PrintJob createPrintJob(BloxSession session, String appName, String bloxName) throws ReportException {
        // Only an underlying session can be resolved here; the work is done by the Session
        // overload.
        PrintJob pj = null;

        Session sessionObj = ((BloxContextImpl) session.getBloxContext()).getSession();

        if (sessionObj == null) {
            new Message(6, "PDFSession", -15018).send();
            throw new ReportException(-15018);
        }
        pj = PDFSession.createPrintJob(sessionObj, appName, bloxName);

        return pj;
    }

    /**
     * Creates a copy of the print job for the named blox of the application, or of the
     * session print job if the blox has no PDF context.
     */
    static public PrintJob createPrintJob(Session session, String appName, String bloxName) throws
            ReportException {

        // Get Blox context.
        BloxContext bloxContext = session.getBloxContextByApplicationName(appName);
        if (bloxContext == null)
            throw new ReportException(-15034, new String[]{appName});

        // Get Blox object.
        Blox blox = bloxContext.getBlox(bloxName);
        if (blox == null) {
            new Message(6, "PDFSession", -15017, new Object[]{bloxName, appName}).send();
            throw new ReportException(-15017, new Object[]{bloxName, appName});
        }
        if (!(blox instanceof AbstractBlox))
        // critical error, where a blox does not extend AbstractBlox
        {
            throw new ReportException(-15033);
        }

        PrintJob pj = null;
        // A blox without a PDF context falls back to the session print job; either way a copy is
        // returned.
        PDFBloxContext pdfContext = session.getPdfSession().getPDFContext((AbstractBlox) blox);
        if (pdfContext == null)
        // return session print job
        {
            pj = new PrintJob(session.getPdfSession().getSessionPrintJob());
        }
        else
        // return blox print job
        {
            // This repeats the lookup already held in pdfContext.
            pj = new PrintJob(session.getPdfSession().getPDFContext((AbstractBlox) blox).getPrintJob());
        }

        return pj;
    }

    /**
     * set print job for a blox.
     * 
     */
    static public void setBloxPrintJob(BloxSession bloxSession, String appName, String bloxName, Printable printjob) throws
            ReportException {

        Session session = ((BloxContextImpl) (bloxSession.getBloxContext())).getSession();
        setBloxPrintJob(session, appName, bloxName, printjob);
    }

    /**
     * set print job for a blox.
     * 
     */
    static public void setBloxPrintJob(Session session, String appName, String bloxName, Printable printjob) throws
            ReportException {


        // Get PDF session.
        PDFSession pdfSession = session.getPdfSession();
        // Get Blox context.
        BloxContext bloxContext = session.getBloxContextByApplicationName(appName);
        if (bloxContext == null)
            throw new ReportException(-15034, new String[]{appName});
        // Get Blox object.
        Blox blox = bloxContext.getBlox(bloxName);
        if (blox == null) {
            new Message(6, "PDFSession", -15017, new Object[]{bloxName, appName}).send();
            throw new ReportException(-15017, new Object[]{bloxName, appName});
        }
        if (!(blox instanceof AbstractBlox))
        // critical error, where a blox does not extend AbstractBlox
        {
            throw new ReportException(-15033);
        }
        // Put to blox to context map.
        pdfSession.createPDFContext((AbstractBlox) blox).setPrintJob((PrintJob) printjob);
    }

    static public void setSessionPrintJob(BloxSession bloxSession, Printable printJob) {
        Session session = ((BloxContextImpl)(bloxSession.getBloxContext())).getSession();
        setSessionPrintJob(session, printJob);
    }

    static public void  setSessionPrintJob(Session session, Printable printJob) {
        // The cast requires the Printable to be a PrintJob, and it replaces the session print job
        // shared by all bloxes without their own context.
        session.getPdfSession().setSessionPrintJob((PrintJob)printJob);
    }

    /**
     * checks if the given theme is a valid theme, i.e. null or one of the
     * theme names known to the render manager
     * @param themeName The name you want to check
     * @return valid or not valid
     */
    protected boolean checkValidTheme(String themeName){
       // A null theme counts as valid; matching is exact and case-sensitive.
       if(themeName == null)
          return true;

       RenderManager renderManager = RenderManager.getRenderManager();
       String[] themeNames = renderManager.getThemeNames();

       for(int i = 0; i < themeNames.length; i++){
          if(themeNames[i].equals(themeName))
             return true;
       }

       return false;
    }

    /**
     * set global print job object
     * @param value the session print job
     */
    public void setSessionPrintJob(PrintJob value) {
        sessionPrintJob = value;
    }

    /**
     * set default print job object to be used from the code
     * @param defaultPrintJob
     */
    public void setDefaultPrintJob(PrintJob defaultPrintJob) {
        this.defaultPrintJob = defaultPrintJob;
    }

    /**
     * get session print job object
     * @return the session print job
     */
    public PrintJob getSessionPrintJob() {
        return sessionPrintJob;
    }

    /**
     * The default print job created from this object
     * @return the default print job
     */
    public PrintJob getDefaultPrintJob() {
        return defaultPrintJob;
    }

    /**
     * find the right print job object to be used for the components
     * @param blox the blox being rendered
     */
    public PrintJob findPrintJob(AbstractBlox blox) {
        // When the global flag is set, per-blox print jobs are ignored even if a context exists.
        if (isUseGlobalPrintJob())
            return getSessionPrintJob();
        else {
            PDFBloxContext contxt = getPDFContext(blox);
            PrintJob pj = null;
            if (contxt == null) {
                pj = getSessionPrintJob();
            }
            else {
                pj = contxt.getPrintJob();
            }
            return pj;
        }
    }

    /**
     * Drops every blox context and both print jobs, and builds fresh ones for the new locales.
     */
    public void clear(Locale[] locales){
        this.locales = locales;
        bloxToContextMap.clear();
        defaultPrintJob = new PrintJob(locales);
        sessionPrintJob = new PrintJob(locales);
    }
}
