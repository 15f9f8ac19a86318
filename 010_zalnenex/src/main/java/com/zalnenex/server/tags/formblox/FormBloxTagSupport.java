/*
 * Serves as the base for tags that create a form blox, keeping one blox per name in the request's
 * BloxContext: it is created on first use and reused afterwards. setPageContext obtains the
 * context and registers the request. doStartTag then finds or creates the blox and publishes it in
 * page scope under the tag id, and subclasses apply their attributes only when isNewBlox is true.
 * doEndTag marks a new blox changed, renders top-level visible ones and clears the fields for
 * reuse.
 */
package com.zalnenex.server.tags.formblox;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.form.FormBlox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.server.tags.simple.createTags.AbstractBloxTag;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *  Blox tag class
 **/
public abstract class FormBloxTagSupport extends TagSupport implements AbstractBloxTag {


	private FormBlox formBlox;

	/**
	 * True only when doStartTag created the blox in this run; subclass setup and doEndTag's
	 * changed call depend on it.
	 */
	private boolean newBlox = false;

	private String bloxName;

	private boolean visible = true;

	private String formElementName;

	protected BloxContext bloxContext;

	protected BloxRequest bloxRequest;

	public void setPageContext(PageContext context) {
		super.setPageContext(context);		
		bloxContext = BloxContextFactory.getBloxContext(context.getRequest(), context.getResponse());
		//get the BloxRequest for this request
		bloxRequest = bloxContext.registerRequest(
				context.getRequest(), 
				context.getResponse());

	}

	/**
	 *  When a tag is released, precompiled jsps may reuse the same tag
	 *  multiple times. Thus we need to reset all of the fields in super
	 *  and subclasses
	 */
	public final void release() {
		resetAttributes();
	}

	protected void resetAttributes() {
		id = null;
		formBlox = null;
		newBlox = false;
		bloxName = null;
		visible = true;
		formElementName = null;
	}

	public abstract Class getFormBloxClass();	

	public AbstractBlox getBlox() throws ServerBloxException, JspTagException
	{
		return (AbstractBlox)getFormBlox();
	}

	public FormBlox getFormBlox() {
		return formBlox;
	}

	public boolean isNewBlox() {
		return newBlox;
	}

	public int doStartTag() throws JspException
	{
		String bloxName = getRealBloxName();

		// Because the lookup is by name, a later run with the same bloxName or id reuses the
		// stored blox rather than building a new one.
		formBlox = (FormBlox)bloxContext.getBlox(bloxName);

		if(formBlox == null)
		{
			try {
				formBlox = (FormBlox)getFormBloxClass().newInstance();
				formBlox.init(bloxContext, bloxName);
				newBlox = true;
				formBlox.setVisible(visible);
			}
			catch (java.lang.InstantiationException e) {
	
			}
			catch (java.lang.IllegalAccessException e) {
	
			}
			catch (ServerBloxException e) {
				
			}
		}

		// Publishing under the tag id lets page code reach the blox as a scripting variable with
		// that id.
		pageContext.setAttribute(getId(), formBlox, PageContext.PAGE_SCOPE);

		return newBlox ? EVAL_PAGE : SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		try
		{
			if (isNewBlox()) {
			    formBlox.changed();
                            
			}

		}
		catch(ModelException e)
		{
		}
		try
		{
			// Only a tag with no enclosing tag renders here; a nested blox is not written out by
			// this tag.
			if (formBlox.isVisible() && (this.getParent() == null))
				formBlox.render(bloxRequest, pageContext.getOut());
		}
		catch(ServerBloxException e)
		{
			try
			{
				pageContext.handlePageException(e);
			}
			catch(ServletException e1) { }
			catch(IOException e1) { }
		}
		finally
		{
			// Runs even when rendering fails, so the pooled instance starts its next use with no
			// blox or name.
			resetAttributes();
		}
		return super.doEndTag();
	}

	protected String getRealBloxName()
	{
		// For example, id "dims" with no bloxName gives "dims"; with bloxName "shared" the lookup
		// uses "shared" while the page variable stays "dims".
		return bloxName != null ? bloxName : getId();
	}

	public String getBloxName()
	{
		return bloxName;
	}

	public void setBloxName(String bloxName)
	{
		this.bloxName = bloxName;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public String getFormElementName()
	{
		return this.formElementName;
	}

	public void setFormElementName(String elementName)
	{
		this.formElementName = elementName;
	}
}
