/*
 * Renders the Apps tab as an HTML form: two radio buttons with matching links choose alphabetical
 * or recently-used order, then one header table and one image-and-description table follow for
 * each application the user may run. The content step refreshes the application list, reorders it
 * by the order stored on the session user, and leaves out internal, portlet and undeployed
 * applications. For non-administrators it also leaves out applications that fail the tab request
 * check. The submit step reads the chosen order from the form and stores it on the user, so the
 * next content render uses it.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.net.HttpInputStream;
import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.User;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Handle requests specific to the Apps tab.
 * @blox.doc-scope private
 */
public class AppsTab extends TabBase implements ITab 
{
        /**
         * AppsTab constructor.
         */
        public AppsTab()
        {
        }

    public String getID()
    {
        return "apps";
    }

    public String getColor()
    {
        return "#0000CC";
    }

    public String getToolTip()
    {
        return "Applications";
    }

    /**
     * Apps tab can be viewed by anyone!
     *
     */
    public boolean isAuthorized(TabRequest request) 
    {
        // Access is checked per application instead: resolveContent drops each application a
        // non-administrator fails to validate for.
        return true;
    }

        /**
         * Define onLoad javascript function
         */
        public String resolveOnLoad(TabRequest request)
        {
                return null; 
        }

        /**
         *  Define content of the tab
         */
        public String resolveContent(TabRequest request)
        {
            Request s = request.getRequest();    // get the server API handler
            User user = s.getSession().getUser();
            // Localized labels use these request locales, while the alphabetical sort below uses
            // the tab request's locale.
            Locale[] reqLocales = s.getRequest().getBloxContext().getLocales();
            try 
            {
                ApplicationManager appMgr = 
                    (ApplicationManager) ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
                
                BaseAdapter adapter = (BaseAdapter) BaseAdapter.getAdapter();
                                                                                                                         
                // Each render works from a freshly refreshed application list.
                appMgr.refreshAppsList(); // refresh the list of applications
                
                Object[] app = null;
                // With no Application topic elements the tab shows an empty string instead of the
                // form.
                if ((app = appMgr.getTopicElements("Application")) == null)
                    return "";
                                                                                                                         
                // The size is only a starting capacity; the buffer grows as applications are
                // appended.
                StringBuffer buf = new StringBuffer(1000);
                                                                                                                         
                buf.append("<BR>\r\n");
                buf.append("<FORM NAME='apps'\r\n");
                buf.append("      ID='apps'\r\n");
                buf.append("      ACTION=''\r\n");
                buf.append("      ACCEPT-CHARSET='UTF-8'\r\n");
                buf.append("      TARGET='_top'\r\n");
                buf.append("      METHOD='post'>\r\n\r\n");
                buf.append("  <TABLE WIDTH=\"750\" BORDER=\"0\" CELLSPACING=\"0\" CELLPADDING=\"0\">\r\n");
                buf.append("    <TR><TD>\r\n");
                buf.append("      <SPAN CLASS=\"ApplicationOrder\">");
                buf.append(ZalneNex.getLocalizedString(reqLocales, "ADMIN_AP_APPLICATION_SORTING"));
                buf.append("&nbsp;&nbsp;&nbsp;&nbsp;</SPAN>");
                // Each order choice is both a radio button whose click navigates and a link to the
                // same submit URL, with order=alpha or order=use; the <blox.context.admin> tag is
                // written into the markup as it is.
                buf.append("      <INPUT type=radio id=\"order1\" NAME=order onclick=\"window.location.href = '");
                buf.append("<blox.context.admin>/home/apps/submit/?order=alpha");
                buf.append("';\"");
                
                // Only the radio matching the stored order is checked, and if the stored value
                // matches neither constant, neither is. A session without a user makes this call
                // throw, which the outer catch traces before the method returns null.
                if(user.getAppsOrder() == User.ORDERAPPS_ALPHA)
                        buf.append(" checked");    // default
                    
                buf.append(">\r\n");
                buf.append("<A CLASS=\"ApplicationOrder\" href=\"");
                buf.append("<blox.context.admin>/home/apps/submit/?order=alpha");
                buf.append("\">");
                buf.append("<label for=\"order1\">");
                buf.append(ZalneNex.getLocalizedString(reqLocales, "ADMIN_AP_ALPHABETICAL"));
                buf.append("</label>");
                buf.append("</A>\r\n");
                // The second choice mirrors the first but points at order=use.
                buf.append("        &nbsp;<INPUT type=radio id=\"order2\" NAME=order onclick=\"window.location.href = '");   
                buf.append("<blox.context.admin>/home/apps/submit/?order=use");
                buf.append("';\"");
                    
                if(user.getAppsOrder() == User.ORDERAPPS_USE)
                    buf.append(" checked");
 
                buf.append(">\r\n");
                buf.append("      <A CLASS=\"ApplicationOrder\" href=\"");
                buf.append("<blox.context.admin>/home/apps/submit/?order=use");
                buf.append("\">");        
                buf.append("<label for=\"order2\">");
                buf.append(ZalneNex.getLocalizedString(reqLocales, "ADMIN_AP_RECENTLY_USED"));

                buf.append("</label>");
                buf.append("</A>\r\n");
                buf.append("    </TD></TR>\r\n");
                buf.append("    <TR><TD>&nbsp;</TD></TR>\r\n");  
                buf.append("  </TABLE>\r\n\r\n");

                if( user.getAppsOrder()== User.ORDERAPPS_ALPHA)
                {
                    // There is one name per application: the display name, or the primary name
                    // when the display name is null. So index always equals i.
                    String[] arApps = new String[app.length];
                    int index=0;
                    for(int i=0;i < app.length;i++)
                    {
                        String val = ((Application)app[i]).getDisplayName();
                        arApps[index] = (val != null) ? val : ((Application)app[i]).getPrimaryName();// it is possible to have null displayName
                        index++;
                    }
                                                                                                                         
                    // The sorted names then drive orderUserApps. For example, display names B, A,
                    // C sort to A, B, C, and the application array is rebuilt in that order.
                    // Applications with a null display name never match there, so they come after
                    // all matched ones, in their original order.
                    Arrays.sort(arApps,ObjectComparator.getStringComparator( request.getLocale() ));
                    // re-order the list of apps alphabetically
                    app = orderUserApps(app, arApps); 
                } 
                else if (user.getAppsOrder()== User.ORDERAPPS_USE)
                {
                    // re-order the list of apps according to how recently apps are used by the user
                    app = orderUserApps(app, user.getRecentApplications()); 
                }
                                                                                                                         
                // One URLFactory is reused for every application; its context and path are set
                // again on each pass before toExternalForm is called.
                URLFactory url = new URLFactory();

                for (int i = 0; app != null && i < app.length; i++)
                {
                    // An exception while rendering one application is swallowed by the inner
                    // catch, and the loop goes on with the next application.
                    try
                    {
                        Application a = (Application)app[i];
                                                                                                                         
                        // Internal and portlet applications never appear, nor any whose J2EE
                        // application and module the adapter reports as absent.
                        if (a.isInternalApplication()) continue;
                        if (a.isPortletApplication()) continue;
                        if (!adapter.exists(a.getJ2EEAppName(), a.getModuleName())) continue;
                                                                                                                         
                        String contextPath = a.getContextPath();
                                                                                                                         
                        // Without a context path, the primary name serves as the context; a
                        // context of "/" is cleared to null before it is set on the URL.
                        if (contextPath == null)
                            contextPath = a.getPrimaryName();
                                                                                                                         
                        if (contextPath.equals("/"))
                            contextPath = null;
                                                                                                                         
                        url.setContext(contextPath);
                        url.setPath(a.getURL());
                                                                                                                         
                        String str = url.toExternalForm();
                                                                                                                         
                        // Applications whose URL renders empty are skipped.
                        if (a == null || str == null || str.length() == 0) continue;
                                                                                                                         
                        try
                        {
                            // Administrators see every remaining application. Others are checked
                            // with validateApplicationTabRequest, and a NotAuthorizedException
                            // just drops that application.
                            if (user.isAdministrator() == false)
                                a.validateApplicationTabRequest(user);
                        }
                        catch (NotAuthorizedException e)
                        {
                            continue;
                        }
                                                                                                                         
                        // begin layout of app table
                        buf.append("  <TABLE width=\"750\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\r\n");
                        buf.append("    <TR>\r\n");
                                                                                                                         
                        // begin header table row
                        buf.append("      <TD CLASS=\"Header\" width= \"700\" >");
                        // The same anchor wraps both the name in the header and the image below
                        // it, so either one opens the application.
                        String appURL = "<A href=\"" + str + "\">";

                        buf.append(appURL);
                                                                                                                         
                        // The display name is preferred and the primary name is the fallback, the
                        // same rule used for the sort key.
                        if (a.getDisplayName() != null)
                            buf.append(a.getDisplayName());
                        else
                            buf.append(a.getPrimaryName());
                                                                                                                         
                        buf.append("</A></TD>\r\n");
                        // end task column

                        // begin tool column
                        buf.append("      <TD CLASS=\"Header\" width=\"50\" ");           
                        buf.append("ALIGN=\"right\" VALIGN=\"middle\">");
                        buf.append("&nbsp;");
                                            
                        buf.append("</TD>\r\n");
                        // end tool column
                                                                                                                         
                        buf.append("    </TR>\r\n");
                        // end header row
                        buf.append("    <TR><TD CLASS=\"ApplicationBorder\" COLSPAN=\"2\"><IMG SRC=\"");
                        buf.append("<blox.context.admin>/home/i/px.gif\" HEIGHT=\"2\"></TD></TR>");
                        buf.append("  </TABLE>\r\n\r\n");
                        // end layout of header table
                                                                                                                         
                        // begin application task and description                
                        // table with one row
                                
                        buf.append("  <TABLE border=\"0\" cellspacing=\"3\" cellpadding=\"1\">\r\n");
                                                                                                                         
                        // begin app task/description table row    
                        buf.append("    <TR>\r\n");
                                                                                                                         
                        // begin application task column
                        buf.append("      <TD CLASS=\"ApplicationImageAlign\" WIDTH=\"175\" VALIGN=\"top\">");
                        buf.append(appURL);
                        buf.append("<IMG HSPACE=\"2\" VSPACE=\"2\" BORDER=\"0\" SRC=\"");
                                    
                        String action = a.getImage();
                        String description = a.getDescription();
                            
                        // A configured image is resolved against the application's own context
                        // path; otherwise the shared default image under the admin context is
                        // used.
                        if (action != null && action.length() != 0)
                        {
                                buf.append(URLFactory.toExternalForm(a.getContextPath(), action));
                                buf.append("\"");
                        }
                        else
                        {
                                buf.append("<blox.context.admin>/home/i/blox.gif\"");
                        }
                        
                        // The description, when present, is also put into the image's alt text.
                        if (description != null)
                                buf.append(" alt=\"execute application " + description + "\">");
                        else
                                buf.append(" alt=\"execute application\">");
                                
                        buf.append("</A></TD>\r\n");
                        // end application task column
                        
                        // begin description column
                        buf.append("      <TD CLASS=\"Application\" ALIGN=\"left\" VALIGN=\"middle\">");
                                    
                        // A missing or empty description still gives a cell holding a non-breaking
                        // space, so the row keeps its layout.
                        if (description != null && description.length() > 0)
                                buf.append(description);                                        
                        else
                                buf.append("&nbsp;"); 
                                            
                        buf.append("      </TD>\r\n");
                        // end description column
                                                                                                                         
                        buf.append("    </TR>\r\n");
                        // end app task/description table row
                                        
                        buf.append("  </TABLE>\r\n");
                        // end app task/description table
                        buf.append("  <BR><BR>\r\n");
                    }
                    catch (Exception e) {}
                }
                                                                                                                         
                // The hidden field is written with an empty value, and both its id and its name
                // are render.
                buf.append("     <INPUT TYPE='hidden' ID='");
                buf.append("render");
                buf.append("' NAME='");
                buf.append("render");
                buf.append("' VALUE=''>\r\n");
                buf.append("  </FORM>");
                return buf.toString();                
            } 
            catch (Exception e) 
            {
                // A failure outside the per-application catch, such as the service lookup or
                // getting the adapter, is traced, and the method returns null instead of partial
                // markup.
                new Message(Message.INTERNAL, getClass().getName(), e).sendTrace();
            }
                                                                                                                         
            // This line is reached only through the catch above.
            return null;    
        }

        /**
         * Reorders sourceApps by a list of names. Each userApps entry, taken in order, claims the
         * first remaining application whose primary or display name equals it, ignoring case.
         * Unmatched applications follow in their original order. For example, applications named
         * X, Y, Z with userApps ["z","missing","x"] give Z, X, Y. The passed array is changed:
         * matched slots in it are set to null.
         */
        private Object[] orderUserApps(Object[] sourceApps, String[] userApps)
        {
            // A null or empty input on either side returns the sources as they are.
            if (sourceApps == null
            || userApps == null
            || sourceApps.length == 0
            || userApps.length == 0)
                return sourceApps;

            // targetIdx points at the last filled slot, so it starts at -1 and is incremented
            // before each store.
            int targetIdx = -1;
            // Every non-null application is stored exactly once, so this array never overflows.
            // Null sources leave null slots at the end.
            Object[] targetApps = new Object[sourceApps.length];
                                                                                                                         
            // add user formated apps to the beginning of the array
            for(int i=0; i<userApps.length; i++)
            {
                for(int j=0; j<sourceApps.length; j++)
                {
                    Application source = (Application) sourceApps[j];
                    String user = userApps[i];
                                                                                                                         
                    if (source == null || user == null)
                        continue;
                                                                                                                         
                    String id = source.getPrimaryName();
                    String name = source.getDisplayName();
                                                                                                                         
                    // An application lacking either name can never match here and is only added by
                    // the trailing pass.
                    if (id == null || name == null)
                        continue;
                                                                                                                         
                    if (id.equalsIgnoreCase(user) || name.equalsIgnoreCase(user))
                    {
                        targetIdx++;
                        targetApps[targetIdx] = source;
                        // Nulling the slot stops the application from matching a later entry and
                        // from being appended again below. A repeated name in userApps therefore
                        // matches the next application with that name, if there is one.
                        sourceApps[j] = null; // mark as used
                        // Stopping at the first match means each userApps entry places at most one
                        // application.
                        break;
                    }
                }
            }
                                                                                                                         
            // add the unused apps to the end of the array
            for(int i=0; i<sourceApps.length; i++)
            {
                // Whatever the matching pass left non-null is appended in its original order after
                // the matched applications.
                Application source = (Application) sourceApps[i];
                if(source != null)
                {
                    targetIdx++;
                    targetApps[targetIdx] = source;
                }
            }
                                                                                                                         
            return targetApps;
        }

        public String resolveSubmit(TabRequest request)
        {
                // An order value of "use", in any case, stores 1, and any other value stores 0.
                // Without an order parameter the user is left unchanged. An IOException while
                // reading the form is ignored, and null is returned either way.
                Request  s = request.getRequest();
                try
                {
                        HttpInputStream hin = s.getHttpInputStream();
                        PropertyMap formData = hin.getFormData();
                        String order = formData.getProperty("order");
                    
                        if (order != null)
                        {
                                User user = s.getSession().getUser();
                                user.setAppsOrder(order.equalsIgnoreCase("use") ? 1 : 0);
                        }
                    
                }
                catch (IOException e) {}
                
                return null;
        }
}
