/*
 * Renders a view to a Writer, returning an int and reporting failure as CannotWriteException.
 */
package com.zalnenex.view;

import java.io.Writer;

public interface IView {
	
	public int write(Writer out) throws CannotWriteException;
	
}
