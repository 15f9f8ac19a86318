/*
 * Turns one dialog input entry into a PDFDialogInput and hands it to the enclosing PdfReportTag
 * when the tag ends. The index attribute arrives as a string, defaulting to "1", and must parse to
 * 1 through 5, else error -16029 is raised. A missing parent or a parent of any other type raises
 * -16003. Fields go back to their defaults between uses through resetAttributes.
 */
package com.zalnenex.server.tags.simple.pdfreport;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.pdfreport.PDFDialogInput;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import javax.servlet.jsp.JspException;

public class PdfDialogInputTag extends SimpleBloxTagSupport {

	private String index = "1";
	private String displayName = "";
	private String defaultValue = "";


	public int doEndTagInternal() throws JspException, ServerBloxException, CloneNotSupportedException {

		ISimpleBloxTag p= getParentTag();
		PDFDialogInput field = null;
		if (p != null) {
			if( p instanceof PdfReportTag ) {
				PdfReportTag parent = (PdfReportTag) p;
				int i=0;
				try {
					i = Integer.parseInt(index);
				}
				catch (NumberFormatException e) {
					// A non-numeric index such as "a" fails with the same code as an out-of-range
					// one.
					throw new InvalidBloxAttributeException(-16029, new String[] { index, getClass().getName() });
				}
				// The parent collects inputs only in slots 1 to 5, so "3" is accepted while "0" or
				// "6" fails.
				if( i>0 && i<=5) {
					// The parent keys inputs by index, so a second entry with the same index
					// replaces the first.
					parent.addDialogInputField(new PDFDialogInput(displayName, defaultValue, i));
				}
				else {
					throw new InvalidBloxAttributeException(-16029, new String[] { index, getClass().getName() });
				}
			}
			else {
				throw new InvalidBloxParentException(-16003, new String[] { p.getClass().getName(), getClass().getName() });
			}
		} else { 
			throw new InvalidBloxParentException(-16003, new String[] { "null", getClass().getName() });
		}
		return EVAL_PAGE;
	}

	/**
	 * For scripting vars provides the type for the given id being created by this tag.  The template
	 * compiler must know the class of the object being registered in the script context.
	 */
	public static String getTypeForIdScriptVar() {
		return PdfDialogInputTag.class.getName();
	}

	public String getIndex() {
		return index;
	}

	public String getDisplayName() {
		return displayName;
	}


	public String getDefaultValue() {
		return defaultValue;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}


	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * This override resets the attributes of this tag back to their default.
	 */
	protected void resetAttributes() {
		// These values must match the field initializers so a reused instance starts like a new
		// one.
		this.index = "1";
		this.displayName = "";
		this.defaultValue = "";
	}

}
