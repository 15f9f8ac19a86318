/*
 * Renders and processes the server tab of the admin console, and the form value "tab" picks which
 * sub-page is shown. The framework calls resolveContent for the page body and resolveVariable for
 * each placeholder in the HTML templates that body loads. It calls resolveOnLoad for the
 * JavaScript that fills the form fields, and resolveSubmit when a form is posted; resolveSubmit
 * returns the URL to redirect to. The general sub-pages read and write settings on the Server
 * singleton and on the cube and cluster managers, then save the server. The "application" and
 * "user" sub-pages edit the custom property descriptors of the matching manager service, and a
 * failed submission travels back to the edit form through the request's stored object.
 */
package com.zalnenex.server.request.handlers.admin;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.CustomPropertyDescriptor;
import com.zalnenex.server.ICPDPublisher;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.cluster.exceptions.ClusterException;
import com.zalnenex.server.cube.AASCube;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.request.handlers.HelpJump;
import com.zalnenex.server.request.handlers.ITab;
import com.zalnenex.server.request.handlers.TabBase;
import com.zalnenex.server.request.handlers.TabRequest;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.ProviderUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * "Server" tab.
 */
public class TabServer extends TabBase implements ITab
{
    /**
     * Variable name that resolveVariable answers with the server locale's display name, then " -
     * ", then the locale code, for example "English (United States) - en_US".
     */
    public static final String SERVER_LOCALE = "ServerLocale";

    /** repository manager for querying properties */
    private RepositoryManager rm = null;

    /** list of service providers */
    private static final String[] providers =
    {
        "Zalnenex File System Service Provider",
        "Zalnenex Database Service Provider",
        "Sun File System Service Provider"
    };

    /** separators accepted between the members of a value list */
    private final String COMMA_DELIMITERS = ",\u060C\u055D\u1363\u00B7\u3001\u1802\u1808";


    /* (non-Javadoc)
     * @see com.zalnenex.server.request.handlers.ITab#getID()
     */
    public String getID()
    {
        return "server";
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.request.handlers.ITab#getColor()
     */
    public String getColor()
    {
        return "#006f9d";
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.request.handlers.ITab#getToolTip()
     */
    public String getToolTip()
    {
        return "General";
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.request.handlers.ITab#isAuthorized(com.zalnenex.server.request.handlers.TabRequest)
     */
    public boolean isAuthorized( TabRequest rq )
    {
        // Every request is accepted for this tab, whatever its sub-page or user.
        return true;
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.request.handlers.ITab#resolveOnLoad(com.zalnenex.server.request.handlers.TabRequest)
     */
    public String resolveOnLoad(TabRequest rq)
    {
        // The sub-page name decides what script runs when the page loads. "application" and "user"
        // go to the custom-property branch further down, and every other name is handled here as a
        // general settings page.
        String tab = rq.getFormData().getProperty("tab");
		boolean isApp = "application".equalsIgnoreCase(tab), isUsr = "user".equalsIgnoreCase(tab);

		if (!isApp && !isUsr)
		{
		// ------ General tab ------

	        Server server = Server.getServer();
	        // Collects one field assignment per setting. setValueJS and setIndexJS append script
	        // that sets a form element's value or its selected index.
	        StringBuffer sb = new StringBuffer(1000);

			if ("telnet".equalsIgnoreCase(tab))
			{
				setValueJS(sb,"TELNETPORT_PROP", server.getTelnetConsolePort());
				setValueJS(sb,"TELNETUSERNAME_PROP", server.getTelnetUsername());
				setValueJS(sb,"TELNETPASSWORD_PROP", server.getTelnetPassword());
				// The confirm field is filled with the same password. An unedited form therefore
				// submits matching values, and resolveSubmit leaves the stored password alone.
				setValueJS(sb,"ConfirmPassword", server.getTelnetPassword());
				setValueJS(sb,"TELNETTIMEOUT_PROP", server.getTelnetTimeout());
			}

			else if ("props".equalsIgnoreCase(tab))
			{
				setValueJS(sb,"MESSAGEHISTORYSIZE_PROP", server.getMessageHistorySize());
                // The authentication checkbox only exists on the page when the security model is
                // enabled (see resolveVariable), so it is only filled under the same condition.
                if (Server.getServer().isZalneNexSecurityModelEnabled())
                {
                    setValueJS(sb,"ENABLEAUTHENTICATION_PROP", server.getEnableAuthentication());
                }
				setValueJS(sb,"AUTOCREATEUSERS_PROP", server.getAutoCreateUsers());
                setValueJS(sb,"SAVEONEXIT_PROP", server.getSaveOnExit());
				setValueJS(sb,"SMTPSERVER_PROP", server.getSMTPServer());
				setValueJS(sb,"KEEPUSEROBJECTS_PROP", server.getKeepUserObjects());
				// Shows only the numeric part of the stored rollover interval. For example "15D"
				// fills 15, and "NONE" or an unparsable value fills 0.
				setValueJS(sb,"LOGROLLOVERPERIOD_PROP", _getLogRolloverPeriod(server.getLogRollOverInterval()));

				try
				{
					// A level number minus one becomes the option index, so level 1 selects the
					// first entry of the list. If the level name is not recognised, the stack
					// trace is printed and both level lists keep their default selection.
					setIndexJS(sb,"LOGMSGLEVELLOW_PROP", Server.getMessageLevelFromName(server.getStartLogMessageLevel())-1);
					setIndexJS(sb,"LOGMSGLEVELHIGH_PROP", Server.getMessageLevelFromName(server.getEndLogMessageLevel())-1);
			   	}
				catch (Exception e) { e.printStackTrace(); }
			}

			else if ("boot".equalsIgnoreCase(tab))
			{
				setValueJS(sb,"LOGFILENAME_PROP", server.getServerLogFileName());
				setValueJS(sb,"COMMANDFILENAME_PROP", server.getCommandFileName());
				setValueJS(sb,"ENABLESERVERLOG_PROP", server.getEnableServerLog());
				setValueJS(sb,"IDLE_DURATION_PROP", server.getIdleDuration());
				setValueJS(sb,"LOADALLUSERS_PROP", server.getLoadUserObjects());

				try
				{
					setIndexJS(sb,"MESSAGELEVEL_PROP", Server.getMessageLevelFromName(server.getDefaultMessageLevel())-1);
					setIndexJS(sb,"SCMESSAGELEVEL_PROP", Server.getMessageLevelFromName(server.getSCDefaultMessageLevel())-1);
			   	}
				catch (Exception e) { e.printStackTrace(); }
			}

			else if ("repository".equalsIgnoreCase(tab))
			{
				// The repository page is filled through template variables (see
				// resolveRepositoryVariable), so no load script is needed.
				return null; // dynamic HTML
			}

			else if ("cube".equalsIgnoreCase(tab))
			{
			    CubeManager cm = CubeManager.getCubeManager();
			    setValueJS(sb,"MAXCUBES_PROP", cm.getMaxCubes());
                setValueJS(sb,"MAXCUBES_CK", cm.getMaxCubesEnabled());
                // The member cache root is a file object, and its path string is what the form
                // shows and what the cube branch of resolveSubmit sends back.
                setValueJS(sb,"MEMBERCACHEROOTDIR_PROP", cm.getMemberCacheRootDir().getPath());
			}

			else if ("cluster".equalsIgnoreCase(tab))
			{
				ClusterManager cm = ClusterManager.getManager();
				// The field names come from ClusterManager constants. ClusterManager.setProperties
				// reads the posted form in resolveSubmit, so these names must match what it
				// expects.
				setValueJS(sb,ClusterManager.PROP_IS_CLUSTERED, cm.getIsClustered());
				setValueJS(sb,ClusterManager.PROP_PORT_NUM, cm.getPortNum());
				setValueJS(sb,ClusterManager.PROP_SUBNET_MASK, cm.getSubnetMask());
			}
			else if ("aascube".equalsIgnoreCase(tab))
			{
			    String action = rq.getFormData().getProperty("action");
			    // The list view of the cube page calls the shared onLoadServerItem script. Only
			    // the edit and create forms get the empty field script built below.
			    if (! ("edit".equalsIgnoreCase(action) || "create".equalsIgnoreCase(action)))
			    {
			        return "  onLoadServerItem();";
			    }
			}
			else if ("who".equalsIgnoreCase(tab))
			{
			    String action = rq.getFormData().getProperty("action");
			    // The application-sessions page gets the list script unless its action is "start".
			    if (! "start".equalsIgnoreCase(action))
			    {
			        return "  onLoadServerItem();";
			    }
			}
			else
			{
				// An unknown sub-page, or a missing one, gets no load script.
				return null;
			}
		return sb.toString();
		}

        // ------ CPD tabs ------

        else
        {
           	// The publisher is the application manager or the user manager service, chosen by the
           	// sub-page. If the service lookup fails, the page gets no script rather than an error.
           	ICPDPublisher publisher = null;
           	try
           	{
	            if (tab.equalsIgnoreCase("application")) {
	            	publisher = (ICPDPublisher)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
	            } else if (tab.equalsIgnoreCase("user")) {
	            	publisher = (ICPDPublisher)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
	            } else {
	            	return null;
	            }
           	} catch (Exception ex) {
           		return null;
           	}
			return resolvePropsOnLoad(rq, publisher);
        }
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.request.handlers.ITab#resolveContent(com.zalnenex.server.request.handlers.TabRequest)
     */
    public String resolveContent(TabRequest rq) {
        // Builds a two-column table. The left column holds the menu loaded from server-menu.html,
        // and the right column holds the body chosen by the sub-page name.
        StringBuffer rc = new StringBuffer(1000);
        rc.append("<!-- Start server tab content -->\r\n");
        rc.append("  <BR>\r\n");

        rc.append("  <TABLE BORDER=\"0\" WIDTH=\"750\">\r\n  <TR>\r\n");

        /**
         *  Generate menu
         */
        rc.append("    <TD CLASS=\"MenuBackground\" WIDTH=\"150\" HEIGHT=\"450\" ALIGN=\"left\" VALIGN=\"top\">");
        rc.append(HTMLUtils.loadHtml("server-menu.html", "home"));

        // When the server reports the portal flag, a "Portal" section is added under the menu. Its
        // link opens the theme dialog in supported browsers and shows an alert in any other
        // browser.
        boolean isWS = Server.getServer().isIBMWebSpherePortal();

        if (isWS)
        {
	        // add in the IBM WebSphere portal

	        rc.append("        <table width=\"150\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>");
	        rc.append("         <td class=\"ServerMenuBorder\">Portal</td>");
	        rc.append("       </tr></table>");
	        rc.append("       <div class=\"MenuItems\">");
	        rc.append("       <script language=\"JavaScript\">");

	        rc.append("              if (MSIE || GECKO)");
	        rc.append("                  document.writeln(\"<a href=\\\"javascript:openHelp('<blox.context.admin>/admin/dialog.jsp?render=dhtml&contents=/theme/jsp/themeDialog.jsp&title=Portal%20Theme%20Utility&helpheight=500&helpwidth=800&helpurl=<blox.page.help_portaltheme>', 'portal', 590, 755, 'no');\\\">Portal Theme Utility</a><br>\");");
	        rc.append("              else");
	        rc.append("                document.writeln(\"<a href=\\\"javascript:alert('Browser not supported.');\\\">Portal Theme Utility</a><br>\");");

	        rc.append("       </script>");
	        rc.append("       </div>");
	        rc.append("       <br>");
        }

        rc.append("    </TD>\r\n");

        /**
         *  Generate body
         */
        String tab = rq.getFormData().getProperty("tab");
        // Spacer cell between the menu and the body column.
        rc.append("    <TD WIDTH=\"25\">&nbsp;</TD>\r\n");

		boolean isApp = "application".equalsIgnoreCase(tab), isUsr = "user".equalsIgnoreCase(tab);
        if (isApp || isUsr)
        {
	    	ICPDPublisher publisher = null;
           	try
           	{
	            if (tab.equalsIgnoreCase("application")) {
	            	publisher = (ICPDPublisher)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
	            } else if (tab.equalsIgnoreCase("user")) {
	            	publisher = (ICPDPublisher)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
	            } else {
	            	return null;
	            }
           	} catch (Exception ex) {
           		return null;
           	}
        	// The custom-property pages render a list, or the create/edit form, for the chosen
        	// publisher, and may first handle a pending delete.
        	resolvePropsContent(rc, rq, publisher);
        }
        else if ("aascube".equalsIgnoreCase(tab))
        {
            resolveCubesContent(rc, rq);
        }
        else if ("who".equalsIgnoreCase(tab))
        {
            resolveAppsContent(rc, rq);
        }
        else
        {
            // Any other sub-page loads the template "server-" + tab + ".html"; for example "props"
            // loads server-props.html. A missing name, or one with a path separator, "..", or a
            // NUL character, gives an empty 575-pixel cell instead.
            if (tab == null || !isSimpleTabName(tab))
            {
                rc.append("    <TD WIDTH=\"575\">&nbsp;</TD>\r\n");
            } else {
                rc.append(HTMLUtils.loadHtml("server-"+tab+".html", "home"));
            }
        }

        rc.append("  </TR>\r\n");
        rc.append("  </TABLE>\r\n");

        rc.append("<!-- End server tab content -->\r\n");
        return rc.toString();
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.request.handlers.ITab#resolveSubmit(com.zalnenex.server.request.handlers.TabRequest)
     */
    public String resolveSubmit(TabRequest rq) {
        // Applies a posted form to the settings of the chosen sub-page and returns the redirect
        // URL. On a bad numeric field it returns to the same sub-page with the error stored as the
        // response message, and it skips server.save(). Setters that ran before the failing field
        // have already changed the in-memory server.
        Server server = Server.getServer();
        PropertyMap url = rq.getFormData();
        String tab = url.getProperty("tab");
		boolean isApp = "application".equalsIgnoreCase(tab), isUsr = "user".equalsIgnoreCase(tab);

		if (!isApp && !isUsr)
		{
        	try
        	{
	            if ("telnet".equalsIgnoreCase(tab))
	            {
	            	// An HTML checkbox is only posted when it is ticked, so a key that is present
	            	// means true and an absent one means false. Every boolean setting below uses
	            	// the same rule.
	            	boolean restartRequestMgr = url.get("requestmgr")==null ? false : true;
	            	boolean restartConsoleMgr = url.get("consolemgr")==null ? false : true;

					/* Username & password */
	            	server.setTelnetUsername( url.getProperty("TELNETUSERNAME_PROP", server.getTelnetUsername()) );
					String newPassword = url.getProperty("TELNETPASSWORD_PROP");
					if (newPassword != null && !newPassword.equals(server.getTelnetPassword()))
					{
						// Only set the password if it has been changed
						server.setTelnetPassword(newPassword);
					}

					/* Port & Timeout */
					try {
			            // getPropertyAsInt falls back to the current value when the field is
			            // missing. Non-numeric input throws, which sends the user back to the
			            // telnet page before any service restart.
			            server.setTelnetConsolePort(url.getPropertyAsInt("TELNETPORT_PROP", server.getTelnetConsolePort()));
			            server.setTelnetTimeout(url.getPropertyAsInt("TELNETTIMEOUT_PROP", server.getTelnetTimeout()));
    		        } catch (Exception e) {
        		    	rq.setResponseMessage(e);
						URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server");
						r.setParameter("tab", "telnet");
						return r.toExternalForm();
	    		    }

					// The restarts run after the new port and timeout are set, so the restarted
					// services use the new values.
					if (restartRequestMgr)
						this._restartService(ServiceManager.SVC_REQUESTMGR);
					if (restartConsoleMgr)
						this._restartService(ServiceManager.SVC_CONMGR);
	            } else if ("props".equalsIgnoreCase(tab)) {
					// Unlike the telnet fields, these text settings are passed straight through,
					// even when the form did not post them.
					server.setAutoCreateUsers( url.get("AUTOCREATEUSERS_PROP")==null ? false : true );
		        	server.setDefaultTheme(url.getProperty("DEFAULTTHEME_PROP"));
					server.setStartLogMessageLevel(url.getProperty("LOGMSGLEVELLOW_PROP"));
                    server.setEndLogMessageLevel(url.getProperty("LOGMSGLEVELHIGH_PROP"));
					// The authentication flag is only written when the security model is enabled.
					// Otherwise the checkbox is not on the page, and its absence would wrongly
					// read as false.
					if (Server.getServer().isZalneNexSecurityModelEnabled())
					{
					    server.setEnableAuthentication( url.get("ENABLEAUTHENTICATION_PROP")==null ? false : true);
					}
                    server.setSaveOnExit( url.get("SAVEONEXIT_PROP")==null ? false : true);
					server.setSMTPServer( url.getProperty("SMTPSERVER_PROP") );

                    // log rollover
                    String mode = url.getProperty("LOGROLLOVERMODE_PROP");
                    String period = url.getProperty("LOGROLLOVERPERIOD_PROP");
                    // The stored interval is the period followed by the one-letter mode. For
                    // example period "12" with mode "H" is stored as "12H", and mode "NONE" stores
                    // "NONE" whatever the period.
                    if ("NONE".equalsIgnoreCase(mode))
                    {
                        server.setLogRollOverInterval("NONE");
                    }
                    else
                    {
                    	try {
                    		// The parse only checks the period. A non-numeric period such as
                    		// "twelve" reports the error and returns to the props page without
                    		// saving.
                    		Integer.parseInt(period);
                    		server.setLogRollOverInterval(period+mode);
				    	} catch (NumberFormatException nfe) {
				    		rq.setResponseMessage(new Exception("Invalid New Log Rollover Interval"));
							URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server");
							r.setParameter("tab", "props");
							return r.toExternalForm();
				    	}

                    }

	    			try {
			            server.setMessageHistorySize(url.getPropertyAsInt("MESSAGEHISTORYSIZE_PROP", server.getMessageHistorySize()));
		        	} catch (Exception e) {
    			    	rq.setResponseMessage(e);
						URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server");
						r.setParameter("tab", "props");
						return r.toExternalForm();
	        		}
        	    	try {
	            		// Values below -1 are rejected, so -1, 0 and any positive count are
	            		// accepted. The thrown exception carries the rejected number as its
	            		// message.
	            		int uo = url.getPropertyAsInt("KEEPUSEROBJECTS_PROP", server.getKeepUserObjects());
		            	if (uo < -1) throw new Exception(String.valueOf(uo));
        	    		server.setKeepUserObjects(uo);
	        	    } catch (Exception e) {
    	        	    rq.setResponseMessage(e);
						URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server");
						r.setParameter("tab", "props");
						return r.toExternalForm();
	        	    }
				} else if ("boot".equalsIgnoreCase(tab)) {
            		// Boot settings are all passed through directly, except the idle duration,
            		// which must parse as an integer.
            		server.setServerLogFileName(url.getProperty("LOGFILENAME_PROP"));
					server.setCommandFileName(url.getProperty("COMMANDFILENAME_PROP"));
					server.setDefaultMessageLevel(url.getProperty("MESSAGELEVEL_PROP"));
		        	server.setSCDefaultMessageLevel(url.getProperty("SCMESSAGELEVEL_PROP"));
	    	        server.setEnableServerLog(url.get("ENABLESERVERLOG_PROP") == null ? false : true);
	        	    server.setLoadUserObjects(url.get("LOADALLUSERS_PROP") == null ? false : true);
					try {
						server.setIdleDuration(url.getPropertyAsInt("IDLE_DURATION_PROP", server.getIdleDuration()));
				    } catch (Exception e) {
				    	rq.setResponseMessage(e);
						URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server");
						r.setParameter("tab", "boot");
						return r.toExternalForm();
				    }
				} else if ("cluster".equalsIgnoreCase(tab)) {
					try {
						// A cluster error is only reported. Control then falls through to
						// server.save() and the normal redirect.
						ClusterManager.getManager().setProperties(url);
				    } catch (ClusterException e) {
		    	        rq.setResponseMessage(e);
				    }
				} else if ("cube".equalsIgnoreCase(tab)) {
					CubeManager cm = CubeManager.getCubeManager();
					try {
		            	// A non-numeric maximum returns to the cube page before the checkbox and
		            	// the cache root are applied.
		            	cm.setMaxCubes(url.getPropertyAsInt("MAXCUBES_PROP", cm.getMaxCubes()));
		        	} catch (Exception e) {
    			    	rq.setResponseMessage(e);
						URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server");
						r.setParameter("tab", "cube");
						return r.toExternalForm();
	        		}
                    cm.setMaxCubesEnabled(url.get("MAXCUBES_CK")==null ? false : true );
                    // If the cache root field is missing, the current path is written back.
                    cm.setMemberCacheRootDir( url.getProperty("MEMBERCACHEROOTDIR_PROP",cm.getMemberCacheRootDir().getPath()) );
                } else if ("aascube".equalsIgnoreCase(tab)) {
                    String object = url.getProperty("object");
                    String action = url.getProperty("action");
                    // Stops or starts the named cube. A failure, such as an unknown cube name, is
                    // both shown to the user and sent as an error message.
                    if ("stop".equalsIgnoreCase(action))
                    {
                        if (object != null)
                        {
                            try {
                                CubeManager.getCubeManager().findCube(object).stop(true);
                            } catch (Exception ex) {
                                rq.setResponseMessage(ex);
                                new Message(Message.ERROR, "Server Tab", ex).send();
                            }
                        }
                    }
                    else if ("start".equalsIgnoreCase(action) && object != null)
                    {
                        try {
                            CubeManager.getCubeManager().findCube(object).start(true);
                        } catch (Exception ex) {
                            rq.setResponseMessage(ex);
                            new Message(Message.ERROR, "Server Tab", ex).send();
                        }
                    }
					// The cube page returns early with its action and object kept, so the list
					// reselects the same cube. This path never reaches server.save().
					URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server");
					r.setParameter("tab", tab);
					r.setParameter("action", action);
					r.setParameter("object", object);
					return r.toExternalForm();
                }
			} catch (NotFoundException nfe) {}

			// Saving persists the settings applied above. A save failure is only logged, and the
			// redirect still happens.
			try { server.save(); } catch (Exception e) {
	           	new Message(Message.ERROR, this.getClass().getName(), e).sendTrace();
			}

			// On success the redirect goes to the server tab with no sub-page, so the user is not
			// returned to the form just submitted.
			return URLFactory.getAdminURL("/home/admin/server/");
        }

        //**-----CPD tabs-----**//

		else
        {
           	// The same publisher choice as in resolveOnLoad. A failed service lookup returns null
           	// instead of a redirect URL.
           	ICPDPublisher publisher = null;
           	try
           	{
	            if (tab.equalsIgnoreCase("application")) {
	            	publisher = (ICPDPublisher)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
	            } else if (tab.equalsIgnoreCase("user")) {
	            	publisher = (ICPDPublisher)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
	            } else {
	            	return null;
	            }
           	} catch (Exception ex) {
           		return null;
           	}
			return resolvePropsSubmit(rq, publisher);
        }
	}

    /* Helper telling whether a tab name names a single page file
     * without any folder part
     */
    private static boolean isSimpleTabName(String name)
    {
        // True only when the name has no forward or back slash, no "..", and no NUL character.
        // resolveContent builds a template file name from the tab only when this holds.
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && name.indexOf("..") < 0 && name.indexOf('\0') < 0;
    }

    /* Helper to restart the given service; failures are ignored
     */
    private void _restartService(Class _clazz)
    {
    	// Stops and then starts the service registered under the given class. A failed lookup,
    	// stop or start is swallowed, so the settings save still goes ahead.
    	try {
			ServiceManager sm = ServiceManager.getServiceManager();
			IService svc = ServiceManager.getService(_clazz, null);
			sm.stopService(svc);
			sm.startService(svc);
    	} catch (Exception se) { }
    }

    /**
      * Converts bytes into megabytes.
      * Truncates by integer division and adds one.
      *
      * @param b Bytes
      * @return String representation of megabytes
      */
    private String toMB(long b) {
        // Integer division drops the remainder before one is added. For example 5,000,000 bytes
        // gives 4 + 1 = "5", and 0 bytes gives "1".
        return String.valueOf((b/1024/1024)+1);
    }

    /* (non-Javadoc)
     * @see com.zalnenex.server.request.handlers.ITab#resolveVariable(com.zalnenex.server.request.handlers.TabRequest, java.lang.String)
     */
    public String resolveVariable(TabRequest rq, String variable)
    {
    	// Answers a named template placeholder. Names the server tab knows are matched first;
    	// other names are passed to the resolver for the current sub-page, or to the repository
    	// resolver. A null result means the variable is not resolved here.
    	if (variable.equalsIgnoreCase("InstanceName"))
        {
            return Server.getServer().getInstanceName();
        }
        else if (variable.equalsIgnoreCase("MemoryUsage"))
        {
            // When the server's container check is true, a garbage collection is requested before
            // the free and total figures are read.
            if (Server.getServer().isTomcat()) System.gc();
            return new StringBuffer().append("Amount Free:").append(toMB(Runtime.getRuntime().freeMemory())).append("&nbsp;&nbsp;&nbsp;&nbsp;").append("Total Available:").append(toMB(Runtime.getRuntime().totalMemory())).toString();
        }
        else if (variable.equalsIgnoreCase("OpenSessions"))
        {
            return String.valueOf(SessionManager.getSessionManager().getStatActiveSessions());
        }
        else if (variable.equalsIgnoreCase("ActiveUsers"))
        {
            StringBuffer sb = new StringBuffer();
            // The primary user names of all sessions are collected into a set, so a user with
            // several sessions appears once. The names are then sorted for the request locale and
            // joined with ", ".
            Map module = SessionManager.getSessionManager().getSessions();
            Iterator i = module.keySet().iterator();
            Set actual = new HashSet();
            while (i.hasNext())
            {
                actual.add(((Session)module.get((String)(i.next()))).getUser().getPrimaryName());
            }
            String[] users = (String[])actual.toArray(new String[actual.size()] );
            Arrays.sort(users, ObjectComparator.getStringComparator(rq.getLocale()));
            for (int j = 0; j < users.length; j++)
            {
                sb.append(users[j]);
                if ( j < (users.length - 1) )
                    sb.append(", ");
            }
            return sb.toString();
        }
        else if (variable.equalsIgnoreCase("PoweredBy"))
        {
            return Server.getServer().getPoweredBy();
        }
        else if (variable.equalsIgnoreCase("ServerCharacterEncoding"))
        {
            return Server.getServer().getServerCharacterEncoding();
        }
        else if (variable.equalsIgnoreCase(SERVER_LOCALE))
        {
            Locale locale = Server.getLocale();
            return new StringBuffer().append(locale.getDisplayName()).
                append(" - ").
                append(locale.toString()).
                toString();
        }
        else if (variable.equalsIgnoreCase("cluster_options"))
        {
            // The cluster menu entry is only offered when the repository type is "database". If
            // the repository service is missing, the placeholder becomes empty.
            try {
                RepositoryManager man = (RepositoryManager)ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);
                return "database".equals(man.getRepositoryType())?
                    HTMLUtils.loadHtml("server-menu-cluster.html","home") : "";
            } catch (NotFoundException ex) {
                return "";
            }
        }
        else if (variable.equalsIgnoreCase("cube_manager"))
        {
            // Both cube menu entries depend on TabCubes.showCubeAdmin for this request.
            return TabCubes.showCubeAdmin(rq)?
                HTMLUtils.loadHtml("server-menu-cubemanager.html","home") : "";
        }
        else if (variable.equalsIgnoreCase("cubes"))
        {
            return TabCubes.showCubeAdmin(rq) ?
                HTMLUtils.loadHtml("server-menu-cubes.html","home") : "";
        }
        else if (variable.equalsIgnoreCase("tomcat_migration") && Server.getServer().isTomcat())
        {
            return "<a href=\"javascript:launchApplicationMigration();\">Application Migration</a><br>";
        }
        else if (variable.equalsIgnoreCase("change_essbase") && Server.getServer().isEssbaseSupported())
        {
            return "<a href=\"javascript:launchChangeEssbase();\">Essbase Setup</a><br>";
        }
        else if (variable.equalsIgnoreCase("DEFAULTTHEME_PROP"))
        {
            // The theme list is built with the server's default theme preselected.
            return _buildThemeOptions(Server.getServer().getDefaultTheme(), false, rq.getLocale());
        }
        else if (variable.equalsIgnoreCase("LOGROLLOVERMODE_PROP"))
        {
            // Produces the option list for the rollover mode. The period field is filled
            // separately by resolveOnLoad.
            return _buildLogRolloverModeOptions(Server.getServer().getLogRollOverInterval());
        }
        else if (variable.equalsIgnoreCase("ENABLEAUTHENTICATION_PROP"))
        {
            // only shown when the Zalnenex security model is enabled
            if (Server.getServer().isZalneNexSecurityModelEnabled())
            {
                return _buildEnableAuthenticationCheckBox();
            }
            return "";
        }
        else if (variable.equalsIgnoreCase("cpdexternal"))
        {
			// When external user properties are enabled, the property name input becomes an
			// external/local radio pair; otherwise it is a single name field. If the check fails,
			// it counts as disabled.
			boolean propsService = false;
			try
			{
				propsService = UserManager.getUserManager().isExternalUserPropertiesEnabled();
			}
			catch (Exception ex) { propsService = false; }

		    String act = rq.getFormData().getProperty("action");
		    StringBuffer sb = new StringBuffer();

		    if (propsService)
		    	sb.append(_buildExternalPropertyElements(act));
		    else
			{
		        sb.append("\n\t<tr>");
		        sb.append("\n\t  <td><span class=\"BeforeTitleSpace\">&nbsp;&nbsp;&nbsp;&nbsp;</span></td>");
		        sb.append("\n\t  <td class=\"FormLabel\" nowrap><label for=\"name\"> Property Name </label></td>");
				sb.append("\n\t  <td>&nbsp;</td>");
				sb.append("\n\t  <td>").append(" <input type=\"text\" id=\"name\" name=\"name\" class=\"FormValue\" size=\"25\" maxlength=\"256\" width=\"550\"></TD>");
		        sb.append("\n\t  </tr>");
			}
			return sb.toString();
        }
        else
        {
        	// help jump
        	if ("help_portaltheme".equalsIgnoreCase(variable))
        		return HelpJump.getHelpJumpFromFile("server_portaltheme");

			// first check for existing tab type in order to optimize
			String type = rq.getFormData().getProperty("tab");

		    // The "tab" placeholder echoes the sub-page name through makeSafeHTMLString.
		    if ("tab".equalsIgnoreCase(variable))
            {
		        return makeSafeHTMLString(type);
            }
			else if ("application".equalsIgnoreCase(type) || "user".equalsIgnoreCase(type))
			{
				// Custom-property pages resolve their variables through the publisher that matches
				// the sub-page.
				ICPDPublisher publisher = null;
		       	try {
		            if (type.equalsIgnoreCase("application")) {
		            	publisher = (ICPDPublisher)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
		            } else if (type.equalsIgnoreCase("user")) {
		            	publisher = (ICPDPublisher)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
		            } else {
		            	return null;
		            }
		       	} catch (Exception ex) {
		       		return null;
		       	}
				return resolvePropsVariable(rq, variable, publisher);
			}
			else if ("aascube".equalsIgnoreCase(type))
			{
			    return resolveCubesVariable(rq, variable);
			}
			else if ("who".equalsIgnoreCase(type))
			{
			    return resolveAppsVariable(rq, variable);
			}
            else {

	            // otherwise check every property

	            String RepositoryManagerVariable = resolveRepositoryVariable(rq, variable);

	            // Any variable not claimed above is tried as a repository variable. Null from that
	            // resolver falls through to the final null.
	            if (RepositoryManagerVariable != null)
	            {
	                return RepositoryManagerVariable;
	            }
	        }
        }
        return null;
    }

    /* helper */
    private String _buildExternalPropertyElements(String action)
    {
   		// Two rows with radio buttons of the same name. Picking the first ("external") disables
   		// the local name field and enables extName, and picking the second ("internal", checked by
   		// default) does the reverse. A disabled field is not posted, so resolvePropsSubmit reads
   		// whichever name field was active.
   		StringBuffer listElements = new StringBuffer();

   		listElements.append("\n<TR> <td>&nbsp;</td><td class=\"FormLabel\" nowrap rowspan=\"2\"><label for=\"cpdexternal\">  Property Name </label></TD>");

		listElements.append("\n <TD class=\"FormLabel\" nowrap><input type=\"radio\" id=\"cpdexternal\" name=\"cpdexternal\" value=\"external\" onClick='if(document.server.cpdexternal[0].checked){document.server.name.disabled=true;document.server.extName.disabled=false;}else{document.server.name.disabled=false;document.server.extName.disabled=true;}'> </TD>");
       	listElements.append("<TD class=\"FormLabel\" nowrap><label for=\"possiblehList\">\n External Repository&nbsp;&nbsp;&nbsp</label><input type=\"text\" id=\"extName\" name=\"extName\" class=\"FormValue\" size=\"25\" maxlength=\"256\" width=\"550\">");
       	listElements.append("\n</TD></TR>");


       	listElements.append("\n<TR><td> &nbsp;</td><TD class=\"FormLabel\" nowrap><label for=\"cpdexternal\" style=\"display:none\"></label><input type=\"radio\" id=\"cpdexternal\" name=\"cpdexternal\"  value=\"internal\" checked onClick='if(document.server.cpdexternal[0].checked){document.server.name.disabled=true;document.server.extName.disabled=false;}else{document.server.name.disabled=false;document.server.extName.disabled=true;}'> </TD>");
       	listElements.append("<TD class=\"FormLabel\" nowrap><label for=\"name\"> Local Repository&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n</label><input type=\"text\" id=\"name\" name=\"name\" class=\"FormValue\" size=\"25\" maxlength=\"256\" width=\"550\"></TD> </TR>");

       	return listElements.toString();
    }

    /* helper */
    private String _buildEnableAuthenticationCheckBox()
    {
        // The checkbox is rendered unticked. resolveOnLoad then ticks it from the server setting.
        StringBuffer sb = new StringBuffer();
        sb.append("<tr>\n\r");
        sb.append("<td>&nbsp;</td>\n\r");
        sb.append("<td class=\"FormLabel\" nowrap><label for=\"ENABLEAUTHENTICATION_PROP\">Enable Authentication</label></td>\n\r");
        sb.append("<td>&nbsp;</td>\n\r");
        sb.append("<td><input class=\"FormValue\" type=\"checkbox\" id=\"ENABLEAUTHENTICATION_PROP\" name=\"ENABLEAUTHENTICATION_PROP\"></td>\n\r");
        sb.append("</tr>\n\r");
        return sb.toString();

    }

    /**
     * Display labels paired with mode codes. Each code is the final letter that resolveSubmit
     * appends to the rollover period, except "NONE", which is stored alone.
     */
    static String[][] logmodevalues =
    {
        {"NEVER","NONE"},
        {"MINUTE(S)","M"},
        {"HOUR(S)","H"},
        {"DAY(S)","D"},
        {"WEEK(S)","W"},
        {"K BYTE(S)","K"}
    };

    private String _buildLogRolloverModeOptions(String _value)
    {
        StringBuffer sb = new StringBuffer(200);
        // The mode is the upper-cased last character of the stored interval. For example "15D"
        // selects "DAY(S)", and null or "NONE" selects "NEVER".
        String v = "NONE";
        if (_value != null && !"NONE".equalsIgnoreCase(_value))
        {
            v = _value.substring(_value.length()-1).toUpperCase(Locale.ENGLISH);
        }
        for (int i = 0; i<logmodevalues.length; ++i)
        {
            sb.append("<OPTION ");
            if ( logmodevalues[i][1].equalsIgnoreCase(v) )
                sb.append("selected ");
            sb.append("value=\"").append(logmodevalues[i][1]).append("\">");
            sb.append(logmodevalues[i][0]).append("\r\n");
        }
        return sb.toString();
    }

    private int _getLogRolloverPeriod(String value)
    {
    	try
    	{
        	// A null value or "NONE" gives 0. Otherwise every character but the last is parsed, so
        	// "120M" gives 120, and a non-numeric prefix falls back to 0.
        	return (value==null|| "NONE".equalsIgnoreCase(value))?
    	            0 : Integer.parseInt(value.substring(0, value.length()-1));
    	}
    	catch (NumberFormatException ne) { }
    	return 0;
    }

    // special case, resolved as a group
    private String resolveRepositoryVariable(TabRequest rq, String variable)
    {
    	// Answers the repository page placeholders. The type is the configured repository type,
    	// unless the form's "typeidx" is 0, 1 or 2, which forces the first, second or third type;
    	// the providers array uses the same index order.
    	if (variable == null) return null;

    	String type = getRepositoryManager().getRepositoryType();
    	String idx = rq.getFormData().get("typeidx");
    	if (idx != null && ! idx.equals("") )
    	{
    	    if (idx.equals("0")) type = "file";
    	    if (idx.equals("1")) type = "database";
    	    if (idx.equals("2")) type = "sunfile";
    	}

    	// An unknown configured type with no index override leaves every repository variable
    	// unresolved.
    	if (type == null) return null;

    	try
        {
            // The data manager is looked up for every variable because the database fragment needs
            // it. Any failure in this block is reported and resolves to null.
            DataManager dm = (DataManager)ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
            String[] adapterNames = dm.getRDBManager().getAdapterNames();
            Arrays.sort(adapterNames, ObjectComparator.getStringComparator(rq.getLocale()));

            // Shows the provider name that matches the resolved type, taken from the providers
            // array.
            if ( variable.equalsIgnoreCase("repository_type") )
            {
            	StringBuffer sb = new StringBuffer("");
            	if (type.equals("database"))
            	{
                	sb.append(providers[1]);
                }
                else if (type.equals("file"))
                {
                	sb.append(providers[0]);
                }
                else if (type.equals("sunfile"))
                {
                	sb.append(providers[2]);
                }
                else
                {
                	return null;
                }

            	return sb.toString();
            }

            else if ( variable.equalsIgnoreCase("get_repository_file") )
            {
                // Both file-based types share the file template, and a database repository loads
                // its own template.
                if (type.equals("database"))
                {
                    return HTMLUtils.loadHtml("server-repository-db.html","home");
                }
                else if (type.equals("file"))
                {
                    return HTMLUtils.loadHtml("server-repository-file.html","home");
                }
                else if (type.equals("sunfile"))
                {
                    return HTMLUtils.loadHtml("server-repository-file.html","home");
                }
                else
                {
                    return null;
                }

            }

            else if ( variable.equalsIgnoreCase("file_provider_url") )
            {
            	String pUrl = getRepositoryManager().getProviderURL();
            	if (pUrl == null) return null;
				// Removes the scheme prefix, compared case-insensitively, so "file:/data/repo"
				// shows "/data/repo". The other recognised prefix is 14 characters long. A URL
				// with neither prefix is shown unchanged.
				if (pUrl.toLowerCase(Locale.ENGLISH).startsWith("file:"))
				{

				    return pUrl.substring(5);
				}
				else if (pUrl.toLowerCase(Locale.ENGLISH).startsWith("alphabloxfile:"))
				{
				    return pUrl.substring(14);
				}
                return pUrl;
            }

            else if ( variable.equalsIgnoreCase("database_list") )
            {
            	// With no pooled data source configured, the page shows the JDBC driver; otherwise
            	// it shows a fixed label.
            	if ( getRepositoryManager().getConnectionPoolingDataSource() == null)
            	{
                	return getRepositoryManager().getDatabaseDriver();
                }
                else
                {
                	return "Application Server Data Source";
                }
            }

            else if ( variable.equalsIgnoreCase("database_fragment") )
            {
	           	if ( getRepositoryManager().getConnectionPoolingDataSource() == null)
            	{
					String databaseDriver = getRepositoryManager().getDatabaseDriver();

					PropertyMap source = Server.getServer().getRepositoryManagerProperties();
					// Connection properties are taken from the repository settings under the
					// provider-URL key. Those properties drive the HTML fragment that the data
					// manager generates for the driver.
					PropertyMap target = ProviderUtil.getConnectionProperties(source, "java.naming.provider.url", true);

					// Use the alias as catalog when no catalog is given
					if (target.get ("catalog") == null)
					{
						// When no catalog is set, the provider URL's alias takes its place, so the
						// fragment still has a catalog to show.
						String alias =  source.get ("java.naming.provider.url.alias");
						target.put ("catalog", alias);
					}
					// A marker entry is added to the properties passed to generateHTMLFragment.
					target.put("RepositoryTabRequest","RepositoryTabRequest");

					String requestedContent = dm.generateHTMLFragment(databaseDriver, target);
                    String schemaName = RepositoryManager.getRepositoryManager().getDatabaseSchema();

                    // A read-only row with the repository's database schema is appended after the
                    // generated fragment.
                    requestedContent = requestedContent + "<tr><td class=\"FormLabel\">Database Schema</td><td class=\"FormValue\"> "+schemaName+"</td></tr>";

                    return requestedContent;
                }
                else
                {
                	// A pooled data source is shown by name only, with no driver fragment.
                	String connectionPoolingDataSource = getRepositoryManager().getConnectionPoolingDataSource();
                	StringBuffer sb = new StringBuffer();
                	sb.append("<tr>");
                	sb.append("<td class=\"FormLabel\" nowrap>Application Server Data Source Name</td>");
                	sb.append("<td class=\"FormValue\">");
                	sb.append(connectionPoolingDataSource);
                	sb.append("</td>");
                	sb.append("</tr>)");
                	return sb.toString();
                }
            }

            else if ( variable.equalsIgnoreCase("repository_encoding") )
            {
                return getRepositoryManager().getRepositoryEncoding();
            }

            else if ( variable.equalsIgnoreCase("repository_stat_version") )
			{
				// Each statistic is looked up in the repository statistics map under a key read
				// from the default resources. A missing entry resolves to null.
				return (String)(getRepositoryManager().getStatistics().get(ZalneNex.getDefaultString("STATVERSION")));
			}
            else if ( variable.equalsIgnoreCase("repository_stat_read") )
			{
				return (String)(getRepositoryManager().getStatistics().get(ZalneNex.getDefaultString("STATREADS")));
			}
            else if ( variable.equalsIgnoreCase("repository_stat_write") )
			{
				return (String)(getRepositoryManager().getStatistics().get(ZalneNex.getDefaultString("STATWRITES")));
			}
            else if ( variable.equalsIgnoreCase("repository_stat_delete") )
			{
				return (String)(getRepositoryManager().getStatistics().get(ZalneNex.getDefaultString("STATDELETES")));
			}
            else if ( variable.equalsIgnoreCase("repository_stat_lookup") )
			{
				return (String)(getRepositoryManager().getStatistics().get(ZalneNex.getDefaultString("STATLOOKUPS")));
			}
            else if ( variable.equalsIgnoreCase("repository_stat_search") )
			{
				return (String)(getRepositoryManager().getStatistics().get(ZalneNex.getDefaultString("STATSEARCHES")));
			}

            else
            {
            	// reaches here on a bad variable call, not bad type (run safe)
            	return null;
            }
        }
        catch (Exception e)
        {
        	// An error on any repository variable is sent as an error message, and the placeholder
        	// is left unresolved.
        	new Message(Message.ERROR, this.getClass().getName(), e).send();
        	return null;
        }
   	}

    /**
     * Creates, edits or renames one custom property descriptor on the publisher and saves the
     * publisher. On any error the posted form is stored on the request and the user is sent back
     * to the same action, where resolvePropsOnLoad refills the fields from the stored form.
     */
    protected String resolvePropsSubmit(TabRequest rq, ICPDPublisher publisher)
    {
		PropertyMap url = rq.getFormData();
		String tab = url.getProperty("tab");
		String action = url.getProperty("action");
		String object = url.getProperty("object");

      	try
      	{
	        boolean propsService = false;
			try
			{
				propsService = UserManager.getUserManager().isExternalUserPropertiesEnabled();
			}
			catch (Exception ex) { propsService = false; }



			// properties screen
	        String name = url.getProperty("name");
			// The name comes from "name" and falls back to "extName". Only one of the two is
			// posted when the other field is disabled.
			if (name == null)
				name = url.getProperty("extName");
	        String description = url.getProperty("description");
	        boolean multiselect = url.getProperty("multiselect") == null ? false : true;
		    int access = url.getPropertyAsInt("access", 0);
    		boolean isexternal = false;
	        // The external flag is only read when external user properties are enabled, so
	        // otherwise it stays false.
	        if (propsService)
	    	{
	    		isexternal = url.getProperty("cpdexternal") != null &&
	    					url.getProperty("cpdexternal").equalsIgnoreCase("external") ? true : false;
    		}
    		// value list
	        String members = url.getProperty("members");

	        // default value
	        String defaultValue = url.getProperty("defaultValue");

			// Existing descriptors keyed by upper-case name. Duplicate, rename and replace checks
			// therefore ignore case.
			HashMap map = getPublisherProperties(publisher);


            // Both a missing name and a name rejected by RepositoryManager.isValidName raise the
            // same localized error code.
            if (name == null || name.length() == 0)
            {
                throw new LocalizedException(-213); // no name
            }

            if (!RepositoryManager.isValidName(name))
            {
                throw new LocalizedException(-213); // invalid chars
            }

            // On create, any existing name that matches ignoring case is rejected. For example
            // "Region" fails when "REGION" already exists.
            if ("create".equalsIgnoreCase(action))
            {
                // check duplicate when creating
                if (map.containsKey(name.toUpperCase()))
                {
                    throw new AlreadyExistsException(-214); // name exists
                }
            }
            else
            {
                // check name change before deleting object
                if ((object == null || ! object.equalsIgnoreCase(name))
                	&& map.get(name.toUpperCase()) != null)
	        	{
                	// On edit, a new name is rejected only if it differs from the edited object
                	// and is already taken. Renaming "Region" to "region" passes, because the two
                	// match ignoring case; the old "REGION" entry is then removed below and
                	// replaced.
                	throw new AlreadyExistsException(-214);
            	}

             	// remove it without concern of internally case
    	        if (object != null && object.length() > 0)
        	    	map.remove(object.toUpperCase());
            }

            // Build property
            CustomPropertyDescriptor prop = new CustomPropertyDescriptor(name, publisher.getClass());
	        // The descriptor is built from the form alone. Fields the form left empty keep the
	        // descriptor's defaults rather than the old values.
	        prop.setMultiSelect(multiselect);
		    prop.setUserAccess(access);
		    if (propsService) prop.setIsExternal(isexternal);
        	if (description != null && description.length() > 0) prop.setDisplayName(description);
	        if (defaultValue != null && defaultValue.length() > 0) prop.setDefaultValue(defaultValue);
			if (members != null && members.length() > 0)
			{
				// StringTokenizer splits on the ASCII comma and on the other separator characters
				// in COMMA_DELIMITERS. It skips empty tokens, so "East, West,,North" becomes
				// "East", "West" and "North" after trimming.
				StringTokenizer st = new StringTokenizer(members,COMMA_DELIMITERS);
    	        String[] valueList = new String[st.countTokens()];
        	    for(int i=0;i<valueList.length;i++)
            	{
                	String token = st.nextToken();
                	valueList[i] = token.trim();
            	}
            	prop.setValueList(valueList);
			}
	        // The new descriptor goes under its upper-case name, replacing any entry with the same
	        // key.
	        map.put(name.toUpperCase(), prop);

			// The whole descriptor array is replaced before the publisher is saved. A save failure
			// is reported like any other error, but the publisher keeps the new array in memory.
			setPublisherProperties(publisher, map);
			((IPersistentServerObject)publisher).save();
        }
        catch (Exception e)
        {
            // Storing the form data lets the edit or create form reload with what the user typed.
            rq.setResponseMessage(e);
            rq.storeObject(rq.getFormData());
            new Message(Message.INTERNAL, "Server Tab", e).sendTrace();
			URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server/");
			r.setParameter("tab", tab);
			r.setParameter("action", action);
			return r.toExternalForm();
        }

		// On success the action is cleared, so the redirect lands on the property list.
		URLFactory r = new URLFactory("ZalnenexAdmin", "/home/admin/server");
		r.setParameter("tab", tab);
		r.setParameter("action", "");
		return r.toExternalForm();
    }

    /**
     * Returns the script that fills the create or edit form. Any other action gets the list
     * script.
     */
    private String resolvePropsOnLoad(TabRequest rq, ICPDPublisher publisher)
    {
        PropertyMap url = rq.getFormData();
        String action = url.getProperty("action");
        String object = url.getProperty("object");

        boolean propsService = false;
		try
		{
			propsService = UserManager.getUserManager().isExternalUserPropertiesEnabled();
		}
		catch (Exception ex) { propsService = false; }

        if ("edit".equalsIgnoreCase(action) || "create".equalsIgnoreCase(action))
        {
            try {
                // A form stored by a failed submit takes priority. Only when none is stored does
                // an edit build one from the descriptor that matches the object name, ignoring
                // case.
                PropertyMap pm = (PropertyMap)rq.getObject(); // see if edit/create form is being loaded for resubmit
                if (pm == null && "edit".equalsIgnoreCase(action) && object != null
                )
                {
                    CustomPropertyDescriptor[] props = publisher.getCustomPropertyDescriptors();
                    CustomPropertyDescriptor prop = (props==null)? null : lookupProperty(props, object);
                    if (prop != null)
                    {
                        pm = new PropertyMap();
                        pm.put("name",prop.getName());
                        pm.put("access",prop.getUserAccess());
                        String value = null;
                        if ( (value=prop.getDisplayName()) != null)
                        pm.put("description", value);
                        if (prop.getMultiSelect())
                        pm.put("multiselect", "true");
                        if (prop.getIsExternal())
                        pm.put("cpdexternal", "true");
                        if ( (value=prop.getDefaultValue()) != null)
                        pm.put("defaultValue", value);
                        String[] valueList = prop.getValueList();
                        // The value list is joined with commas, which is the format
                        // resolvePropsSubmit splits on a later save. For example ["East","West"]
                        // becomes "East,West".
                        value = "";
                        if (valueList != null)
                        for (int i = 0; i < valueList.length; i++)
                        {
                            if (i != 0)
                            value=value+",";
                            value=value+valueList[i];
                        }
                        pm.put("members", value);

                        // The rebuilt form is stored so that later handling of this request sees
                        // the same values.
                        rq.storeObject(pm);
                    }
                }

                if (pm != null)
                {
                    StringBuffer script = new StringBuffer();
                    // When external properties are enabled, the presence of "cpdexternal" picks
                    // which name field gets the value. That radio button is checked and the other
                    // field is disabled.
                    if (propsService)
                	{
                        if (pm.getProperty("cpdexternal") == null)
						{
							setValueJS(script,"name",pm.getProperty("name"));
							script.append("\n\tdocument.server.cpdexternal[1].checked=\"true\";\r\n");
							script.append("\n\tdocument.server.extName.disabled=\"true\";\r\n");
						}
						else
						{
							setValueJS(script,"extName",pm.getProperty("name"));
							script.append("\n\tdocument.server.cpdexternal[0].checked=\"true\";\r\n");
							script.append("\n\tdocument.server.name.disabled=\"true\";\r\n");
						}
					}
					else
					{
						setValueJS(script,"name",pm.getProperty("name"));
					}
                    setValueJS(script,"description",pm.getProperty("description"));
                    setValueJS(script,"multiselect", pm.getProperty("multiselect") != null);
                    // Access is a zero-based option index, and 0 is used when it is missing.
                    setIndexJS(script,"access",pm.getPropertyAsInt("access", 0));
                    setValueJS(script,"defaultValue", pm.getProperty("defaultValue"));
                    setValueJS(script,"members", pm.getProperty("members"));
                    return script.toString();
                }
				else
				{
					// A blank create form with external properties starts in local mode, so the
					// external name field is disabled.
					StringBuffer script = new StringBuffer();
					if (propsService)
						script.append("\n\tdocument.server.extName.disabled=\"true\";\r\n");
					return script.toString();
				}
            } catch (Exception e) {
                new Message(Message.INTERNAL, this.getClass().getName(), e).sendTrace();
            }
            // A failure while building the script is logged, and the form loads unfilled.
            return "";
        } else
        	return "  onLoadServerItem();";
    }

    /**
     * A null cube list is returned as is; otherwise the names are sorted for the given locale.
     */
    private synchronized String[] getDefinedCubes(Locale locale)
    {
        String[] rc = CubeManager.getCubeManager().getListOfAllCubes();
        if(rc != null)
            Arrays.sort(rc, ObjectComparator.getStringComparator(locale));
        return rc;
    }

    /**
     * Builds a table of name, status and last start and stop times, formatted in the English
     * locale. A null or empty cube name gives an empty string.
     */
    public static String genAASCubeDetails(String cubeName, AASCube cube)
    {
        StringBuffer sb = new StringBuffer(2000);
        Locale ul = Locale.ENGLISH;
        String status = cube.getStatus(ul);
        String startTime = cube.getStartTime(ul);
        String stopTime = cube.getStoppedTime(ul);
        if (cubeName == null) return "";
        else if (cubeName.equalsIgnoreCase("")) return "";

        sb.append(" <TABLE id=\"statusTable\" BORDER=\"0\" CELLSPACING=\"5\" CELLPADDING=\"0\">");
        sb.append(" <TR> <TD CLASS=\"FormLabel\"> Cube Name </TD>");
        sb.append(" <TD CLASS=\"FormLabel\"> ").append(cubeName).append("</TD> </TR>");
        sb.append(" <TR> <TD CLASS=\"FormLabel\"> Status </TD>");
        sb.append(" <TD CLASS=\"FormLabel\"> ").append(status).append("</TD> </TR>");
        sb.append(" <TR> <TD CLASS=\"FormLabel\"> Last Started </TD>");
        sb.append(" <TD CLASS=\"FormLabel\"> ").append(startTime).append("</TD> </TR>");
        sb.append(" <TR> <TD CLASS=\"FormLabel\"> Last Stopped </TD>");
        sb.append(" <TD CLASS=\"FormLabel\"> ").append(stopTime).append("</TD> </TR>");
        sb.append("</TABLE>");
        return sb.toString();
    }

    /**
     * Same output as genAASCubeDetails except that the table has no "statusTable" id.
     * resolveCubesVariable picks this variant when the server is clustered.
     */
    public static String genAASCubeClusterDetails(String cubeName, AASCube cube)
    {
        StringBuffer sb = new StringBuffer(2000);
        Locale ul = Locale.ENGLISH;
        String status = cube.getStatus(ul);
        String startTime = cube.getStartTime(ul);
        String stopTime = cube.getStoppedTime(ul);
        if (cubeName == null) return "";
        else if (cubeName.equalsIgnoreCase("")) return "";

        sb.append(" <TABLE BORDER=\"0\" CELLSPACING=\"5\" CELLPADDING=\"0\">");
        sb.append(" <TR> <TD CLASS=\"FormLabel\"> Cube Name </TD>");
        sb.append(" <TD CLASS=\"FormLabel\"> ").append(cubeName).append("</TD> </TR>");
        sb.append(" <TR> <TD CLASS=\"FormLabel\"> Status </TD>");
        sb.append(" <TD CLASS=\"FormLabel\"> ").append(status).append("</TD> </TR>");
        sb.append(" <TR> <TD CLASS=\"FormLabel\"> Last Started </TD>");
        sb.append(" <TD CLASS=\"FormLabel\"> ").append(startTime).append("</TD> </TR>");
        sb.append(" <TR> <TD CLASS=\"FormLabel\"> Last Stopped </TD>");
        sb.append(" <TD CLASS=\"FormLabel\"> ").append(stopTime).append("</TD> </TR>");
        sb.append("</TABLE>");
        return sb.toString();
    }
    /**
     * Builds the cube select list, selecting the current cube by case-insensitive name. It is
     * followed by a script array whose entry i names the same cube as option i, so the two stay
     * aligned.
     */
    public static String genCubesListControlContents(String[] list, String currCube)
    {
        StringBuffer sb = new StringBuffer(2000);
		sb.append("<label for=\"list_of_cubes\" style=\"display:none\">");
		sb.append("List of cubes");
		sb.append("</label>");
        sb.append("<SELECT onDblClick=\"showCommand();");
        sb.append("\" CLASS=\"FormListValue\" NAME=\"list_of_cubes\" ID=\"list_of_cubes\" SIZE=\"20\">\n");

        if (list != null)
        {
            for (int i=0;i<list.length;i++)
            {
                sb.append("<OPTION VALUE=\"");
                sb.append(list[i]);
                sb.append("\"");
                if (currCube != null && currCube.equalsIgnoreCase(list[i]))
                {
                    sb.append(" SELECTED>");
                }
                else
                {
                    sb.append(">");
                }
                sb.append(list[i]);
                sb.append("</OPTION>");
            }
        }

        // A blank padding option is always appended after the cubes, including when the list is
        // null.
        sb.append("<OPTION VALUE=\"Blank\">");
        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        sb.append("</OPTION>");
        sb.append("</SELECT>\r\n");
        sb.append("<SCRIPT>\r\n");
        sb.append("var oL = new Array();\r\n");
        if (list != null)
        {
	        for (int i=0;i<list.length;i++)
	        {
                sb.append("oL[");
                sb.append(i);
                sb.append("] = new Option('");
                sb.append(makeSafeJSString(list[i]));
                sb.append("');\r\n");
            }
        }
        sb.append("</SCRIPT>\r\n");
        return sb.toString();
    }
    /**
     * Every action loads the same list template. For any action other than start, stop or details,
     * the request's stored object is cleared first.
     */
    private void resolveCubesContent(StringBuffer rc, TabRequest rq)
    {
        String action = rq.getFormData().get("action");
        try
        {
            if ("start".equalsIgnoreCase(action) || "stop".equalsIgnoreCase(action) || "details".equalsIgnoreCase(action))
            {
                rc.append(HTMLUtils.loadHtml("server-cube-list-control.html","home"));
            } else {
                rq.storeObject(null);
                rc.append(HTMLUtils.loadHtml("server-cube-list-control.html","home"));
            }
        }
        catch (Exception e)
        {
            rq.setResponseMessage(e);
            new Message(Message.INTERNAL, "Server Tab", e).sendTrace();
        }
    }
    /**
     * The titles and the property type link are fixed. The list and the details need the cube
     * manager, and their failures are logged and resolve to null.
     */
    private String resolveCubesVariable(TabRequest rq, String variable)
    {
        String currCube = rq.getFormData().get("object");
        if ("listtitle".equalsIgnoreCase(variable))
        {
            return "IBM Zalnenex Cubes";
        }
        else if ("propertytitle".equalsIgnoreCase(variable))
        {
            return "IBM Zalnenex Cubes";
        }
        else if ("propertytype".equalsIgnoreCase(variable))
        {
            return "?tab=aascube";
        }
        try
        {
            if ("CubeListControlContents".equalsIgnoreCase(variable))
            {
                return genCubesListControlContents(this.getDefinedCubes(rq.getLocale()), currCube);
            }
            else if ("AASCubeDetails".equalsIgnoreCase(variable))
            {
                // With no selected cube the details area is empty.
                if (currCube == null) return "";
                AASCube cube = CubeManager.getCubeManager().findCube(currCube);
                if (ClusterManager.getManager().getIsClustered())
                    return TabServer.genAASCubeClusterDetails(currCube, cube);
                else
                    return TabServer.genAASCubeDetails(currCube, cube);
            }
            else
            {
                return null;
            }
        }
        catch (Exception e) {
            new Message(Message.INTERNAL, getClass().getName(), e).sendTrace();
            return null;
        }
    }

    private void resolveAppsContent(StringBuffer rc, TabRequest rq)
    {
        try
        {
            rq.storeObject(null);
            rc.append(HTMLUtils.loadHtml("server-apps-list-control.html","home"));
        }
        catch (Exception e)
        {
            rq.setResponseMessage(e);
            new Message(Message.INTERNAL, "Server Tab", e).sendTrace();
        }
    }
    /**
     * Builds either the application list or the instance list of the selected application. The
     * admin application itself is left out.
     */
    private String resolveAppsVariable(TabRequest rq, String variable)
    {
        String currApp = rq.getFormData().get("object");
        String[] initUsr = new String[] { "No applications." };

        if ("listtitle".equalsIgnoreCase(variable))
        {
            return "Active Application Sessions";
        }
        else if ("propertytitle".equalsIgnoreCase(variable))
        {
            return "Active Application Sessions";
        }
        else if ("propertytype".equalsIgnoreCase(variable))
        {
            return "?tab=who";
        }
        try
        {
        	if ("AppListControlContents".equalsIgnoreCase(variable)
        		|| "UsrListControlContents".equalsIgnoreCase(variable))
        	{
		        ApplicationManager man = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
		        Application[] apps = man.getApplications();
        		String[] list = null;
        		Application currApp_obj = null;

		        // With no applications the list stays null. The selection may stay unset, in which
		        // case the instance list shows the "No applications." line.
		        if (apps != null)
                {
                    ArrayList al = new ArrayList();
                    for (int i = 0; i < apps.length; i++)
                    {
                    	String appname = apps[i].getPrimaryName();
                    	if (!appname.equals("ZalnenexAdmin"))
                    	{
                        	al.add(appname);
                        	if (appname.equalsIgnoreCase(currApp))
                        		currApp_obj = apps[i];
					}
		            }
		            list = (String[])al.toArray(new String[al.size()]);
		            Arrays.sort(list, ObjectComparator.getStringComparator(rq.getLocale()));
                    // When the requested application is not among those listed, the first name in
                    // sorted order becomes the one whose instances are shown.
                    if (currApp_obj == null && list.length > 0)    // no selected yet, select the first
                    	currApp_obj = man.getApplication(list[0]);
                }

	        	if ("AppListControlContents".equalsIgnoreCase(variable))
    	        	return genAppsListControlContents(list, currApp, true);
        		else
        		{
	        		// The application list keeps the requested name for selection, while the
	        		// instance list follows the application chosen above.
	        		list = (currApp_obj != null)? TabServer.getRunningAppsUsrs(rq, currApp_obj) : initUsr;
                	return genAppsListControlContents(list, currApp, false);
                }
            }
            else
            {
                return null;
            }
        }
        catch (Exception e) {
            new Message(Message.INTERNAL, getClass().getName(), e).sendTrace();
            return null;
        }
    }
    /**
     * With showAppList, builds a select list in which an option is marked only when its name
     * equals currApp exactly, including case. Otherwise builds a text area with one entry per
     * item, each followed by a blank line.
     */
    public static String genAppsListControlContents(String[] list, String currApp, boolean showAppList)
    {
        StringBuffer sb = new StringBuffer(2000);

        if (showAppList)
        {
			sb.append("<label for=\"list_of_apps\" style=\"display:none\">");
			sb.append("List of apps");
			sb.append("</label>");
	        sb.append("<SELECT onDblClick=\"goCommand( document.who.list_of_apps );");
	        sb.append("\" CLASS=\"FormListValue\" NAME=\"list_of_apps\" ID=\"list_of_apps\" SIZE=\"20\">\n");
	        if (list != null)
	            for (int i=0;i<list.length;i++)
	            {
	                sb.append("<OPTION VALUE=\"");
	                sb.append(list[i]);
	                sb.append("\"");
	                if (list[i].equals(currApp))
	                	sb.append(" SELECTED ");
	                sb.append(">");
	                sb.append(list[i]);
	                sb.append("</OPTION>");
	            }
	        sb.append("<OPTION VALUE=\"Blank\">");
	        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	        sb.append("</OPTION>");
	        sb.append("</SELECT>\r\n");

        } else {

			sb.append("<label for=\"list_of_usrs\" style=\"display:none\"></label>");
	        sb.append("<TEXTAREA");
	        sb.append(" CLASS=\"FormListValue\" id=\"list_of_usrs\" NAME=\"list_of_usrs\" ID=\"list_of_usrs\" COLS=\"43\" ROWS=\"20\" WRAP=\"HARD\">\n");
	        // A null list leaves the text area with only its padding.
	        if (list != null)
	            for (int i=0;i<list.length;i++)
	                sb.append(list[i]).append("\n\n");
	        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	        sb.append("</TEXTAREA>\r\n");

        }

        return sb.toString();
    }

    /**
     * Returns descriptions of the running instances of
	 * the given application, sorted for the request's locale.
	 *
	 * @param rq the tab request
	 * @param iApp the application
	 * @return String[] array
     */

    public synchronized static String[] getRunningAppsUsrs(TabRequest rq, Application iApp)
    throws NotFoundException
    {
        // The manager is needed for instances that are not controls, which it turns into text.
        ApplicationManager man = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
		String[] list = null;
		String appname = iApp.getPrimaryName();

        try
        {
            Object[] controls = iApp.getTopicElements("instance");
            // An application with no instances yields a single line saying so.
            if (controls.length == 0)
                return new String[] { "There are no running instances of application '" + appname + "'." };
            // The instances are sorted for the request locale before they are listed, so their
            // order matches across requests.
            Arrays.sort(controls, ObjectComparator.getControlComparator(rq.getLocale()));
            list = new String[controls.length];
            for (int i = 0; i < controls.length; i++)
            {
                if(controls[i] instanceof IControl)
                {
                    PropertyMap pm = ((IControl)controls[i]).getObjectProperties();
                    // A control shows the second element of its summary unless its properties set
                    // "hidden". A hidden control leaves a null entry at its position.
                    if ( pm == null|| !pm.getPropertyAsBoolean("hidden", false) )
                        list[i] = ((IControl)controls[i]).getSummary()[1];
                }
                else
                {
                    list[i] = man.topicToString("application", controls[i]);
                }
            }
        }
        catch (Exception exx) {	}
    	return list;
    }

    /**
     * A pending delete is applied first, removing the object named in the form (ignoring case) and
     * saving the publisher. Then the page is chosen by action.
     */
    private void resolvePropsContent(StringBuffer rc, TabRequest rq, ICPDPublisher publisher)
    {
        String action = rq.getFormData().get("action");
        String object = rq.getFormData().get("object");

		try
        {
            if ("delete".equalsIgnoreCase(action))
            {
            	// remove it without concern of internally case
    	        HashMap map = getPublisherProperties(publisher);
        	    map.remove(object.toUpperCase());
            	setPublisherProperties(publisher, map);
				((IPersistentServerObject)publisher).save();
            }

            if ("create".equalsIgnoreCase(action))
            {
                rq.storeObject(null);
                rc.append(HTMLUtils.loadHtml("server-cpd.html","home"));
            }
            else if ("edit".equalsIgnoreCase(action))
            {
				// Edit keeps the stored object, so a form returned by a failed submit is refilled.
				// Create and the list view clear it.
				rc.append(HTMLUtils.loadHtml("server-cpd.html","home"));
            } else {
                rq.storeObject(null);
                rc.append(HTMLUtils.loadHtml("server-list-control.html","home"));
            }
        }
        catch (Exception e)
        {
            rq.setResponseMessage(e);
            new Message(Message.INTERNAL, "Server Tab", e).sendTrace();
        }
    }

    private String resolvePropsVariable(TabRequest rq, String variable, ICPDPublisher publisher)
    {
        String tab = rq.getFormData().getProperty("tab");
        String action = rq.getFormData().get("action");
        String object = rq.getFormData().get("object");

        // The titles and the property type link depend only on the sub-page and the action. Any
        // other variable reads the publisher's descriptors.
        if ("listtitle".equalsIgnoreCase(variable))
        {
            return ("application".equalsIgnoreCase(tab) ? "Application Definitions" : "User Definitions");
        }
        else if ("propertytitle".equalsIgnoreCase(variable))
        {
            String verb = ("create".equalsIgnoreCase(action) ? "Create" : "Edit");
            String type = ("application".equalsIgnoreCase(tab) ? " Application Custom Property" : " User Custom Property");
            return verb + type;
        }
        else if ("propertytype".equalsIgnoreCase(variable))
        {
        	if ("user".equalsIgnoreCase(tab))
            	return "?tab=user";
            else if ("application".equalsIgnoreCase(tab))
            	return "?tab=application";
        }

        try
        {
			CustomPropertyDescriptor[] customprops = publisher.getCustomPropertyDescriptors();

            if ("ListControlContents".equalsIgnoreCase(variable))
            {
                StringBuffer sb = new StringBuffer();
				sb.append("<label for=\"list_of_objects\" style=\"display:none\">");
				sb.append("List of objects");
				sb.append("</label>");
                sb.append("<SELECT onDblClick=\"submitWithSelectedListItem('edit');\"");
                sb.append(" CLASS=\"FormListValue\" NAME=\"list_of_objects\" ID=\"list_of_objects\" SIZE=\"20\">\n");
                if (customprops != null && customprops.length > 0)
                {
	                BloxContext ctx = rq.getRequest().getRequest().getBloxContext();
	                // Descriptors are sorted by name for the request's locale, and both the select
	                // list and the script array use this sort. Option i and oL[i] therefore name
	                // the same property.
	                Arrays.sort(customprops, new PropNameComparator( ctx.getLocale() ) );
	                for (int i=0;i<customprops.length;i++)
	                {
	                    String name = customprops[i].getName();
	                    String selected = name.equalsIgnoreCase(object) ? " SELECTED" : "";
	                    sb.append("<OPTION VALUE=\"").append(name).append("\"").append(selected).append(">").append(name).append("</OPTION>");
	                }
	            }
                sb.append("<OPTION VALUE=\"Blank\">");
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                sb.append("</OPTION>");
                sb.append("</SELECT>");
                return sb.toString();
            }
            else if ("objectList".equalsIgnoreCase(variable))
            {
                StringBuffer sb = new StringBuffer();
                sb.append("var oL = new Array();\r\n");
				if (customprops != null && customprops.length > 0)
                {
					BloxContext ctx = rq.getRequest().getRequest().getBloxContext();
	                Arrays.sort(customprops, new PropNameComparator( ctx.getLocale() ) );
	                for (int i=0;i<customprops.length;i++)
	                {
	                    sb.append("oL[").append(i).append("] = new Option('").append(makeSafeJSString(customprops[i].getName())).append("');\r\n");
                    }
                }
                return sb.toString();
            }
            else
            	return null;
        }
        catch (Exception e) {
            new Message(Message.INTERNAL, getClass().getName(), e).sendTrace();
            return null;
        }
    }

    /**
     * internal to retrieve the current RepositoryManager object
     *
     * @return RepositoryManager object, or null if it is not available
     */
    private RepositoryManager getRepositoryManager()
    {
    	// The repository manager is cached after the first successful lookup. A failed lookup is
    	// logged at verbose level and returns null without caching, so the next call tries again.
    	if (rm != null) return rm;

    	try
        {
            rm = (RepositoryManager)ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);
        }
        catch (Exception e)
        {
            new Message(Message.VERBOSE, this.getClass().getName(), e).sendTrace();
            return null;
        }
        return rm;
    }


	/**
     * internal to safely retrieve a CustomPropertyDescriptor
     *
     * @param props descriptors to search
     * @param name property name, compared ignoring case
     * @return CustomPropertyDescriptor object, or null if not found
     */
	private static CustomPropertyDescriptor lookupProperty(CustomPropertyDescriptor[] props, String name)
	{
		// Returns the first descriptor whose name matches ignoring case, or null when the array or
		// the name is null.
		if (props == null || name == null) return null;

		for (int i = 0; i < props.length; i++)
            if (name.equalsIgnoreCase(props[i].getName()))
            	return props[i];
        return null;
	}


	/**
     * internal to get the publisher's descriptors keyed by upper-case name
     *
     * @param publisher ICPDPublisher object
     * @return HashMap object
     */
	private static HashMap getPublisherProperties(ICPDPublisher publisher)
	{
	    // Keys are upper-case names. If two descriptors differ only in case, the later one in the
	    // array replaces the earlier.
	    HashMap map = new HashMap();
    	CustomPropertyDescriptor[] props = publisher.getCustomPropertyDescriptors();
        if (props != null) {
            for(int i = 0; i < props.length; i++)
                map.put(props[i].getName().toUpperCase(), props[i]);
        }
        return map;
    }


	/**
     * internal to store the map's descriptors in the publisher
     *
     * @param publisher ICPDPublisher object
     * @param map HashMap of descriptors
     */
	private static void setPublisherProperties(ICPDPublisher publisher, HashMap map)
	{
		// The array is filled in the map's iteration order, so the publisher receives its
		// descriptors in no set order; the list pages sort them by name for display.
		CustomPropertyDescriptor[] props = new CustomPropertyDescriptor[map.size()];
        Iterator i = map.values().iterator();
        int idx = 0;
        while (i.hasNext()) {
            props[idx++] = (CustomPropertyDescriptor)i.next();
        }
       	publisher.setCustomPropertyDescriptors(props);
	}

    /**
     * Compares custom property descriptors by their names, using the locale given to the base
     * comparator.
     */
    class PropNameComparator extends ObjectComparator
    {
        PropNameComparator(Locale locale)
        {
            super(locale);
        }
        public String toString(Object o)
        {
            // The descriptor's name is the string the base comparator orders by.
            return ((CustomPropertyDescriptor)o).getName();
        }
    }
}
