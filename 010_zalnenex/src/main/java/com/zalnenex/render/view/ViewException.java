package com.zalnenex.render.view;

import com.zalnenex.util.LocalizedException;

/**
 * Basic checked exception type for view classes.
 */
public class ViewException extends LocalizedException {
	/**
	 * The constructor.
	 * @param key the message key to look up in the resource bundle.
	 */
	public ViewException(int key) {
		// The key is an int that selects a message from the resource bundle, not the message text
		// itself.
		super(key);
	}
	
	/**
	 * The constructor.
	 * @param key the message key to look up in the resource bundle.
	 * @param args the arguments for the message.
	 */
	public ViewException(int key, Object[] args) {
		super(key, args);
	}
	
	/**
	 * The constructor.
	 * @param nested the nested exception.
	 */
	public ViewException(Exception nested) {
		// Wraps a lower-level failure so callers of view methods only have to catch ViewException.
		super(nested);
	}
	
	/**
	 * The constructor.
	 * @param key the message key to look up in the resource bundle.
	 * @param args the arguments for the message.
	 * @param nested the nested exception.
	 */
	public ViewException(int key, Object[] args, Exception nested) {
		super(key, args, nested);
	}
}
