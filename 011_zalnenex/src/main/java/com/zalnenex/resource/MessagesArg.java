/*
 * Keeps a numeric message key and its arguments until toString, which resolves them through
 * Messages by default when no locales are set, otherwise localized.
 */
package com.zalnenex.resource;

public class MessagesArg extends AbstractResourceArg {
	
	int key;
	Object[] args;
	
	public MessagesArg(int key) {
		this(key, null);
	}

	public MessagesArg(int key, Object[] args) {
		this.key = key;
		this.args = args;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.resource.AbstractResourceArg#toString()
	 */
	public String toString() {
		if (locales == null) {
			return Messages.getDefaultMessage(key, args);
		} else {
			return Messages.getLocalizedMessage(locales, key, args);
		}
	}
	
}
