/*
 * Renders a grid brix through GridView, then adds a screen-reader anchor and an onload call that
 * registers the grid brix on the client. generateView builds the base grid first, and only then
 * places the anchor inside parentTag's first child. Screen-reader checks are delegated to a
 * private BrixView.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.core.grid.GridView;
import com.zalnenex.render.view.dhtml.core.grid.GridViewInfo;
import com.zalnenex.util.MutableString;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GridBrixView extends GridView {

  private BrixView brixView = new BrixView();
  
  public ViewElement[] generateView(ViewDocument document, ViewElement parentTag, Component component)        
    throws ViewException {
    ViewElement[] cells = super.generateView(document, parentTag, component);
    addAccessibilityAnchor(component, document, parentTag);
    return cells;
  }
  
  protected void addAccessibilityAnchor(Component component, ViewDocument document, ViewElement parent) {
	  if (!component.isVisible()) return;
	  if (this.isScreenReaderMode(component, document)) {
		  ClientLink clientLink = component.getClientLink();
		  if (clientLink != null) {
			  String name = clientLink.getName();
			  if (name != null && clientLink.getLink() == null) {
				  ViewElement anchor = createAnchorElement(document, clientLink);
				  // insert the anchor inside the parent's first child, ahead of its content
				  Node firstCell = parent.getFirstChild();
			      Node expectedFirst = firstCell.getFirstChild();
			      firstCell.insertBefore(anchor, expectedFirst);
			  }
		  }
	  }	 
  }
  
  protected boolean isScreenReaderMode(Component component, ViewDocument document) {
	  return brixView.isScreenReaderMode(component, document);
  }
  protected Element addGridScriptCode(ViewDocument document, Element cell, Grid grid, GridViewInfo viewInfo) {
	  Element script = super.addGridScriptCode(document, cell, grid, viewInfo);
	  MutableString mstrWriteGridInitStrings = new MutableString();
	  // The registration is added after the script text from GridView as addOnloadMethod(
	  // 'registerGridBrix("ID");' ), using the grid's element ID, so it runs on page load.
	  mstrWriteGridInitStrings.append("addOnloadMethod( 'registerGridBrix(\"");
	  mstrWriteGridInitStrings.append(makeElementID(null, grid));  
	  mstrWriteGridInitStrings.append("\");' );");
	  script.appendChild(document.createTextNode(mstrWriteGridInitStrings.toString()));
	  return script;
  }  
}
