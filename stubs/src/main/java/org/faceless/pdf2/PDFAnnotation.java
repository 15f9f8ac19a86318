// Stands in for the PDF library's annotation: a link area on a page, from an element with an href.
package org.faceless.pdf2;

public class PDFAnnotation {
	private final float[] rectangle;

	PDFAnnotation(float x1, float y1, float x2, float y2) {
		this.rectangle = new float[] { x1, y1, x2, y2 };
	}

	/** Left, bottom, right and top, in points from the page's bottom left corner. */
	public float[] getRectangle() {
		return rectangle.clone();
	}
}
