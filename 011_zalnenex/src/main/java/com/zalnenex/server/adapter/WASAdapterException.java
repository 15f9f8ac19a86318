package com.zalnenex.server.adapter;

import com.zalnenex.util.LocalizedException;

/**
 * Localized exception thrown by the server adapters.
 */
public class WASAdapterException extends LocalizedException {

    /**
	 * Constructs a WASAdapterException.
	 * @param id
	 */
    public WASAdapterException(int id) {
        // The id selects a localized message, like the -287 thrown when META-INF cannot be
        // created.
        super(id);
    }

    /**
	 * Constructs a WASAdapterException.
	 * @param id
	 * @param args
	 */
    public WASAdapterException(int id, Object[] args) {
        super(id, args);
    }

    /**
	 * Constructs a WASAdapterException.
	 * @param e
	 */
    public WASAdapterException(Exception e) {
        super(e);
    }

    /**
	 * Constructs a WASAdapterException.
	 * @param id
	 * @param args
	 * @param e
	 */
    public WASAdapterException(int id, Object[] args, Exception e) {
        // This carries a message id, its format arguments, and the exception that caused it.
        super(id, args, e);
    }
}
