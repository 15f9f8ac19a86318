/*
 * Serves PDF report requests, and POST is handled exactly like GET. The application name comes
 * from the an parameter and the blox names from the comma-separated bn parameter; the request is
 * registered with its blox context and passed to a PdfPageContext. If generation throws, the
 * servlet answers with an HTML page showing a localized message and the stack trace, both escaped,
 * and logs the error.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.request.DecodedServletRequest;
import com.zalnenex.util.Message;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that generates a PDF report for the blox named in the request and
 * writes an HTML error page when that fails.
 */
public class PdfReportServlet extends HttpServlet {

	public static final String DELIMTER = ",";
	private static final String NAME = "PdfReportServlet";

    public void init(ServletConfig config) throws ServletException
    {
    	super.init(config);
    }

    public void doPost (HttpServletRequest request, HttpServletResponse response) throws ServletException 
    {
    	doGet(request, response);
    }

    public void doGet(HttpServletRequest request, final HttpServletResponse response) throws ServletException 
    {
    	DecodedServletRequest sreq = new DecodedServletRequest();
    	sreq.initialize(request);
        String an = sreq.getParameter("an");
        PdfPageContext renderContext = getPageContext();
        // The blox names and the blox context are obtained before the try block, so a missing an
        // or bn parameter ends the request with ServletException instead of the HTML error page.
        String[] fBloxNames = getBloxNames (request);
        BloxContext ctx = BloxContextFactory.getBloxContext(request, response);
        try {
            BloxRequest bloxRequest = ctx.registerRequest(request, response);
            BloxResponse bloxResponse = bloxRequest.getBloxResponse();
            renderContext.generatePDF(fBloxNames, an, bloxRequest, bloxResponse);
        } catch (Exception e) {
            PrintWriter out = null;
            try {
                // If no writer can be obtained, both exceptions are logged and nothing is written
                // to the response.
                out = response.getWriter();
            } catch (Exception eout) {
                new Message (Message.ERROR, NAME, e).send();    
                new Message (Message.ERROR, NAME, eout).send();
                return;
            }            
            PrintWriter pw = new PrintWriter (out);
            // The localized message is filled with the exception's class name and message. Both
            // the message and the trace are escaped, so angle brackets or ampersands in them show
            // as text instead of altering the page.
            String errorMsg = Messages.getLocalizedMessage(ctx.getLocales(), -15038, new String []{e.getClass().getName() + ": " + e.getLocalizedMessage()});
            pw.println("<html><head> </head> <body>");
            pw.println("<h3>"+escapeHtml(errorMsg)+"</h3>");
            pw.println("<pre>");
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            pw.print(escapeHtml(trace.toString()));
            pw.println("</pre>");
            pw.println("</body> </html>");
            new Message (Message.ERROR, NAME, e).send();    
            return;
        }
    }

    /**
     * The method getPageContext is a hook that can be used to add custom 
     * (per user) PDF styles and settings.
     */
    protected PdfPageContext getPageContext() {
    	return new PdfPageContext();
    }

    protected String[] getBloxNames (HttpServletRequest req) throws ServletException {
        DecodedServletRequest sreq = new DecodedServletRequest();
        sreq.initialize(req);       
        String bloxNames = sreq.getParameter("bn");
        String an = sreq.getParameter("an");
        // Both parameters must be present, or a ServletException wrapping ReportException -15015
        // is thrown. The trimmed bn value is then split on DELIMTER by ProcessorUtils; an is only
        // checked here, and doGet reads it again itself.
        if (bloxNames != null && an != null) {
        	return ProcessorUtils.stringToArray(bloxNames.trim(), DELIMTER);
        } else {
        	throw new ServletException (new ReportException (-15015, new Object [] {an, bloxNames}));
        }
    }

    // Escapes text for output inside HTML; null is returned unchanged.
    private static String escapeHtml(String text) {
        // Each of the five HTML-special characters becomes its entity and every other character is
        // copied unchanged. For example, <a & 'b'> becomes &lt;a &amp; &#39;b&#39;&gt;.
        if (text == null) {
            return text;
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
