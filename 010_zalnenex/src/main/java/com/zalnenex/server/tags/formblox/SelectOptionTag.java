/*
 * Handles an option tag that, at its end, hands its label, its value or object, and its selected
 * flag to the directly enclosing SelectTag. That tag turns them into an item of its select form
 * blox.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidBloxParentException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class SelectOptionTag extends TagSupport {
    private String label;
    private String value;
    private Object object;
	/**
	 * Kept as a string that defaults to "false", so an option without a selected attribute is not
	 * selected.
	 */
	private String selected = "false";
	
	public SelectOptionTag() {
		super();
	}
	public void release() {
		resetAttributes();
		super.release();
	}

	private void resetAttributes() {
		label = null;
		value = null;
        object = null;
		selected = "false";
	}

	public int doEndTag() throws JspException {
        try {
		    Tag tagParent = getParent();
	
		    // getParent() returns only the directly enclosing tag, so an option nested inside any
		    // other tag throws InvalidBloxParentException. A non-null object takes precedence over
		    // the value string.
		    if (tagParent instanceof SelectTag) {
	          if (object != null)
		          ((SelectTag) tagParent).addOption(getLabel(), getObject(), getSelectedBoolean());
	          else 
		          ((SelectTag) tagParent).addOption(getLabel(), getValue(), getSelectedBoolean());
		    }
		    else throw new InvalidBloxParentException(-14202,
                    new String[] {"bloxform:option","bloxform:select"});
            
        } finally {
            // Runs even when the parent check throws, so the next use of the handler starts from
            // the defaults.
            resetAttributes();
        }
		
		return super.doEndTag();
	}
	
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
	
	/**
	 * Only "true" in any letter case gives true. A null gives false, because equalsIgnoreCase
	 * returns false for null.
	 */
	public boolean getSelectedBoolean() {
		return "TRUE".equalsIgnoreCase(getSelected());
	}

    /**
     * @return Returns the object.
     */
    public Object getObject() {
        return object;
    }
    /**
     * @param object The object to set.
     */
    public void setObject(Object object) {
        this.object = object;
    }
}
