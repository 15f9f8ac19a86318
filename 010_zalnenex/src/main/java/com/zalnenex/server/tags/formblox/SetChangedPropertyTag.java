/*
 * Links a property of the enclosing form blox to a property of a target object by building a
 * FormPropertyLink when the tag starts. The target is the target attribute if set, otherwise a
 * blox named targetRef in bloxContext, otherwise a session attribute named targetRef. If all of
 * these are null, the tag throws. The form property defaults to "formValues", and debugging is on
 * only for "true" in any letter case.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.form.FormBlox;
import com.zalnenex.blox.form.FormPropertyLink;
import com.zalnenex.blox.form.FormPropertyLinkException;
import com.zalnenex.util.BloxJspException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class SetChangedPropertyTag extends FormLinkTagSupport {
	
    private Object target;
    private String targetRef;
	private String formProperty;
    private String targetProperty;
    private String callAfterChange;
    private String debugEnabled;
	/**
	 * Form property linked when the formProperty attribute is absent.
	 */
	private static String DEFAULTFORMPROPERTY = "formValues";
	
	protected void resetAttributes() {
		target = null;
        targetRef = null;
		formProperty = null;
        targetProperty = null;
        callAfterChange = null;
        debugEnabled = null;
		super.resetAttributes();
	}

	public int doStartTag() throws JspException {
		super.doStartTag();
		Tag tagParent = getParent();
		// The direct parent must be a FormBloxTagSupport, otherwise InvalidBloxParentException is
		// thrown.
		if (tagParent instanceof FormBloxTagSupport) {
			FormBlox formBlox = ((FormBloxTagSupport) tagParent).getFormBlox();
            Object tgt = getTarget(); 
            // The lookups fall through in order, so when a blox and a session attribute share the
            // name in targetRef, the blox is used.
            if (tgt == null)
                tgt = bloxContext.getBlox(targetRef);
            if (tgt == null)
                tgt = pageContext.getSession().getAttribute(targetRef);
            
            if (tgt == null)
                throw new InvalidBloxAttributeException(-14200,
                        new String[] { "setChangedProperty", "targetRef", targetRef }); 
            
            String formPropertyName = (getFormProperty() != null) ? getFormProperty() : SetChangedPropertyTag.DEFAULTFORMPROPERTY;
            boolean enableDebugging = "TRUE".equalsIgnoreCase(getDebugEnabled());
            // The new link is not stored by this tag. A FormPropertyLinkException is rethrown as
            // BloxJspException carrying this class name and the form blox's name.
            try {
                new FormPropertyLink(formBlox, formPropertyName, tgt, getTargetProperty(),
		                                            getCallAfterChange(), enableDebugging);
            } catch(FormPropertyLinkException e) {
                throw new BloxJspException(-14208,
                        new String[] {this.getClass().getName(), formBlox.getBloxName()}, e);
            }
		}
		else throw new InvalidBloxParentException(-14202,
                new String[] {"bloxform:setChangedProperty","formblox"});
		
		return EVAL_PAGE;
	}

    public String getFormProperty() {
        return formProperty;
    }

    public void setFormProperty(String formProperty) {
        this.formProperty = formProperty;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * targetRef can be a BloxRef or an attribute in session scope
     */
    public String getTargetRef() {
        return targetRef;
    }

    public void setTargetRef(String targetRef) {
        this.targetRef = targetRef;
    }
    
    public String getTargetProperty() {
        return targetProperty;
    }

    public void setTargetProperty(String targetProperty) {
        this.targetProperty = targetProperty;
    }

    public String getCallAfterChange() {
        return callAfterChange;
    }

    public void setCallAfterChange(String callAfterChange) {
        this.callAfterChange = callAfterChange;
    }
    
    public String getDebugEnabled() {
        return debugEnabled;
    }
    
    public void setDebugEnabled(String debugEnabled) {
        this.debugEnabled = debugEnabled;
    }
}
