package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.render.ClientBeanDescription;
import com.zalnenex.render.DebugOptions;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.jsp.JspException;

/**
 * The HeaderTag renders the Blox HTML header on your JSP.
 */
public class HeaderTag extends SimpleBloxTagSupport {
	private String contextPath = null;
	private String pageURL = null;
	private String debugOptions = null;
	
	/**
	 * Page attribute name that DisplayTag checks in debug mode; changing it breaks that check.
	 */
	public static String HEADER_MARKER = "containsBloxHeader";
	public static String HEADER_DEBUG_OPTIONS = "debugOptions";
	
	private ArrayList<Object> clientBeans = null;
	
	/**
	 * Specifies the visual theme with which to render the Components on the JSP.
	 */
	private String theme;

	/**
	 * A standard JSP method to indicate the beginning of the tag.
	 * 
	 * @throws JspException If there is a Blox or other error during the tag's execution.
	 */
	public int doStartTagInternal() throws Exception
	{
		// Set at start so the body can use them, matching AT_BEGIN in HeaderTagExtraInfo.
		pageContext.setAttribute("bloxContext", bloxContext);
		pageContext.setAttribute("bloxRequest", bloxRequest);
		pageContext.setAttribute("bloxResponse", bloxRequest.getBloxResponse());
		
		return super.doStartTagInternal();
	}
	
	public int doEndTagInternal() throws JspException, IOException, ServerException, ServerBloxException
	{
		// Stays null when no client bean was added; renderHtmlHeader receives null, not an empty
		// array.
		ClientBeanDescription[] clientBeansArray = null;
		
		if (clientBeans != null) 
		{
			clientBeansArray = new ClientBeanDescription[clientBeans.size()];
			clientBeans.toArray(clientBeansArray);
		}
		
		if (debugOptions != null)
		{
			// Stored on the request, not the page, so it is visible beyond this page scope.
			pageContext.getRequest().setAttribute(HEADER_DEBUG_OPTIONS, new DebugOptions(debugOptions));
		}
		
		if (theme != null)
		{
			bloxRequest.setAttribute("abx.theme", theme);
		}
		
		String header = AbstractBlox.renderHtmlHeader(bloxRequest, bloxRequest.getBloxResponse(), getContextPath(), getPageURL(), clientBeansArray);
		pageContext.getOut().write(header);
		// Set only after the header is written, so a failing render leaves the marker unset.
		pageContext.setAttribute(HEADER_MARKER, Boolean.TRUE); 
		
		return EVAL_PAGE;
	}

	/**
	 * Beans are collected by nested tags before doEndTagInternal builds the array; the list is
	 * created lazily on first add.
	 */
	public void addClientBean(ClientBeanDescription clientBean)
	{
		if (clientBeans == null) clientBeans = new ArrayList<Object>();
		clientBeans.add(clientBean);
	}
	
	/**
	 * Reset all attributes to null.
	 * 
	 */
	protected void resetAttributes()
	{
		super.resetAttributes();
		contextPath = null;
		pageURL = null;
		// Dropping the list ensures beans from one use never appear in the next header.
		clientBeans = null;
		debugOptions = null;
		theme = null;
	}

	/**
	 * Sets the URL context path used when rendering the header. 
	 * @param value - Additional path information that comes before the Servlet path (optional)
	 */
	public void setContextPath(String value) { contextPath = value; }

	/**
	 * @return URL context path used when rendering the header.
	 */
	public String getContextPath() { return contextPath; }

	/**
	 * The JSP path of the page 
     * 
	 * @param value - The page URL
	 */
	public void setPageURL(String value) { pageURL = value; }
	
	/**
	 * @return - The page URL
	 */
	public String getPageURL() { return pageURL; }
	
	/**
	 * Returns the debug options. 
	 * @return the debug options
	 */
	public String getDebugOptions() { return debugOptions; }

	/**
	 * Sets the debug options. 
	 * @param options - debug options
	 */
	public void setDebugOptions(String options) { debugOptions = options; }
	
	/**
	 * @return Returns the theme.
	 */
	public String getTheme() {
		return theme;
	}

	/**
	 * @param theme - The theme to set.  
	 */
	public void setTheme(String theme) {
		this.theme = theme;
	}
	
}
