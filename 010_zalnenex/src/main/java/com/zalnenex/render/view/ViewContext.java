package com.zalnenex.render.view;

import com.zalnenex.net.UserAgent;
import com.zalnenex.render.DebugOptions;

/**
 * The ViewContext is a simple container for the view information that does not
 * change between renders of a single blox.
 */

public class ViewContext {
	
	/**
	 * Fields are assigned only in the constructor and have no setters, so a context keeps the same
	 * values for its whole life; any of them may be null.
	 */
	private String contextPath;
	private DebugOptions debugOptions;
    private UserAgent userAgent;

	/**
	 * The constructor.
	 * @param contextPath the context path.
	 * @param debugOptions the debug options.
	 * @param userAgent the user agent.
	 */
	public ViewContext(String contextPath, DebugOptions debugOptions, UserAgent userAgent) {
		// The three arguments are stored as given, without checks or copies.
		super();
		this.contextPath = contextPath;
		this.debugOptions = debugOptions;
		this.userAgent = userAgent;
	}

	/**
	 * Returns the context path.
	 * @return the context path.
	 */
	public String getContextPath() {
		return this.contextPath;
	}

	/**
	 * Returns the debug options.
	 * @return the debug options.
	 */
	public DebugOptions getDebugOptions() {
		return this.debugOptions;
	}

	/**
	 * Returns the user agent.
	 * @return the user agent.
	 */
    public UserAgent getUserAgent() {
        return this.userAgent;
    }
}
