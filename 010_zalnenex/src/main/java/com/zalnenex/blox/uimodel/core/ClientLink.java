package com.zalnenex.blox.uimodel.core;

/**
 * This class is an abstraction that assists in the creation of various
 * kinds of client-side anchor HTML.
 */
public class ClientLink {
	protected String link = null;
	protected String target = null;
	protected String features = null;
	protected String name = null;
	protected String text = null;

	protected static final String JAVASCRIPT_PROTOCOL = "javascript:";

	public ClientLink( String link ) {
		// Unset optional parts stay null.
		this( link, null, null );
	}

	public ClientLink( String link, String target ) {
		this( link, target, null );
	}

	public ClientLink( String link, String target, String features ) {
		this( link, target, features, null );
	}

	public ClientLink( String link, String target, String features, String name ) {
		this( link, target, features, name, null );
	}

	public ClientLink( String link, String target, String features, String name, String text ) {
		this.link = link;
		this.target = target;
		this.features = features;
		this.name = name;
		this.text = text;
	}

	public String getLink() {
		return link;
	}

	public String getTarget() {
		return target;
	}

	public String getFeatures() {
		return features;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	/**
	 * Does this ClientLink represent a link that uses the javascript protocol?
	 * 
	 * @return true if the ClientLink represents a link that uses the javascript protocol,
	 * false otherwise.
	 */
	public boolean isJavascript() {
		// The scheme is compared ignoring case, so "JavaScript:" also counts; a null link is never
		// JavaScript.
		return link != null && link.regionMatches(true,0,JAVASCRIPT_PROTOCOL,0,JAVASCRIPT_PROTOCOL.length());
	}

	/**
	 * Returns the scheme specific part of the URI if this ClientLink is a Javascript link.
	 * 
	 * @return the scheme specific part of the URI if this ClientLink is a Javascript 
	 * link, null otherwise.
	 */
	public String getSchemeSpecificPart() {
		if ( isJavascript() ) {
			// Everything after the eleven-character "javascript:" prefix is returned, and it may
			// be empty.
			return link.substring(JAVASCRIPT_PROTOCOL.length());
		}
		else
			return null;

	}
}
