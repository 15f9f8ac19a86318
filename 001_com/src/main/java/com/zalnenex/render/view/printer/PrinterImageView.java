/*
 * Writes an Image component as an img element with border 0 set after its styles. The src is the
 * component's image URL. For a theme-based image, that URL is first resolved through the theme
 * applied to the top-level container, which is cast to BloxModel.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.dhtml.ViewElement;

public class PrinterImageView extends AbstractPrinterView {
  public void render(ViewElement parent, RenderContext context,
      Component component, int direction) throws PrinterException {
    renderImage(parent, (Image) component, context);
  }

  //Render an Image component.
  private void renderImage(ViewElement parent, Image ic, RenderContext context) {
    String url = ic.getImageURL();
    if (ic.isThemeBasedImage()) {
      Theme theme = ((BloxModel) ic.getTopLevelContainer()).getAppliedTheme();
      url = ModelUtils.getThemeImageURL(theme, url);
    }

    ViewElement img = appendElement(parent, "img");
    img.setAttribute("src", url);
    generateStyle(img, ic, context, false);
    img.setAttribute("border", "0");
  }
}
