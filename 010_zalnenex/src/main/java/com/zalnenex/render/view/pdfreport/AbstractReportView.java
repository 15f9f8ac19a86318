/*
 * Base class for views that build a PDF report as a tree of view elements, all created through the
 * shared ReportViewDriver. Subclasses implement render and use the helpers here: appendElement and
 * the text helpers grow the tree, and mixed text is split into spans that carry a font-family
 * attribute. generateThemeStyle and generateStyle copy a component's theme class and CSS onto an
 * element. Text direction is taken from the nearest component or ancestor that has one, and
 * otherwise from the print job that getPrintJob finds through the blox session's PDF session.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.RenderManager;
import com.zalnenex.render.Theme;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.grid.GridCellView;
import com.zalnenex.render.view.dhtml.util.CSSStyleMaker;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.ServerRuntimeException;

import java.util.Locale;

public abstract class AbstractReportView {

    // Report constants
    static final String THEAD_TAG = "thead";
    static final String HEAD_TAG = "head";
    static final String LINKS_TAG = "link";
    public static final String BODY_TAG = "body";
    public static final String TABLE_TAG = "table";
    public static final String BR_TAG = "br";

    public static final String STYLE_TAG = "style";

    static final String TR_TAG = "tr";
    static final String TD_TAG = "td";

    public static final String SPAN_TAG = "span";

    public static final String IMAGE_TAG = "img";

    static final String COLSPAN_ATTR = "colspan";
    static final String ROWSPAN_ATTR = "rowspan";
    static final String VERTICAL_ALIGN = "vertical-align";

    public static final String SRC_ATTR = "src";
    public static final String SRC_ITALIC_ATTR = "src-italic";
    public static final String SRC_BOLD_ATTR = "src-bold";
    public static final String SRC_BOLD_ITALIC_ATTR = "src-bolditalic";

    static final String BORDER_ATTR = "border";

    public static final String CLASS_ATTR = "class";
    public static final String ALT_ATTR = "alt";
    public static final String ID_ATTR = "id";

    private static final String WHITESPACE_STYLE_ATTR = "white-space";

    static final String AAS_REPORT_REQUEST_ATTR = "aas.report";
    
    // Property for the maximum table width
    static final String MAX_TABLE_WIDTH = "aas.max_table_width";
    
    // Property for the row height
    static final String ROW_HEIGHT = "aas.row_height";

    /**
     * Set by the constructor and used to create every element and text node appended here; its
     * locale also picks the order of the double-byte font list.
     */
    protected ReportViewDriver driver;

    /**
     * The driver creates the child, which is attached under element and returned so the caller can
     * fill it.
     */
    ViewElement appendElement(ViewElement element, String tagName) {
        ViewElement newElement = driver.createElement(tagName);
        element.appendChild(newElement);
        return newElement;
    }

    void appendTextElement(ViewElement element, String textContent) {
        element.appendChild(driver.createTextNode(textContent));
    }

    /**
     * Splits the text into runs by the font type that ReportUtils gives each character, and
     * appends each run with appendTextElementWithFont. A type-1 character never starts a run, so
     * it joins whichever run is open, while any other change of type closes that run. For example,
     * with types 3, 1 and 2 for "XaY", "Xa" goes out as type 3 and "Y" as type 2. The first
     * character sets the starting type. For an empty string the type stays 0, so one empty span
     * with the locale font list is appended.
     */
    protected void appendMixedFontTextElement(ViewElement element, String textContent) {
        int previousFontType = 0;
        int fontType;
        int startIndex = 0;
        int endIndex = 0;
        int numCharacters = textContent.length();
        for(int i = 0; i < numCharacters; i++) {
            fontType = ReportUtils.getFontType(textContent.charAt(i));
            if(i == 0) {
                previousFontType = fontType;
            }
            if(fontType != previousFontType && fontType != 1) {
                endIndex = i;
                appendTextElementWithFont(element, textContent.substring(startIndex, endIndex), previousFontType);
                startIndex = endIndex;
                previousFontType = fontType;
            }
        }

        // The last run is never closed inside the loop, so it is flushed here.
        appendTextElementWithFont(element, textContent.substring(startIndex, numCharacters), previousFontType);
    }

    /**
     * Appends the text plainly for font type 1, with the "extended" font family for font type 2,
     * and with a locale-ordered double-byte font family otherwise.
     */
    private void appendTextElementWithFont(ViewElement element, String textContent, int fontType) {
        if(fontType == 1) {
            appendTextElement(element, textContent);
        } else if(fontType == 2) {
            appendTextElementWithFontFamily(element, textContent, "extended");
        } else {
            // Order font family according to current aas default locale
            Locale currentLocale = driver.getLocale();
            // Locale.equals compares language, country and variant, so only ko_KR or plain ko
            // match here; for example, ko with another country falls to the Chinese order.
            if(currentLocale.equals(Locale.KOREA) || currentLocale.equals(Locale.KOREAN)) {
                appendTextElementWithFontFamily(element, textContent, "hygothic, hysmyeongjo, stsong, msung, mhei, heiseimin, heiseikakugo");
            } else if(currentLocale.equals(Locale.JAPAN) || currentLocale.equals(Locale.JAPANESE)) {
                appendTextElementWithFontFamily(element, textContent, "heiseimin, heiseikakugo, stsong, msung, mhei, hygothic, hysmyeongjo");
            } else { // default to Chinese fonts
                appendTextElementWithFontFamily(element, textContent, "stsong, msung, mhei, heiseimin, heiseikakugo, hygothic, hysmyeongjo");
            }
        }                        

    }

    private void appendTextElementWithFontFamily(ViewElement parentElement, String textContent, String fontFamily) {
        ViewElement spanElement = appendElement(parentElement, SPAN_TAG);
        // All three branches list the same seven families and differ only in their order. The list
        // is written as an attribute on the span, not as a style.
        spanElement.setAttribute("font-family", fontFamily);
        appendTextElement(spanElement, textContent);
    }

    public AbstractReportView(ReportViewDriver driver) {
        this.driver = driver;
    }

    public abstract void render(ViewElement parent, RenderContext crr, Component component, int childNumber)
            throws ReportException;


    /**
     * For a grid cell that has a parent, theme classes are inherited first, and then the
     * component's own class, if any, is written to the class attribute. A null component leaves
     * the element untouched.
     */
    protected void generateThemeStyle(ViewElement element, Component component) {
        // Grid cells with a parent inherit the parent's theme classes.
        if (component != null) {
            if (component instanceof GridCell && component.getParent() != null) {
                GridCellView.inheritCellThemeClasses(element, (GridCell) component);
            }

            String className = component.getThemeClass();
            if (className != null) {
                element.setAttribute(CLASS_ATTR, className);
            }
        }
    }

    /**
     * Styles are built in a fixed order: inherited grid-cell styles, the white-space setting, the
     * component's CSS, then adjustments. Because the adjustments come after CSSStyleMaker, they
     * override it: a non-empty text-align is copied into align, and any CSS width or height is
     * removed.
     */
    protected void generateStyle(ViewElement element, Component component,
            RenderContext context, boolean alignLeft) {

        if (component == null) {
            return;
        }

        // Grid cells with a parent inherit the parent's styles.
        if (component instanceof GridCell && component.getParent() != null) {
            GridCellView.inheritCellStyles(element, (GridCell) component);
        }

        // With alignLeft, td elements wrap normally and every other tag keeps its text on one
        // line.
        if (alignLeft) {
            if (element.getTagName().equals("td")) {
                element.setStyle(WHITESPACE_STYLE_ATTR, "normal");
            } else {
                element.setStyle(WHITESPACE_STYLE_ATTR, "nowrap");
            }
        }

        CSSStyleMaker.applyStyle(element, component);

        // If there is a text-align style defined, also set the 'align' style
        if (element.getStyle("text-align") != null && !element.getStyle("text-align").equals("")) {
            element.setStyle("align", element.getStyle("text-align"));
        }
        
        // Remove any width or height given by the CSS.
        if (element.getStyle("width") != null && !element.getStyle("width").equals("")) {
            element.removeStyle("width");
        }

        if (element.getStyle("height") != null && !element.getStyle("height").equals("")) {
            element.removeStyle("height");
        }

        // The row-header test checks the component's parent, not the component itself. isRTLNow
        // runs first, so even cells that are not row headers may reach the print-job lookup, which
        // throws when the blox cannot be found. On a match, left and right are swapped in both
        // styles and other values stay as they are. For example, CSS text-align right was already
        // copied into align, so both become left here.
        if (isRTLNow(component, context) && isRowHeader(component.getParent())) {
            // If component is RTL and cell is a row header, swap the alignment:
            // right -> left, left -> right
            String textAlign = element.getStyle("text-align");
            if (textAlign != null) {
                if (textAlign.equals("right")) {
                    element.setStyle("text-align", "left");
                } else if (textAlign.equals("left")) {
                    element.setStyle("text-align", "right");
                }
            }
            String align = element.getStyle("align");
            if (align != null) {
                if (align.equals("right")) {
                    element.setStyle("align", "left");
                } else if (align.equals("left")) {
                    element.setStyle("align", "right");
                }
            }
        }
    }
    
    private boolean isIndented(Component component) {
        if (component instanceof GridCell) {
            return((GridCell) component).getIndent() > 0;
        }
        return false;
    }

    private boolean isRowHeader(Component component) {
        if (component instanceof GridCell) {
            return((GridCell) component).isRowHeader();
        }
        return false;
    }

    String getBloxName(RenderContext context) {
        return context.getPeer().getName();
    }

    String getAppName(RenderContext context) {
        return context.getPeer().getDirector().getApplication().getPrimaryName();
    }

    /**
     * Looks up the blox by the peer's name in the render context's blox context, then asks the PDF
     * session of the request's blox session for that blox's job. A missing blox, or one that is
     * not an AbstractBlox, raises a ServerRuntimeException that wraps a ReportException; the
     * application name only fills in the message.
     */
    protected PrintJob getPrintJob(RenderContext context) {

        String bloxName = getBloxName(context);

        // Get the application name.
        String appName = getAppName(context);

        // Pick the blox.
        Blox blox = context.getBloxContext().getBlox(bloxName);

        if (blox == null) {
            throw new ServerRuntimeException(new ReportException(-15017, new Object[]{bloxName, appName}));
        }

        if (!(blox instanceof AbstractBlox)) {
            throw new ServerRuntimeException(new ReportException(-15033));
        }

        return SessionManager.findSessionByBloxSession(context.getRequest().getBloxSession())
                .getPdfSession()
                    .findPrintJob((AbstractBlox) blox);
    }

    /**
     * An empty name selects the request's theme, and any other name is looked up directly.
     * themeName must not be null, because equals is called on it.
     */
    Theme getTheme(RenderManager rm, BloxRequest bloxRequest, String themeName) {
        Theme theme;

        if (themeName.equals("")) {
            // Get the theme from the request.
            theme = rm.getRequestTheme(bloxRequest);
        } else {
            theme = rm.getTheme(themeName);
        }
        return theme;
    }
    
    /**
     * Only the top-level container's direction is used. A value of 0 leaves the element unchanged,
     * 2 gives rtl with right alignment, and any other non-zero value gives ltr with left
     * alignment.
     */
    protected void setElementDir(Component component, ViewElement element) {
        ComponentContainer parent = component.getTopLevelContainer();
        // 0: no direction, 2: right-to-left
        int dir = 0;
        if (parent != null) {
            dir = parent.getDirection();
        }
        if (dir != 0) {
            element.setAttribute("direction", dir == 2 ? "rtl" : "ltr");
            element.setStyle("align", dir == 2 ? "right" : "left");
            element.setStyle("text-align", dir == 2 ? "right" : "left");
        }
    }
    
    /**
     * Returns true at the first character in U+0590 to U+06FF; an empty string gives false.
     */
    private boolean hasRTL(String msg) {
        for (int i = 0; i < msg.length(); i++) {
            char ch = msg.charAt(i);
            if (ch >= 0x0590 && ch <= 0x06ff) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first character outside that same range, so spaces, digits and
     * punctuation all count.
     */
    private boolean hasLTR(String msg) {
        for (int i = 0; i < msg.length(); i++) {
            char ch = msg.charAt(i);
            if (ch < 0x0590 || ch > 0x06ff) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text runs against the base direction. For example, rtl true with "12" gives
     * true, because digits lie outside the range, and rtl false with plain Latin text gives false.
     */
    protected boolean needsOverride(boolean rtl, String msg) {
        return !rtl && hasRTL(msg) ||
               rtl && hasLTR(msg);
    }
    
    /**
     * Walks up from the component to the first one with a non-zero direction and reports whether
     * that direction is 2. If no component has a direction, the print job decides, unless context
     * is null, in which case the result is false.
     */
    protected boolean isRTLNow(Component component, RenderContext context) {
        Component current = component;
        while (current != null) {
            int dir = current.getDirection();
            if (dir != 0) {
                return dir == 2;
            }
            current = current.getParent();
        }
        return context == null ? false : this.getPrintJobRTL(context);
    }
    
    protected boolean getPrintJobRTL(RenderContext context) {
        // Use the request to get the blox, and use the blox to get the PrintJob
        return getPrintJob(context).isRTL();
    }

}
