// Stands in for the PDF library's page: its size, what is drawn on it, and its annotations.
package org.faceless.pdf2;

import java.util.ArrayList;
import java.util.List;

public class PDFPage {
	final float width;
	final float height;
	/** Drawing operations, in points from the page's top left corner. */
	final List ops = new ArrayList();
	private final List annotations = new ArrayList();

	PDFPage(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public List getAnnotations() {
		return annotations;
	}
}
