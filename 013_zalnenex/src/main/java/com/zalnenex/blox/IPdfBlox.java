package com.zalnenex.blox;

import com.zalnenex.view.CannotWriteException;

import java.io.Writer;

/**
 * Every Blox which produces PDF should implement this interface
 */
public interface IPdfBlox {
	/**
	 * Returns an int.
	 */
	public int write(Writer out) throws CannotWriteException;
}
