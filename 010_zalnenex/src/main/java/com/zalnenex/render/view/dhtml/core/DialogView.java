/*
 * Renders a dialog through the container view, then gives the container's first child
 * drag-and-drop support and a bloxname attribute. For resizable dialogs the model's width and
 * height are set to -100 while rendering and restored in a finally block, so they come back even
 * when rendering throws.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.BloxView;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

public class DialogView extends ComponentContainerView {

	public ViewElement[] generateView(ViewDocument document,
			ViewElement container, Component component) throws ViewException {
		Dialog dialog = (Dialog)component;
		ViewElement[] ret = null;
		int width = component.getWidth();
		int height = component.getHeight();
		// Resizable dialogs are laid out at full size; the original size is restored afterwards
		if (dialog.isResizable()) {
			dialog.setHeight(-100);
			dialog.setWidth(-100);
		}
		try {
			ret = super.generateView(document, container, component);
			// The container's first child is taken to be the element the superclass rendering just
			// produced.
			ViewElement ifr = (ViewElement)container.getFirstChild();
			BloxView.addDragDropSupport(document, ifr, component);
			ifr.setAttribute("bloxname", document.getBloxName(component));
			if (dialog.isResizable() && document.isGecko())
				ifr.setStyle("margin", "0px");
		} finally {
			if (dialog.isResizable()) {
				dialog.setHeight(height);
				dialog.setWidth(width);
			}
		}
		return ret;
	}
	
}
