/*
 * Renders nothing, and PrinterLayoutView.skipComponent passes over any component whose view is
 * this one.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

public class PrinterNoRenderView extends AbstractPrinterView {
  public void render(ViewElement parent, RenderContext context, Component component, int direction) throws PrinterException {
  }
}
