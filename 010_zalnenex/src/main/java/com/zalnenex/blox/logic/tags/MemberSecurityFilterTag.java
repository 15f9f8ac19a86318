package com.zalnenex.blox.logic.tags;

import com.zalnenex.blox.InvalidBloxParentException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * The member security filter tag adds a dimension member filter to the enclosing member security tag.
 */
public class MemberSecurityFilterTag extends TagSupport {

	private String dimensionName;
	private String memberName;

	/**
	 * Release all allocated resources.
	 */
	public void release() {
		this.resetAttributes();
		super.release();
	}
	
	// clears all of the intergeral state this tag keeps
	private void resetAttributes(){
		dimensionName = null;
		memberName = null;
	}


	public int doStartTag() throws JspException {
		super.doStartTag();
		return EVAL_PAGE;
	}

	/**
	 * The filter is registered with the direct parent only; any other parent throws before
	 * anything is added.
	 */
	public int doEndTag() throws JspException {		
		try {
			Tag parent = getParent();
			if (!(parent instanceof MemberSecurityTag))
				throw new InvalidBloxParentException(-14522);
			((MemberSecurityTag)parent).addMemberFilter(this.getDimensionName(), this.getMemberName());
			
			// Attributes are cleared in the finally block, so a pooled instance never reuses the
			// previous dimension or member.
			return super.doEndTag();
		} finally {
			// clear the dimension member from this tag
			resetAttributes();
		}
	}
	
	public String getDimensionName(){
		return dimensionName;
	}
	public void setDimensionName(String dimensionName){
		this.dimensionName = dimensionName;
	}
	public String getMemberName(){
		return memberName;
	}
	public void setMemberName(String memberName){
		this.memberName = memberName;
	}
	
}
