/*
 * Builds the BFO macrolist that holds the page header and footer macros, each from fixed markup
 * templates. Each template carries placeholder tags that are swapped with replaceFirst: the header
 * gets the logo and user text, and the footer gets the current date, time and user text. User text
 * is passed through BFOTextElement, so it is escaped and its non-Latin fragments are wrapped in
 * font spans. Matcher.quoteReplacement keeps that text literal in the regex replacement.
 */
package com.zalnenex.view.bfo;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.TextElement;

import java.text.DateFormat;
import java.util.Date;
import java.util.regex.Matcher;

public class MicroGenerator {

	private String headerText;
	private String footerText;
	private String logoSource;
	
	/**
	 * Header and footer text start as empty strings rather than null, so they go through
	 * BFOTextElement instead of being replaced by the plain empty span used for null.
	 */
	public MicroGenerator(String logoPath){
		this("","", logoPath);
	}
	
	public MicroGenerator(String headerText, String footerText, String logoSource) {
		this.headerText = headerText;
		this.footerText = footerText;
		this.logoSource = logoSource;
	}
	
	/**
	 * The header macro comes before the footer when both are requested; with neither, the list is
	 * empty.
	 */
	public DocumentElement getMicroListElement(boolean header, boolean footer){
		DocumentElement macroList = new DocumentElement(BFOTagConstant.MACROLIST_TAG);
		if(header){
			macroList.add(createHeaderMicro());
		}
		if(footer){
			macroList.add(createFooterMicro());
		}
		return macroList;
	}
	
	private DocumentElement createHeaderMicro(){
		DocumentElement headerMacro = new DocumentElement(BFOTagConstant.MACRO_TAG);
		// The id header is what the body's header attribute refers to.
		headerMacro.set(BFOTagConstant.ID_ATTR, BFOTagConstant.HEADER_ATTR);
		
		String headerMacroText = this.createDefaultHeader(logoSource);
		
		String tagReplacedMacroText = null;
		//no header text: leave an empty span
		if(headerText==null){
			tagReplacedMacroText = headerMacroText.replaceFirst("<"+BFOTagConstant.PDF_DIALOG_INPUT+"1"+"/>", "<span></span>");			
		}else{//else add the header text
			BFOTextElement bfoTextElement = new BFOTextElement(headerText);
			// Without quoteReplacement, a $ or backslash in the text would be read by replaceFirst
			// as a group reference or escape, so header text such as Cost $5 would fail.
			tagReplacedMacroText = headerMacroText.replaceFirst("<"+BFOTagConstant.PDF_DIALOG_INPUT+"1"+"/>", Matcher.quoteReplacement(bfoTextElement.appendFontSupport(bfoTextElement.text)));
		}
		
		TextElement textElement = new TextElement(tagReplacedMacroText);
		headerMacro.add(textElement);
		return headerMacro;
	}
	
	//header default setting
	private String createDefaultHeader(String logoSource){
		StringBuffer str = new StringBuffer();
		str.append("<table border-bottom=\"1px\" width=\"100%\">");
		str.append("<tr>");
		str.append("<td valign=\"middle\">");
		
		//If picture path is invalid, no image will be rendered
		str.append("<img src=\"");
		str.append(logoSource);
		str.append("\" />");
		str.append("</td>");
		
		str.append("<td valign=\"middle\" align=\"center\" style=\"font: bold 30px Helvetica; color: #333333;\">");
		// Placeholder that createHeaderMicro replaces exactly once.
		str.append("<span><"+BFOTagConstant.PDF_DIALOG_INPUT+"1"+"/></span>");
		str.append("</td>");
		str.append("<td valign=\"top\" align=\"right\" style=\"font: 8px Helvetica; color: black;\">");
		str.append("<span></span>");
		str.append("</td>");
		str.append("</tr>");
		str.append("</table>");
		return str.toString();
	}

	//default footer left: date + time, middle: user text and right page number "*** of ***"
	private DocumentElement createFooterMicro(){
		DocumentElement footerMacro = new DocumentElement(BFOTagConstant.MACRO_TAG);
		footerMacro.set(BFOTagConstant.ID_ATTR, BFOTagConstant.FOOTER_ATTR);
		
		String footerMacroText = this.createDefaultFooter();
		// Date and time are taken once, when the macro is built, and formatted in the default
		// locale's DEFAULT date and SHORT time styles.
		Date currentDate = new Date();
		String dateElement = DateFormat.getDateInstance(DateFormat.DEFAULT).format(currentDate);
		String timeElement = DateFormat.getTimeInstance(DateFormat.SHORT).format(currentDate);
		footerMacroText = footerMacroText.replaceFirst("<"+BFOTagConstant.DATE_TAG+"/>", "<span>"+ dateElement + "</span>");
		footerMacroText = footerMacroText.replaceFirst("<"+BFOTagConstant.TIME_TAG+"/>", "<span>"+ timeElement + "</span>");
		
		String tagReplacedMacroText = null;
		
		//default
		if(footerText==null){
			tagReplacedMacroText = footerMacroText.replaceFirst("<"+BFOTagConstant.PDF_DIALOG_INPUT+"2"+"/>", "<span></span>");	
		}else{//handle font looking
			BFOTextElement bfoTextElement = new BFOTextElement(footerText);
			tagReplacedMacroText = footerMacroText.replaceFirst("<"+BFOTagConstant.PDF_DIALOG_INPUT+"2"+"/>", Matcher.quoteReplacement(bfoTextElement.appendFontSupport(bfoTextElement.text)));
		}
		
		TextElement textElement = new TextElement(tagReplacedMacroText);		
		footerMacro.add(textElement);
		return footerMacro;
	}
	
	/**
	 * Returns a template with three placeholders: date, time and the footer text slot; the page
	 * number tags are left in the markup unchanged.
	 */
	public String createDefaultFooter(){
		StringBuffer str = new StringBuffer();
		str.append("<table border-top=\"1px\" width=\"100%\">");
		str.append("<tr>");
		str.append("<td width=\"33%\" valign=\"bottom\" align=\"left\" style=\"font: 8px Helvetica; color: black;\">");
		str.append("<span><"+BFOTagConstant.DATE_TAG+"/><span>");
		str.append(" - ");
		str.append("</span><"+BFOTagConstant.TIME_TAG+"/></span>");
		str.append("</td>");
		str.append("<td width=\"33%\" valign=\"bottom\" align=\"center\" style=\"font: bold 10px Helvetica; color: #333333;\">");
		str.append("<span><"+BFOTagConstant.PDF_DIALOG_INPUT+"2"+"/></span>");
		str.append("</td>");
		str.append("<td width=\"34%\" valign=\"bottom\">");
		str.append("<p style=\"font-size:10;align:right;valign:bottom;\"><pagenumber/> of <totalpages/></p>");
		str.append("</td>");
		str.append("</tr>");
		str.append("</table>");
		return str.toString();
	}

	
}
