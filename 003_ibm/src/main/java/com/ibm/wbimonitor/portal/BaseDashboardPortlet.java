package com.ibm.wbimonitor.portal;

import com.ibm.ws.ffdc.FFDCFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * BaseDashboardPortlet is the parent class for all dashboard portlets. It provides common features like getHelpFile method
 * and a method for publishing text file content. This class is abstract. Classes that extend BaseDashboardPortlet need to
 * provide public constants, like JSP_folder and JSPs paths. 
 *
 */
public abstract class BaseDashboardPortlet extends GenericPortlet {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2009.";

    private static String className = BaseDashboardPortlet.class.getName();
    private static Logger logger = Logger.getLogger(className);
    
    /**
     * This method returns the path of the help file in the proper language.
     *
     * The help directory for the request locale is read from the dashboard resource bundle;
     * for any language other than English the "en" directory in the default path is replaced by it.
     * 
     * Dashboard uses Introcenter naming convention : en for English, de for German, fr for French,
     * it for Italian.
     * Character set is utf-8.
     * 
     * @param request
     * @param defaultsFile
     * @return helpFile
     */
    public final String getHelpFile(PortletRequest request, String defaultsFile) {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "getHelpFile(PortletRequest request = " + request +
                    ", file = " + defaultsFile + ")", "Method Started");
        }
        
        String helpFile = defaultsFile; // eventual file to return
        // The bundle lookup follows the request locale, so each locale's bundle decides the help
        // directory, and a missing key throws instead of falling back to English.
        String languageDirectory = ResourceBundle.getBundle("com.ibm.wbimonitor.portal.help.dashboard_nls", request.getLocale()).getString("dashboard.help.dir");

        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, className, "getHelpFile", "locale = " + request.getLocale() + 
                    " dir = " + languageDirectory);
        }
        if (languageDirectory.equals("en")) {   // English language
        } else {
            // Precondition: the default path must contain "/en/"; otherwise index is -1 and the
            // result is built from the wrong substrings.
            int index = defaultsFile.lastIndexOf("/en/");  // defaults points to ../en/dash/my_help.html
            // Keeps the text up to and including the slash before "en", then skips the two letters
            // of "en". For example "/help/html/en/dash/a.html" with "de" becomes
            // "/help/html/de/dash/a.html".
            helpFile = defaultsFile.substring(0, index + 1) + languageDirectory + defaultsFile.substring(index + 3);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "getHelpFile file = " + helpFile, " Method Ended");
        }
        return helpFile;
    }

    /**
     * Forward the request to the destination, which is displayed the help directory /help.
     * 
     * @param destination JSP to display
     * @param request portlet request
     * @param response portlet response
     * @throws PortletException when errors in portlet environment occur.
     * @throws IOException  when errors in IO environment occur.
     */
    public void forward(String destination, RenderRequest request, RenderResponse response) throws PortletException,
    IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "forward(String destination = " + destination +
                    ", RenderRequest request = " + request + ", RenderResponse = " + response +
                    ")", "Method Started");
        }
        
        // write the content of the destination into the response
        try {
            // A null destination writes nothing and is not an error.
            if (destination != null) {
                include(destination, request, response);
            }
        } catch (Exception e) {
            FFDCFilter.processException(e, "com.ibm.wbimonitor.portal.BaseDashboardPortlet.forward", "106", this);
            // Only IOException is rethrown; every other failure, PortletException included, is
            // reported to FFDC and then dropped, so the caller sees an empty or partial response.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "forward", "Method Ended");
        }
    }
    
    /**
     * Reads the content of the file at <code>path</code> and write it to output given by <code>response</code>. 
     * A context path is added to references in all HTML tags.
     *
     * @param path name of the file
     * @param request portlet request
     * @param response portlet response
     * @throws PortletException when errors in portlet environment occur.
     * @throws IOException  when errors in IO environment occur.
     */
    private final void include(String path, RenderRequest request, RenderResponse response) throws PortletException,
    IOException {
        String line;
        BufferedReader input;
        String basePath;

        response.setContentType("text/html");
        // extract from path the directory to be used as base for other resources: en/dash or kir/dash
        int slash = path.lastIndexOf('/');
        // For "/help/html/en/dash/a.html" the base path is "/help/html/en/dash". A path without
        // '/' gives index -1 and substring throws.
        basePath = path.substring(0, slash);
        // the content is read through the portlet's own class loader
        input = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResourceAsStream(path), 
                "UTF-8"));
        String output = null;
        while (true) {
            line = input.readLine();
            if (line == null) {
                break;
            }
            // replaceAll takes a regular expression, so each '.' in "../dash" matches any
            // character, not just a dot.
            output = line.replaceAll("../dash", request.getContextPath() + basePath + "/../dash");
            // Relative image links are rewritten against the context path and the help directory
            // in the same way as links to dash pages.
            output = output.replaceAll("../images", request.getContextPath() + basePath + "/../images");
            response.getWriter().println(output);
        }
        // The reader is closed only when every line has been copied; an exception while reading
        // leaves it open.
        input.close();
    }

}
