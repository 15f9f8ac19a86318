/*
 * Renders a Spacer as filler. Outside Gecko this is a span with font size 1 that holds a
 * non-breaking space. On Gecko it is an img that uses the theme's px.gif. Both forms carry the
 * default component attributes.
 */
package com.zalnenex.render.view.dhtml.core;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;

public class SpacerView extends ComponentView {

	public SpacerView() {
	}

	public ViewElement[] generateView(ViewDocument doc, ViewElement parentNode,Component component) 
		throws ViewException {

		ViewElement elem = null;
		Spacer sp = (Spacer)component;
		if (!doc.isGecko()) {
			elem = doc.createElement("span");
			// This writes into the model's own style object, and it does so before
			// setDefaultComponentAttributes is handed the component.
			sp.getStyle().setFontSize(1);
			setDefaultComponentAttributes(doc, elem, component);
			elem.appendChild(doc.createTextNode("&nbsp;"));
		}else {
			elem = doc.createElement("img");
			setDefaultComponentAttributes(doc, elem, component);
			elem.setAttribute("src", URLFactory.toExternalForm("/ZalnenexServer/theme/i/px.gif"));
		}
		parentNode.appendChild(elem);

		return null;
	}

	/**
	 * The base hook is overridden with false for every spacer.
	 */
	protected boolean shouldGenerateDefaultClickEvents()	{
		return false;
	}
}
