/*
 * Builds a BFO report XML tree (pdf root, head, body, tables, rows and cells) from factory calls,
 * then writes it with an XML declaration. Page dimensions come from styles, each with a
 * BFOTagConstant default, and getIntValue turns them into whole points. At write time the tree is
 * serialized once and laid out by the BFO ReportParser. The widest annotation rectangle then
 * scales the header, footer, margins, padding, width and height of the body. createPdfContainer
 * sets the visibility flags, createReportContainer stores the body and createTable stores the
 * column count, all of which write depends on.
 */
package com.zalnenex.view.bfo;

import com.zalnenex.blox.StyleBlox;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.BfoErrorHandler;
import com.zalnenex.view.AbstractGenerator;
import com.zalnenex.view.CannotWriteException;
import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.IDocumentElement;
import com.zalnenex.view.ITableElement;
import com.zalnenex.view.ITextElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Locale;

import org.faceless.pdf2.PDFAnnotation;
import org.faceless.pdf2.PDFPage;
import org.faceless.report.ReportParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BFOGenerator extends AbstractGenerator {
	public static final String NBSP = "&#160;";
	public static final String CLASS_NO_DATA = "no_data";
	public static final String CLASS_DATA = "data";
	public static final String CLASS_BANDING = "banding";
	public static final String CLASS_COLUMN_HEADER = "column";
	public static final String CLASS_GROUP_HEADER = "groupheader";
	public static final String CLASS_GROUP_TOTAL = "grouptotal";
	public static final String CLASS_GROUP_FOOTER = "groupfooter";
	/**
	 * getExtendedFontLinkElement points all four font attributes at one TrueType file, so plain,
	 * italic, bold and bold italic text share one font.
	 */
	public static final String SRC_ATTR = "src";
	public static final String SRC_ITALIC_ATTR = "src-italic";
	public static final String SRC_BOLD_ATTR = "src-bold";
	public static final String SRC_BOLD_ITALIC_ATTR = "src-bolditalic";
	/**
	 * Base directory from the constructor; the CSS, font and default logo paths and relative logo
	 * sources are appended to it.
	 */
	private String logoPath;
	/**
	 * These flags start true and only createHeadElement clears them, so once false they stay false
	 * for this generator; they decide whether the body gets header and footer attributes and
	 * heights.
	 */
	private boolean showHeader = true;
	private boolean showFooter = true;
	/**
	 * Set by createTable and used for the provisional width of the measuring pass, 600pt per
	 * column, so the default of 1 gives 600pt.
	 */
	private int columnCount = 1;
	/**
	 * Holds the body from createReportContainer; adjustWidthHeight and the header and footer
	 * height methods write their attributes onto it.
	 */
	private DocumentElement bodyElement;
	

	public BFOGenerator(String relativePath) {
		styles = new StyleBlox();
		logoPath = relativePath;
	}

	public DocumentElement createPdfContainer() {
		// <pdf ...>
		DocumentElement pdf = new DocumentElement (BFOTagConstant.PDF_TAG);
		// The language comes from the JVM default locale, for example en_US, so the output differs
		// between machines.
		pdf.set (BFOTagConstant.PDF_TAG_LANG, Locale.getDefault().toString());
		pdf.set (BFOTagConstant.PDF_TAG_VER, "1.1");
		// </pdf>

		// <head>...</head>
		pdf.add(createHeadElement());
		
		// The head is built here, so the visibility styles are read at this call and styles
		// changed later don't affect showHeader or showFooter.
		return pdf;
	}

	/**
	 * Gets a body element in a PDF document
	 * 
	 * @return the new body element
	 */
	public DocumentElement createReportContainer(String reportTitle, String id) {
		// <body ...>
		bodyElement = new DocumentElement (BFOTagConstant.BODY_TAG);
		
		// Each call replaces the stored body, and the final size attributes go onto whichever body
		// was created last.
		return bodyElement;
	}

	/**
	 * Takes the last two characters as the unit and the rest as the number: "39pt" gives 39
	 * directly, while other units go through ProcessorUtils.convertValueToPixels and are scaled by
	 * 0.8, so 10 pixels become 8. Fractions are truncated; a string shorter than two characters or
	 * with a non-numeric prefix throws.
	 */
	private int getIntValue(String value) {
		int length = value.length();
		int num = length - 2;
		double n = new Double(value.substring(0,num)).doubleValue();
		String p = value.substring(num);
		if(p.equalsIgnoreCase("pt")){
			return (int)n;
		}else{
			double d = (double)ProcessorUtils.convertValueToPixels(n, p);
			return (int)(d*0.8);
		}
	}
	
	private int getFooterHeight(){
		int fh = 0;
		if(showFooter){
			// The footer attribute is set as a side effect, and since adjustWidthHeight calls this
			// only after its measuring serialization, only the final output carries it.
			bodyElement.set(BFOTagConstant.FOOTER_ATTR, BFOTagConstant.FOOTER_ATTR);
			String fhstr = styles.getStyle(BFOTagConstant.FOOTER_HEIGHT_ATTR);
			if(fhstr == null) fhstr = BFOTagConstant.DEFAULT_FOOTER_HEIGHT;
			fh = getIntValue(fhstr);
		}
		return fh;
	}
	
	private int getHeaderHeight(){
		int hh = 0;
		if(showHeader){
			bodyElement.set(BFOTagConstant.HEADER_ATTR, BFOTagConstant.HEADER_ATTR);
			String hhstr = styles.getStyle(BFOTagConstant.HEADER_HEIGHT_ATTR);
			if(hhstr == null) hhstr = BFOTagConstant.DEFAULT_HEADER_HEIGHT;
			hh = getIntValue(hhstr);
		}
		return hh;
	}
	
	/**
	 * Each dimension getter reads one style key, falls back to its default and parses it with
	 * getIntValue; the defaults give width 859, height 663, padding 70 and margins 0.
	 */
	private int getWidth(){
		String str = styles.getStyle(BFOTagConstant.WIDTH_ATTR);
		if(str == null) str = BFOTagConstant.DEFAULT_WIDTH;
		return getIntValue(str);
	}
	
	private int getHeight(){
		String str = styles.getStyle(BFOTagConstant.HEIGHT_ATTR);
		if(str == null) str = BFOTagConstant.DEFAULT_HEIGHT;
		return getIntValue(str);
	}
	
	private int getPadding(){
		String str = styles.getStyle(BFOTagConstant.PADDING);
		if(str == null) str = BFOTagConstant.DEFAULT_PADDING;
		return getIntValue(str);
	}
	
	private int getMarginTop(){
		String str = styles.getStyle(BFOTagConstant.TOP);
		if(str == null) str = BFOTagConstant.DEFAULT_TOP;
		return getIntValue(str);
	}
	
	private int getMarginBottom(){
		String str = styles.getStyle(BFOTagConstant.BOTTOM);
		if(str == null) str = BFOTagConstant.DEFAULT_BOTTOM;
		return getIntValue(str);
	}
	
	private int getMarginLeft(){
		String str = styles.getStyle(BFOTagConstant.LEFT);
		if(str == null) str = BFOTagConstant.DEFAULT_LEFT;
		return getIntValue(str);
	}
	
	private int getMarginRight(){
		String str = styles.getStyle(BFOTagConstant.RIGHT);
		if(str == null) str = BFOTagConstant.DEFAULT_RIGHT;
		return getIntValue(str);
	}
	
	/**
	 * @return new head element of PDF document
	 */
	private DocumentElement createHeadElement() {
		DocumentElement headElement = new DocumentElement(
				BFOTagConstant.HEAD_TAG);

		headElement.add(getDefaultLinkElement());
		headElement.add(getExtendedFontLinkElement()); 
		
		// Only the exact lowercase string false hides a part; an absent key or any other value
		// leaves it shown.
		String headerVisible = styles.getStyle(BFOTagConstant.HEADER_VISIBLE);
		String footerVisible = styles.getStyle(BFOTagConstant.FOOTER_VISIBLE);
		if ("false".equals(headerVisible)) {
			showHeader = false;
		}
		if ("false".equals(footerVisible)) {
			showFooter = false;
		}

		// No header and footer elements added if both header and footer are set as not visible
		if (showHeader || showFooter) {
			String logoSource = styles.getStyle(BFOTagConstant.LOGO_SOURCE);
			String iconPath;
			if (logoSource == null) {
				iconPath = getDefaultLogoPath();
			} else {
				iconPath = getUserDefinedLogoPath(logoSource);
			}
			
			String headerText = styles.getStyle(BFOTagConstant.HEADER_TEXT_ATTR);
			String footerText = styles.getStyle(BFOTagConstant.FOOTER_TEXT_ATTR);
			// MicroGenerator receives both texts, the icon path and both flags, and its element
			// follows the two link elements in the head.
			headElement.add((new MicroGenerator(headerText, footerText, iconPath)).getMicroListElement(showHeader, showFooter));
		}
		return headElement;
	}

	private DocumentElement getDefaultLinkElement() {
		DocumentElement linkElement = new DocumentElement(BFOTagConstant.LINKS_TAG);
		linkElement.set(BFOTagConstant.SRC_ATTR, getDefaultCSSPath());
		linkElement.set(BFOTagConstant.TYPE_ATTR, BFOTagConstant.STYLE_SHEET);
		return linkElement;
	}
	// extended TrueType font used for all font styles
	private DocumentElement getExtendedFontLinkElement(){
		DocumentElement linkElement = new DocumentElement(BFOTagConstant.LINKS_TAG);
		String fontPath = getExtendedFontPath();
		linkElement.set("name", "extended");
		linkElement.set(BFOTagConstant.TYPE_ATTR, "font");
		linkElement.set("subtype", "truetype");
		linkElement.set(BFOGenerator.SRC_ATTR, fontPath);
		linkElement.set(BFOGenerator.SRC_ITALIC_ATTR, fontPath);
		linkElement.set(BFOGenerator.SRC_BOLD_ATTR, fontPath);
		linkElement.set(BFOGenerator.SRC_BOLD_ITALIC_ATTR, fontPath);
		linkElement.set("bytes", "2"); 
		return linkElement;
	}
	
	private String getExtendedFontPath() {
		StringBuffer path = new StringBuffer(BFOTagConstant.FILE_PROTOCOL).append((new File((new StringBuffer().append(logoPath).append("/repository/font/tnr_m___.ttf")).toString())).getAbsolutePath());
		return path.toString();
	}
	
	private String getDefaultCSSPath() {
		StringBuffer path = new StringBuffer(BFOTagConstant.FILE_PROTOCOL).append((new File((new StringBuffer().append(logoPath)).append("/system/ZalnenexPlatform/ZalnenexServer/report/report.css").toString())).getAbsolutePath());
		return path.toString();
	}
	
	private String getDefaultLogoPath() {
		StringBuffer iconPath = new StringBuffer(BFOTagConstant.FILE_PROTOCOL).append((new File((new StringBuffer().append(logoPath)).append("/repository/theme/i/brand.gif").toString())).getAbsolutePath());
		return iconPath.toString();
	}
	
	private String getUserDefinedLogoPath(String logoSource) {
		String iconPath;
		if(logoSource.startsWith(BFOTagConstant.FILE_PROTOCOL)) {
			iconPath = logoSource;
		} else {
			StringBuffer userDefinedIconPath = new StringBuffer(BFOTagConstant.FILE_PROTOCOL).append((new File((new StringBuffer().append(logoPath)).append(logoSource).toString())).getAbsolutePath());
			iconPath = userDefinedIconPath.toString();
		}
		return iconPath;
	}
	
	public DocumentElement createBlockMessage(String className) {
		DocumentElement bodyElement = new DocumentElement(BFOTagConstant.DIV_TAG);
		// The argument's text becomes the div's content, and the class is always no_data.
		bodyElement.set(BFOTagConstant.CLASS_ATTR, CLASS_NO_DATA);
		bodyElement.add(new BFOTextElement(className));
		return bodyElement;
	}
	
	public DocumentElement createDataRowElement(boolean isBanding) {

		DocumentElement row = new DocumentElement(BFOTagConstant.TR_TAG);

		if (isBanding) {
			// Only banding rows get a class and an inline style.
			row.setClass(BFOGenerator.CLASS_BANDING);
			row.setStyle(getStyle(new String[]{BFOGenerator.CLASS_BANDING}));
		}
		return row;
	}
	

	public DocumentElement createGroupHeaderRowElement(int rotatableCount, int columnCount, String displayValue, int level, boolean isEmptyTable) {
		return this.createGroupRowElement(rotatableCount, columnCount, displayValue, CLASS_GROUP_HEADER);
	}


	public DocumentElement createGroupFooterRowElement(int rotatableCount, int columnCount, String displayValue, boolean isEmptyTable) {
		return this.createGroupRowElement(rotatableCount, columnCount, displayValue, CLASS_GROUP_FOOTER);
	}
	
	/**
	 * Builds a single cell spanning columnCount columns, with the count appended to its class, so
	 * rotatableCount 2 gives groupheader2 or groupfooter2. displayValue becomes the style
	 * attribute only when it is non-empty.
	 */
	private DocumentElement createGroupRowElement(int rotatableCount, int columnCount, String displayValue, String classValue){
		DocumentElement element = new DocumentElement(BFOTagConstant.TR_TAG);
		
        DocumentElement baseValue = new DocumentElement(BFOTagConstant.TD_TAG);
        
        baseValue.set(BFOTagConstant.CLASS_ATTR, classValue + Integer.toString(rotatableCount));
        baseValue.set(BFOTagConstant.COLSPAN_ATTR, Integer.toString(columnCount));
        
        if(displayValue != null && !"".equals(displayValue)) {
			baseValue.set(BFOTagConstant.STYLE_ATTR, displayValue);
        }
        element.add(baseValue);
		return element;
	}
	
	public DocumentElement createGroupTotalRowElement(int rotatableCount){
		return new DocumentElement(BFOTagConstant.TR_TAG);
	}
	
	public IDocumentElement getGroupTotalElement(int rotatableCount, int count, String formattedValue, int fontSize, boolean withinTotalRow){
	    DocumentElement element = new DocumentElement(BFOTagConstant.TD_TAG);
	    // The class is grouptotal plus the count, for example grouptotal1; the cell is returned
	    // without content.
	    element.set(BFOTagConstant.CLASS_ATTR, CLASS_GROUP_TOTAL + Integer.toString(rotatableCount));
	    if(formattedValue != null && !"".equals(formattedValue)) {
			element.set(BFOTagConstant.STYLE_ATTR, formattedValue);
	    }
	    return element;
	}
	
	public DocumentElement createTheadElement(){
		return new DocumentElement(BFOTagConstant.THEAD_TAG);
	}
	
	public DocumentElement createColumnHeaderRowElement(int columnTotal, String displayValue, int fontSize, boolean rotateHeader){
		DocumentElement element = new DocumentElement(BFOTagConstant.TR_TAG);
		// Makes columnTotal identical cells that all use displayValue as their style; a
		// columnTotal of 0 or less gives an empty row.
		for(int i=0; i<columnTotal; i++) {
			DocumentElement headerElement = new DocumentElement(BFOTagConstant.TD_TAG);
			headerElement.set(BFOTagConstant.CLASS_ATTR, CLASS_COLUMN_HEADER);
			headerElement.set(BFOTagConstant.STYLE_ATTR, displayValue);
			element.add(headerElement);
		}
		return element;
	}
	
	public int write(Writer writer) throws IOException, CannotWriteException {
		// Resizing serializes the tree itself to measure it, so it must run before this final
		// serialization, which carries the scaled attributes.
		adjustWidthHeight();
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
		return super.write(writer);
	}
	
	public DocumentElement createDataCellElement(String displayValue, String style, String classStr, Object dataObj) {
		DocumentElement cellElement = new DocumentElement(
				BFOTagConstant.TD_TAG);
		// The data class comes from an overridable hook and is set before the caller's style,
		// which is applied only when non-empty.
		setDataCellElementStyle(cellElement);

		if (style != null && !"".equals(style)) {
			cellElement.setStyle(style);
		}
		BFOTextElement content = new BFOTextElement(displayValue);
		cellElement.add(content);
		return cellElement;
	}
	
	public ITableElement createTable(int columnCount,
			String[] columnNames) {
		this.columnCount = columnCount;
		return new BFOTableElement(
				BFOTagConstant.TABLE_TAG);
	}
	
	public int getType() {
		return 2;
	}

	protected void setDataCellElementStyle(DocumentElement element) {
		element.setClass(BFOGenerator.CLASS_DATA);
	}
	
	public ITextElement createTextElement() {
		return new BFOTextElement();
	}
	
	/*
	 * Lays the report out once with BFO to find the widest table, then scales
	 * the body's width, height, margins and padding to that width
	 */
	private void adjustWidthHeight() throws IOException, CannotWriteException {
		try {
			// The measuring layout uses 600pt per column, so 5 columns give a 3000pt body.
			int tableWidth = columnCount*60*10;
			bodyElement.set(BFOTagConstant.WIDTH_ATTR, tableWidth+"pt");
			
			StringWriter stringWriter = new StringWriter();
			stringWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n");
			super.write(stringWriter);
			
			String result = stringWriter.toString();
			
			// get the maximum width of table element
			ByteArrayInputStream is = new ByteArrayInputStream(result.getBytes("UTF-8"));
			InputSource isource = new InputSource(is);
			ReportParser reportParser = ReportParser.getInstance("org.apache.xerces.parsers.SAXParser");
			reportParser.setErrorHandler(new BfoErrorHandler());
			ReportParser.setLicenseKey("BFO_LICENSE_KEY");
			List pages = reportParser.parse(isource).getPages();
			// Page width less the side margins is 859pt with defaults. Because maxWidth starts
			// there, the scaling factor is never below 1.
			float minWidth = getWidth()-getMarginLeft()-getMarginRight();
			float maxWidth = minWidth;
			for(int i=0; i<pages.size(); i++) {
				PDFPage page = (PDFPage)pages.get(i);
				// Every annotation on every page counts as a table, and its width comes from
				// getTableWidth.
				List tables = page.getAnnotations();
				for(int j=0; j<tables.size(); j++) {
					float tempWidth = this.getTableWidth((PDFAnnotation)tables.get(j));
					if(maxWidth < tempWidth)
						maxWidth = tempWidth;
				}
			}
			
			float base = maxWidth;
			// Each size becomes a float fraction of minWidth and is then multiplied by the
			// measured width. With defaults and a widest table of 1200pt, header 39/859 gives
			// 54pt, footer 32pt, padding 97pt and height 926pt.
			float ratio = getHeight()/minWidth;
			float footer_ratio = getFooterHeight()/minWidth;
			float header_ratio = getHeaderHeight()/minWidth;
			float margin_top_ratio = getMarginTop()/minWidth;
			float margin_bottom_ratio = getMarginBottom()/minWidth;
			float margin_left_ratio = getMarginLeft()/minWidth;
			float margin_right_ratio = getMarginRight()/minWidth;
			float padding_ratio = getPadding()/minWidth;
			
			int hh = (int)(base*header_ratio);
			int fh = (int)(base*footer_ratio);
			int mt = (int)(base*margin_top_ratio);
			int mb = (int)(base*margin_bottom_ratio);
			int ml = (int)(base*margin_left_ratio);
			int mr = (int)(base*margin_right_ratio);
			int pd = (int)(base*padding_ratio);
			int height = (int)(base*ratio);
			// Adds both side margins and twice the padding to the measured width, so the example
			// gives 1200+0+0+2*97 = 1394pt.
			int width = (int)base+ml+mr+2*pd;
			
			bodyElement.set(BFOTagConstant.HEADER_HEIGHT_ATTR, hh+"pt");
			bodyElement.set(BFOTagConstant.FOOTER_HEIGHT_ATTR, fh+"pt");
			bodyElement.set(BFOTagConstant.MARGIN_TOP, mt+"pt");
			bodyElement.set(BFOTagConstant.MARGIN_BOTTOM, mb+"pt");
			bodyElement.set(BFOTagConstant.MARGIN_LEFT, ml+"pt");
			bodyElement.set(BFOTagConstant.MARGIN_RIGHT, mr+"pt");
			bodyElement.set(BFOTagConstant.PADDING, pd+"pt");
			bodyElement.set(BFOTagConstant.WIDTH_ATTR, width+"pt");
			bodyElement.set(BFOTagConstant.HEIGHT_ATTR, height+"pt");
			
		} catch (SAXException e) {
			throw new CannotWriteException(e);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	private float getTableWidth(PDFAnnotation table) {
		float[] position = table.getRectangle();
		// The width is the third rectangle coordinate minus the first, which is the horizontal
		// extent.
		return position[2]-position[0];
	}
}
