package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.form.DataSourceSelectFormBlox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.util.Message;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tag handler for DataSourceSelect blox (JSP Tag: "bloxform:dataSourceSelect").
 */
public class DataSourceSelectTag extends FormBloxTagSupport {


    /** 
     * If specified, filter out all connections that are not of the specified type. 
     * This value is optional.  By default, no filtering will take place.
     */
    private String type;
    
    /** 
     * If specified, filter out all connections that are not from data source using the specified adapter. 
     * This value is optional.  By default, no filtering will take place.
     */
    private String adapter;
    
    /** 
     * If specified, the name of currently selected DataSource.  
     */
    private String selectedDataSourceName;

    /**
     * Optional.  If specified, refers to an AdminBlox "ref".  
     */
    private String adminBloxRef;
    
    /** 
     * If specified, a label for "none selected" - such as "<none>". 
     */
    private String nullDataSourceLabel;

    /** 
     * CSS class for the theme used by a combo element.
     */    
    private String themeClass;

    /** Minimum width for the element. */
    private String minimumWidth;

    /**
     * reset the attributes for the tag
     */
    public void resetAttributes() {
        type = null;
        adapter = null;
        selectedDataSourceName = null;
        adminBloxRef = null;
        nullDataSourceLabel = null;
        themeClass = null;
        minimumWidth = null;
        super.resetAttributes();
    }

    /**
     * Called by super class. Returns the class of blox.
     */
    public Class getFormBloxClass() {
        return DataSourceSelectFormBlox.class;
    }

    public int doStartTag() throws JspException {
        super.doStartTag();

        if (!isNewBlox())
            return Tag.SKIP_BODY;

        DataSourceSelectFormBlox formBlox = (DataSourceSelectFormBlox) getFormBlox();
        String formElementName = getFormElementName();
        formBlox.setFormElementName(formElementName != null ? formElementName : getRealBloxName());

        // A ServerBloxException thrown by any setter is logged, not rethrown. Setters after the
        // failing one are skipped, but the tag still returns EVAL_PAGE.
        try {
            if (getType() != null)
                formBlox.setTypeFilter(getType());
            if (getAdapter() != null)
                formBlox.setAdapterNameFilter(getAdapter());
            if (getSelectedDataSourceName() != null)
                formBlox.setSelectedDataSourceName(getSelectedDataSourceName());
            if (getThemeClass() != null)
                formBlox.setThemeClass(getThemeClass());
            if (getAdminBloxRef() != null) {
                AdminBlox abx = (AdminBlox)bloxContext.getBlox(getAdminBloxRef());
                // A ref that names no blox throws InvalidArgumentException(-14200). Assuming that
                // type is a ServerBloxException, which this code does not show, it ends up in the
                // logged handler below.
                if (abx == null)
                    throw new InvalidArgumentException(-14200, new String[]{"AdminBlox", getAdminBloxRef()});
                formBlox.setAdminBlox(abx);
            }

            if (getMinimumWidth() != null)
                formBlox.setMinimumWidth(getMinimumWidth());

            // Always set, even to null, which clears any earlier label.
            formBlox.setNullDataSourceLabel(getNullDataSourceLabel());

            try {
                // Called after all the setters so the blox is refreshed once. Model errors here
                // are ignored.
                formBlox.changed();
            } catch (ModelException e) {
                // ignore model-related exception
            }
        } catch (ServerBloxException e) {
            new Message(Message.ERROR, "FormBlox", e).send();
        }
        return Tag.EVAL_PAGE;
    }

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public String getSelectedDataSourceName() {
        return selectedDataSourceName;
    }

    public void setSelectedDataSourceName(String selectedDataSourceName) {
        this.selectedDataSourceName = selectedDataSourceName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdminBloxRef() {
        return adminBloxRef;
    }

    public void setAdminBloxRef(String adminBloxRef) {
        this.adminBloxRef = adminBloxRef;
    }

    public String getNullDataSourceLabel() {
        return nullDataSourceLabel;
    }

    public void setNullDataSourceLabel(String nullDataSourceLabel) {
        this.nullDataSourceLabel = nullDataSourceLabel;
    }

    public String getThemeClass() {
        return themeClass;
    }

    public void setThemeClass(String themeClass) {
        this.themeClass = themeClass;
    }

    public String getMinimumWidth() {
        return minimumWidth;
    }

    public void setMinimumWidth(String minimumWidth) {
        this.minimumWidth = minimumWidth;
    }
}
