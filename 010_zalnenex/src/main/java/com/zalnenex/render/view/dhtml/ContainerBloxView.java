package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.BloxModel;

public class ContainerBloxView extends BloxView {

	protected void setDivStyleAttribute(ViewDocument document, ViewElement div, BloxModel blox) {
		super.setDivStyleAttribute(document, div, blox);

		// Outside Gecko, give the container a minimal height when it has none.
		if (!document.isGecko()) {
			String height = div.getStyle("height");
			if (height==null) div.setStyle("height", "1px");
		}
	}

	protected String getDisableMaskMethod(ViewDocument document) {
		// Outside Gecko the disabled mask is drawn with a filter rather than an overlay div.
		return (document.isGecko()) ? "div" : "filter";
	}


}
