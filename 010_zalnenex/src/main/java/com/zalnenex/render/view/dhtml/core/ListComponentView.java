/*
 * Adds nothing to ComponentView; the drop-down and list-box views extend it.
 */
package com.zalnenex.render.view.dhtml.core;

public class ListComponentView extends ComponentView {

    public ListComponentView() {
	super();
    }
}
