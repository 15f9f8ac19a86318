/*
 * Holds the element names, attribute names, StyleBlox keys and default values shared by
 * BFOGenerator, BFOTableElement and MicroGenerator, so the markup they emit agrees on spelling.
 */
package com.zalnenex.view.bfo;

/**
 * BFO element, attribute and style constants.
 *
 */
public class BFOTagConstant {
	
	//======================= Tag attribute constants========================
	
	public static final String TYPE_ATTR = "type";
	public static final String ALIGN_ATTR = "align";
	public static final String V_ALIGN_ATTR = "valign";
	public static final String STYLE_ATTR = "style";	
	public static final String STYLE_SHEET = "stylesheet";
	public static final String ALT_ATTR = "alt";
	
	
	//======================= Tag constants========================
	public static final String HEAD_TAG = "head";
	/**
	 * Used both for the stylesheet link and for the extended font link in the head.
	 */
	public static final String LINKS_TAG = "link";
	public static final String BODY_TAG = "body";
	public static final String DIV_TAG = "div";
	public static final String H1_TAG = "h1";
	public static final String TABLE_TAG = "table";
	public static final String TR_TAG = "tr";
	public static final String TD_TAG = "td";
	public static final String SPAN_TAG = "span";
	public static final String IMAGE_TAG = "img";
	
	
	
	public static final String ROWSPAN_ATTR 		= "rowspan";
	public static final String COLSPAN_ATTR 		= "colspan";
	public static final String SRC_ATTR 			= "src";
	public static final String HEIGHT_ATTR 			= "height";
	/**
	 * Serves as the page width attribute on body, the StyleBlox key that width is read from, and
	 * the 100% width set on tables.
	 */
	public static final String WIDTH_ATTR			= "width";
	public static final String BORDER_ATTR          = "border";
	public static final String CLASS_ATTR           = "class";
	public static final String DPI_ATTR            	= "dpi";
	
	public static final String THEME_URI = "repository/theme";
	/**
	 * Prefixed to absolute file paths; a user logo path that already starts with it is taken as
	 * complete.
	 */
	public static final String FILE_PROTOCOL = "file:///";
	
	//======================= Micro definition========================
	public static final String MACROLIST_TAG = "macrolist";
	public static final String MACRO_TAG = "macro";
	
	//======================= Time, date element===========
	public static final String DATE_TAG = "date";
	public static final String TIME_TAG = "time";

	//=====================Header, Footer attributes========================
	public static final String HEADER_ATTR = "header";
	public static final String FOOTER_ATTR = "footer";
	/**
	 * Each height key is read from the StyleBlox and written to body under the same name.
	 */
	public static final String HEADER_HEIGHT_ATTR = "header-height";
	public static final String FOOTER_HEIGHT_ATTR = "footer-height";
	public static final String HEADER_TEXT_ATTR = "headerText";
	public static final String FOOTER_TEXT_ATTR = "footerText";
	
	
	//=====================Macro attributes========================
	public static final String ID_ATTR = "id";
	
	//===================Document tags, attributes===============
	public static final String PDF_DIALOG_INPUT = "pdfDialogInput";
	public static final String PDF_TAG = "pdf";
	public static final String PDF_TAG_VER = "version";
	public static final String PDF_TAG_LANG = "lang";
	public static final String THEAD_TAG = "thead"; 
	
	
	//============================StyleBlox constant value====================
	public static String TOP = "top";
	public static String BOTTOM = "bottom";
	public static String RIGHT = "right";
	public static String LEFT = "left";
	/**
	 * Only the string false under these keys hides the header or footer.
	 */
	public static String HEADER_VISIBLE = "headerVisible";
	public static String FOOTER_VISIBLE = "footerVisible";
	public static String LOGO_SOURCE = "logoSource";
	public static String PORTRAIT = "portrait";//for pdf page orientation
	public static String BORDER = "border";
	
	public static String MARGIN_TOP = "margin-top";
	public static String MARGIN_BOTTOM = "margin-bottom";
	public static String MARGIN_LEFT = "margin-left";
	public static String MARGIN_RIGHT = "margin-right";
	
	//===========================Value=======================================
	
	public static final String DEFAULT_FOOTER_HEIGHT = "30px";
	public static final String DEFAULT_HEADER_HEIGHT = "50px";
	public static final String DEFAULT_HEIGHT = "688px";
	public static final String DEFAULT_WIDTH = "891px";
	public static final String DEFAULT_TOP = "10px";
	public static final String DEFAULT_BOTTOM = "10px";
	public static final String DEFAULT_LEFT = "10px";
	public static final String DEFAULT_RIGHT = "10px";
	public static final String DEFAULT_BORDER = "10px";	
	public static final boolean DEFAULT_HEADERVISIBLE = true;
	public static final boolean DEFAULT_FOOTERVISIBLE = true;

}
