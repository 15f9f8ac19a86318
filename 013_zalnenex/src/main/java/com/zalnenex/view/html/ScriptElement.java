package com.zalnenex.view.html;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.TextElement;

/**
 * Object that represents an HTML 'SCRIPT' element.
 */
public class ScriptElement
extends DocumentElement
{
	private static final String TYPE = "text/javascript";
	private static final String VERSION = "JavaScript1.2";

	/**
	 * Create a SCRIPT element with a source URL and no body.
	 *
	 * @param src    Optional source URL (may be null).
	 */
	public ScriptElement(String src) {
		// No body is added, so the element depends on src alone.
		this(src, null);
	}

	/**
	 * Create a SCRIPT element with a source URL.
	 *
	 * @param src    Optional source URL (may be null).
	 * @param body   Body of the script.
	 */
	public ScriptElement(String src, String body) {
		// The src attribute is written only when given, so an inline-only script carries no empty
		// src.
		super("script");
		if (src != null) {
			set("src", src);
		}
		set("type", TYPE);
		set("language", VERSION);

		if (body != null) {
			add(new TextElement(body));
		}
	}
}
