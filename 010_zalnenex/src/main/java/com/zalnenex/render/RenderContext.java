package com.zalnenex.render;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.net.URLFactory;
import com.zalnenex.net.UserAgent;
import com.zalnenex.server.bloxcontext.BloxContextImpl;

/**
 * The render context describes information about client or device the Blox is being rendered to.
 */
public class RenderContext {
    protected BloxRequest request;    
    protected AbstractPeer peer;
    protected BloxContextImpl bloxContext;
    private RenderType renderType;
    private Theme theme;
    private UserAgent userAgent = null;
    private URLFactory pageURL;
    private boolean hasOptimizeHeader;
    private boolean isObjectTag = false;
    private Object renderResults = null;
	private int height;
	private int width;
	private boolean isPercentHeight = false;
	private boolean isPercentWidth = false;
	
	/**
	 * Constructed without a request, the page URL, user agent and theme all stay null, so
	 * getFilename and getContextPath throw on such a context.
	 */
	public RenderContext(AbstractPeer peer, String renderType) throws RenderException {
	    init(peer, renderType, null, null, null);
	}
	
    public RenderContext(AbstractPeer peer, String renderType, BloxRequest request, String width, String height) throws RenderException {
        init(peer, renderType, request, width, height);
    }

	/**
	 * Width and height strings may end in "%": the sign sets the percent flag and is cut off
	 * before parsing, so "50%" gives width 50 with isPercentWidth true. A null string leaves the
	 * value 0; any other non-numeric text throws NumberFormatException.
	 */
	protected void init(AbstractPeer peer, String renderType, BloxRequest request, String widthStr, String heightStr) throws RenderException {
	    
	    RenderManager manager = RenderManager.getRenderManager();
	    
        this.peer = peer;
	    this.request = request;
	    this.renderType = manager.getRenderDescription(renderType);
	    String themeStr = null;
	    
	    if (request != null) {
	        themeStr = request.getParameter("theme");
	    
            pageURL = (URLFactory)request.getAttribute("abx.render.pageURL");
            
            // A page URL already stored on the request marks an optimized request; otherwise one
            // is built from the request and the "theme" parameter is dropped, so getTheme is asked
            // with null.
            if (pageURL == null) {
                hasOptimizeHeader = false;
                pageURL = manager.getPageURL( new URLFactory(request) );
                themeStr = null;
            }else {
                hasOptimizeHeader = true;
            }
            
            userAgent = new UserAgent(request.getHeader( "User-Agent" ));
            
            // The theme is only looked up for render types that use themes; otherwise it stays
            // null.
            if (this.renderType.isUseThemes())
                theme = manager.getTheme(themeStr);
	    }
	    
	    if (widthStr != null) {
	    	isPercentWidth = widthStr.endsWith("%");
	    	if (isPercentWidth)
	    	  widthStr = widthStr.substring(0, widthStr.length() - 1); 
	        this.width = Integer.parseInt(widthStr);
	    }
	    
	    if (heightStr != null) {
	    	isPercentHeight = heightStr.endsWith("%");
	    	if (isPercentHeight)
	    		heightStr = heightStr.substring(0, heightStr.length() - 1); 
	        this.height = Integer.parseInt(heightStr);
	    }
	}

	/**
	 * @return The filename without the whole URL
	 */
	public String getFilename() {
		return pageURL.getFilename();
	}

	/**
	 * @return The blox's name
	 */
	public String getBloxName() {
		return peer.getName();
	}

	/**
	 * @return the RenderType
	 */
	public RenderType getRenderType() {
		return renderType;
	}

	public AbstractPeer getPeer() {
		return peer;
	}

	public Theme getTheme() {
		return theme;
	}

    /**
     * @return Returns the height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return Returns the width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return Returns the isObjectTag.
     */
    public boolean isObjectTag() {
        return isObjectTag;
    }

    /**
     * @return Returns the isPercentHeight.
     */
    public boolean isPercentHeight() {
        return isPercentHeight;
    }

    /**
     * @return Returns the isPercentWidth.
     */
    public boolean isPercentWidth() {
        return isPercentWidth;
    }
    
    /** 
     * @return Returns the current web contextPath.. ie "/AppServlet" or "/Test"
     */ 
    public String getContextPath() {
        return pageURL.getContext();
    }
    
    public URLFactory getPageURL() {
        return pageURL;
    }

    /**
     * @return Returns the request.
     */
    public BloxRequest getRequest() {
        return request;
    }

    /**
     * @return Returns the userAgent.
     */
    public UserAgent getUserAgent() {
        return userAgent;
    }

    /**
     * @return Returns the hasOptimizeHeader.
     */
    public boolean isHasOptimizeHeader() {
        return hasOptimizeHeader;
    }

    /**
     * @return Returns the rendering options object
     */
	public DebugOptions getDebugOptions() {
		// Read again from the request on each call, not cached on the context.
		return RenderManager.getDebugOptions(request);
	}

    /**
     * @return Returns the renderResults.
     */
    public Object getRenderResults() {
        return renderResults;
    }

    /**
     * @param renderResults The renderResults to set.
     */
    public void setRenderResults(Object renderResults) {
        this.renderResults = renderResults;
    }

	/**
	 * @return Returns the bloxContext.
	 */
	public BloxContextImpl getBloxContext() {
		// Resolved once from the application's primary name and then cached; needs a peer with a
		// director and a non-null request.
		if (bloxContext != null) return bloxContext;
			// determine state: get pre-defined state name if any
			String stateName = peer.getDirector().getApplication().getPrimaryName();
			// create/get state by name and wrap it with BloxContext
			BloxContextImpl bloxContextImpl = (BloxContextImpl)request.getBloxContext();
	        bloxContext = bloxContextImpl.getSession().getBloxContextByApplicationName(stateName);
		return bloxContext ;
	}

}
