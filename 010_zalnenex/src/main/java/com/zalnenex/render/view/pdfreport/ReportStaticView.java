/*
 * Renders a Static component's title as mixed-font text. At body level, the text is first wrapped
 * in a div and a span, and styles are applied only when the component has a style or a theme
 * class.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.TextFormat;

/**
 *  This control's generation of xhtml for static text
 *
 */
public class ReportStaticView extends AbstractReportView {

    public ReportStaticView(ReportViewDriver driver) {
       super(driver);
   }

    public void render(ViewElement e, RenderContext renderContext, Component component, int axis) throws ReportException {
        Static s = (Static) component;
        renderStatic(e, s, renderContext);
    }

    private void renderStatic(ViewElement element, Static s, RenderContext renderContext) {
    	boolean spanned = false;
    	// Directly under body, the text goes into a new span inside a div, and spanned=true is
    	// passed to generateStyle for that span.
    	if ("body".equals(element.getNodeName())) { // allows tables to be legal
            element = appendElement(element, "div");
            element = appendElement(element, "span");
            spanned = true;
    	}
    	if (s.getStyle() != null || s.getThemeClass()!= null) {
            generateThemeStyle(element, s);
            generateStyle(element, s, renderContext, spanned);
    	}
    	String title = null;
    	try {
            title = s.getTitle();
            // Raw character 160 becomes a plain space, while the entity spellings become U+00A0.
            // For example, " A&nbsp;B " becomes "A", U+00A0, "B".
            title = title.trim().replace((char)160,(char)32).trim();
            // turn non-breaking space entities into the character itself
            title = TextFormat.replace(title, "&#160;", "\u00A0");
            title = TextFormat.replace(title, "&nbsp;", "\u00A0");
        }
        catch (Exception x) {
            // A null title makes trim throw, so this fallback yields null again and no text is
            // appended.
            title = s.getTitle();
        }
        if (title != null) {
            appendMixedFontTextElement(element, TextFormat.replace(title, "\r\n", ""));
        }
    }
}
