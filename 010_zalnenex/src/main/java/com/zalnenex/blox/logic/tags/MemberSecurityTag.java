package com.zalnenex.blox.logic.tags;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.logic.MemberSecurityBlox;
import com.zalnenex.blox.logic.MemberSecurityFilter;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The member security tag sets security on a detail dimension of a data blox. This blox will allow users of the blox to view aggregates, but not details.
 */
public class MemberSecurityTag extends TagSupport {
	
	// tagsupport members
	private boolean newBean = false;

	private MemberSecurityBlox memberSecurity;
	private MemberSecurityFilter memberFilter;


	protected BloxContext bloxContext;
	protected BloxRequest bloxRequest;
	
	// member variables
	private String cubeName;
	private String dimensionName;
	private String dataBloxRef;
	private DataBlox dataBlox;


	/**
	 * A context and a registered request are obtained for each page, before doStartTag runs, so
	 * that the data blox reference can be resolved.
	 */
	public void setPageContext(PageContext pageContext){
		super.setPageContext(pageContext);
		// create a blox context for this page and all of the blox beans could potentially access it 
		bloxContext = BloxContextFactory.getBloxContext(pageContext.getRequest(), pageContext.getResponse());
		bloxRequest = bloxContext.registerRequest(pageContext.getRequest(), pageContext.getResponse());
	}
	
	/**
	 * Release all allocated resources.
	 */
	public void release() {
		this.resetAttributes();
		super.release();
	}
	
	// clears all of the intergeral state this tag keeps
	private void resetAttributes(){
		id = null;
	  	memberSecurity = null;
	  	newBean = false;
	  	
	  	memberFilter = null;
	  	cubeName = null;
	  	dimensionName = null;
	  	dataBloxRef = null;
	  	dataBlox = null;
	}
	  
	// returns true if the bean was created during this request. This function is only valid after doStartTag() has been called.
	public boolean isNewBean(){
	  return newBean;
	}

	/**
	 * The cube, dimension and data blox attributes are applied only when the bean is new; an
	 * existing session bean keeps its settings and its body is skipped.
	 */
	public int doStartTag() throws JspException {
		super.doStartTag();
		memberSecurity = (MemberSecurityBlox)pageContext.getSession().getAttribute(getId());
		if (memberSecurity == null) {
			// instantiate a new member security bean
			try {
			  memberSecurity = MemberSecurityBlox.class.newInstance();
			  newBean=true;
			  
			  if (this.getCubeName() != null)
			  	memberSecurity.setCubeName(this.getCubeName());
			  if (this.getDimensionName() != null)
			  	memberSecurity.setDimensionName(this.getDimensionName());
			  // A directly supplied DataBlox takes precedence over dataBloxRef.
			  if (this.getDataBlox() != null)
			  	memberSecurity.setDataBlox(this.getDataBlox());
			  else if (this.getDataBloxRef() != null){
			  	// look up the data blox ref from the BloxContext
			  	DataBlox dataBlox = (DataBlox)bloxContext.getBlox(getDataBloxRef());
			  	// An unknown reference throws before the bean is put in the session, so no
			  	// half-configured bean is stored.
			  	if (dataBlox == null)
					throw new InvalidBloxAttributeException(-14512, new Object[]{getDataBloxRef()});
			    memberSecurity.setDataBlox(dataBlox);
			  }
			  
			} catch (InstantiationException ie) {
			  // ignore
			} catch (IllegalAccessException iae) {
			  // ignore
			}
			
			// store new beans in the session
			pageContext.getSession().setAttribute(getId(), memberSecurity);	
		}
		
		// expose the bean using the id
		pageContext.setAttribute(getId(), memberSecurity, PageContext.PAGE_SCOPE);
		return (newBean ? EVAL_PAGE : SKIP_BODY);
	}

	public int doEndTag() throws JspException {		
		try {
			
			// Filters come only from nested filter tags, which run only when the body is
			// evaluated, so a reused bean keeps its earlier filter.
			if (memberFilter !=null)
				memberSecurity.setMemberSecurityFilter(memberFilter);
					
			return super.doEndTag();
		} finally {	
			// clear the state of this tag
			resetAttributes();
		}
	}
	
	public String getCubeName(){
		return cubeName;
	}
	public void setCubeName(String cubeName){
		this.cubeName = cubeName;
	}
	public String getDimensionName(){
		return dimensionName;
	}
	public void setDimensionName(String dimensionName){
		this.dimensionName = dimensionName;
	}
	public String getDataBloxRef(){
		return dataBloxRef;
	}
	public void setDataBloxRef(String dataBloxRef){
		this.dataBloxRef = dataBloxRef;
	}
	public DataBlox getDataBlox(){
			return dataBlox;
	}
	public void setDataBlox(DataBlox dataBlox){
		this.dataBlox = dataBlox;
	}	
	/**
	 * Filters accumulate across nested tags into a single filter that is created on first use.
	 */
	public void addMemberFilter(String dimName, String memberName){
		if (memberFilter == null)
			memberFilter = new MemberSecurityFilter();
		memberFilter.addMember(dimName, memberName);
	}
}
