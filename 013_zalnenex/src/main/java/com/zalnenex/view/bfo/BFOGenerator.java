/*
 * Builds the BFO XML markup for a PDF report as a tree of DocumentElement nodes, which the
 * inherited write serialises after an XML declaration. createPdfContainer makes the root with a
 * head holding a stylesheet link, an extended-font link and, unless hidden, header and footer
 * macros. createReportContainer makes the page body, whose size, margins and header or footer
 * heights come from the StyleBlox or fall back to BFOTagConstant defaults. The showHeader and
 * showFooter flags are shared state: createHeadElement clears them from styles and
 * createReportContainer reads them, so the root must be built before the body for the visibility
 * styles to take effect.
 */
package com.zalnenex.view.bfo;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.view.AbstractGenerator;
import com.zalnenex.view.CannotWriteException;
import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.IDocumentElement;
import com.zalnenex.view.ITableElement;
import com.zalnenex.view.ITextElement;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Generates report documents in the BFO PDF markup.
 */
public class BFOGenerator extends AbstractGenerator {
	public static final String NBSP = "&#160;";

	/**
	 * Class names written into the class attribute of rows and cells; the group classes get the
	 * grouping level appended, for example groupheader1.
	 */
	public static final String CLASS_NO_DATA = "no_data";
	public static final String CLASS_DATA = "data";
	public static final String CLASS_BANDING = "banding";
	public static final String CLASS_COLUMN_HEADER = "column";
	public static final String CLASS_GROUP_HEADER = "groupheader";
	public static final String CLASS_GROUP_TOTAL = "grouptotal";
	public static final String CLASS_GROUP_FOOTER = "groupfooter";

	public static final String SRC_ATTR 			= "src";
	public static final String SRC_ITALIC_ATTR 		= "src-italic";
	public static final String SRC_BOLD_ATTR 		= "src-bold";
	public static final String SRC_BOLD_ITALIC_ATTR = "src-bolditalic";

	/**
	 * Base directory that is prefixed to the stylesheet, font and default logo paths, not only to
	 * the logo.
	 */
	private String logoPath;
	/**
	 * Both start true and are only ever set to false, by createHeadElement when the style asks for
	 * it; nothing sets them back.
	 */
	private boolean showHeader = true;
	private boolean showFooter = true;

	public BFOGenerator(String logoPath) {
		styles = new StyleBlox();
		this.logoPath = logoPath;
	}

	public DocumentElement createPdfContainer() {
		DocumentElement e = new DocumentElement(BFOTagConstant.PDF_TAG);
		e.set(BFOTagConstant.PDF_TAG_LANG, Locale.getDefault().toString());
		e.set(BFOTagConstant.PDF_TAG_VER, "1.1");
		// Building the head also settles showHeader and showFooter, which createReportContainer
		// depends on.
		e.add(createHeadElement());
		return e;
	}

	/**
	 * Each size is taken from the style of the same key when present, else from the matching
	 * BFOTagConstant default; for example, with no width style the page width is 891px.
	 */
	public DocumentElement createReportContainer(String name, String description) {
		DocumentElement body = new DocumentElement(BFOTagConstant.BODY_TAG);
		//set footer properties
		if(showFooter){
			// The attribute value is the word footer, which is the id MicroGenerator gives the
			// footer macro, so the body refers to that macro by it.
			body.set(BFOTagConstant.FOOTER_ATTR, BFOTagConstant.FOOTER_ATTR);
			String footerHeight = styles.getStyle(BFOTagConstant.FOOTER_HEIGHT_ATTR);
			if(footerHeight==null){
				footerHeight = BFOTagConstant.DEFAULT_FOOTER_HEIGHT;
			}
			body.set(BFOTagConstant.FOOTER_HEIGHT_ATTR, footerHeight);
		}
		//set header properties	
		if(showHeader){
			body.set(BFOTagConstant.HEADER_ATTR, BFOTagConstant.HEADER_ATTR);
			String headerHeight = styles.getStyle(BFOTagConstant.HEADER_HEIGHT_ATTR);
			if(headerHeight==null){
				headerHeight = BFOTagConstant.DEFAULT_HEADER_HEIGHT;
			}				
			body.set(BFOTagConstant.HEADER_HEIGHT_ATTR, headerHeight);
		}

		
		//set margin size and page size		
		String pageWidth = styles.getStyle(BFOTagConstant.WIDTH_ATTR);
		if(pageWidth==null){
			pageWidth = BFOTagConstant.DEFAULT_WIDTH;
		}
		body.set(BFOTagConstant.WIDTH_ATTR, pageWidth);
		
		String pageHeight = styles.getStyle(BFOTagConstant.HEIGHT_ATTR);
		if(pageHeight==null){
			pageHeight = BFOTagConstant.DEFAULT_HEIGHT;
		}
		body.set(BFOTagConstant.HEIGHT_ATTR, pageHeight);		
		
		// Margins are read under the keys top, bottom, left and right but written under the
		// margin- attribute names.
		String topMargin = styles.getStyle(BFOTagConstant.TOP);
		if(topMargin==null){
			topMargin = BFOTagConstant.DEFAULT_TOP;
		}
		body.set(BFOTagConstant.MARGIN_TOP, topMargin);
		
		String bottomMargin = styles.getStyle(BFOTagConstant.BOTTOM);
		if(bottomMargin==null){
			bottomMargin = BFOTagConstant.DEFAULT_BOTTOM;
		}
		body.set(BFOTagConstant.MARGIN_BOTTOM, bottomMargin);
		
		String leftMargin = styles.getStyle(BFOTagConstant.LEFT);
		if(leftMargin==null){
			leftMargin = BFOTagConstant.DEFAULT_LEFT;
		}
		body.set(BFOTagConstant.MARGIN_LEFT, leftMargin);
		
		String rightMargin = styles.getStyle(BFOTagConstant.RIGHT);
		if(rightMargin==null){
			rightMargin = BFOTagConstant.DEFAULT_RIGHT;
		}
		body.set(BFOTagConstant.MARGIN_RIGHT, rightMargin);
		

		
		return body;
	}

	/**
	 * Order inside head: stylesheet link, font link, then the macro list, which is added only when
	 * at least one of header and footer is visible.
	 */
	private DocumentElement createHeadElement() {
		DocumentElement head = new DocumentElement(BFOTagConstant.HEAD_TAG);
		head.add(getDefaultLinkElement());
		head.add(getExtendedFontLinkElement());
		//Add header and footer macros, falling back to defaults where the style is not set
		String headerVisibleString = styles.getStyle(BFOTagConstant.HEADER_VISIBLE);
		String footerVisibleString = styles.getStyle(BFOTagConstant.FOOTER_VISIBLE);
		
		//Only an explicit "false" hides the header or footer
		if("false".equals(headerVisibleString)){
			showHeader = false;
		}
		
		if("false".equals(footerVisibleString)){
			showFooter = false;
		}
		
		//get header, footer text string, default value will be null
		if(showHeader||showFooter){
			// A logoSource style replaces the built-in brand image; either way the path handed to
			// MicroGenerator is a file URL.
			String logoPathFromStyleBlox = styles.getStyle(BFOTagConstant.LOGO_SOURCE);
			String logoPathString = null;
			if(logoPathFromStyleBlox==null){
				logoPathString = getDefaultLogoPath();
			}else{
				logoPathString = getUserDefinedLogoPath(logoPathFromStyleBlox);
			}
		
			String defaultHeaderText = styles.getStyle(BFOTagConstant.HEADER_TEXT_ATTR);
			String defaultFooterText = styles.getStyle(BFOTagConstant.FOOTER_TEXT_ATTR);
			// Missing header or footer text styles arrive as null, which MicroGenerator turns into
			// an empty span.
			head.add(new MicroGenerator(defaultHeaderText, defaultFooterText, logoPathString).getMicroListElement(showHeader, showFooter));
		}
		return head;
	}

	private DocumentElement getDefaultLinkElement() {
		DocumentElement css = new DocumentElement(BFOTagConstant.LINKS_TAG);
		css.set(BFOTagConstant.SRC_ATTR, getDefaultCSSPath());
		css.set(BFOTagConstant.TYPE_ATTR, BFOTagConstant.STYLE_SHEET);
		return css;
	}

	private DocumentElement getExtendedFontLinkElement() {
		DocumentElement font = new DocumentElement(BFOTagConstant.LINKS_TAG);
		String fontPath = getExtendedFontPath();
		// The link name extended is the font family that BFOTextElement puts on spans for Latin
		// Extended, Greek, Cyrillic, Hebrew and Arabic text, so the two must stay in step.
		font.set("name", "extended");
		font.set(BFOTagConstant.TYPE_ATTR, "font");
		font.set("subtype", "truetype");
		font.set(SRC_ATTR, fontPath);
		font.set(SRC_ITALIC_ATTR, fontPath);
		font.set(SRC_BOLD_ATTR, fontPath);
		font.set(SRC_BOLD_ITALIC_ATTR, fontPath);
		font.set("bytes", "2");
		return font;
	}

	/**
	 * Each path helper appends a fixed relative path to logoPath and returns FILE_PROTOCOL plus
	 * the absolute path, so a relative logoPath resolves against the JVM working directory.
	 */
	private String getExtendedFontPath(){
		StringBuffer font = new StringBuffer();
		font.append(logoPath);
		font.append("/repository/font/tnr_m___.ttf");
		File f = new File(font.toString());
		return BFOTagConstant.FILE_PROTOCOL+f.getAbsolutePath();
	}

	private String getDefaultCSSPath() {
		StringBuffer url = new StringBuffer();
		url.append(logoPath);
		url.append("/system/ZalnenexPlatform/ZalnenexServer/report/report.css");
		File f = new File(url.toString());
		return BFOTagConstant.FILE_PROTOCOL+f.getAbsolutePath();
	}

	private String getDefaultLogoPath() {
		StringBuffer url = new StringBuffer();
		url.append(logoPath);
		url.append("/repository/theme/i/");
		url.append("brand.gif");
		File f = new File(url.toString());
		return BFOTagConstant.FILE_PROTOCOL+f.getAbsolutePath();
	}

	private String getUserDefinedLogoPath(String userDefinedPath) {
		// Values already starting with FILE_PROTOCOL are used unchanged; others are appended to
		// logoPath with no separator added, so they need to begin with one.
		if(userDefinedPath.startsWith(BFOTagConstant.FILE_PROTOCOL)){
			return userDefinedPath;
		}else{
			StringBuffer url = new StringBuffer();
			url.append(logoPath);
			url.append(userDefinedPath);
			File f = new File(url.toString());			
			return BFOTagConstant.FILE_PROTOCOL+f.getAbsolutePath();			
		}	
	}

	/**
	 * Wraps the message in a div of class no_data; the text is escaped and font-wrapped by
	 * BFOTextElement.
	 */
	public DocumentElement createBlockMessage(String msg) {
		DocumentElement div = new DocumentElement(BFOTagConstant.DIV_TAG);
		div.set(BFOTagConstant.CLASS_ATTR, CLASS_NO_DATA);
		div.add(new BFOTextElement(msg));
		return div;
	}

	public DocumentElement createDataRowElement(boolean banding) {
		DocumentElement tr = new DocumentElement(BFOTagConstant.TR_TAG);
		if(banding){
			// Banded rows get both the class and the inline style that the inherited getStyle
			// resolves for that class.
			tr.setClass(CLASS_BANDING);
			tr.setStyle(getStyle(new String[]{CLASS_BANDING}));
		}
		return tr;
	}

	public DocumentElement createGroupHeaderRowElement(int level, int colSpan, String align, int width, boolean contain) {
		return createGroupRowElement(level, colSpan, align, CLASS_GROUP_HEADER);
	}

	public DocumentElement createGroupFooterRowElement(int level, int colSpan, String align, boolean newWidth) {
		return createGroupRowElement(level, colSpan, align, CLASS_GROUP_FOOTER);
	}
	
	/**
	 * Shared by group header and footer rows: one cell spanning colSpan columns, with a class
	 * built from cssClass and level, so a level 2 footer gets groupfooter2. A non-empty align
	 * value goes into the style attribute.
	 */
	private DocumentElement createGroupRowElement(int level, int colSpan, String align, String cssClass) {
		DocumentElement tr = new DocumentElement(BFOTagConstant.TR_TAG);
		DocumentElement td = new DocumentElement(BFOTagConstant.TD_TAG);
		//the class name carries the grouping level, e.g. groupheader1
		td.set(BFOTagConstant.CLASS_ATTR, cssClass+Integer.toString(level));
		td.set(BFOTagConstant.COLSPAN_ATTR, Integer.toString(colSpan));
		if(align!=null && !"".equals(align)){
			td.set(BFOTagConstant.STYLE_ATTR, align);
		}
		tr.add(td);
		return tr;
	}

	public DocumentElement createGroupTotalRowElement(int locationType) {
		return new DocumentElement(BFOTagConstant.TR_TAG);
	}

	public IDocumentElement getGroupTotalElement(int level, int colspan, String style, int width, boolean newWidth) {
		DocumentElement td = new DocumentElement(BFOTagConstant.TD_TAG);
		td.set(BFOTagConstant.CLASS_ATTR, CLASS_GROUP_TOTAL+Integer.toString(level));
		if(style!=null && !"".equals(style)){
			td.set(BFOTagConstant.STYLE_ATTR, style);
		}
		return td;
	}

	public DocumentElement createTheadElement() {
		return new DocumentElement(BFOTagConstant.THEAD_TAG);
	}

	public DocumentElement createColumnHeaderRowElement(int numOfColumns, String style, int width, boolean newWidth) {
		DocumentElement tr = new DocumentElement(BFOTagConstant.TR_TAG);
		for(int i=0; i<numOfColumns; i++){
			DocumentElement td = new DocumentElement(BFOTagConstant.TD_TAG);
			td.set(BFOTagConstant.CLASS_ATTR, CLASS_COLUMN_HEADER);
			td.set(BFOTagConstant.STYLE_ATTR, style);
			tr.add(td);
		}
		return tr;
	}

	public int write(Writer writer) throws IOException, CannotWriteException {
		// The declaration must come before everything the superclass writes, so it is written
		// first.
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
		return super.write(writer);
	}

	public DocumentElement createDataCellElement(String text, String style, String sortKeyWord, Object value) {
		DocumentElement td = new DocumentElement(BFOTagConstant.TD_TAG);
		// The class is set before the style, so a subclass that overrides setDataCellElementStyle
		// still gets the per-cell style added on top.
		setDataCellElementStyle(td);
		if(style!=null && !"".equals(style)){
			td.setStyle(style);
		}
		td.add(new BFOTextElement(text));
		return td;
	}

	public ITableElement createTable(int rows, String[] style) {
		BFOTableElement table = new BFOTableElement(BFOTagConstant.TABLE_TAG);
		return table;
	}

	public int getType() {
		return 2;
	}

	protected void setDataCellElementStyle(DocumentElement td) {
		td.setClass(CLASS_DATA);
	}
	
	public ITextElement createTextElement(){
		return new BFOTextElement();
	}
}
