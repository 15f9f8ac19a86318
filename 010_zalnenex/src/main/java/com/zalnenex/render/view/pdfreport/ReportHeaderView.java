/*
 * Builds the head element of a report page: one stylesheet link per CSS URL from the pdfreport
 * render type and the print job's theme, a TrueType font link, and an inline right-to-left style
 * block when the print job asks for it. The head is placed before an existing body child, or
 * appended when there is none, so that it comes first in document order.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.net.URLFactory;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.RenderException;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.RenderType;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.util.Message;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Element;

/**
 *  This control's generation of xhtml header and css data
 *
 */
public class ReportHeaderView extends AbstractReportView {

    public ReportHeaderView(ReportViewDriver driver) {
       super(driver);
    }

    /**
     * The theme and the right-to-left flag are read from the print job reachable through the
     * render context before any element is built.
     */
    public void render(ViewElement e, RenderContext renderContext, Component component, int axis) throws ReportException {
        try {
            String theme = getPrintJobTheme(renderContext);
            boolean rtl = getPrintJobRTL(renderContext);
            // insert the head before the body element
            // when there is one
            renderHeadBeforeBody(e, renderContext.getRequest(), theme, rtl);
        } catch (ReportException re) {
            // The failure is logged at debug level and then rethrown, so the caller still sees the
            // report fail.
            Message msg = new Message(Message.DEBUG, "Report Head View", re);
            msg.send();
            throw re;
        }
    }

    protected String getPrintJobTheme(RenderContext renderContext) {
	    return getPrintJob(renderContext).getTheme();
    }

        /**
         * Both branches add the same content: CSS links first, then the font link, then the RTL
         * style. Only where the head is placed differs.
         */
        private void renderHeadBeforeBody(ViewElement renderElement,
                                            BloxRequest request,
                                            String theme,
                                            boolean rtl) throws ReportException {
        ViewElement body = null;
        try {
            // The relative XPath "body" matches only a direct body child of the render element,
            // not a deeper one.
            body = (ViewElement) XPathAPI.selectSingleNode(renderElement, "body");
        } catch (TransformerException te) {
            throw new ReportException(te);
        }
        // With no body child, the head is appended after any existing children of the render
        // element.
        if (body == null) {
            // vanilla render
            renderHead(renderElement, request, theme, rtl);
        } else {
            ViewElement head = new ViewElement(renderElement.getOwnerDocument(), "head");
            // insertBefore puts the new head directly ahead of the body, whatever other children
            // the element has.
            renderElement.insertBefore(head, body);
            addCSSLinks(head, request, theme);
            addFontLinks(head, request);
            if (rtl) {
                addCSSforRTL(head);
            }
        }
    }

    private void renderHead(ViewElement renderElement, BloxRequest request, String theme, boolean rtl) throws ReportException {
        ViewElement head = appendElement(renderElement, "head");
        addCSSLinks(head, request, theme);
        addFontLinks(head, request);
        if (rtl) {
            addCSSforRTL(head);
        }
    }

    /**
     * The rules apply right-to-left direction and right alignment to body, table and td, so cell
     * text lines up with an RTL page.
     */
    private void addCSSforRTL(ViewElement head) {
        ViewElement style = appendElement(head, "style");
        style.setAttribute("type", "text/css");
        // right-to-left direction and alignment for body, tables and cells
        appendTextElement(style, "body { direction:rtl; align:right !unimportant; text-align:right; }\n" +
                                "table { direction:rtl; align:right !unimportant; text-align:right; }\n" +
                                "td { direction:rtl; align:right !unimportant; text-align:right; }\n");
    }

    private void addCSSLinks(ViewElement head, BloxRequest request, String theme) throws ReportException {
        String[] cssURLs = getCSSLinks(request, theme);
        // A null array means the pdfreport render type does not use themes, and the head then gets
        // no stylesheet links.
        if (cssURLs == null) return;
        for (int i = 0; i < cssURLs.length; i++) {
            String ss = cssURLs[i];
            Element e = appendElement(head, "link");
            e.setAttribute("type", "stylesheet");
            e.setAttribute("src", ss);
        }
    }

    /*
     * Adds a truetype font link using the same font file for all styles.
     */
    private void addFontLinks(ViewElement head, BloxRequest request) throws ReportException {
        Element e = appendElement(head, "link");
        String fontList = "extended";
        // A single font file is used for all four style variants below, so italic and bold text
        // use the regular glyphs.
        String regular = URLFactory.toExternalForm("ZalnenexServer", "font/tnr_m___.ttf");

        e.setAttribute("name", fontList);
        e.setAttribute("type", "font");
        e.setAttribute("subtype", "truetype");
        e.setAttribute("src", regular);
        e.setAttribute("src-italic", regular);
        e.setAttribute("src-bold", regular);
        e.setAttribute("src-bolditalic", regular);
        e.setAttribute("bytes", "2");
    }

    /**
     * Returns null when the render type does not use themes; addCSSLinks then adds no links.
     * Otherwise the first two entries are the core and theme CSS, followed by any configured
     * files.
     */
    String[] getCSSLinks(BloxRequest request, String themeName) throws ReportException {
        String[] cssURLs = null;
        RenderManager renderManager = RenderManager.getRenderManager();
        RenderType renderType;
        try {
            // The render description is looked up by the fixed name "pdfreport". A lookup failure
            // is wrapped in a ReportException.
            renderType = renderManager.getRenderDescription("pdfreport");
        } catch (RenderException re) {
            throw new ReportException(re);
        }
        // The theme is resolved even when themes are off, but it is only read inside the branch
        // below.
        Theme theme = getTheme(renderManager, request, themeName);
        if (renderType.isUseThemes()) {
            String coreCssURL = URLFactory.toExternalForm("ZalnenexServer",
                    "theme/" + theme.getName() + "/" + theme.getCSS());
            String themeCssURL =  URLFactory.toExternalForm("ZalnenexServer",
                    "theme/" + theme.getName() + "/" + theme.getName() + "_dhtml.css");
            String[] path = renderType.getCSSFiles();
            // The array holds two slots for the core and theme CSS, plus one per configured file.
            // For example, two configured files give an array of 4.
            cssURLs = new String[2 + (path != null ? path.length : 0)];
            cssURLs[0] = coreCssURL;
            cssURLs[1] = themeCssURL;
            if (path != null) {
                for (int i = 0; i < path.length; i++) {
                    String cssPath = path[i];
                    // bare file names are resolved against the theme directory
                    if (cssPath.indexOf('/') == -1 && cssPath.indexOf('\\') == -1) {
                        cssPath = URLFactory.toExternalForm("ZalnenexServer", "theme/" + theme.getName() + "/" + cssPath);
                    }
                    cssURLs[i + 2] = cssPath;
                }
            }
        }
        return cssURLs;
    }
}
