/*
 * Renders an Image component as an img element whose src is the image URL, with styles generated
 * from the component and a zero border.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.internal.ModelUtils;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.dhtml.ViewElement;

/**
 *  This control's generation of xhtml img elements
 *
 */
public class ReportImageView extends AbstractReportView
{
    public ReportImageView(ReportViewDriver driver) {
       super(driver);
    }
    public void render(ViewElement e, RenderContext renderContext, Component component, int axis) throws ReportException {
        Image image = (Image) component;
        renderImage(e, image, renderContext);
    }

    private void renderImage(ViewElement appendToElement, Image image, RenderContext renderContext) {
        String uri = image.getImageURL();
        // A theme-based URL is resolved against the theme applied to the image's top-level
        // container, which is cast to BloxModel.
        if (image.isThemeBasedImage()) {
            Theme theme = ((BloxModel) image.getTopLevelContainer()).getAppliedTheme();
            uri = ModelUtils.getThemeImageURL(theme, uri);
        }

        ViewElement e = appendElement(appendToElement, "img");

        // just need to set the image uri
        e.setAttribute("src", uri);
        generateStyle(e, image, renderContext, false);
        e.setAttribute("border", "0");
    }
}
