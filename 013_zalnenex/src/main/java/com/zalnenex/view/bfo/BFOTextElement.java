package com.zalnenex.view.bfo;

import com.zalnenex.view.DocumentElement;
import com.zalnenex.view.ITextElement;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

/**
 * Text element that wraps every fragment needing an extended or CJK font in a span
 * with the matching font family. Fragments in the default font are written as they are.
 */
public class BFOTextElement extends DocumentElement implements ITextElement {
	
	//CJK font family lists, ordered by preferred language
	public static final String CJK_FONT_ZHFIRST  = "stsong, msung, mhei, heiseimin, heiseikakugo, hygothic, hysmyeongjo";//for Chinese, Chinese first
	public static final String CJK_FONT_JAFIRST  = "heiseimin, heiseikakugo, stsong, msung, mhei, hygothic, hysmyeongjo";//for Japanese, Japanese first
	public static final String CJK_FONT_KOFIRST = "hygothic, hysmyeongjo, stsong, msung, mhei, heiseimin, heiseikakugo";//for Korean, Korean first
	private static final String EXTENDED_FONT_FAMILY = "extended";
	/**
	 * Characters in 0x00 to 0xFF are written without a span and use the stylesheet's own font.
	 */
	private static final char DEFAULT_FONT_START = (char)0x0000;
	private static final char DEFAULT_FONT_END   = (char)0x00ff;
	//CJK character ranges
    private static final char CJK_FONT_START1 = (char)0x2E80;   //CJK Radicals Supplement
    private static final char CJK_FONT_END1   = (char)0x2fdf;  //Kangxi Radicals
    private static final char CJK_FONT_START2 = (char)0x3000;   //CJK symbol and puncuation
    private static final char CJK_FONT_END2   = (char)0x9fff;  //CJK Ideographs
    private static final char CJK_FONT_START3 = (char)0xAC00;   //Hangul syllables
    private static final char CJK_FONT_END3   = (char)0xD7AF;   //Hangul syllables
    private static final char CJK_FONT_START4 = (char)0xF900;   //CJK Compatibility Ideographs
    private static final char CJK_FONT_END4   = (char)0xFAFF;   //CJK Compatibility Ideographs
    private static final char CJK_FONT_START5 = (char)0xFF00;   //fullwidth latin chars 
    private static final char CJK_FONT_END5   = (char)0xFFEF;   //half-width katakana
    
    //extended font
    private static final char EXTENDED_FONT_START1 = (char)0x100; //Latin Extended
    private static final char EXTENDED_FONT_END1   = (char)0x1ff;
    private static final char EXTENDED_FONT_START2 = (char)0x370; //Greek
    private static final char EXTENDED_FONT_END2   = (char)0x3cf;
    private static final char EXTENDED_FONT_START3 = (char)0x400;  //Cyrillic
    private static final char EXTENDED_FONT_END3   = (char)0x4ff;
    private static final char EXTENDED_FONT_START4 = (char)0x590; //RTL Hebrew and Arabic
    private static final char EXTENDED_FONT_END4   = (char)0x6ff;
    private static final char EXTENDED_FONT_START5 = (char)0xfb00; //presentation forms, RTL Arabic
    private static final char EXTENDED_FONT_END5   = (char)0xfdff;
    private static final char EXTENDED_FONT_START6 = (char)0xfe70; //RTL Arabic
    private static final char EXTENDED_FONT_END6   = (char)0xfefe;    
	
    private static final int DEFAULT_FONT = 1;
    private static final int EXTENDED_FONT = 2;
    private static final int CJK_FONT = 3;

    //Space constants
    public static final String NBSP = "&#160;";

    /**
     * This holds text that is already escaped. Assigning the field directly bypasses handleEscape.
     */
    public String text;

    public BFOTextElement() {
    }

    /**
     * A null text throws from handleEscape.
     */
    public BFOTextElement(String text) {
    	this.text = handleEscape(text);
    }

    public void set(String text) {
    	this.text = handleEscape(text);
    }

    /**
     * Children are ignored, because the element renders only its text.
     */
    public void add(DocumentElement child) {}

    public void writeBody(Writer writer) throws IOException {
        writer.write(appendFontSupport(text));
    }

    /**
     * This does nothing, so the text is written only through writeBody.
     */
    public void writeLine(Writer writer) throws IOException {
    }

    /**
     * Consecutive characters of the same font type form one fragment. For example, "ab" + U+4E2D +
     * "c" gives "ab", then the CJK character in a span, then "c".
     */
    protected String appendFontSupport(String text){    	
    	StringBuffer fontSupportedText = new StringBuffer();
    	int tempFontType = 0;
    	int currentFontType = 0;
    	int startPos = 0;
    	int endPos = 0;
    	String tempString;
    	for(int i=0,len=text.length(); i<len; i++){
    		tempFontType = getFontType(text.charAt(i));
    		// The first character sets the starting type, so the first fragment never gets an
    		// empty span before it.
    		if(i==0){
    			currentFontType = tempFontType;
    		}    	
    		if(tempFontType!=currentFontType){
    			endPos = i;
    			tempString = text.substring(startPos, endPos);
    			startPos = endPos;
    			fontSupportedText.append(appendFontFamily(tempString, currentFontType));
    			currentFontType = tempFontType;
    		}
    	}
    	
    	//append the last fragment
		fontSupportedText.append(appendFontFamily(text.substring(startPos, text.length()), currentFontType));
    	
    	return fontSupportedText.toString();
    }
    
    private String appendFontFamily(String tempString, int fontType){
    	if(fontType==DEFAULT_FONT){
    		return tempString;
    	}else if(fontType==EXTENDED_FONT){
    		return appendTextElementWithFontFamily(tempString, EXTENDED_FONT_FAMILY);
    	}else{//if is CJK font   		
    		// Only exact matches qualify: ko or ko_KR, ja or ja_JP. A locale such as ko_KR with a
    		// variant falls back to the Chinese-first list.
    		Locale loc = Locale.getDefault();
    		if(loc.equals(Locale.KOREA)||loc.equals(Locale.KOREAN)){
        		return appendTextElementWithFontFamily(tempString, CJK_FONT_KOFIRST);    			
    		}else if(loc.equals(Locale.JAPAN)||loc.equals(Locale.JAPANESE)){
        		return appendTextElementWithFontFamily(tempString, CJK_FONT_JAFIRST);    			    			
    		}else{//default chinese first
        		return appendTextElementWithFontFamily(tempString, CJK_FONT_ZHFIRST);  
    		}  		
    	}

    }
    
    private String appendTextElementWithFontFamily(String tempString, String fontFamily){
		StringBuffer str = new StringBuffer();
		// The text is inserted unescaped. It is already escaped by handleEscape.
		str.append("<span font-family='");
		str.append(fontFamily);
		str.append("'");
		str.append(">");
		str.append(tempString);
		str.append("</");		
		str.append("span");	
		str.append(">");
		return str.toString();	    	
    }

    /**
     * The default range is tested first, then CJK, then extended. Anything outside every range,
     * for example U+2000, is treated as the default font.
     */
    private int getFontType(char c){
    	if(isDefaultFont(c)){
    		return DEFAULT_FONT;
    	}else if(isCJK(c)){
    		return CJK_FONT;
    	}else if(isExtended(c)){
    		return EXTENDED_FONT;
    	}else{
    		return DEFAULT_FONT;
    	}   
    }
    
	private boolean isDefaultFont(char c){
		if(c>=DEFAULT_FONT_START && c<=DEFAULT_FONT_END){
			return true;
		}else{
			return false;
		}
	}
	
	private boolean isCJK(char c){
		
		if((c>=CJK_FONT_START1 && c<=CJK_FONT_END1) ||
		   (c>=CJK_FONT_START2 && c<=CJK_FONT_END2) ||
		   (c>=CJK_FONT_START3 && c<=CJK_FONT_END3) ||
		   (c>=CJK_FONT_START4 && c<=CJK_FONT_END4) ||
		   (c>=CJK_FONT_START5 && c<=CJK_FONT_END5)){
			return true;
		}else{
			return false;
		}

	}
    
    public static boolean isExtended(char c){    	
		if((c>=EXTENDED_FONT_START1 && c<=EXTENDED_FONT_END1) ||
		  (c>=EXTENDED_FONT_START2 && c<=EXTENDED_FONT_END2) ||
		  (c>=EXTENDED_FONT_START3 && c<=EXTENDED_FONT_END3) ||
		  (c>=EXTENDED_FONT_START4 && c<=EXTENDED_FONT_END4) ||
		  (c>=EXTENDED_FONT_START5 && c<=EXTENDED_FONT_END5) ||
		  (c>=EXTENDED_FONT_START6 && c<=EXTENDED_FONT_END6)){
			return true;
		}else{
			return false;
		}
	}
    
    /**
     * Only <, > and & are changed; quotes pass through. A null str throws.
     */
    private String handleEscape(String str){
    	StringBuffer escaped = new StringBuffer(str.length());
    	for(int i=0,len=str.length(); i<len; i++){
    		char c = str.charAt(i);
    		if(c=='<'){
    			escaped.append("&lt;");
    		}else if(c=='>'){
    			escaped.append("&gt;");
    		}else if(c=='&'){
    			//existing entity references such as &#160; are kept as they are
    			if(isEntityReference(str, i)){
    				escaped.append(c);
    			}else{
    				escaped.append("&amp;");
    			}
    		}else{
    			escaped.append(c);
    		}
    	}
    	return escaped.toString();
    }

    /**
     * Given "&#160;" this returns true, so the entity survives. "&copy;" is kept too. "a & b;"
     * yields the name " b", which fails, so it becomes "&amp;". "&;" and a lone "&" return false.
     */
    private static boolean isEntityReference(String str, int index){
    	int end = str.indexOf(';', index);
    	if(end<=index+1){
    		return false;
    	}
    	String name = str.substring(index+1, end);
    	// "&#;" and "&#x;" fail here, because the empty remainder does not match "+".
    	if(name.charAt(0)=='#'){
    		if(name.length()>1 && (name.charAt(1)=='x' || name.charAt(1)=='X')){
    			return name.substring(2).matches("[0-9a-fA-F]+");
    		}
    		return name.substring(1).matches("[0-9]+");
    	}
    	return name.matches("[A-Za-z][A-Za-z0-9]*");
    }
    
}
