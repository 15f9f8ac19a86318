package com.zalnenex.view.html;

import com.zalnenex.view.TextElement;

/**
 * Class for DOM objects that represent the textual content of an HTML element.
 */
public class HtmlTextElement
extends TextElement
{

	public HtmlTextElement() {
		super();
	}

	/**
	 * Create a new instance HtmlTextElement.
	 */
	public HtmlTextElement(String text) {
		super(text);
	}

	/**
	 * An empty cell would collapse in many browsers, so "" is replaced by a non-breaking space.
	 * Null is stored as given.
	 */
	public void set(String text) {
		if("".equals(text)) {
			this.text = HtmlGenerator.NBSP;
		} else {
			this.text = text;
		}
	}
}
