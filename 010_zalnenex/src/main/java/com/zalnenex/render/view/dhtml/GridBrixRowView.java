/*
 * Makes grid brix rows produce no tag of their own: generateView appends nothing and returns null.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.core.grid.GridRowView;

public class GridBrixRowView extends GridRowView  {
	
	public ViewElement[] generateView(ViewDocument document, ViewElement parent, Component component) 
  	throws ViewException {
    
    return null;
  }

}
