package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;
import com.zalnenex.util.Message;

import javax.servlet.jsp.JspException;

/**
 * The DebugTag sets the value of bloxDebug to true.  This further enables debugging code. 
 */
public class DebugTag extends SimpleBloxTagSupport
{
	/**
	 * A standard JSP method to indicate the beginning of the tag.
	 * 
	 * @throws JspException If there is a Blox or other error during the tag's execution.
	 */
    public int doStartTagInternal() throws JspException 
	{
		// Page-scoped flag; other tags on the same page can read it to turn on debug checks.
		pageContext.setAttribute("bloxDebug", Boolean.TRUE);

		// The message is both sent and written to the debug log; its number and argument are
		// passed as given.
		Message msg = new Message(Message.DEBUG, "BloxTagSupport", -16011, new String [] {"1.0"});
		msg.send();
		logDebug(msg.getText());
		return SKIP_BODY;
	}

	/**
	 * Whether additional debug processing is done for this tag.
	 * 
	 * @return   Always true for this tag
	 */
	protected boolean getDebugEnabled() { return true; }
}
