/*
 * Renders grid bloxes exactly like BloxView; its generateView override only forwards to the
 * superclass.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.view.ViewException;

public class GridBloxView extends BloxView {
	public ViewElement[] generateView(ViewDocument document, ViewElement parentTag, Component component) throws ViewException {
		return super.generateView(document, parentTag, component);
	}
}
