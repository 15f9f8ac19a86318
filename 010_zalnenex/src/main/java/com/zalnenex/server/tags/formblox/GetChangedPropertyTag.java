package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.form.FormBlox;
import com.zalnenex.blox.form.FormPropertyLink;
import com.zalnenex.blox.form.FormPropertyLinkException;
import com.zalnenex.blox.form.IFormBlox;
import com.zalnenex.util.BloxJspException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * The getChangedPropertyTag links a form property of a referenced FormBlox
 * to a property of the enclosing FormBlox.  It must be contained within a tag that
 * creates a FormBlox.
 * <br><br>
 * Attributes:
 * <ul>
 * <li><i>formBlox</i> or <i>formBloxRef</i></li>
 * <li><i>property</i></li>
 * <li><i>formProperty</i> <b>optional</b></li>
 * <li><i>debugEnabled</i> <b>optional</b></li>
 * </ul>
 * <br>
 * debugEnabled="true" will print out additional information about the form linking.
 */
public class GetChangedPropertyTag extends FormLinkTagSupport {
    
    private IFormBlox formBlox;
    private String formBloxRef;
    private String property;
    private String formProperty;
    private String debugEnabled;

	private static String DEFAULTFORMPROPERTY = "formValues";

    /**
     * Reset all of the settable attributes for the next use.
     */
    protected void resetAttributes() {
    	formBlox = null;
    	formBloxRef = null;
        property = null;
        formProperty=null;
        debugEnabled = null;        
        super.resetAttributes();
    }
    
    /**
     * Called when entering this tag.  Links the form property of the referenced
     * FormBlox to the property of the enclosing FormBlox.
     */
    public int doStartTag() throws JspException {
        super.doStartTag();
        
        // The enclosing tag must create a FormBlox, because its blox is the target of the link.
        Tag parent = getParent(); 
        if (!(parent instanceof FormBloxTagSupport))
        	throw new InvalidBloxParentException(-14202, new String [] { "formblox:getChangedProperty" , "formblox"} );   

        
        IFormBlox targetFormBlox = ((FormBloxTagSupport)parent).getFormBlox();
        
        // A FormBlox object set directly wins over the formBloxRef lookup in the context.
        Object b = getFormBlox();	
        if ( b == null )
        	b = bloxContext.getBlox(formBloxRef);
        
        // Fails when neither source gives a blox, naming the reference in the error.
        if ( b == null)
        	throw new InvalidBloxAttributeException(-14200, new String[] { "FormBlox", this.formBloxRef});
        // Rejects an object found in the context that is not a form blox.
        if (!(b instanceof IFormBlox))
        	throw new InvalidBloxAttributeException(-14201, new String [] { "getChangedProperty","formBloxRef","FormBlox"});
        
        //formproperty is the explicitly set formProperty, or "formValues" if none was set
        String formproperty = this.getFormProperty() != null ? this.getFormProperty() : DEFAULTFORMPROPERTY;
 
        // Only "true" (case ignored) enables debug output; null or any other value disables it.
        boolean debug = (getDebugEnabled() == null) ? false : getDebugEnabled().equalsIgnoreCase("true");
			
		try {
		    // Building the link is all that is needed here; the new object is not kept by this
		    // tag.
		    new FormPropertyLink(
		        (FormBlox)b, 
		        formproperty,
		        targetFormBlox, 
				getProperty(), null, debug);
		}
		catch (FormPropertyLinkException e) {
			// The target name is used only for the error message, so a failure to read it falls
			// back to "Unknown" and does not hide the original exception.
			String bloxName = "Unknown";  
			try {
				bloxName = targetFormBlox.getBloxName();
			}
			catch (ServerBloxException e1) {				
			}
		
			throw new BloxJspException(-14208, 
					new String[] { 
							this.getClass().getName(), 
							bloxName }, e);
		}        
        return EVAL_PAGE;
    }

    /**
     * debugging flag, will output information if set to "true".
     */
    public String getDebugEnabled() {
        return debugEnabled;
    }
    
    /**
     * debugging flag, will output information if set to "true".
     * @param debugEnabled flag, set to true to output debugging information
     */
    public void setDebugEnabled( String debugEnabled ) {
        this.debugEnabled = debugEnabled;
    }    

    /**
     * Returns the property of the enclosing FormBlox to link.
     * @return property to associate
     */
    public String getProperty() {
        return property;
    }
    
    /**
     * Set the property of the enclosing FormBlox to link.
     */
    public void setProperty( String property ) {
        this.property = property;
    }    

    /**
     * returns associated bloxform.
     */ 
    public IFormBlox getFormBlox() {
        return formBlox;
    }
    
    /**
     * Sets associated bloxform.
     */
    public void setFormBlox( IFormBlox formBlox ) {
        this.formBlox = formBlox;
    }    

    /**
     * returns bloxform reference name (from BloxContext)
     */
    public String getFormBloxRef() {
        return formBloxRef;
    }

    /**
     * Set bloxform reference name (from BloxContext)
     */
    public void setFormBloxRef( String formBloxRef ) {
        this.formBloxRef = formBloxRef;
    }

	

	
	/**
	 * Get the form property of the referenced FormBlox that should be accessed.
	 * @return the form property, or null if none was set
	 */
	public String getFormProperty() {
		return formProperty;
	}

	/**
	 * Set the <code>formValue</code> property that should be accessed.
	 * @param formProperty  the form property that should be accessed.
	 */
	public void setFormProperty(String formProperty) {
		this.formProperty = formProperty;
	}

	
}
