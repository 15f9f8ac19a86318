package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.form.CheckBoxFormBlox;
import com.zalnenex.blox.uimodel.core.ModelException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * Tag handler for CheckBox blox (JSP Tag: "bloxform:checkBox").
 */
public class CheckBoxTag extends FormBloxTagSupport {


    /** Set true if the check box is initially checked. */
    private String checked;
    
    /** Specifies the value passed to the server when the form is submitted with the checkbox checked. */
    private String checkedValue;
    
    /** Specifies the value passed to the server when the form is submitted with the checkbox unchecked. */
    private String uncheckedValue;
    
    /** 
     * CSS class for the theme used by the check box.
     */
    private String themeClass;

    /** An optional text label for the check box. */
    private String title;

    /**
     * reset the attributes for the tag
     */
    public void resetAttributes() {
        checked = null;
        checkedValue = null;
        uncheckedValue = null;
        themeClass = null;
        title = null;
        // The subclass fields are cleared first, then the superclass resets the shared ones.
        super.resetAttributes();
    }

    /**
     * Called by super class. Returns the class of blox.
     */
    public Class getFormBloxClass() {
        return CheckBoxFormBlox.class;
    }

    public int doStartTag() throws JspException {
        super.doStartTag();

        // An existing blox keeps its state. The attributes are applied only when the blox is newly
        // created.
        if (!isNewBlox())
            return Tag.SKIP_BODY;

        CheckBoxFormBlox formBlox = (CheckBoxFormBlox) getFormBlox();
        String formElementName = getFormElementName();
        // The form element name falls back to the real blox name when none is given.
        formBlox.setFormElementName(formElementName != null? formElementName : getRealBloxName());
        if (getThemeClass() != null) {
            formBlox.setThemeClass(getThemeClass());
        }

        try {
            formBlox.setTitle(getTitle());
            // Any value other than "true" (case-insensitive), including null, leaves the box
            // unchecked.
            formBlox.setChecked("true".equalsIgnoreCase(checked));
            // If a value is null, the blox keeps its own default for it.
            if (checkedValue != null)
                formBlox.setCheckedValue(checkedValue);
            if (uncheckedValue != null)
                formBlox.setUncheckedValue(uncheckedValue);
        } catch (ModelException e) {
            // ignore model-related exception
        }
        
        return Tag.EVAL_PAGE;
    }


    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public String getCheckedValue() {
        return checkedValue;
    }

    public void setCheckedValue(String checkedValue) {
        this.checkedValue = checkedValue;
    }

    public String getUncheckedValue() {
        return uncheckedValue;
    }

    public void setUncheckedValue(String uncheckedValue) {
        this.uncheckedValue = uncheckedValue;
    }

    public String getThemeClass() {
        return themeClass;
    }

    public void setThemeClass(String themeClass) {
        this.themeClass = themeClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
