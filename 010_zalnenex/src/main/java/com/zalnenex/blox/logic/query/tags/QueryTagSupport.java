package com.zalnenex.blox.logic.query.tags;

import com.zalnenex.blox.logic.query.MDBQueryBloxImpl;
import com.zalnenex.server.tags.framework.BloxTagSupport;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * Define the base class from which all of MDBQueryBlox tags should inherit.
 */
public abstract class QueryTagSupport extends BloxTagSupport {

	private MDBQueryBloxImpl queryObj;
	private boolean newBean = false;

	public QueryTagSupport(){
		super();
	}
	
	public abstract Class getQueryClass();
	
	protected void resetAttributes(){
		queryObj = null;
		newBean = false;
		super.resetAttributes();
	}
	
	public boolean isNewBean(){
	  return newBean;
	}

	/**
	 * Reuses the bean stored in the session under the tag id, so it persists across requests; the
	 * body is evaluated only when a new bean is created. Without an id the bean is made on each page
	 * and kept in neither scope.
	 */
	public int doStartTagInternal() throws JspException{
		queryObj = getId() != null ? (MDBQueryBloxImpl)pageContext.getSession().getAttribute(getId()) : null;
		if (queryObj == null) {
			// instantiate a new query bean
			try {
				// If instantiation fails, queryObj stays null and null is stored in the session
				// and page scope under the id.
				queryObj = (MDBQueryBloxImpl)getQueryClass().newInstance();
				newBean = true;
			} catch (InstantiationException ie) {
				// ignore
			} catch (IllegalAccessException iae) {
				// ignore
			}
			
			// store new beans in the session
			if (getId() != null)
				pageContext.getSession().setAttribute(getId(), queryObj);	
		}
		
		// expose the bean using the id
		if (getId() != null)
			pageContext.setAttribute(getId(), queryObj, PageContext.PAGE_SCOPE);

		return (newBean ? EVAL_PAGE : SKIP_BODY);
	}

	/**
	 * Resetting at the end of the tag stops a pooled tag instance from carrying the bean into its
	 * next use.
	 */
	public int doEndTagInternal() throws JspException{
	  
		// clear the bean from this tag
		resetAttributes();
		
		return EVAL_PAGE;
	}
	
	
	public MDBQueryBloxImpl getQueryObj(){
		return queryObj;
	}	   
}
