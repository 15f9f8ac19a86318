/*
 * A view that, besides a full write, can write an update to a Writer.
 */
package com.zalnenex.view;

import java.io.Writer;

public interface IInteractiveView extends IView {

	public void writeUpdate(Writer out) throws CannotWriteException;
	
}
