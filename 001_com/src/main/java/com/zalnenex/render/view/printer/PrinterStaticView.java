/*
 * Writes a Static component's trimmed title as text into the given container. A null or blank
 * title becomes the markup "&nbsp;", so some content is always written. Theme and inline styles go
 * onto the container itself, and only when the Static has a style or a theme class.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;

public class PrinterStaticView extends AbstractPrinterView {
  public void render(ViewElement parent, RenderContext context,
      Component component, int direction) throws PrinterException {
    renderStatic(parent, (Static) component, context);
  }

  //Render a title.
  private void renderStatic(ViewElement container, Static s,
      RenderContext context) {
    String title = s.getTitle();
    if (title != null) {
      title = title.trim();
    }
    if ((title == null) || (title.length() == 0)) {
      title = "&nbsp;";
    }
    // Reached only with a non-empty title after trimming. A one-character title of "&nbsp;" is
    // left as it is.
    if (title.charAt(0) == ' ') {
      title = "&nbsp;" + title.substring(1);
    }
    if (title.charAt(title.length() - 1) == ' ') {
      title = title.substring(0, title.length() - 1) + "&nbsp;";
    }
    if ((s.getStyle() != null) || (s.getThemeClass() != null)) {
      generateThemeStyle(container, s);
      generateStyle(container, s, context, false);
    }
    appendTextElement(container, title);
  }
}
