/*
 * Renders a chart brix as a relatively positioned div with hidden overflow. The div holds the
 * component's default attributes, an optional accessibility anchor and a layout table whose cells
 * are returned. Screen-reader checks and anchors are delegated to a private BrixView.
 */
package com.zalnenex.render.view.dhtml;

import com.zalnenex.blox.uimodel.ChartBrixModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.view.ViewException;
import com.zalnenex.render.view.dhtml.core.ComponentContainerView;

public class ChartBrixView extends ComponentContainerView {

  private BrixView brixView = new BrixView();

  public ViewElement[] generateView(ViewDocument document, ViewElement parentTag, Component component)        
    throws ViewException {
    ChartBrixModel chartBrix = (ChartBrixModel)component;
    ViewElement div = document.createElement("div");
    setDefaultComponentAttributes(document, div, chartBrix);
    setContainerStyleAttribute(div, chartBrix);
    // The div has no children yet, so insertBefore with a null reference appends the anchor, which
    // leaves it ahead of the layout table added next.
    addAccessibilityAnchor(chartBrix, document, div);
    parentTag.appendChild(div);
    return createTableFromLayout(document, chartBrix, div);  
  }

  protected void setContainerStyleAttribute(ViewElement div, ChartBrixModel chartBrix) {
    div.setStyle("position", "relative");
    div.setStyle("overflow","hidden");
  } 

  
  protected void addAccessibilityAnchor(Component component, ViewDocument document, ViewElement parent) {
	  brixView.addAccessibilityAnchor(component, document, parent);
  }
  
  protected boolean isScreenReaderMode(Component component, ViewDocument document) {
	return brixView.isScreenReaderMode(component, document);
  }
}
