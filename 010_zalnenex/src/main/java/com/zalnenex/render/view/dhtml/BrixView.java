/*
 * Provides shared screen-reader support for brix views. isScreenReaderMode reads the top-level
 * blox's user-model property, and addAccessibilityAnchor uses that result to decide whether to
 * place a named anchor for the component. Other brix views hold a private instance of this class
 * and delegate to these two methods.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.view.dhtml.core.ComponentView;

public class BrixView extends ComponentView {

	protected boolean isScreenReaderMode(Component component, ViewDocument document) {
		boolean isScreenReader = false;
		BloxModel topBlox= (BloxModel) document.getTopLevelContainer(component);
		if(topBlox!=null) {
			// Honor the top-level blox's screen reader setting, if any
			String screenReaderMode = topBlox.getUserModelProperty("accessibility.screenReader");
			if (!(screenReaderMode == null)) {
				// The match ignores case, so "TRUE" gives true. Any other value, such as "yes",
				// gives false, and so does a missing top blox or property.
				isScreenReader = "true".equalsIgnoreCase(screenReaderMode);
			}
		}
		return isScreenReader;
	}

	protected void addAccessibilityAnchor(Component component, ViewDocument document, ViewElement parent) {
		if (!component.isVisible()) return;

		if (this.isScreenReaderMode(component, document)) {
			ClientLink clientLink = component.getClientLink();
			if (clientLink != null) {
				String name = clientLink.getName();
				if (name != null && clientLink.getLink() == null) {
					ViewElement anchor = createAnchorElement(document, clientLink);
					// insert this anchor as the first element in the parent
					parent.insertBefore(anchor, parent.getFirstChild());
				}
			}
		}
	}

}
