package com.zalnenex.render.view.dhtml.util;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.render.view.dhtml.core.ComponentView;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This class provides standard methods to apply the styles from 
 * <font face="Courier">com.zalnenex.blox.uimodel.core.Style</font> object to the
 * container div or DOM element. 
 */
public class CSSStyleMaker{
	/**
	 * Maps JVM font names to DHTML font family lists.
	 */
    static 
    HashMap 
    supportedFontsInDHTML 
    = new HashMap();
    static {
	supportedFontsInDHTML.put( "Courier", "'Courier New', Courier, monospace" );
	supportedFontsInDHTML.put( "Dialog", "Dialog, Arial, Helvetica, sans-serif" );
	supportedFontsInDHTML.put( "DialogInput", "DialogInput, Arial, Helvetica, sans-serif" );
	supportedFontsInDHTML.put( "Helvetica", "Arial, Helvetica, sans-serif" );
	supportedFontsInDHTML.put( "TimesRoman", "'Times Roman', 'Times New Roman', Times, serif" );
	supportedFontsInDHTML.put( "ZapfDingbats", "ZapfDingbats, 'Zapf Dingbats'");
	supportedFontsInDHTML.put( "SansSerif", "sans-serif");
	supportedFontsInDHTML.put( "Serif", "serif");
	supportedFontsInDHTML.put( "Monospaced", "monospace");

    }
    
    /**
     * Applies styles specified in the Style object of the Component object 
     * being rendered to CSS attributes for the element specified in ViewElement.
     * Alignment is applied from the Component.
     * 
     * @see #applyStyle(ViewElement, Component, boolean)
     */
    public static 
    void 
    applyStyle(
       ViewElement element, 
       Component component
       ){
    	applyStyle( element, component, true );
    }
    
    /**
     * Applies styles specified in the Style object of the Component object 
     * being rendered to CSS attributes for the element specified in ViewElement.
     * Alignment is applied from the Component and is optional.
     */
    public static 
    void 
    applyStyle(
       ViewElement element, 
       Component component, 
       boolean applyAlignment
       ){
   		// Height, width and alignment come from the Component itself, so they are applied even
   		// when the component has no Style.
   		final Style style = component.getStyle();

   		appendHeight( element, component );
   		appendWidth( element, component );
   		if ( applyAlignment )
    		appendAlignment(element, component);
   		
   		// These attributes only apply if style is set
   		if ( style == null )
   			return;

   		appendBackgroundColor( element, style );
   		appendBorderColor( element, style );
   		
   		// Border width is written only when at least one edge is enabled; style and color are
   		// written regardless.
   		if ( isBorderEnabled(style) )
   		{
   			appendBorderWidth( element, style );
   		}
   		
   		// Border style runs after border width, so when only some edges are enabled it still sets
   		// each edge style, with disabled edges set to "none".
   		appendBorderStyle( element, style );
   		appendColor( element, style );
        appendFontFamily( element, style );
        appendFontSize( element, style );
        appendFontStyle( element, style );
        appendFontWeight( element, style );

   		
   		appendPadding( element, style );
   		
    }

	/**
	 * Appends padding from the style of the component.
	 * @param element The ViewElement object being rendered.
	 * @param style The Style object containing specific attributes.
	 */
	private static
	void
	appendPadding(
		ViewElement element, 
		Style style)
	{
		// A padding of 0 writes nothing, so an inherited padding is not overridden. Other values
		// are written in pixels, for example 4 becomes "4px".
		if ( (style.getPadding() != 0) )
		{
			element.setStyle( "padding", new StringBuffer().append(style.getPadding()).append("px").toString() );
		}
	}
    
    /**
     * Appends horizontal and vertical alignment of the component.
     * @param element The ViewElement object being rendered.
     * @param component The Component object containing specific attributes.
     */
    private static 
    void 
    appendAlignment(
        ViewElement element, 
        Component component
    )
    {
    	int alignment = component.getAlignment();
    	// Only values 1 to 3 are passed to ComponentView; 0, negatives and anything above 3 leave
    	// text-align unset.
    	if ( (alignment > 0) && (alignment < 4) )
    	{
    		element.setStyle( "text-align", ComponentView.convertAlignment( alignment ) );
    	}

		int vAlignment = component.getValignment();
		// Same 1 to 3 range as horizontal alignment; other values leave vertical-align unset.
		if ( (vAlignment > 0) && (vAlignment < 4) )
		{
			element.setStyle( "vertical-align", ComponentView.convertValignment( vAlignment ) );
		}
    }
    
    /**
     * Appends height from the style of the component.
     * @param element The ViewElement object being rendered.
     * @param component The Component object containing specific attributes.
     */
    private static 
    void 
    appendHeight(
        ViewElement element, 
        Component component
    )
    {
   		final int height = component.getHeight();
    	// A positive height, or a negative height on a component without a parent, is sized by
    	// ComponentView. A negative height on a child becomes 100% of its container, and zero
    	// writes nothing.
    	if ( (height > 0) || (height < 0) && ( component.getParent() == null ) )
    		element.setStyle( "height", ComponentView.getComponentHeight(component) );
    	else if ( height < 0 )
    		element.setStyle( "height", "100%" );
    	//apply no height when height == 0
    }

    /**
     * Appends width from the style of the component.
     * @param element The ViewElement object being rendered.
     * @param component The Component object containing specific attributes.
     */
    private static 
    void 
    appendWidth(
            ViewElement element,
            Component component
    )
    {
   		final int width = component.getWidth();
    	// Same rule as height: a negative width on a component with a parent fills its container
    	// at 100%, and zero writes nothing.
    	if ( (width > 0) || (width < 0) && ( component.getParent() == null ) ) 
    		element.setStyle( "width", ComponentView.getComponentWidth(component) );
    	else if ( width < 0 )
    		element.setStyle( "width", "100%" );
    	//apply no width when width == 0
    }

    /**
     * Appends font weight from the style of the component.
     * @param element The ViewElement object being rendered.
     * @param style The Style object containing specific attributes.
     */
    private static 
    void 
    appendFontWeight(
            ViewElement element,
            Style style
    )
    {
    	// isPlain takes precedence over isBold, so a plain style always gets "normal" even if the
    	// bold flag is also set.
    	if ( style.isPlain() )
    	{
    		element.setStyle( "font-weight", "normal" );
    	}
    	else if ( style.isBold() )
    	{
    		element.setStyle( "font-weight", "bold" );
    	}
    }
    
    /**
     * Appends font style from the style of the component.
     * @param element The ViewElement object being rendered.
     * @param style The Style object containing specific attributes.
     */
    private static 
    void 
    appendFontStyle(
            ViewElement element,
            Style style
    )
    {
    	// isPlain takes precedence over isItalic here too. Underline is checked separately and is
    	// applied even for plain styles.
    	if ( style.isPlain() )
    	{
    		element.setStyle( "font-style", "normal" );
    	}
    	else if ( style.isItalic() )
    	{
    		element.setStyle( "font-style", "italic" );
    	}
    	if ( style.isUnderlined() )
    	{
    		element.setStyle( "text-decoration", "underline" );
    	}
    }

    /**
     * Appends the style's 'fontFamily' attribute to the element specified to render the style.
     * 
     * @param element ViewElement to have the style applied.
     * @param style Style to render.
     */
    private static 
    void 
    appendFontFamily( 
            ViewElement element, 
            Style style 
    )
    {
       	if ( style.getFont() != null )
       	{
       		// Known JVM names are expanded into a CSS list, for example "Helvetica" becomes
       		// "Arial, Helvetica, sans-serif". Unknown names pass through unchanged.
       		String font = getSupportedFontName( style.getFont() );
       		
       		// For an unmapped name such as "Verdana" this gives "Verdana, serif". For a mapped
       		// list that already ends in a generic family, nothing is appended.
       		String backupFont = getBackupFont(font); 
       		if ( backupFont != null && !backupFont.equals("") ){
        		font = new StringBuffer().append(font).append(", ").append(backupFont).toString();
       		}

       		element.setStyle( "font-family", font );
       	}
    }
    
    /**
     * When the last name in the font family list is not a generic font name
     * (monospace, serif or sans-serif), returns "serif" as a backup font name;
     * otherwise returns an empty string.
     */
    private static
    String
	getBackupFont(String fontFamily){
    	// A null or empty family yields "" and nothing is appended. Only the last comma-separated
    	// entry is checked, with whitespace trimmed and case ignored.
    	if ( fontFamily != null && !"".equals(fontFamily) ){
    		StringTokenizer tokens = new StringTokenizer(fontFamily, ",");
    		String token = "";
    		while ( tokens.hasMoreTokens() ){
    			token = tokens.nextToken().trim();
    		}
    		// "ZapfDingbats, 'Zapf Dingbats'" ends in a non-generic name, so it also gets "serif"
    		// appended.
    		if ( token.equalsIgnoreCase("monospace") ||
    			 token.equalsIgnoreCase("serif") ||
    			 token.equalsIgnoreCase("sans-serif") ){
    			return "";
    		}else {
    			return "serif";
    		}
    	}
    	return "";
    }
    
    /**
     * Appends the style's 'fontSize' attribute to the element specified to render the style.
     * 
     * @param element ViewElement to have the style applied.
     * @param style Style to render.
     */
    private static 
    void 
    appendFontSize(
            ViewElement element, 
            Style style
    )
    {
    	// -1 means no font size was set. Any other value, including 0, is written in points, for
    	// example 12 becomes "12pt".
    	if ( style.getFontSize() != -1 )
    		element.setStyle( "font-size", new StringBuffer().append( String.valueOf( style.getFontSize() ) ).append("pt").toString() );
	}
    
    /**
     * Appends the style's 'foregroundColor' attribute to the CSS 'color' attribute  
     * to the element specified by the ViewElement.
     * 
     * @param element ViewElement to have the style applied.
     * @param style Style to render.
     */
    private static 
    void 
    appendColor( 
            ViewElement element, 
            Style style 
    )
    {
       	if ( style.getForegroundColor() != null )
       		element.setStyle( "color", style.getForegroundColor() );
	}

    /**
     * Appends the style's 'backgroundColor' attribute to the CSS 'background-color' attribute  
     * to the element specified by the ViewElement.
     * 
     * @param element ViewElement to have the style applied.
     * @param style Style to render.
     */
    private static 
    void 
    appendBackgroundColor( 
            ViewElement element, 
            Style style 
    )
    {
       	if ( style.getBackgroundColor() != null )
       		element.setStyle( "background-color", style.getBackgroundColor() );
      
    }
    
    /**
     * Appends the style's 'borderWidth' attribute to the element specified to render the style.
     * 
     * @param element ViewElement to have the style applied.
     * @param style Style to render.
     */
    private static 
    void 
    appendBorderWidth( 
            ViewElement element, 
            Style style 
    )
    {
        final int borderWidth = style.getBorderWidth();
        
        // A negative width writes nothing at all, for any edge.
        if (borderWidth < 0)
        	return;

        // The width is written in pixels, for example 2 becomes "2px", and disabled edges get
        // "0px".
        final String widthStr = new StringBuffer().append(borderWidth).append("px").toString();
        // When all four edges agree, a single shorthand is enough. The all-disabled branch is
        // reached only from callers other than applyStyle, which calls this method only when an
        // edge is enabled.
        if ( (style.isLeftBorderEnabled() && 
        	  style.isRightBorderEnabled() && 
        	  style.isBottomBorderEnabled() && 
        	  style.isTopBorderEnabled()) ||
        	  (!style.isLeftBorderEnabled() && 
        	   !style.isRightBorderEnabled() && 
        	   !style.isBottomBorderEnabled() && 
        	   !style.isTopBorderEnabled()) )
        {
        	element.setStyle( "border-width", widthStr );
        }
        else
        {
    		// With mixed edges, every edge is written explicitly so disabled sides show no border.
    		if ( !style.isBottomBorderEnabled() )
    			element.setStyle( "border-bottom-width", "0px" );
    		else
    			element.setStyle( "border-bottom-width", widthStr );

    		if ( !style.isTopBorderEnabled() )
    			element.setStyle( "border-top-width", "0px" );
    		else
    			element.setStyle( "border-top-width", widthStr );

    		if ( !style.isLeftBorderEnabled() )
    			element.setStyle( "border-left-width", "0px" );
    		else
    			element.setStyle( "border-left-width", widthStr );

    		if ( !style.isRightBorderEnabled() )
    			element.setStyle( "border-right-width", "0px" );
    		else
    			element.setStyle( "border-right-width", widthStr );

        }

    }
    

    /**
     * Appends the style's 'borderStyle' attribute to the element specified to render the style.
     * 
     * @param element ViewElement to have the style applied.
     * @param style Style to render.
     */
    private static 
    void 
    appendBorderStyle( 
            ViewElement element, 
            Style style 
    )
    {
    	String borderStyle = null;
       	// BORDER_SOLID to BORDER_NONE map to CSS border styles. Any other code leaves borderStyle
       	// null and the method writes nothing.
       	switch (style.getBorderStyle()) {
       		case Style.BORDER_SOLID: borderStyle="solid";
       			break;
       		case Style.BORDER_DOTTED: borderStyle="dotted";
       			break;
       		case Style.BORDER_DASHES: borderStyle="dashed";
       			break;
       		case Style.BORDER_DOUBLE_LINES: borderStyle="double";
       			break;
       		case Style.BORDER_GROOVE: borderStyle="groove";
       			break;
       		case Style.BORDER_OUTSET: borderStyle="outset";
       			break;
       		case Style.BORDER_INSET: borderStyle="inset";
       			break;
       		case Style.BORDER_RIDGE: borderStyle="ridge";
       			break;
       		case Style.BORDER_NONE: borderStyle="none";
       			break;
       	}
		if ( borderStyle == null)
			return;

        // When all edges are enabled, or all are disabled, the same shorthand is written. In the
        // all-disabled case this still sets border-style on every side.
        if ( (style.isLeftBorderEnabled() && 
          	  style.isRightBorderEnabled() && 
          	  style.isBottomBorderEnabled() && 
          	  style.isTopBorderEnabled()) ) 
        {
       		element.setStyle( "border-style", borderStyle );
        }
        else if ( (!style.isLeftBorderEnabled() && 
         	       !style.isRightBorderEnabled() && 
         	       !style.isBottomBorderEnabled() && 
         	       !style.isTopBorderEnabled()) )
        {
        	element.setStyle( "border-style", borderStyle );
        }
        else 
        {
    		if ( !style.isBottomBorderEnabled() )
    			element.setStyle( "border-bottom-style", "none" );
    		else
    			element.setStyle( "border-bottom-style", borderStyle );

    		if ( !style.isTopBorderEnabled() )
    			element.setStyle( "border-top-style", "none" );
    		else
    			element.setStyle( "border-top-style", borderStyle );

    		if ( !style.isLeftBorderEnabled() )
    			element.setStyle( "border-left-style", "none" );
    		else
    			element.setStyle( "border-left-style", borderStyle );

    		if ( !style.isRightBorderEnabled() )
    			element.setStyle( "border-right-style", "none" );
    		else
    			element.setStyle( "border-right-style", borderStyle );
        }
        
    }

    /**
     * Appends the style's 'borderColor' attribute to the element specified to render the style.
     * 
     * @param element ViewElement to have the style applied.
     * @param style Style to render.
     */
    private static 
    void 
    appendBorderColor( 
            ViewElement element, 
            Style style 
    )
    {
       	if ( style.getBorderColor() != null )
       		element.setStyle( "border-color", style.getBorderColor() );
	}

	/**
	 * Returns true if a {@link Style} has any of its border edges enabled.
	 * @param style
	 * @return true if the style has a border 
	 */
	private static
	boolean
	isBorderEnabled(
			Style style ){
		
		return style.isLeftBorderEnabled() ||
				style.isRightBorderEnabled() ||
				style.isBottomBorderEnabled() ||
				style.isTopBorderEnabled();
	}
	
	private static
	String
	getSupportedFontName(
			String fontName ){
		// Lookup is exact and case-sensitive, so "courier" is not mapped and passes through
		// unchanged.
		if ( supportedFontsInDHTML.containsKey( fontName ) ){
			return (String)supportedFontsInDHTML.get( fontName );
		}
		return fontName;
	}


}
