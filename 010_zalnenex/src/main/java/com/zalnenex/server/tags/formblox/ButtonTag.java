package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidBloxParentException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag implementation for <b>bloxform:button</b>
 */
public class ButtonTag extends TagSupport {
	private String label;
	
	private Object object;
	private String value;
	private String selected = "false";

	/**
	 * Releases the tag handler for GC. <br>
	 * This is called by the JSP container for container pooling. <br>
	 * The container decides whether to use pooling. <br>
	 * Please see the JSP specification for details.
	 */
	public void release() {
		// Clears the attributes before the superclass release, so a pooled handler keeps no state
		// from its last use.
		resetAttributes();
		super.release();
	}

	private void resetAttributes() {
		label = null;
		value = null;
		selected = "false";
		object = null;
	}

	public int doEndTag() throws JspException {
		try {
			Tag parent = getParent();
			// The button must be nested directly inside bloxform:radioButton. Any other parent
			// throws InvalidBloxParentException(-14202).
			if (!(parent instanceof RadioButtonTag)) {
				throw new InvalidBloxParentException(-14202,
					new String[] { "bloxform:button", "bloxform:radioButton" });
			}

			if (getObject() == null) {
				// Regular value/label (without object)
				((RadioButtonTag) parent).addButton(getLabel(), getValue(), getSelectedBoolean());
			} else {
				// Object (with optional value/label)
				((RadioButtonTag) parent).addButton(getLabel(), getValue(), getSelectedBoolean(), getObject());
			}

			return super.doEndTag();
		} finally {
			// Runs even when an exception is thrown, so a reused handler starts with default
			// attributes.
			resetAttributes();
		}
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
	
	public java.lang.Object getObject () {
		return object;
	}
	
	public void setObject (java.lang.Object o) {
		this.object = o;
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

	public boolean getSelectedBoolean() {
		// Only "true", in any letter case, counts as selected. Null or any other value means not
		// selected.
		return "TRUE".equalsIgnoreCase(getSelected());
	}

}
