/*
 * Builds the administration tab, whose menu under home/admin/ holds seven sub-tabs, and lets in
 * only sessions whose user is an administrator. Any exception while reading the session user is
 * logged under the tab id, and access is then denied.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.server.request.handlers.admin.TabACLs;
import com.zalnenex.server.request.handlers.admin.TabApplications;
import com.zalnenex.server.request.handlers.admin.TabCubes;
import com.zalnenex.server.request.handlers.admin.TabDataSources;
import com.zalnenex.server.request.handlers.admin.TabGroups;
import com.zalnenex.server.request.handlers.admin.TabServer;
import com.zalnenex.server.request.handlers.admin.TabUsers;
import com.zalnenex.server.user.User;
import com.zalnenex.util.Message;

/**
 * Handle requests specific to the Administration tab.
 * @blox.doc-scope private
 */
public class AdminTab extends TabBase implements ITab 
{
        /**
         * AdminTab constructor.  Instantiate menu used by tab.
         */
        public AdminTab()
        {
                // Every sub-tab added below resolves its pages under the home/admin/ prefix given
                // here, in the order they are added.
                menu = new TabMenu("home/admin/");
                menu.addTab(new TabServer(), true);
                menu.addTab(new TabGroups(), false);
                menu.addTab(new TabUsers(), false);
                menu.addTab(new TabACLs(),  false);
                menu.addTab(new TabApplications(), false);
                menu.addTab(new TabDataSources(), false);
                menu.addTab(new TabCubes(), false);
        }

    public String getID()
    {
        return "admin";
    }

    public String getColor()
    {
        return "#0000CC";
    }

    public String getToolTip()
    {
        return "Administration";
    }

    /**
     * Only grant access to administrators.
     *
     */
    public boolean isAuthorized(TabRequest request) 
    {
        try
        {
            User u = request.getRequest().getSession().getUser();
            // A session without a user is refused, not treated as an error.
            return (u != null && u.isAdministrator());
        }
        catch(Exception e)
        {
            // The failure is reported under the id "admin" and ends in refusal, so an error while
            // checking never grants access.
            new Message(Message.ERROR, getID(), e).send();
            return false;
        }
    } 
}
