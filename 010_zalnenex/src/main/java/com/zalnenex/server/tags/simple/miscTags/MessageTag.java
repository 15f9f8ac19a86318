package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * @exclude
 */
public class MessageTag extends SimpleBloxTagSupport {

	/**
	 * The key to use to fetch the string
	 */
	private String key;
	
	/**
	 * Arguments that need building.  List of Objects.
	 */
	private ArrayList messageArgs;
	
	/**
	 * Constructor
	 */
	public MessageTag() {
		// The list is created once per instance and cleared, not replaced, on reset, so
		// addArgument never sees null.
		super();
		messageArgs = new ArrayList();
	}
	
	/**
	 * Use the message name as a key in a resource bundle
	 * 
	 * @return   EVAL_PAGE
	 */
	public int doEndTagInternal() throws Exception
	{
		// Look up the resource bundle registered under this tag's id
		ResourceBundle bundle = ResourceBundleTag.getResourceBundle(pageContext, getId());
		// A null id and an unknown id give different errors so the page author can tell them
		// apart.
		if (bundle == null)
		{
			if (getId() == null)
				throw new ServerBloxException(-16032);
			else
				throw new ServerBloxException(-16033, new String[]{getId()});
		}

		// Get the message with this key
		String message = bundle.getString(getKey());
		
		// Do we have arguments?
		if (!messageArgs.isEmpty()) {
			// Arguments fill {0}, {1} and so on in the order the arg tags ran; with no arguments
			// the text is left unformatted, so quotes and braces stay literal.
			message = MessageFormat.format(message, messageArgs.toArray(new Object[messageArgs.size()]));
		}
		
		pageContext.getOut().write(message);
		
		return EVAL_PAGE;
	}
	
	/**
	 * Reset all attributes to null
	 * @see com.zalnenex.server.tags.simple.SimpleBloxTagSupport
	 */
	protected void resetAttributes() { 
		super.resetAttributes();
		
		key = null;
		// Without clearing, arguments from an earlier use would be added to the next message.
		messageArgs.clear();
	}
	
	/**
	 * The key to use to fetch the message.
	 * 
	 * @return   the message key
	 */
	public String getKey() { return key; }

	public void setKey(String key) { this.key = key; }
	
	/**
	 * Add the next argument to the list
	 * @param value
	 */
	public void addArgument(Object value) {
		messageArgs.add(value);
	}
	
}
