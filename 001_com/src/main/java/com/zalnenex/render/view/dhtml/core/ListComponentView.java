package com.zalnenex.render.view.dhtml.core;

/**
 * The base class for view objects that display a list of items.
 * A ListComponentView is responsible to generating the proper
 * html event code that will scroll to a particular item.
 */
public abstract class ListComponentView extends ScrollableComponentView{

	/**
	 * Generates the call to scroll to the given row.
	 */
	protected String getScrollFuncName(){	
		// List views scroll through the listbox function, while EditView uses the text function.
		return LIST_SCROLL_FUNC;
	}
}
