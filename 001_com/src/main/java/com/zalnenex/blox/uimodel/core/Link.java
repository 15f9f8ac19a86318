package com.zalnenex.blox.uimodel.core;

/**
 * UI Model object corresponding to a hyperlink with static text.  Typically
 * this is for the user to click on the text and link to other information.
 * @see Edit
 */
public class Link extends Static {
	
	public Link(String name, String url) {
		this(name, url, null);
	}	

	public Link(String name, String url, String target) {
		super(name);
        setTabStop(true);
		// A null target is passed on to ClientLink unchanged.
		setClientLink(new ClientLink(url, target));
	}
}
