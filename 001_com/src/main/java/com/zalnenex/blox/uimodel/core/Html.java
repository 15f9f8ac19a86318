package com.zalnenex.blox.uimodel.core;

/**
 * UI Model object corresponding to an html blox.
 * @see Static
 */
public class Html extends Component {
	private String value;

	public Html() {
		this(null, null);
	}

	public Html(String name) {
		this(name, null);
	}

	public Html(String name, String value) {
		super(name);
		setClickable(false);
		setValue(value);
	}

	/** Sets the value of this html control.  The value is the text in the control.
	 */
	public void setValue(String value) {
		// Null is stored as an empty string, so getValue never returns null.
		this.value = (value == null) ? "" : value;
	}

	/** Gets the value of this html control.  The value is the text in the control.
	 */
	public String getValue() {
		return this.value;
	}
	
	/** Removes text from the html control.
	 */	
	public void clear() {
		setValue("");
	}
}
