/*
 * Shared constants for the report processors. They cover tag and attribute names used when editing
 * the report DOM, repository paths and src markers used to rewrite resource locations, the file
 * URL prefix, render-phase codes and the fixed sample page height.
 */
package com.zalnenex.printprocessor.bfo;

public interface ReportConstant
{
    public final static  String TYPE_ATTR = "type";
    public final static String ALIGN_ATTR = "align";
    public final static String V_ALIGN_ATTR = "valign";
    public final static String STYLE_ATTR = "style";
    public final static String ALT_ATTR = "alt";
    public final static String HEAD_TAG = "head";
    public final static String LINKS_TAG = "link";
    public final static String BODY_TAG = "body";
    public final static String DIV_TAG = "div";
    public final static String H1_TAG = "h1";
    public final static String TABLE_TAG = "table";
    public final static String TR_TAG = "tr";
    public final static String TD_TAG = "td";
    public final static String SPAN_TAG = "span";
    public final static String IMAGE_TAG = "img";
    public final static String ROWSPAN_ATTR = "rowspan";
    public final static String COLSPAN_ATTR = "colspan";
    public final static String SRC_ATTR = "src";
    public final static String SRC_ITALIC_ATTR = "src-italic";
    public final static String SRC_BOLD_ATTR = "src-bold";
    public final static String SRC_BOLD_ITALIC_ATTR = "src-bolditalic";
    public final static String HEIGHT_ATTR = "height";
    public final static String WIDTH_ATTR = "width";
    public final static String BORDER_ATTR = "border";
    public final static String CLASS_ATTR = "class";
    public final static String DPI_ATTR =  "dpi";

    /**
     * THEME_URI and FONT_URI are resolved against the job's working directory. THEME_PATH and
     * FONT_PATH are the markers ReportModifier searches for in a link's src, taking the text after
     * the first match as the file name.
     */
    public final static String THEME_URI = "repository/theme";
    public final static String THEME_PATH = "/theme/";
    public final static String FONT_PATH = "/font/";
    public final static String FONT_URI = "repository/font";

    /**
     * Prepended to absolute paths to form file URLs for stylesheets, fonts and written resource
     * files.
     */
    public final static String FILE_PROTOCOL = "file:///";

    public final static String MACROLIST_TAG = "macrolist";
    public final static String MACRO_TAG = "macro";
    public final static String DATE_TAG = "date";
    public final static String TIME_TAG = "time";
    public final static String HEADER_ATTR = "header";
    public final static String FOOTER_ATTR = "footer";
    public final static String HEADER_HEIGHT_ATTR = "header-height";
    public final static String FOOTER_HEIGHT_ATTR = "footer-height";

    public final static String ID_ATTR = "id";
    public final static String PDF_DIALOG_INPUT = "pdfDialogInput";
    public final static String PDF_OPTION_TABBED_CONTAINER = "PDFOptionsTabbedContainer";

    public final static String RENDER_PHASE = "aas.phase";
    /**
     * Interface fields are implicitly public, static and final, so these are constants too.
     * ProcessRequest compares the request's render phase with SAMPLE_PHASE and treats any other
     * value as a full render.
     */
    short SAMPLE_PHASE = 1;
    short FULL_PHASE = 2;
    /**
     * Body height in points set for the sample pass.
     */
    public final static int SAMPLE_REPORT_HEIGHT = 800;
}
