package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;
import com.zalnenex.util.BloxJspTagException;

import javax.servlet.jsp.tagext.Tag;

/**
 * @exclude
 */
public class MessageArgTag extends SimpleBloxTagSupport {

	/**
	 * The argument value
	 */
	private Object value;

	/**
	 * Reset all attributes to null
	 * @see com.zalnenex.server.tags.simple.SimpleBloxTagSupport
	 */
	protected void resetAttributes() { 
		super.resetAttributes();
		value = null;
	}
	
	/**
	 * Add the value as an argument to the enclosing MessageTag
	 * 
	 * @return   EVAL_PAGE
	 */
	public int doEndTagInternal() throws Exception
	{
		// The direct parent must be a MessageTag
		Tag parent = getParent();
		// Only the direct parent counts; a MessageArgTag nested deeper under a MessageTag fails.
		if (!(parent instanceof MessageTag))
			throw(new BloxJspTagException(-16030));
		
		((MessageTag)parent).addArgument(getValue());
		
		return EVAL_PAGE;
	}
	
	/**
	 * 
	 * @return object value
	 */
	public Object getValue() { return value; }

	/**
	 * The argument value.
	 * @param value - the value
	 */
	public void setValue(Object value) { this.value = value; }
	
}
