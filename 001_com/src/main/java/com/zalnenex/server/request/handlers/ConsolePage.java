package com.zalnenex.server.request.handlers;

import com.zalnenex.net.HttpInputStream;
import com.zalnenex.net.HttpOutputStream;
import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.console.ConsoleManager;
import com.zalnenex.server.console.HtmlConsole;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;

import java.io.IOException;
import java.util.Locale;

/**
 * Handle Java Console requests.
 * Commands are sent to the server console, and a command history is kept so that commands can be recalled.
 */
public class ConsolePage implements IRequestHandler
{
        private static final String ROOT     = "console";

        // File requests
        private static final String CONSOLE_HOME = ROOT + "/consoleframe.html"; // main console page
        // Button submit
        private static final String SUBMIT_COMMAND = ROOT + "/submit";
        
        // Console Page Variables
        private static final String VAR_MESSAGES = "messages";
        private static final String VAR_RESPONSE = "commandresponse";
        private static final String VAR_RECALL   = "recall";
        private static final String VAR_ACL_LINK = "acllink";
        private ConsoleManager cm;          // Console Mgr used to manage the session consoles
        
        /**
         * ConsolePage
         * constructor
         */
        public ConsolePage()
        {
                try
                {
                        // When the console manager cannot be got, cm stays null and later console
                        // lookups fail.
                        cm = (ConsoleManager)ServiceManager.getService(ServiceManager.SVC_CONMGR, null);
                }
                catch(Exception e)
                {
                        new Message(Message.ERROR, getClass().getName(), e).send();
                }
        }
        
        /**
         * Get prefix name for all file references.  For example, the
         * prefix, if Console, would be &lt;blox.context.admin&gt;/Console/.
         */
        public String getPrefixName()
        {
            return ZalneNex.getDefaultString("PH_CONSOLE_NAME");
        }
        
        /**
         * Called when the factory encounters page variable tags in html files.
         * Resolves results and error messages.
         */
        public String resolvePageVariable(Request request, String name)
        {
                Session session = request.getSession();
                
                try
                {
                        // get HTMLConsole for this session
                        HtmlConsole hConsole = getConsole(session, Server.getLocale());

                        if (name.equalsIgnoreCase(VAR_MESSAGES))
                                return makeHTMLString(hConsole.getMessages());
                        else if (name.equalsIgnoreCase(VAR_RESPONSE))
                        {
                                String str = hConsole.getResponses();
                                // An empty response gives null and not an empty string, so nothing
                                // is rendered.
                                if (str != null && str.length() > 0)
                                        return makeHTMLString(str);
                        }
                        else if (name.equalsIgnoreCase(VAR_RECALL))
                        {
                                String[] history = hConsole.getCommandHistory();
                                StringBuffer buf = new StringBuffer();
                                URLFactory url = new URLFactory("ZalnenexAdmin",SUBMIT_COMMAND);
                                url.setParameter(VAR_RECALL, "true");
                                
                                // put commands in a stack with the newest command being push to first position
                                for (int i=history.length; i>0; i--)
                                {
                                    // The one URL object is reused, and each pass overwrites its
                                    // command parameter before toLink is called.
                                    url.setParameter("command", history[i-1]);
                                        buf.append("<A href=\"#\""
                                                + " onclick = \"parent.frames[1].CmdForm.Command.value = '"         
                                                + HTMLUtils.encodeEntities(TextFormat.replace(TextFormat.replace(history[i-1], "\\", "\\\\"), "'", "\\'")) + "'\">"
                                                + i + ":</A> <A href=" 
                                                + url.toLink() + ">" 
                                                + HTMLUtils.encodeEntities(history[i-1].toUpperCase(Locale.ENGLISH)) +"</A><BR>");
                                }
                                        
                                return buf.toString();  
                        }
                        else if(name.equalsIgnoreCase(VAR_ACL_LINK))
                        {
                            
                            // The roles link is shown only when the built-in security model is on.
                            if(!Server.getServer().isZalneNexSecurityModelEnabled())
                                return null;

                            return "<TD><A href=\"javascript:macro('show Role')\">ROLES</A>&nbsp;&nbsp;&nbsp;</TD>";
                        }
                        return null;
                }
                catch(Exception e)
                {
                        new com.zalnenex.util.Message(0, getClass().getName(), e).send();
                        return null;
                }
        }
        
        /**
         * Handles console requests and returns the real path of the page to display.
         */
        public String handleRequest(Request request) 
            throws IOException, NotAvailableException
        {
                Session session = request.getSession();
                HttpInputStream hin = request.getHttpInputStream();
                HttpOutputStream hout = request.getHttpOutputStream();
                // The name is lower-cased first, so the matches below ignore case.
                String fileName = hin.getFileName().toLowerCase();

                if (fileName.equalsIgnoreCase(SUBMIT_COMMAND))
                {
                        // submit/recall command
                        fileName = handleCommandSubmit(session, hin, hout);
                }
                else if (fileName.length() == 0 || fileName.equals(ROOT) || fileName.equals(ROOT + "/"))
                {
                        fileName = CONSOLE_HOME;
                }

                // A null result is passed back as it is; otherwise the path is resolved against
                // the admin context on disk.
                if (fileName == null)
                        return fileName;
                else
                        return Server.getServer().getAdminContext().getRealPath(fileName);
        }

        /**
         * Handles a command issued via the console. A "submit" or "recall" button was selected from the console.
         */
        private String handleCommandSubmit(Session session, HttpInputStream hin, HttpOutputStream hout)
            throws IOException
        {
                Locale locale = Server.getLocale();

                // get HTMLConsole for this session
                HtmlConsole hConsole = getConsole(session, locale);
                
                // get the entered command, if any, and write it to the Java console
                PropertyMap params = hin.getFormData();
                // The command is sent on both submit and recall; the recall flag only picks which
                // page is returned.
                hConsole.sendCommand(params.getProperty("command"));
                if (params.getProperty(VAR_RECALL) != null)
                        // recall selected
                        return ROOT + "/response.html";
                else
                        // submit selected
                        return ROOT + "/command.html";
        }
        
        /**
         * Use the HTMLConsole previously created for this Session or create a new one.
         */
         private synchronized HtmlConsole getConsole(Session session, Locale locale)
            throws IOException
        {
                HtmlConsole hConsole;

                try
                {
                        // get HTMLConsole object for this Session if it has already been created
                        hConsole = (HtmlConsole)cm.findConsole(session.getFullName());
                }
                catch (NotFoundException e)
                {
                        // create new HTMLConsoleInterface for the current session
                        hConsole = HtmlConsole.createHtmlConsole(session, locale);
                        cm.addConsole(hConsole);
                }
                return hConsole;
        }
                
        /**
         * Output String with &lt;br&gt;'s and '&nbsp;'s where required to mimic command console outputs (messages and responses).
         */
        private String makeHTMLString(String str)
        {
                // Replace line breaks
                StringBuffer buf = new StringBuffer();
                int     pos1 = 0, pos2;
                
                // Only spaces at the start of a line become &nbsp;, and only CRLF becomes a break;
                // a lone LF passes through as it is. For example, "  a\r\nb" becomes
                // "&nbsp;&nbsp;a<br>\r\nb".
                while (pos1 < str.length())
                {               
                        // Replace leading spaces with non-breakable space
                        while (pos1 < str.length() && str.charAt(pos1) == ' ')
                        {
                                buf.append("&nbsp;");
                                pos1++;
                        }
                
                        // Replace new line with break tag
                        pos2 = str.indexOf("\r\n", pos1);
                        if (pos2 == -1)
                        {
                                // end of string
                                buf.append(str.substring(pos1));
                                break;
                        }
                        else
                        {
                                buf.append(str.substring(pos1, pos2));
                                buf.append("<br>\r\n");
                                // This steps past the two characters of CRLF.
                                pos1 = pos2 + 2;
                        }               
                }
                
                return buf.toString();
        }

        public String toString()
        {
                return getPrefixName();
        }                                               
}
