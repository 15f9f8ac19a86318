/*
 * Configures a RadioButtonFormBlox from JSP tag attributes and collects its buttons. When the blox
 * is new, doStartTag sets the form element name, layout, border and theme. Both addButton
 * overloads add a button and mark it selected, under the same isNewBlox() check. doEndTag calls
 * changed() on the blox, runs the parent end logic and always clears the attributes.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.form.RadioButtonFormBlox;
import com.zalnenex.blox.uimodel.core.GridLayout;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.util.Message;

import javax.servlet.jsp.JspException;

public class RadioButtonTag extends FormBloxTagSupport  {
	
	private String align;
    private String borderEnabled;
    private String themeClass;
	
	public RadioButtonTag() {
		super();
	}
	
	public void resetAttributes() {
		align = null;
        borderEnabled = null;
        themeClass = null;
		super.resetAttributes();
	}
	
	public Class getFormBloxClass() {
		return RadioButtonFormBlox.class;
	}

	public int doStartTag() throws JspException {
		super.doStartTag();
		if (! isNewBlox()) return SKIP_BODY;
		
		RadioButtonFormBlox formBlox = (RadioButtonFormBlox) getFormBlox();
		String formElementName = getFormElementName();
		formBlox.setFormElementName(formElementName != null ? formElementName : getRealBloxName());
		
        // "vertical" in any letter case picks VerticalLayout. Any other value, such as
        // "horizontal" or "grid", picks HorizontalLayout, and a missing align attribute keeps the
        // blox's existing layout.
        if (getAlign() != null) {
            GridLayout l = null;
            if ("vertical".equalsIgnoreCase(getAlign()))
                l = new VerticalLayout();
            else
                l = new HorizontalLayout();
            formBlox.setLayout(l);
        }
        if (getBorderEnabled() != null)
            formBlox.setBorderEnabled("true".equalsIgnoreCase(getBorderEnabled()));
        if (getThemeClass() != null)
            formBlox.setThemeClass(getThemeClass());
		
		return EVAL_PAGE;
	}
	
	public int doEndTag() throws JspException {
		try {
	        RadioButtonFormBlox formBlox = (RadioButtonFormBlox) getFormBlox();
          // A ModelException from changed() is sent as an error Message instead of being thrown,
          // so the parent end logic still runs.
          try {
              formBlox.changed();
          } catch (ModelException e) {
              new Message(Message.ERROR, "FormBlox", e).send();
          }
	        return super.doEndTag();
		} finally  {
			resetAttributes();
		}
	}
	
	public void addButton(String name, String value, boolean isSelected) {
		if (! isNewBlox()) return;
		
		RadioButtonFormBlox formBlox = (RadioButtonFormBlox) getFormBlox();
		try {
          // The value defaults to the name. For example, addButton("Red", null, true) passes "Red"
          // as both arguments and then selects the button by "Red", since selection is keyed by
          // value.
          value = value != null ? value : name;
          formBlox.addButton(value, name);
          if (isSelected)
            formBlox.setSelectedButton(value);
        } catch (ModelException e) {		
        }	
	}
	
	public void addButton(String text, String buttonName, boolean isSelected, Object object) {
		if (! isNewBlox()) return;
		
		RadioButtonFormBlox formBlox = (RadioButtonFormBlox) getFormBlox();
		try {
          // Applies the same defaulting with an attached object: a null buttonName takes the text,
          // and selection is keyed by buttonName.
          buttonName = buttonName != null ? buttonName : text;
          formBlox.addButton(buttonName, text, object);
          if (isSelected)
            formBlox.setSelectedButton(buttonName);
        } catch (ModelException e) {		
          
        }	
	}

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getBorderEnabled() {
        return borderEnabled;
    }

    public void setBorderEnabled(String borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public String getThemeClass() {
        return themeClass;
    }

    public void setThemeClass(String themeClass) {
        this.themeClass = themeClass;
    }

}
