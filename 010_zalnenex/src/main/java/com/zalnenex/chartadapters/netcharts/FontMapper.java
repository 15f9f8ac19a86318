/*
 * Maps a logical font name, AWT style and locale to a physical font name read from chartfonts.xml,
 * and caches each answer in a synchronized static map keyed by FontKey. On a cache miss,
 * getMappedFont loads the XML document and runs a four-step locale fallback over its locale
 * elements. A document injected for tests takes precedence; otherwise the document is held only
 * weakly, so the garbage collector may clear it and force a reread. Inside a matching locale
 * element, getFontName prefers an entry whose style attribute matches and otherwise takes the
 * first entry with no style. All state is static and shared by every caller.
 */
package com.zalnenex.chartadapters.netcharts;

import com.zalnenex.server.file.FileManager;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.XmlFile;

import java.awt.Font;
import java.io.BufferedReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FontMapper
{
    // Cache of FontKey -> physical font name
    private static Map fontMap = Collections.synchronizedMap( new HashMap() );
    
    /**
     * Read from the "servers" area through FileManager.
     */
    private static final String CHARTFONTS_XML = "chartfonts.xml";
    
    // Font XML Doc
    private static WeakReference chartFontsRef;
    
    // Document injected by tests
    private static Document mockDoc;
    
    /**
     * Once a non-null document is set, getFontsDoc returns it and never reads the file.
     */
    public static void setMockFonts( Document doc )
    {
        mockDoc = doc;
    }
    
    private static Document getFontsDoc()
    {
        // Test hook:
        if ( mockDoc != null )
            return mockDoc;
        
        Document doc = null;
        // The weak reference may be cleared at any time, and then the file is read and parsed
        // again.
        if ( chartFontsRef != null && chartFontsRef.get() != null )
        {
            doc = ( Document ) chartFontsRef.get();
        }
        else
        {
            try
            {
                BufferedReader reader = FileManager.getFileManager()
                    .getReadTextFileRequest( "servers", CHARTFONTS_XML )
                    .readFileAsBufferedReader();
                
                XmlFile xmlfile = new XmlFile();
                xmlfile.setXmlReader( reader );
                doc = xmlfile.getDocument();
            }
            catch ( FileException e )
            {
                // A read failure is reported as an error message and leaves doc null, so the
                // caller falls back to the logical name.
                Message msg = new Message( Message.ERROR, "FontMapper", -12110,
                    new String[]
                    { CHARTFONTS_XML }, e );
                msg.send();
            }
        }
        // The reference is replaced on every call that does not use the test document, even when
        // doc is null; a null document then makes get() return null, so the next call retries the
        // read.
        chartFontsRef = new WeakReference( doc );
        return doc;
    }
    
    public static String MONOSPACED = "Monospaced";
    
    public static String SANSSERIF = "SansSerif";
    
    public static String SERIF = "Serif";
    
    public static String DIALOG = "Dialog";
    
    public static String DIALOGINPUT = "DialogInput";
    
    public static String PLAIN = "Plain";
    
    public static String BOLD = "Bold";
    
    public static String ITALIC = "Italic";
    
    public static String BOLDITALIC = "BoldItalic";
    
    // Takes a logical font name and returns a physical font
    public static String getMappedFont( String fontName, int style,
        Locale locale )
    {
        // Try a cached lookup first.
        String lang = ( locale == null ) ? null : locale.getLanguage();
        String country = ( locale == null ) ? null : locale.getCountry();
        String variant = ( locale == null ) ? null : locale.getVariant();
        FontKey key = new FontKey( fontName, style, lang, country, variant );
        // The key includes language, country and variant, so the same font under different locales
        // is cached separately.
        String result = ( fontMap == null ) ? null : ( String ) fontMap
            .get( key );
        if ( result != null )
        {
            return result;
        }
        
        // When no document is available, the logical name is returned without being cached, so
        // later calls try loading the file again.
        Document doc = getFontsDoc();
        
        // if we could not get the fonts, resort to default...
        if ( doc == null )
            result = fontName;
        else
        {
            // Lookup and cache the result and return the font
            result = lookupFont( doc, fontName, style, locale );
            // Only results found through the document are cached; lookupFont falls back to
            // fontName, so a name missing from the file is cached as itself.
            fontMap.put( key, result );
        }
        return result;
    }
    
    private static String lookupFont( NodeList localeNodes, String fontName,
        int style, String lang, String country, String variant )
    {
        
        String result = null;
        
        // The scan stops at the first locale element that both matches and yields a name; a
        // matching element with no entry for this font lets the scan continue.
        for ( int i = 0; i < localeNodes.getLength() && result == null; i++ )
        {
            Element locEl = ( Element ) localeNodes.item( i );
            if ( matchNode( locEl, lang, country, variant ) )
            {
                result = getFontName( locEl, fontName, style );
            }
        }
        return result;
    }
    
    private static boolean matchNode( Element localeEl, String lang,
        String country, String variant )
    {
        
        // Language matching
        String nodeLang = localeEl.getAttribute( "language" );
        // A non-null criterion needs a case-insensitive match with the attribute. A null criterion
        // needs the attribute to be empty, which DOM getAttribute returns for an absent attribute.
        // Locale.getCountry() returns "" for a locale with no country, and "" only matches an
        // empty attribute.
        if ( lang != null )
        {
            if ( nodeLang == null )
                return false; // node specifies no language, but we were
            // looking for one...
            if ( !nodeLang.equalsIgnoreCase( lang ) )
                return false;
        }
        else
        {
            if ( nodeLang.length() > 0 )
                return false; // we're looking for no language, but node has
            // one specified
        }
        // Country Matching
        String nodeCountry = localeEl.getAttribute( "country" );
        if ( country != null )
        {
            if ( nodeCountry == null )
                return false; // node specifies no country, but we were looking
            // for one...
            if ( !nodeCountry.equalsIgnoreCase( country ) )
                return false;
        }
        else
        {
            if ( nodeCountry.length() > 0 )
                return false; // we're looking for no country, but node has one
            // specified
        }
        // Variant matching
        String nodeVariant = localeEl.getAttribute( "variant" );
        if ( variant != null )
        {
            if ( nodeVariant == null )
                return false; // node specifies no variant, but we were looking
            // for one...
            if ( !nodeVariant.equalsIgnoreCase( variant ) )
                return false;
        }
        else
        {
            if ( nodeVariant.length() > 0 )
                return false; // we're looking for no variant, but node has one
            // specified
        }
        return true;
    }
    
    /**
     * Font.PLAIN is 0, BOLD 1, ITALIC 2 and BOLD|ITALIC 3; any other value is treated as Plain.
     */
    private static String getStyle( int nStyle )
    {
        switch ( nStyle )
        {
        case Font.BOLD:
            return BOLD;
        case Font.ITALIC:
            return ITALIC;
        case Font.BOLD | Font.ITALIC:
            return BOLDITALIC;
        case Font.PLAIN:
        default:
            return PLAIN;
        }
    }
    
    private static String getFontName( Element localeEl, String fontName,
        int style )
    {
        // Elements are looked up by the logical font name as tag name, among all descendants of
        // the locale element.
        NodeList styleEls = localeEl.getElementsByTagName( fontName );
        String result = null;
        if ( styleEls != null )
        {
            for ( int i = 0; i < styleEls.getLength(); i++ )
            {
                Element styleEl = ( Element ) styleEls.item( i );
                String styleName = styleEl.getAttribute( "style" );
                // A styled entry whose style matches overwrites any earlier result, while a
                // styleless entry only fills an empty result. A style match therefore wins over
                // styleless entries, and among several style matches the last one wins.
                if ( styleName == null || styleName.length() <= 0 )
                {
                    // just choose the first styleless name
                    if ( result == null )
                    {
                        // The physical name is the value of the element's first child node.
                        result = styleEls.item( i ).getFirstChild()
                            .getNodeValue();
                    }
                }
                else
                {
                    if ( styleName.equalsIgnoreCase( getStyle( style ) ) )
                    {
                        result = styleEls.item( i ).getFirstChild()
                            .getNodeValue();
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * The fallback narrows the locale step by step. For fr_CA_X it tries fr/CA/X, then fr/CA, then
     * fr alone, and then a locale element whose language is DEFAULT and which has no country or
     * variant. The first step that yields a name ends the search.
     */
    private static String lookupFont( Document doc, String fontName, int style,
        Locale locale )
    {
        
        NodeList localeNodes = doc.getElementsByTagName( "locale" );
        String result = null;
        
        String lang = ( locale == null ) ? null : locale.getLanguage();
        String country = ( locale == null ) ? null : locale.getCountry();
        
        // Most  specific
        result = lookupFont( localeNodes, fontName, style, lang, country,
            ( locale == null ) ? null : locale.getVariant() );
        
        if ( result == null )
        {
            // Lang and country only
            result = lookupFont( localeNodes, fontName, style, lang, country,
                null );
        }
        
        if ( result == null )
        {
            // Lang only
            result = lookupFont( localeNodes, fontName, style, lang, null,
                null );
        }
        
        if ( result == null )
        {
            // Default
            result = lookupFont( localeNodes, fontName, style, "DEFAULT", null,
                null );
        }
        
        // When no step finds an entry, the logical name itself is returned; for example, an
        // unlisted "Serif" maps to "Serif".
        if ( result == null )
            result = fontName;
        return result;
        
    }
    
}
