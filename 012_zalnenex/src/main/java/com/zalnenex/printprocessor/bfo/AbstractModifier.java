package com.zalnenex.printprocessor.bfo;

import com.zalnenex.blox.pdfreport.PDFDialogInput;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.util.xml.ParserFactory;
import com.ibm.icu.text.DateFormat;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base class for header and footer modifier.
 *
 */
public abstract class AbstractModifier {
	/**
	 * Font types returned by getFontType; text runs are split wherever this type changes to a
	 * non-default one.
	 */
	protected static final int DEFAULT_FONT = 1;
	protected static final int EXTENDED_FONT = 2;
	protected static final int CJK_FONT = 3;
	protected static final String EXTENDED_FONT_FAMILY = "extended";
	/**
	 * Comma-separated font-family lists; the first entry is tried first, so each list puts the
	 * fonts for one language ahead of the others.
	 */
	protected static final String CJK_FONT_ZHFIRST = "stsong, msung, mhei, heiseimin, heiseikakugo, hygothic, hysmyeongjo";
	protected static final String CJK_FONT_JAFIRST = "heiseimin, heiseikakugo, stsong, msung, mhei, hygothic, hysmyeongjo";
	protected static final String CJK_FONT_KOFIRST = "hygothic, hysmyeongjo, stsong, msung, mhei, heiseimin, heiseikakugo";	
	/**
	 * Inclusive char ranges tested in order default, extended, then CJK; a char matching none is
	 * treated as DEFAULT_FONT.
	 */
	protected static final char DEFAULT_FONT_START = 0;
	protected static final char DEFAULT_FONT_END = 255;
	protected static final char CJK_FONT_START1 = 0x2e80;
	protected static final char CJK_FONT_END1 = 0x2fdf;
	protected static final char CJK_FONT_START2 = 0x3000;
	protected static final char CJK_FONT_END2 = 0x9fff;
	protected static final char CJK_FONT_START3 = 0xac00;
	protected static final char CJK_FONT_END3 = 0xd7af;
	protected static final char CJK_FONT_START4 = 0xf900;
	protected static final char CJK_FONT_END4 = 0xfaff;
	protected static final char CJK_FONT_START5 = 0xff00;
	protected static final char CJK_FONT_END5 = 0xffef;
	protected static final char EXTENDED_FONT_START1 = 0x0100;
	protected static final char EXTENDED_FONT_END1 = 0x01ff;
	protected static final char EXTENDED_FONT_START2 = 0x0370;
	protected static final char EXTENDED_FONT_END2 = 0x03cf;
	protected static final char EXTENDED_FONT_START3 = 0x0400;
	protected static final char EXTENDED_FONT_END3 = 0x04ff;
	protected static final char EXTENDED_FONT_START4 = 0x0590;
	protected static final char EXTENDED_FONT_END4 = 0x06ff;
	protected static final char EXTENDED_FONT_START5 = 0xfb00;
	protected static final char EXTENDED_FONT_END5 = 0xfdff;
	protected static final char EXTENDED_FONT_START6 = 0xfe70;
	protected static final char EXTENDED_FONT_END6 = 0xfefe;
	
	/**
	 * Charset used to round-trip macro text before parsing; null skips the round-trip.
	 */
	String encoding;
	
	/**
	 * Method that actually modifies the report.
	 * @param doc
	 * @param printJob
	 * @throws PrintProcessorException
	 */
	protected abstract void modifyReport(Document doc, PrintJob printJob) throws PrintProcessorException;


	/**
	 * Convenience method for adding a macro to a report.
	 * @param doc
	 * @param macro The xml describing the header or footer.
	 * @param id The id to use for referential purposes.
	 * @param bodyAttr The name of the attribute on the body element that
	 * should hold the id.
	 * @param heightAttr The name of the header or footer height attribute.
	 * @param height The header or footer height.
	 * @param printJob The PrintJob.
	 * @throws TransformerException
	 * @throws SAXException
	 * @throws IOException
	 */
	protected void addMacro(Document doc, String macro, String id, String bodyAttr, String heightAttr, String height, PrintJob printJob) throws TransformerException, SAXException, IOException {
		// get macro list element (add if non-existent)
		Node macroListElement = getMacroListElement(doc);

		// get macro element from XML string
		Element macroElement = parseMacro(doc, macro, printJob.getPDFDialogInputs(), printJob.getLocales());

		// set macro ID and add macro to macrolist
		macroElement.setAttribute("id", id);
		// A second call with the same id appends another macro rather than replacing the first
		// one.
		macroListElement.appendChild(macroElement);

		// apply macro to document body
		Element body = (Element)XPathAPI.selectSingleNode(doc.getDocumentElement(), "body");
		// Assumes the document element has a body child; without one this throws
		// NullPointerException.
		body.setAttribute(bodyAttr, id);
	}

	
	/**
	 * Finds and returns the Element holding the list of macros. If 
	 * element does not exist it will be created and appended to head.
	 * @param doc
	 * @return the macro list Element.
	 * @throws TransformerException
	 */
	private static Node getMacroListElement(Document doc) throws TransformerException {
	    // Assumes a head child exists; a null head makes the macrolist lookup or the append fail.
	    Node head = XPathAPI.selectSingleNode(doc.getDocumentElement(), "head");
		Node macroList = XPathAPI.selectSingleNode(head, "macrolist");
	
		// Created on first use only, so the header and footer macros share one macrolist.
		if (macroList == null) {
			macroList = doc.createElement("macrolist");
			head.appendChild(macroList);
		}
	
		return macroList;
	}


	/**
	 * Parses XML strings, for example the contents of the header or footer,
	 * into a <macro> element. 
	 * For the new macro element, substitutes all available variables with 
	 * data coming from PDFDialogInputs.
	 *
	 * @param doc
	 * @param macro The XML to parse into an element.
	 * @return The element for the new macro.
	 * @throws SAXException
	 * @throws IOException
	 */
	private Element parseMacro(Document doc, String macro, PDFDialogInput [] inputs, Locale[] locales) 
	   throws SAXException, IOException, TransformerException {

		DocumentBuilder parser = ParserFactory.createDomParser();
		StringBuffer macroXml = new StringBuffer();
		// Text with no '<' is treated as plain text and wrapped in a span, so "Page" becomes
		// <macro><span>Page</span></macro>. Anything containing '<' is parsed as markup, so a
		// literal '<' must be escaped.
		if (macro.indexOf("<") < 0) {
			macroXml.append("<").append("macro").append(">").append("<");
			macroXml.append("span").append(">").append(macro).append("</");
			macroXml.append("span").append(">").append("</");
			macroXml.append("macro").append(">");
		}
		else {
			macroXml.append("<").append("macro").append(">");
			macroXml.append(macro).append("</").append("macro").append(">");
		}

		// Encodes to bytes and decodes with the same charset; characters that charset cannot
		// represent come back replaced.
		macro = getWrappedMacro(macroXml.toString());		
		Document macroDoc = parser.parse(new InputSource(new StringReader(macro)));
		// Substitution runs on the standalone parsed document, before import, so only this macro's
		// placeholders are touched.
		replaceUserInputs(macroDoc, inputs, locales);
		
		// A deep import is required because nodes from the parser's document cannot be appended to
		// doc directly.
		Element returnValue = (Element)(doc.importNode(macroDoc.getDocumentElement(), 		true));

		return returnValue;
	}


	private String getWrappedMacro(String macro) throws UnsupportedEncodingException {
		if(encoding == null) return macro;
			
		return new String(macro.getBytes(encoding), encoding);
	}
	
	/**
	 * Sort PDF Dialog input to map
	 */
	private static Map sortInMap(PDFDialogInput [] inputs){
		// Keys are "pdfDialogInput" plus the input index, such as "pdfDialogInput3". When two
		// inputs share an index, the later one wins.
		Map map = new HashMap();
		
		for(int i = 0; i < inputs.length; i++){
			PDFDialogInput input = inputs[i];
			map.put("pdfDialogInput" + input.getIndex() + "", input.getValue());
		}
		
		return map;
	}


	/**
	 * Replace all variables found in a macro with data coming from PDFDialogInputs.
	 *
	 * @param doc
	 * @param inputs the PDFDialogInputs.
	 * @throws TransformerException
	 */
	protected void replaceUserInputs(Document doc, PDFDialogInput[] inputs, Locale [] locales) throws TransformerException {
		// First replace values for variables.
		replaceVariables(doc, sortInMap(inputs), locales[0]);

		// Next replace values for date/time stamps.		
		Date date = new Date();
		// Only the first locale is used for both formatting and font choice; an empty locales
		// array throws here.
		String dateString = DateFormat.getDateInstance(DateFormat.MEDIUM, locales[0]).format(date);
		String timeString = DateFormat.getTimeInstance(DateFormat.MEDIUM, locales[0]).format(date);

		replaceElement(doc, "date", dateString, locales[0]);
		replaceElement(doc, "time", timeString, locales[0]);
			
	}


	/**
	 * Replace matching elements with text.
	 * @param doc
	 * @param element The name of the element to replace.
	 * @param text The text to use.
	 * @throws TransformerException
	 */
	private void replaceElement(Document doc, String element, String text, Locale locale) throws TransformerException {
		// "//" matches every descendant with that name, including nested ones.
		NodeList elements = XPathAPI.selectNodeList(doc.getDocumentElement(), new StringBuffer().append("//").append(element).toString());

		for (int i = 0; i < elements.getLength(); i++) {
			replace((Element)elements.item(i), text, locale);
		}
	}


	/**
	 * Replaces pdfDialogInputX elements with values from PDFDialogInputs.
	 *
	 * @param doc
	 * @param inputsMap the PDFDialogInput values keyed by element name.
	 * @throws TransformerException
	 */
	private void replaceVariables(Document doc, Map inputsMap, Locale locale) throws TransformerException {
		// Loop through pdfDialogInput1 to pdfDialogInput5 and place values in doc.
		for(int i=1; i<6; i++) {
			// Get current value from PDFDialogInputs (or " " if null)
			String elementName = "pdfDialogInput" + i;

			// Get elements named "pdfDialogInputX", including the macrolist elements, if any.
			NodeList elements = XPathAPI.selectNodeList(doc.getDocumentElement(), new StringBuffer().append("//").append(elementName).toString());

			// Replace each individual "pdfDialogInputX" element.
			for (int j = 0; j < elements.getLength(); j++) {
				// The NodeList from selectNodeList is a snapshot, so removing matched elements
				// during the loop does not skip entries.
				Node element = elements.item(j);
				String elementValue = (String)inputsMap.get(elementName);
				// A missing value becomes a single space rather than empty text.
				replace(element, (elementValue != null ? elementValue : " "), locale);
			}
		}
	}
	
	/**
	 * Replaces one element with text
	 * @param element
	 * @param text
	 */
	private void replace(Node element, String text, Locale locale) {		
		// Splits text into runs and inserts each run before the element, then removes the element.
		// A switch into DEFAULT_FONT does not start a new run, so "漢a" stays one CJK span. Empty
		// text still inserts an empty text node.
		int start = 0;
		int previousFontType = DEFAULT_FONT;
		int fontType = DEFAULT_FONT;
		char c;
		int len = text.length();

		for( int i=0; i<len; i++) {
			c = text.charAt(i);
			fontType = getFontType(c);
			// The first character fixes the font of the first run.
			if( i==0 ) previousFontType = fontType;

			if (fontType != previousFontType && fontType != DEFAULT_FONT) {
				appendTextElementWithFont(element, text.substring(start, i), previousFontType, locale);
				start = i;
				previousFontType = fontType;
			}
		}
		appendTextElementWithFont(element, text.substring(start, len), previousFontType, locale);

		// Requires the element to have a parent, which holds because it came from a document
		// search.
		element.getParentNode().removeChild(element);
	}
	
	/**
	 * Returns the font type for a character
	 * @param c
	 * @return DEFAULT_FONT, EXTENDED_FONT or CJK_FONT
	 */
	protected int getFontType(char c) {
		// Latin-1 (0-255) is checked first, so those characters never get an extended or CJK font.
		if( isDefaultFont(c) ) {
			return DEFAULT_FONT;
		}
		else if( isExtended(c) ) {
			return EXTENDED_FONT;
		}
		else if( isCJK(c) ) {
			return CJK_FONT;
		}
		else {
			return DEFAULT_FONT;
		}
	}
	
	/**
	 * Returns true if the character can be handled by the default font 
	 * @param c
	 * @return true if the character can be handled by the default font 
	 */
	protected boolean isDefaultFont(char c) {
		// c >= 0 always holds for a char; only the upper bound has an effect.
		if ( c>=DEFAULT_FONT_START && c<=DEFAULT_FONT_END )
			return true;
		else 
			return false;
	}
	
	/**
	 * Returns true if the character belongs to one of Latin Extended A, Latin Extended B, Greek, Cyrillic, Hebrew, Arabic, Arabic Presentation Forms 
	 * @param c
	 * @return true if the character belongs to one of Latin Extended A, Latin Extended B, Greek, Cyrillic, Hebrew, Arabic, Arabic Presentation Forms 
	 */
	protected boolean isExtended(char c) {
		if (
			(c>=EXTENDED_FONT_START1 && c<=EXTENDED_FONT_END1) ||	// Latin Extended A; part of Latin Extended B
			(c>=EXTENDED_FONT_START2 && c<=EXTENDED_FONT_END2) ||	// Greek
			(c>=EXTENDED_FONT_START3 && c<=EXTENDED_FONT_END3) ||	// Cyrillic
			(c>=EXTENDED_FONT_START4 && c<=EXTENDED_FONT_END4) ||	// Hebrew; Arabic
			(c>=EXTENDED_FONT_START5 && c<=EXTENDED_FONT_END5) ||	// Alphabetic Presentation Forms; Arabic Presentation Forms A
			(c>=EXTENDED_FONT_START6 && c<=EXTENDED_FONT_END6)		// Arabic Presentation Forms B
			) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns true if the character belongs to one of Chinese, Japanese, Korean, CJK Symbols and Punctuation, and CJK Compatibility
	 * @param c
	 * @return true if the character belongs to one of Chinese, Japanese, Korean, CJK Symbols and Punctuation, and CJK Compatibility
	 */
	protected boolean isCJK(char c) {
		if (
			(c>=CJK_FONT_START1 && c<=CJK_FONT_END1) ||		// CJK Radicals Supplement; Kangxi Radicals
			(c>=CJK_FONT_START2 && c<=CJK_FONT_END2) || 	// CJK Symbols and Punctuation, Hiragana, Katakana, & CJK Ideographs
			(c>=CJK_FONT_START3 && c<=CJK_FONT_END3) ||		// Korean Hangul
			(c>=CJK_FONT_START4 && c<=CJK_FONT_END4) ||		// CJK Compatibility Ideographs
			(c>=CJK_FONT_START5 && c<=CJK_FONT_END5)		// Fullwidth Halfwidth Forms
		) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Inserts text before the given element, as a plain text node for the
	 * default font or inside a new <span> element with a font family otherwise.
	 * @param element The element before which the text is inserted.
	 * @param text Text to insert.
	 * @param fontType DEFAULT_FONT, EXTENDED_FONT or CJK_FONT
	 * @param locale Locale used to order the CJK font families.
	 */
	private void appendTextElementWithFont(Node element, String text, int fontType, Locale locale) {		
		Document doc = element.getOwnerDocument();
		Node spanNode = null;

		if( fontType == DEFAULT_FONT ) {
			spanNode = doc.createTextNode(text);
		}
		else if( fontType == EXTENDED_FONT ) {
			spanNode = getSpanNodeWithFontFamily(doc,text,EXTENDED_FONT_FAMILY);			
		}
		else {
			// Both country and language-only locales are matched exactly; ko_KR and ko pick the
			// Korean-first list, while any other variant falls to the Chinese-first list.
			if(locale.equals(Locale.KOREA) || locale.equals(Locale.KOREAN))
				spanNode = getSpanNodeWithFontFamily(doc,text,CJK_FONT_KOFIRST);
			else if(locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE))
				spanNode = getSpanNodeWithFontFamily(doc,text,CJK_FONT_JAFIRST);
			else
				spanNode = getSpanNodeWithFontFamily(doc,text,CJK_FONT_ZHFIRST);
		}
		// Inserting before the element keeps runs in text order, since each new run goes just
		// ahead of the element.
		element.getParentNode().insertBefore(spanNode, element);
	}


	private Node getSpanNodeWithFontFamily(Document doc, String text, String fontFamily) {
		Element spanNode = doc.createElement("span");
		spanNode.setAttribute("font-family", fontFamily);
		spanNode.appendChild(doc.createTextNode(text));
		return spanNode;
	}
}
