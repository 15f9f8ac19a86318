package com.zalnenex.server.tags.simple.miscTags;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * The DisplayTag is used to invoke the render() method on a Blox. 
 * It renders the HTML output of the component to the JSP.
 */
public class DisplayTag extends SimpleBloxTagSupport
{
	/**
	 * Used to identify the Blox to render as an AbstractBlox object. 
	 */
	private AbstractBlox blox;
	
	/**
	 * This specifies the blox to be rendered by passing in the name of the 
	 * blox stored in the BloxContext. 
	 * An alternative to using this attribute is to use the blox attribute. 
	 */
	private String bloxRef;
	
	/**
	 * This specifies which rendering method that we want to display.
	 */
	private String renderMethod;
	
	/**
	 * This specifies the width of the Blox component. 
	 * If empty, the width of the Blox is used.
	 */
	private String width;
	
	/**
	 * This specifies the height of the Blox component. 
	 * If empty, the height of the Blox is used.
	 */
	private String height;

	/**
	 * A standard JSP method to indicate the beginning of the tag.
	 * 
	 * @throws JspException If there is a Blox or other error during the tag's execution.
	 */
	public int doStartTagInternal() throws JspException, ServerBloxException
	{
		// At least one of blox or bloxRef is required; when blox is given, bloxRef is ignored.
		if (getBlox() == null && getBloxRef() == null)
			throw(new InvalidBloxAttributeException(-16015, new String[]{getBloxRef()}));

		// Use the blox attribute if given, otherwise look the Blox up by name in the BloxContext.
		AbstractBlox helperBlox = getBlox() != null ? getBlox() : (AbstractBlox) bloxContext.getBlox(getBloxRef());
		// A bloxRef naming nothing in the BloxContext fails here instead of at render time.
		if (helperBlox == null) 
			throw(new InvalidBloxAttributeException(-16014, new String[]{getBloxRef()}));

		// In debug mode a header tag must already have run on this page, since HeaderTag sets
		// HEADER_MARKER only after writing the header.
		if (getDebugEnabled() && pageContext.getAttribute(HeaderTag.HEADER_MARKER) == null)
			throw(new InvalidBloxStateException(-16004));

		// Set the display properties from the Blox if they were not given.
		if (getWidth() == null) setWidth(helperBlox.getWidth());
		// Filling width and height from the Blox changes this tag's attributes, so resetAttributes
		// must clear them for the next use.
		if (getHeight() == null) setHeight(helperBlox.getHeight());

		// register the request for this page.		
		HttpServletRequest request = getHttpServletRequest();
		HttpServletResponse response = getHttpServletResponse();
		// A request is registered for every display, separate from the support class's bloxRequest
		// field.
		BloxRequest bloxRequest = BloxContextFactory.getBloxContext(request, response).registerRequest(request, response);
		BloxResponse bloxResponse = bloxRequest.getBloxResponse();
		
		// if it's a report, we need to re-direct the handleReport call.
		if (helperBlox.isReport(bloxRequest) && helperBlox.isReadyToSendReport(bloxRequest)) {
			// A report that is ready is sent through handleReport in place of the normal
			// rendering.
			helperBlox.handleReport(bloxRequest, bloxResponse, pageContext.getOut());
		} else {
			helperBlox.render(bloxRequest, pageContext.getOut(), getRender(), getWidth(), getHeight());
		}

		return SKIP_BODY;
	}
	
	/**
	 * Reset all attributes to null.
	 */
	protected void resetAttributes()
	{
		// Both blox and bloxRef are cleared so a reused tag cannot render the Blox from a previous
		// use.
		super.resetAttributes();
		bloxRef = null;
		blox = null;
		renderMethod = null;
		width = null;
		height = null;
	}

	/**
	 * @return value of blox
	 */
	public AbstractBlox getBlox() { return blox; }

	/**
	 * Used to identify the Blox to render as an AbstractBlox object. 
	 * @param value - the new blox
	 */
	public void setBlox(AbstractBlox value) { this.blox = value; }

	/**
	 * Used to identify the Blox to render.
	 * @param bloxRef Name of the Blox
	 */
	public void setBloxRef(String bloxRef) { this.bloxRef = bloxRef; }
	
	/**
	 * @return Name of the Blox
	 */
	public String getBloxRef() { return bloxRef; }

	/**
	 * This specifies which rendering method that we want to display.
	 * @param renderMethod - renderMethod
	 */
	public void setRender(String renderMethod) { this.renderMethod = renderMethod; }

	/**
	 * @return render This specifies which rendering method that we want to display
	 */
	public String getRender() { return renderMethod; }

	/**
	 * This specifies the width of the Blox component. 
	 * @param value - width
	 */
	public void setWidth(String value) { width = value; }

	/**
	 * This specifies the width of the Blox component. 
     * @return width
     */
	public String getWidth() { return width; }

	/**
	 * This specifies the height of the Blox component. 
	 * @param value - set the height
	 */
	public void setHeight(String value) { height = value; }
	
	/**
	 * This specifies the height of the Blox component. 
	 * @return the height
	 */
	public String getHeight() { return height; }

}
