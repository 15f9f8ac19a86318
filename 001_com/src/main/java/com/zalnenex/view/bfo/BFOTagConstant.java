/*
 * Holds the tag names, attribute names, style keys and default dimensions for the BFO report XML.
 * BFOGenerator looks up the style keys in its styles and falls back to the DEFAULT_ values.
 */
package com.zalnenex.view.bfo;

public class BFOTagConstant {
	public static final String TYPE_ATTR = "type";
	public static final String ALIGN_ATTR = "align";
	public static final String V_ALIGN_ATTR = "valign";
	public static final String STYLE_ATTR = "style";
	public static final String STYLE_SHEET = "stylesheet";
	public static final String ALT_ATTR = "alt";
	public static final String HEAD_TAG = "head";
	public static final String LINKS_TAG = "link";
	public static final String BODY_TAG = "body";
	public static final String DIV_TAG = "div";
	public static final String H1_TAG = "h1";
	public static final String TABLE_TAG = "table";
	public static final String TR_TAG = "tr";
	public static final String TD_TAG = "td";
	public static final String SPAN_TAG = "span";
	public static final String IMAGE_TAG = "img";
	public static final String ROWSPAN_ATTR = "rowspan";
	public static final String COLSPAN_ATTR = "colspan";
	public static final String SRC_ATTR = "src";
	public static final String HEIGHT_ATTR = "height";
	public static final String WIDTH_ATTR = "width";
	public static final String BORDER_ATTR = "border";
	public static final String CLASS_ATTR = "class";
	public static final String DPI_ATTR = "dpi";
	public static final String THEME_URI = "repository/theme";
	/**
	 * Prefix for every file path BFOGenerator builds. Its presence also marks a logo source as
	 * absolute rather than relative to the base directory.
	 */
	public static final String FILE_PROTOCOL = "file:///";
	public static final String MACROLIST_TAG = "macrolist";
	public static final String MACRO_TAG = "macro";
	public static final String DATE_TAG = "date";
	public static final String TIME_TAG = "time";
	public static final String HEADER_ATTR = "header";
	public static final String FOOTER_ATTR = "footer";
	public static final String HEADER_HEIGHT_ATTR = "header-height";
	public static final String FOOTER_HEIGHT_ATTR = "footer-height";
	public static final String HEADER_TEXT_ATTR = "headerText";
	public static final String FOOTER_TEXT_ATTR = "footerText";
	public static final String ID_ATTR = "id";
	public static final String PDF_DIALOG_INPUT = "pdfDialogInput";
	public static final String PDF_TAG = "pdf";
	public static final String PDF_TAG_VER = "version";
	public static final String PDF_TAG_LANG = "lang";
	public static final String THEAD_TAG = "thead";
	
	/**
	 * These style keys are not final, unlike the constants above, so an assignment changes the key
	 * for every reader.
	 */
	public static String TOP ="top";
	public static String BOTTOM ="bottom";
	public static String RIGHT ="right";
	public static String LEFT ="left";

	/**
	 * The header or footer is hidden only when the value under these keys is exactly false.
	 */
	public static String HEADER_VISIBLE = "headerVisible";
	public static String FOOTER_VISIBLE = "footerVisible";
	
	public static String LOGO_SOURCE = "logoSource";
	
	public static String PORTRAIT = "portrait";
	
	public static String BORDER = "border";
	public static String MARGIN_TOP = "margin-top";
	public static String MARGIN_BOTTOM = "margin-bottom";
	public static String MARGIN_LEFT = "margin-left";
	public static String MARGIN_RIGHT = "margin-right";
	public static String PADDING = "padding";
	
	/**
	 * getIntValue reads the last two characters as the unit, so each default must end in a
	 * two-letter unit; pt values pass through unchanged.
	 */
	public static final String DEFAULT_FOOTER_HEIGHT = "23pt";
	public static final String DEFAULT_HEADER_HEIGHT = "39pt";

	public static final String DEFAULT_HEIGHT = "663pt";
	/**
	 * Width less both margins, 859pt with these defaults, is the base that every other dimension
	 * is divided by before scaling to the measured table width.
	 */
	public static final String DEFAULT_WIDTH = "859pt";
	public static final String DEFAULT_TOP = "0pt";
	public static final String DEFAULT_BOTTOM = "0pt";
	public static final String DEFAULT_LEFT = "0pt";
	public static final String DEFAULT_RIGHT = "0pt";
	/**
	 * With the 0pt margins, padding is the only default that widens the page beyond the table, by
	 * twice its scaled value.
	 */
	public static final String DEFAULT_PADDING = "70pt";
	public static final String DEFAULT_BORDER = "10px";
	
	public static final boolean DEFAULT_HEADERVISIBLE = true;
	public static final boolean DEFAULT_FOOTERVISIBLE = true;
	
}
