package com.zalnenex.server.request.handlers.admin;

import com.zalnenex.net.URLFactory;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.request.handlers.ITab;
import com.zalnenex.server.request.handlers.TabBase;
import com.zalnenex.server.request.handlers.TabRequest;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Arrays;
import java.util.Locale;

/**
 * ZalneNex Administrative tab to maintain Data Sources.
 *
 */
public class TabDataSources extends TabBase implements ITab, AdminConstants {

    // ITab implementation

    /**
     * Request handler identifier.
     * @return String unique ID
     */
    public String getID() {
        return "datasource";
    }


    /**
     * Return the color for this tab.
     * @return String RGB color for this tab
     */
    public String getColor() {
        return "#006f9d";
    }


    /**
     * Get a tool tip for this tab.
     * @return String tool tip
     */
    public String getToolTip() {
        return "Data Sources";
    }


    /**
     * Indicates whether the user is authorized to perform this action.
     * @param   request ZalneNex request
     * @return  always true
     */
    public boolean isAuthorized(TabRequest request) {
        // always authorized
        return true;
    }


    /**
     * Script to run when the tab is loaded.
     */
    public String resolveOnLoad(TabRequest request) {
        return "  onLoadTabItem();";
    }

    /**
     * Generate main tab content and return as String.
     * @return String dynamic content.
     */
    public String resolveContent(TabRequest request)  {
        String action = request.getFormData().get("action");
        String obname = request.getFormData().get("object");

        StringBuffer html = new StringBuffer();

        html.append("<!-- Start datasource tab content -->\r\n");
        html.append(HTMLUtils.loadHtml("admin-title.html", "home")).append("\r\n");
        html.append("  <TABLE WIDTH=\"750\" CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\">\r\n  <TR>");
        html.append(HTMLUtils.loadHtml("list-control.html", "home"));

        try {

            DataManager dm = (DataManager) ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);

            // delete the selected element
            if ("delete".equalsIgnoreCase(action)) {
                // The delete runs before the stored object is read, so a delete request then falls
                // through to the blank page unless a create or edit action was also given.
                dm.deleteDataSource(dm.findDataSource(obname), false);
            }

            // reset selected ob if no ob was selected
            if (obname == null || request.getFormData().get("init") != null) {
                request.storeObject(null);
            }

            DataSource ds = (DataSource)request.getObject();

            if ("create".equalsIgnoreCase(action)) {
                // create a new element
                if (ds == null) {
                    // create a new data source, but do not add
                    // to repository yet...
                    ds = new DataSource("");
                    request.storeObject(ds);
                }

                // edit the selected element
                html.append(HTMLUtils.loadHtml("datasource-edit.html", "home"));

            } else if ("edit".equalsIgnoreCase(action)) {

                if (ds == null) {
                    // edit the selected element
                    ds = dm.findDataSource(obname);
                    // The clone, not the instance returned by findDataSource, is kept on the
                    // request. The submit handler edits whatever object is stored there.
                    request.storeObject(ds.clone());
                }

                // edit the selected element
                html.append(HTMLUtils.loadHtml("datasource-edit.html", "home"));

            } else {

                // no action
                html.append(HTMLUtils.loadHtml("datasource-blank.html", "home"));

            }

        }
        catch (Exception e) {
            request.setResponseMessage(e);
            (new Message(Message.INTERNAL, "DataSource Tab", e)).sendTrace();
        }

        html.append("  </TR>\r\n  </TABLE>");
        html.append("<!-- End datasource tab content -->\r\n");
        return html.toString();
    }

    /**
     * Gets the string representation of a variable for this tab.
     */
    public String resolveVariable(TabRequest request, String name) {

        // This title is returned before form data or the data manager is touched.
        if ("listtitle".equalsIgnoreCase(name)) {
            return "Data&nbsp;Sources";
        }

        String action = request.getFormData().get("action");
        String obname = request.getFormData().get("object");

        if ("propertytitle".equalsIgnoreCase(name)) {
            return ("create".equalsIgnoreCase(action)) ? "Create Data Source" : "Edit Data Source";
        } else if ("savecanelbuttons".equalsIgnoreCase(name)) {
            return HTMLUtils.loadHtml("save-cancel.html", "home");
        } else if ("currenttab".equalsIgnoreCase(name)) {
            return getID();
        } else if ("savemethodprefix".equalsIgnoreCase(name)) {
            return "ds";
        }

        try {
            DataManager dm = (DataManager) ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);

            if ("ListControlContents".equalsIgnoreCase(name)) {
                String[] dss = dm.getNamedDataSources();
                if (dss != null) {
                    // Names are sorted by the request locale, and a null list is passed on
                    // unsorted.
                    Arrays.sort(dss, ObjectComparator.getStringComparator(request.getLocale()));
                }
                return genListControlContents(dss, obname);
            } else if ("tab".equalsIgnoreCase(name)) {
                return "";
            }

            return resolvePageVariable(request, name);
        } catch (Exception e) {
            (new Message(Message.INTERNAL, getClass().getName(), e)).sendTrace();
        }

        // Unlike resolvePageVariable, this returns null when resolution throws.
        return null;
    }

    /**
     * Get the string representation of a variable value on the dynamic page.
     * @param name String variable name
     */
    public String resolvePageVariable(TabRequest request, String name) {

        PropertyMap formData = request.getFormData();
        String str = null;

        try {

            DataManager dm = (DataManager) ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
            DataSource ds = (DataSource)request.getObject();

            // if the regenerated flag is set to true then
            // we're regenerating HTML elements.
            String regen = formData.getProperty("operation");
            boolean regenerate = (regen != null && regen.equals("regen"));

            if (name.equalsIgnoreCase("adapteropts")) {
                String[] adapterNames = getSortedAdapters(dm, request.getLocale());
                StringBuffer buf = new StringBuffer();

                for (int j=0; j < adapterNames.length; j++) {
                    String e = adapterNames[j];
                    // filter out the cube server adapter if the cube services
                    // admin is disabled
                    if (e.equals("Zalnenex Cube Server Adapter")) {
                        // The cube server adapter is listed only when cube admin is shown, or when
                        // the current data source already uses it, so an existing selection stays
                        // visible.
                        if (!(ds != null && "Zalnenex Cube Server Adapter".equals(ds.getAdapterName())) && !(TabCubes.showCubeAdmin(request))) {
                            continue;
                        }
                    }
                    // Headings and dashed separators get the invalid class so the page can treat
                    // them as non-selectable. Any adapter whose own name contains one of these
                    // words is flagged the same way.
                    if ((e.indexOf("Multidimensional")  >= 0) || (e.indexOf("Relational")  >= 0) || (e.indexOf("----")  >= 0)) {
                        buf.append("<OPTION class=\"InvalidDriverOrAdapter\" ");
                    } else {
                        buf.append("<OPTION ");
                    }

                    buf.append("value=\"");
                    buf.append(e);
                    buf.append("\"");

                    try {
                        // A stored adapter is matched ignoring case. A data source with no adapter
                        // name, or no data source at all, preselects the IBM Cubing Services
                        // Adapter entry.
                        if (ds != null && ds.getAdapterName() != null && e.equalsIgnoreCase(ds.getAdapterName())) {
                            buf.append(" selected");
                        } else if ((ds == null || ds.getAdapterName() == null) && e.equals("IBM Cubing Services Adapter")) {
                            buf.append(" selected");
                        }
                    } catch (Exception adapndf) {
                        // adapter not found
                    }

                    buf.append(">");
                    buf.append(e);
                    buf.append("\r\n");
                }

                return buf.toString();
            } else if (name.equals("useaasauth")) {
                Boolean auth = null;
                if (ds != null) {
                    auth = ds.isAASUserAuthorizationEnabled();
                }
                return generateBooleanOption(auth);
            } else if (name.equalsIgnoreCase("eesconnectionpool")) {
                Boolean connPool = null;
                if (ds != null) {
                    connPool = ds.isEESConnectionPoolEnabled();
                }
                return generateBooleanOption(connPool);
            } else if (name.equalsIgnoreCase("custom.properties")) {
                return AdminPage.makeCustomPropTableRecord(true, dm.getCustomPropertyDescriptors(), ds, null,
                    request.getLocale());
            }

            if (name.equalsIgnoreCase("adapterhtml")) {
                // generate the adapter specific fragment from the form values,
                // merged with the stored object's properties if there is one
                PropertyMap fdm = formData;
                if (ds != null) {
                    fdm = ds.generateUnionProperties( formData);
                }
                // The adapter picked in the form wins. The stored adaptername is used only when
                // the form has none and there is a stored object.
                String name2 = fdm.getProperty("adapteropts",null);
                if (name2 == null && ds != null) {
                    name2 = fdm.getProperty("adaptername");
                }
                
                str = dm.generateHTMLFragment( name2, fdm );
                // The hidden field echoes whether this fragment came from a regenerate request.
                if (regenerate) {
                    str += " <input type=hidden name=regenerated value=true>";
                } else {
                    str += " <input type=hidden name=regenerated value=false>";
                }
                return str;
            }

            // Without a stored object the values come back from the form, so a rejected create
            // shows what the user typed. Some fields fall back to defaults when the form value is
            // null or empty.
            if (ds == null) {

                // either display a saved value from a previously
                // rejected submit, or a default value.

                str = "";

                if (name.equalsIgnoreCase("name")) {
                    // repopulate new element name text area with user's input
                    str = formData.getProperty("name");
                } else if (name.equalsIgnoreCase("description")) {
                    str = formData.getProperty("description");
                } else if (name.equalsIgnoreCase("maxrows")) {
                    str = formData.getProperty("maxrows");
                    // default for a new data source
                    if (str == null || str.length() == 0) {
                        str = "1000";
                    }
                } else if (name.equalsIgnoreCase("maxDTRows")) {
                    str = formData.getProperty("maxDTRows");
                    // default for a new data source
                    if (str == null || str.length() == 0) {
                        str = "10000";
                    }
                } else if (name.equalsIgnoreCase("maxcols")) {
                    str = formData.getProperty("maxcols");
                    if (str == null || str.length() == 0) {
                        str = "1000";
                    }
                } else if (name.equalsIgnoreCase("odboprovider")) {
                    str = formData.getProperty("odboprovider");
                    if (str == null || str.length() == 0) {
                        str = "MSOLAP";
                    }
                } else if (name.equalsIgnoreCase("mstrprovider")) {
                    str = formData.getProperty("mstrprovider");
                } else if (name.equalsIgnoreCase("eesport")) {
                    str = formData.getProperty("eesport");
                    if (str == null || str.length() == 0) {
                        str = "5001";
                    }
                } else if (name.equalsIgnoreCase("eesdomain")) {
                    str = formData.getProperty("eesdomain");
                    if (str == null || str.length() == 0) {
                        str = "Essbase";
                    }
                } else if (name.equalsIgnoreCase("port")) {
                    str = formData.getProperty("port");
                    if ((str == null || str.length() == 0)) {
                        str = "12345";
                    }
                } else if (name.equalsIgnoreCase("port")) {
                    str = formData.getProperty("port");
                    if ((str == null || str.length() == 0)) {
                        str = "9010";
                    }
                }

                if (str == null) {
                    return "";
                }

                // Form values are escaped before being written into the page.
                return AdminPage.makeSafeHTMLString(str);
            } else {

                // get data from object

                if (name.equalsIgnoreCase("name")) {
                    str = ds.getPrimaryName();
                } else if (name.equalsIgnoreCase("description")) {
                    str = makeSafeHTMLString(ds.getDescription());
                } else if (name.equalsIgnoreCase("server")) {
                    str = makeSafeHTMLString(ds.getServer());
                } else if (name.equalsIgnoreCase("maxrows")) {
                    str = String.valueOf(ds.getMaxRows());
                } else if (name.equalsIgnoreCase("maxDTRows")) {
                    str = String.valueOf(ds.getMaxDTRows());
                } else if (name.equalsIgnoreCase("maxcols")) {
                    str = String.valueOf(ds.getMaxColumns());
                } else if (name.equalsIgnoreCase("schema")) {
                    str = makeSafeHTMLString(ds.getSchema());
                } else if (name.equalsIgnoreCase("catalog")) {
                    str = makeSafeHTMLString(ds.getCatalog());
                } else if (name.equalsIgnoreCase("aliastable")) {
                    str = makeSafeHTMLString(ds.getAliasTable());
                } else if (name.equalsIgnoreCase("username")) {
                    str = makeSafeHTMLString(ds.getUserName());
                } else if (name.equalsIgnoreCase("password")) {
                    str = ds.getPassword();

                    if (str != null && str.length() > 0) {
                        // This mask must stay equal to the string resolveSubmit compares against,
                        // or an unedited form would save the mask as the password.
                        str = "//**********//";  // hide the password
                    }
                    str = makeSafeHTMLString(str);
                } else if (name.equalsIgnoreCase("mstrprovider")) {
                    str = makeSafeHTMLString(ds.getProvider());
                } else if (name.equalsIgnoreCase("odboprovider")) {
                    str = makeSafeHTMLString(ds.getProvider());
                    if (str == null) {
                        str = "MSOLAP";
                    }
                } else if (name.equalsIgnoreCase("eesdomain")) {
                    str = makeSafeHTMLString(ds.getEESDomain());
                } else if (name.equalsIgnoreCase("eesserver")) {
                    str = makeSafeHTMLString(ds.getEESServer());
                } else if (name.equalsIgnoreCase("eesport")) {
                    str = String.valueOf(ds.getEESPort());
                } else if (ds.getAdapterName().equalsIgnoreCase("IBM Cubing Services Adapter")
                     && name.equalsIgnoreCase("port")) {
                    str = String.valueOf(ds.getICSPort());
                } else if (name.equalsIgnoreCase("port")) {
                    str = String.valueOf(ds.getTCPPort());
                } else if (name.startsWith("ext_param")) {
                    // Extra parameters are read from the object properties under the same name as
                    // the variable.
                    str = ds.getObjectProperties().get(name);
                }
            }

        } catch (Exception e) {
            (new Message(Message.INTERNAL, getClass().getName(), e)).sendTrace();
        }

        // Any unmatched name or caught exception yields an empty string, never null.
        return  (str == null) ? "" : str;
    }

    /**
     * A null value is shown as No. Exactly one of the two options is always marked selected.
     */
    private String generateBooleanOption(Boolean bool) {
        if (bool == null) {
            bool = Boolean.FALSE;
        }
        StringBuffer sb = new StringBuffer();
        // Yes first
        sb.append("<OPTION value=\"true\"");
        if (bool.booleanValue()) {
            sb.append(" selected");
        }
        sb.append(">Yes\r\n");
        sb.append("<OPTION value=\"false\"");
        if (!bool.booleanValue()) {
            sb.append(" selected");
        }
        sb.append(">No\r\n");
        return sb.toString();
    }

    /**
     * This is the submit handler for elements on this page.
     * It processes the data received through the form data map and
     * takes the appropriate action, then returns the URL the caller
     * should redirect to.
     *
     * @param   request Return code, and any messages, set on the request
     * @return  String URL to redirect to
     */
    public String resolveSubmit(TabRequest request) {

        PropertyMap formData = request.getFormData();

        String action = formData.getProperty("action");
        String obname = formData.getProperty("object");
        String name;
        String desc;
        String command = formData.getProperty("command", "");

        boolean commit = false;

        // if the regenerated flag is set to true then
        // we're regenerating HTML elements.
        String regen = formData.getProperty("operation");
        boolean regenerate = (regen != null && regen.equals("regen"));

        DataSource ds = null;

        // Trimming makes the rename comparison and the fallback redirect ignore surrounding white
        // space.
        if (obname != null) {
            // trim any leading and trailing white space
            obname = obname.trim();
        }

        try {

            DataManager dm = (DataManager) ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
            ds = (DataSource)request.getObject();

            // Edits always go into an object, even when none is stored, so the setters below never
            // see null.
            if (ds == null) {
                // create a temporary object to hold the new settings
                ds = new DataSource("");
            }

            // The batch update opened here is always closed in the finally block. It commits only
            // when commit is set, which happens after a save has added the data source and created
            // its adapter. A regenerate, a failed validation or a non-save command ends it with
            // commit false.
            ds.beginBatchUpdate();

            name = formData.getProperty("name");
            if (name != null) {
                name = name.trim();
            }

            // validate name
            if (!regenerate && !RepositoryManager.isValidName(name)) {
                throw new CouldNotCreateException(-178, new Object[] { name });
            }

            desc = formData.getProperty("description");
            if (desc == null) {
                desc = "";
            }

            // if the password hasn't been changed don't modify it
            if ("//**********//".equals(formData.getProperty("password"))) {
                formData.remove("password");
            }

            String adapter = formData.getProperty("adapteropts");

            ds.setName(name);
            ds.setDescription(desc);
            ds.setAdapterName(adapter);

            // put all supported parameters into the generic parameters map
            ds.setGenericParameters(formData);

            // The limits are written into the form data before setSpecificParameters so the
            // defaults reach the object. maxcols becomes 1000, and maxrows becomes 10000 for a
            // relational adapter or 1000 otherwise.
            if (regenerate) {
                // when regenerating, reset the row and column limits to their
                // defaults so the user can see them
                formData.put("maxcols", "1000");
                if (isRDB(dm, ds)) {
                    formData.put("maxrows", "10000");
                } else {
                    formData.put("maxrows", "1000");
                }
            }

            // update ds with specific parameters
            ds.setSpecificParameters(formData);
            
            AdminPage.saveCustomProperties(true, dm.getCustomPropertyDescriptors(), ds, null, formData);

            if ("save".equalsIgnoreCase(command)) {

                if (action.equals("create")) {

                    try {
                        // make sure the element does not already exist
                        dm.findDataSource(name);
                        throw new AlreadyExistsException(-6010,
                                new Object[] { name });
                    } catch (NotFoundException e) {
                    }

                } else {
                    // on a rename, make sure the new name is not taken
                    if (!obname.equalsIgnoreCase(name)) {
                        try {
                            // make sure the element does not already exist
                            dm.findDataSource(name);
                            throw new AlreadyExistsException(-6010,
                                    new Object[] { name });
                        } catch (NotFoundException e) {
                        }

                    }

                    // remove the old record so it can be added again
                    dm.deleteDataSource( dm.findDataSource( obname), true);

                }

                // Only an edit passes overwrite as true. A create reaches this point only after
                // findDataSource has thrown NotFoundException for the new name.
                boolean overwrite = "edit".equals(action);
                
                // add new data source to repository manager
                dm.addDataSource(ds, overwrite);

                if (overwrite) {
                    // Messages are sent only for edits: one for an update under the same name and
                    // one for a rename.
                    if (obname.equalsIgnoreCase(name)) {
                        // updated under the same name
                        (new Message( Message.INFO, "Administrative Pages", 139, new Object[] { obname } )).send();
                    } else {
                        // renamed
                        (new Message( Message.INFO, "Administrative Pages", 140, new Object[] { obname, name } )).send();
                    }
                }

                // The adapter is created after the record is added, and commit becomes true only
                // if this returns without throwing.
                ds.createAdapter();
                commit = true;

                // immediatly go back to tab
                request.storeObject(null);

                // A caller-supplied redirect replaces the default tab URL. The default carries the
                // object name only when it is non-empty.
                String redirect = formData.getProperty("redirectDSCreate", null);
                if (redirect == null) {

                    URLFactory uf = new URLFactory("ZalnenexAdmin", "/home/admin/datasource/");

                    if (name != null && !name.equals("")) {
                        uf.setParameter("object", name);
                    }
                    return uf.toExternalForm();
                } else {
                    return redirect;
                }

            }


        } catch (Exception e) {
            // With an error redirect, the exception's message goes back as the error parameter and
            // no response message is set. Otherwise the message is set and control falls through
            // to the tab URL below.
            String redirect = formData.getProperty("redirectDSError", null);
            if (redirect != null) {
                URLFactory errorURL = new URLFactory(redirect);
                errorURL.setParameter("error", e.getLocalizedMessage());
                return errorURL.toExternalForm();
            }
            
            request.setResponseMessage(e);
        } finally {
            if (ds != null) {
                try {
                    // finish the batch update, committing only after a successful save
                    ds.endBatchUpdate(commit);
                } catch (RepositoryException re) {
                    (new Message(Message.ERROR, "Administrative Pages", re)).send();
                }
            }
        }

        // Reached after any failure without an error redirect, and after a non-save command. It
        // returns to the same object and action so the edit page is drawn again from the stored
        // object or the form values.
        URLFactory uf = new URLFactory("ZalnenexAdmin", "/home/admin/datasource/");
        uf.setParameter("object", obname != null ? obname : "");
        uf.setParameter("action", action);
        return uf.toExternalForm();
    }
    
    
    /**
     * Returns the array of installed MDB and RDB adapters.
     * @param dsm The data manager providing the adapters
     * @param locale The locale used for sorting
     * @return String[] The sorted array of adapters
     */
    private String[] getSortedAdapters(DataManager dsm, Locale locale) {
        String[] mdbAdapterNames = dsm.getMDBManager().getAdapterNames();
        String[] rdbAdapterNames = dsm.getRDBManager().getAdapterNames();
        // Five extra slots hold the two headings, their two dashed lines and the blank separator.
        // With 3 multidimensional and 2 relational adapters the array has 3 + 2 + 5 = 10 entries.
        String[] displayNames = new String[mdbAdapterNames.length + rdbAdapterNames.length + 5];
        
        // Each group is sorted by locale on its own, so headings and separators stay in place
        // between the groups.
        Arrays.sort(mdbAdapterNames, ObjectComparator.getStringComparator(locale));
        Arrays.sort(rdbAdapterNames, ObjectComparator.getStringComparator(locale));

        int i = 0;
        displayNames[i++] = "Multidimensional Adapters";
        displayNames[i++] = "-------------------------";
        System.arraycopy(mdbAdapterNames, 0, displayNames, i, mdbAdapterNames.length);
        i+=mdbAdapterNames.length;
        displayNames[i++] = "";
        displayNames[i++] = "Relational Drivers";
        displayNames[i++] = "------------------";
        System.arraycopy(rdbAdapterNames, 0, displayNames, i, rdbAdapterNames.length);
        
        return displayNames;
    }

    /**
     * The adapter name is compared ignoring case against the relational adapter names. A
     * multidimensional adapter or an unknown name returns false.
     */
    private boolean isRDB(DataManager dm, DataSource ds) {
        String[] rdbAdapterNames = dm.getRDBManager().getAdapterNames();

        for (int n = 0; n < rdbAdapterNames.length; n++) {
            if (rdbAdapterNames[n].equalsIgnoreCase(ds.getAdapterName())) {
                return true;
            }
        }

        return false;
    }
}
