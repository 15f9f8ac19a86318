/*
 * Holds one session's PDF report state: per-blox print jobs kept in PDFBloxContext entries keyed
 * by blox, plus a session job, a default job and a flag that makes the session job win. The static
 * helpers first find the Session for a BloxSession; most of them log a message and throw
 * ReportException when there is none. They then resolve the blox by application and name, and
 * either register a job on it or build a new PrintJob from the job in effect. Render code reads
 * through findPrintJob, and clear drops every per-blox entry and rebuilds both jobs.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.pdfreport.Printable;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.RenderManager;
import com.zalnenex.server.Server;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * The PDF session object holds different print jobs (from different blox/components)
 * in the session level.
 */
public class PDFSession {

	private ReportViewDriver reportViewDriver = new ReportViewDriver();

	/**
	 * Raw map from AbstractBlox to its PDFBloxContext. It holds at most one context per blox,
	 * because creating a context replaces any earlier entry for that blox.
	 */
	public HashMap bloxToContextMap = new HashMap();
    private Session zalnenexSession;
    private PrintJob defaultPrintJob;
    private PrintJob sessionPrintJob;
    private boolean useGlobalPrintJob = false;
    private Locale[] locales;

    public PDFSession(Session session, Locale[] locales) {
    	this.zalnenexSession = session;
        this.locales = locales;
    	defaultPrintJob = new PrintJob(locales);
    	sessionPrintJob = new PrintJob(locales);
    }

    public String getTemporaryArea() throws FileException {
    	return Server.getServer().getRepositoryRoot () + zalnenexSession.getTemporaryArea();
    }

    public Session getZalnenexSession() {
    	return zalnenexSession;
    }

    public void setUseGlobalPrintJob (boolean b) {
    	useGlobalPrintJob = b;
    }

    public boolean isUseGlobalPrintJob () {
    	return useGlobalPrintJob;
    }

    public static PDFSession getPdfSession (BloxSession bs) throws ReportException {
        Session s = SessionManager.findSessionByBloxSession(bs);
        if (s == null) {
            new Message (Message.ERROR, "PDFSession", -15018).send();
            throw new ReportException (-15018);
        }
		return s.getPdfSession();
    }

    public ReportViewDriver getReportViewDriver() {
    	return reportViewDriver;
    }

    public PDFBloxContext createPDFContext(AbstractBlox blox, String httpSessionId) {
    	PDFBloxContext pdfContext = new PDFBloxContext(blox, this, httpSessionId);
    	bloxToContextMap.put(blox, pdfContext);
    	return pdfContext;
    }

    /**
     * Uses the ID of the Zalnenex session as the HTTP session ID for the context.
     */
    public PDFBloxContext createPDFContext(AbstractBlox blox) {
    	return createPDFContext(blox, zalnenexSession.getId());
    }

    public PDFBloxContext getPDFContext(AbstractBlox blox) {
    	return (PDFBloxContext) bloxToContextMap.get(blox);
    }

    public void remove(PDFBloxContext pdfBloxContext) {
    	bloxToContextMap.remove(pdfBloxContext.getBlox());
    }

    /**
     * Matching contexts are collected first and removed in a second pass, because removing entries
     * while iterating the key set would make the iterator throw ConcurrentModificationException.
     * IDs are compared ignoring case. A null httpSessionID matches nothing, while a stored null ID
     * makes the loop throw NullPointerException.
     */
    public void removeContext(String httpSessionID) {

		Set keys = bloxToContextMap.keySet();
		HashSet removeSess = new HashSet();

		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			AbstractBlox key = (AbstractBlox) iter.next();
			PDFBloxContext ssp = (PDFBloxContext) bloxToContextMap.get(key);
			if (ssp.getHttpSessionID().equalsIgnoreCase(httpSessionID)) {
				removeSess.add(ssp);
			}
		}

		iter = removeSess.iterator();
		while (iter.hasNext()) {
			PDFBloxContext ssp = (PDFBloxContext) iter.next();
			remove(ssp);
		}
    }

	public void invalidateSession(String httpSessionID) {
		removeContext(httpSessionID);
	}

  public static PrintJob getNewPrintJob(BloxSession bloxSession) throws ReportException
  {
    Session s = SessionManager.findSessionByBloxSession(bloxSession);
    if (s == null)
    {
      new Message(Message.ERROR, "PDFSession", -15018).send();
        throw new ReportException(-15018);
    }
    // Each call builds a new PrintJob object from the session job, so the caller never holds the
    // session's own instance.
    return new PrintJob(s.getPdfSession().getSessionPrintJob());
  }

  public static PrintJob createPrintJob(Session s) throws ReportException
  {
    if (s == null) {
      new Message(Message.ERROR, "PDFSession", -15018).send();
        throw new ReportException(-15018);
    }
    return new PrintJob(s.getPdfSession().getSessionPrintJob());
  }

    public static PrintJob createPrintJob(BloxSession session, String appName, String bloxName) throws ReportException {
    	Session s = SessionManager.findSessionByBloxSession(session);
    	if (s == null) {
          new Message(Message.ERROR, "PDFSession", -15018).send();
			throw new ReportException(-15018);
    	}
		return createPrintJob(s, appName, bloxName);
    }

    /**
     * Checks run in this order: an unknown application throws -15034 without logging, an unknown
     * blox logs a message and throws -15017, and a blox that is not an AbstractBlox throws -15033.
     * A blox without a PDF context gets a job built from the session job; otherwise the job is
     * built from the one last set on its context.
     */
    public static PrintJob createPrintJob(Session s, String appName, String bloxName) throws ReportException {
    	
        BloxContext bloxContext = s.getBloxContextByApplicationName(appName);
        if (bloxContext == null) {
            throw new ReportException(-15034, new String[]{appName});
        }
        Blox blox = bloxContext.getBlox(bloxName);
        
    	if (blox == null) {
          new Message(Message.ERROR, "PDFSession", -15017, new Object[] { bloxName, appName }).send();
    		throw new ReportException(-15017, new Object [] {bloxName, appName});
    	}

    	if (!(blox instanceof AbstractBlox)) {
    		throw new ReportException(-15033);
    	}

    	if (s.getPdfSession().getPDFContext((AbstractBlox) blox) == null) {
    		return new PrintJob(s.getPdfSession().getSessionPrintJob());
    	}
       return new PrintJob(s.getPdfSession().getPDFContext((AbstractBlox) blox).getPrintJob());
    }

    /**
     * Like the other lookups, a session that cannot be found causes a ReportException.
     */
    public static void setBloxPrintJob(BloxSession session, String appName, String bloxName, Printable pj) throws ReportException {
    	Session s = SessionManager.findSessionByBloxSession(session);
    	if (s == null) {
          new Message(Message.ERROR, "PDFSession", -15018).send();
			throw new ReportException(-15018);
    	}
    	setBloxPrintJob(s, appName, bloxName, pj);
    }

    public static void setBloxPrintJob(Session s, String appName, String bloxName, Printable pj) throws ReportException {
    	PDFSession pdfSession = s.getPdfSession();
        BloxContext bloxContext = s.getBloxContextByApplicationName(appName);
        if (bloxContext == null) {
            throw new ReportException(-15034, new String[]{appName});
        }
        Blox blox = bloxContext.getBlox(bloxName);
        if (blox == null) {
            new Message (Message.ERROR, "PDFSession", -15017, new Object [] {bloxName, appName}).send();
            throw new ReportException(-15017, new Object [] {bloxName, appName});
        }
        if (!(blox instanceof AbstractBlox)) {
            throw new ReportException(-15033);
        }
    	// A new context is always created and tagged with this session's ID, so any earlier
    	// context and its job are replaced. pj must be a PrintJob, or the cast throws
    	// ClassCastException.
    	pdfSession.createPDFContext((AbstractBlox) blox).setPrintJob((PrintJob)pj);
    }

    /**
     * No session check is made here, so when no Session is found the overload below throws
     * NullPointerException.
     */
    public static void setSessionPrintJob(BloxSession session, Printable pj) {
    	Session s = SessionManager.findSessionByBloxSession(session);
    	setSessionPrintJob(s, pj);
    }

    public static void setSessionPrintJob(Session s, Printable pj) {
    	s.getPdfSession().setSessionPrintJob((PrintJob)pj);
    }

   /**
     *  Returns true if the theme name is null or one of the known theme names.
     */
    protected boolean checkValidTheme(String themeName) {

		// A null name counts as valid. Any other name must match a registered theme name exactly,
		// including case.
		if (themeName == null) {
			return true;
		}

        String[] names = RenderManager.getRenderManager().getThemeNames();
        for (int i = 0; i < names.length; i++) {
			if (names[i].equals(themeName)) {
				return true;
			}
        }
    	return false;
    }


    public void setSessionPrintJob (PrintJob pj) {
    	sessionPrintJob = pj;
    }

    public void setDefaultPrintJob (PrintJob pj) {
    	defaultPrintJob = pj;
    }

    public PrintJob getSessionPrintJob () {
    	return sessionPrintJob;
    }

    public PrintJob getDefaultPrintJob () {
    	return defaultPrintJob;
    }

    /**
     * Find the print job to use for the given blox.
     */
    public PrintJob findPrintJob (AbstractBlox b) {
    	// With the global flag set, the session job wins even for a blox that has its own context.
    	// Otherwise a registered context decides, and its job is null if none was ever set; only a
    	// blox without a context falls back to the session job.
    	PrintJob pj = null;
    	if (isUseGlobalPrintJob()) {
    		pj = getSessionPrintJob();
        } else {
        	PDFBloxContext sessionContext = getPDFContext (b);
        	if (sessionContext != null) {
        		pj = sessionContext.getPrintJob();
        	} else {
        		pj = getSessionPrintJob();
        	}
        }
        return pj;
    }

    public void clear(Locale[] locales)
    {
        // Replaces the locales and both jobs and forgets every per-blox context; the global flag
        // and the report view driver are kept.
        this.locales = locales;
    	bloxToContextMap.clear();
    	defaultPrintJob = new PrintJob(locales);
    	sessionPrintJob = new PrintJob(locales);
    }
}
