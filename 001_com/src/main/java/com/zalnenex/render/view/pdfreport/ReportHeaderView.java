/*
 * Builds the head section of the PDF report markup. render reads the theme name and right-to-left
 * flag from the print job of the render context, then renderHeadBeforeBody creates a head element
 * and fills it with stylesheet links, one font link and, for right-to-left output, an inline style
 * block. getCSSLinks turns the pdfreport render description and the chosen theme into the list of
 * stylesheet URLs that addCSSLinks writes out.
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

public class ReportHeaderView extends AbstractReportView{

    public ReportHeaderView(ReportViewDriver driver) {
        super(driver);
    }

    /**
     * Only a ReportException from building the head is logged here through a Message; it is then
     * rethrown so the caller still sees the failure.
     */
    public void render(ViewElement parent, RenderContext rc, Component component, int level) throws ReportException {
        try {
            String themeName = getPrintJobTheme(rc);
            boolean isRTL = getPrintJobRTL(rc);

            renderHeadBeforeBody(parent, rc.getRequest(), themeName, isRTL);

        }
        catch (ReportException e) {
            new Message(1, "Report Head View", e).send();
            throw e;
        }
    }

    /**
     * gets the theme to be used for the pdf based on print job
     * @param rc The render context for this render
     * @return The name of the theme to be used
     */
    protected String getPrintJobTheme(RenderContext rc){
        return getPrintJob(rc).getTheme();
    }

    private void renderHeadBeforeBody(ViewElement parent, BloxRequest request, String theme, boolean isRTL) throws ReportException{
        ViewElement bodyTag;
        try {
            // Look for an existing body tag under the parent
            bodyTag = (ViewElement)XPathAPI.selectSingleNode(parent, "body");
        } catch (TransformerException te) {
            throw new ReportException(te);
        }

        // The XPath "body" matches only a direct body child of parent. Without one, head is
        // appended at the end of parent; with one, head is inserted just before it so head comes
        // first in document order.
        if (bodyTag == null) {
            renderHead(parent, request, theme, isRTL);

        } else {
            // Insert an element before the body tag
            ViewElement head = new ViewElement(parent.getOwnerDocument(), "head");
            parent.insertBefore(head, bodyTag);

            addCSSLinks(head, request, theme);
            addFontLinks(head, request);
            if (isRTL) addCSSforRTL(head);
        }
    }

    private void renderHead(ViewElement parent, BloxRequest request, String theme, boolean isRTL) throws ReportException {
        ViewElement head = appendElement(parent, "head");

        addCSSLinks(head, request, theme);
        addFontLinks(head, request);
        if (isRTL) addCSSforRTL(head);
    }

    /**
     * The rules give body, table and td right-to-left direction and right alignment; the rule text
     * goes verbatim into a text child of the style element.
     */
    private void addCSSforRTL(ViewElement head){
        //<style type='text/css'> body { direction:rtl; align:right; }... </style>
        ViewElement styleElement = appendElement(head, "style");
        styleElement.setAttribute("type", "text/css");

        appendTextElement(styleElement, "body { direction:rtl; align:right !unimportant; text-align:right; }\n"+
                                        "table { direction:rtl; align:right !unimportant; text-align:right; }\n"+
                                        "td { direction:rtl; align:right !unimportant; text-align:right; }\n");
    }

    /**
     * Each URL becomes a link element with type "stylesheet" and the URL in src; when getCSSLinks
     * returns null, no links are added.
     */
    private void addCSSLinks(ViewElement head, BloxRequest request, String theme) throws ReportException {
        String[] links = getCSSLinks(request, theme);
        if (links == null) return;
        for (int i = 0; i < links.length; i++) {
            String link = links[i];
            Element linkElement = appendElement(head, "link");

            linkElement.setAttribute("type", "stylesheet");
            linkElement.setAttribute("src", link);
        }
    }

    /**
     * One font link names the family ReportUtils.EXTENDED_FONT_FAMILY and points the regular,
     * italic, bold and bold italic sources at the same server font file, so all four styles use
     * one face.
     */
    private void addFontLinks(ViewElement head, BloxRequest request) throws ReportException {
        Element fontElement = appendElement(head, "link");

        String fontFileURL = URLFactory.getServerURL("font/tnr_m___.ttf");
        fontElement.setAttribute("name", ReportUtils.EXTENDED_FONT_FAMILY);
        fontElement.setAttribute("type", "font");
        fontElement.setAttribute("subtype", "truetype");
        fontElement.setAttribute("src", fontFileURL);
        fontElement.setAttribute("src-italic", fontFileURL);
        fontElement.setAttribute("src-bold", fontFileURL);
        fontElement.setAttribute("src-bolditalic", fontFileURL);
        fontElement.setAttribute("bytes", "2");
    }

    /**
     * Returns null when the pdfreport render type does not use themes. Otherwise index 0 holds the
     * theme's base CSS, index 1 the theme's "<name>_dhtml.css", and each configured CSS file
     * follows from index 2 on.
     */
    String[] getCSSLinks(BloxRequest request, String theme) throws ReportException {
        String[] links = null;
        RenderManager renderManager = RenderManager.getRenderManager();
        RenderType renderType;
        try {
            // A RenderException from looking up the render description is wrapped in a
            // ReportException.
            renderType = renderManager.getRenderDescription("pdfreport");
        } catch (RenderException e) {
            throw new ReportException(e);
        }

        // resolve the theme to use from the theme param of the print job
        Theme renderTheme = getTheme(renderManager, request, theme);

        // If the pdfreport render type does not use themes, links stays null and addCSSLinks
        // adds no links for it.
        if (renderType.isUseThemes()) {
            // base theme css
            String themeCSS = URLFactory.getServerURL("theme"+"/"+renderTheme.getName()+"/"+renderTheme.getCSS());

            // dhtml specific css
            String dhtmlCSS = URLFactory.getServerURL("theme"+"/"+renderTheme.getName()+"/"+renderTheme.getName()+"_dhtml.css");

            String[] cssFiles = renderType.getCSSFiles();
            // Two slots are reserved for the theme files; with three configured CSS files the
            // array has length 5, and with none (null) it has length 2.
            links = new String[(cssFiles == null ? 0 : cssFiles.length) + 2];
            links[0] = themeCSS;
            links[1] = dhtmlCSS;

            if (cssFiles != null) {
                // bare file names are taken from the theme directory, paths are used as given

                for (int i = 0; i < cssFiles.length; i++) {
                    String fileName = cssFiles[i];
                    // Example: "report.css" contains neither slash nor backslash, so it resolves
                    // to theme/<theme name>/report.css, while "css/extra.css" is handed to
                    // URLFactory.getServerURL unchanged.
                    if ((fileName.indexOf('/') == -1) && (fileName.indexOf('\\') == -1))
                        fileName = URLFactory.getServerURL("theme"+"/"+renderTheme.getName()+"/"+fileName);
                    else
                        fileName = URLFactory.getServerURL(fileName);

                    links[i+2] = fileName;
                }
            }

        }

        return links;
    }



}
