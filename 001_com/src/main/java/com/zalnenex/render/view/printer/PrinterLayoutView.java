package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PrinterLayoutView extends AbstractPrinterView {

  public void render(ViewElement parent, RenderContext context, Component component, int direction) throws PrinterException {
    renderContainer(parent, context, (ComponentContainer)component, direction);
  }

  /**
   * A table counts as empty when it contains only td, tr or table elements that are themselves
   * empty; text nodes are ignored, and any other element makes it non-empty.
   */
  protected boolean isEmptyTable(Element element) {
    /* Detects whether a table is empty */
    NodeList list = element.getChildNodes();
    for (int i = 0; i < list.getLength(); i++) {
      Node node = list.item(i);
      if ((node instanceof Element)) {
        Element childElement = (Element)node;
        String tagName = childElement.getTagName();
        if (("td".equals(tagName)) || ("tr".equals(tagName)) || ("table".equals(tagName))) {
          if (!isEmptyTable(childElement))
            return false;
        } else {
          return false;
        }
      }

    }

    return true;
  }

  boolean skipComponent(Component c) {
    if (c == null) {
      return true;
    }

    // Hidden containers are not skipped here, only hidden leaf components.
    if ((!c.isVisible()) && (!(c instanceof ComponentContainer))) {
      return true;
    }

    // Components whose view is PrinterNoRenderView are skipped before any element is created for
    // them.
    if ((PrinterViewDriver.getComponentView().getView(c) instanceof PrinterNoRenderView)) {
      return true;
    }

    return false;
  }

  /**
   * Create a new table (typically inside a "td") suitable for holding an arrangement of components in this container.
   *
   * @param parent
   *            the parent element to contain the table.
   * @param component
   *            the component corresponding to the table.
   * @param context
   *            the producer render context for the model in play (if any).
   */
  ViewElement startTable(ViewElement parent, ComponentContainer component, RenderContext context) {
    ViewElement table = appendElement(parent, "table");
    generateStyle(table, component, context, false);
    generateThemeStyle(table, component);

    return table;
  }

  private void renderContainer(ViewElement parent, RenderContext context, ComponentContainer container, int direction) throws PrinterException {
    boolean vertical = !(container.getLayout() instanceof HorizontalLayout);
    ViewElement tr = null;
    ViewElement table = null;
    for (Iterator i = container.iterator(); i.hasNext();) {
      Component child = (Component)i.next();

      if (skipComponent(child)) {
        continue;
      }

      // Vertical children are rendered straight into the parent; horizontal children each get a
      // cell in a single table row.
      ViewElement cell = parent;
      if (!vertical) {
        if (table == null) {
          table = startTable(parent, container, context);
          tr = appendElement(table, "tr");
        }
        cell = appendElement(tr, "td");
      }
      PrinterViewDriver.getComponentView().render(cell, context, child, direction);
    }
  }
}
