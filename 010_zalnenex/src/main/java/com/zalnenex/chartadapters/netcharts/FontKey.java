/*
 * Holds the font name, AWT style and the three locale parts that together identify one cached font
 * lookup. Its fields are set once in the constructor and have no setters. Two keys are equal
 * exactly when the style and all four strings match, and two nulls count as a match.
 */
package com.zalnenex.chartadapters.netcharts;

/*
 * Key for the fontMap cache. Combines the font name, style and the
 * locale parts (language, country, variant) to identify an entry.
 */
public class FontKey
{
    private String name;
    
    private int style;
    
    private String lang;
    
    private String country;
    
    private String variant;
    
    public FontKey( String name, int style, String lang,
        String country, String variant )
    {
        this.name = name;
        this.style = style;
        this.lang = lang;
        this.country = country;
        this.variant = variant;
    }
    
    /*
     * equals
     * 
     * Uses all five member variables to compute equality.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object o )
    {
        if ( this == o )
        {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain FontKey.
        if ( o == null || getClass() != o.getClass() )
        {
            return false;
        }
        
        FontKey fontKey = ( FontKey ) o;
        
        if ( style != fontKey.style )
        {
            return false;
        }
        if ( country != null ? !country.equals( fontKey.country )
            : fontKey.country != null )
        {
            return false;
        }
        if ( lang != null ? !lang.equals( fontKey.lang )
            : fontKey.lang != null )
        {
            return false;
        }
        if ( name != null ? !name.equals( fontKey.name )
            : fontKey.name != null )
        {
            return false;
        }
        if ( variant != null ? !variant.equals( fontKey.variant )
            : fontKey.variant != null )
        {
            return false;
        }
        
        return true;
    }
    
    public int hashCode()
    {
        int result;
        result = ( name != null ? name.hashCode() : 0 );
        // Uses the same five fields as equals, so equal keys always hash alike, and a null string
        // contributes 0. With only style 1 set, the result is 0, then 29*0+1=1, then 29, 841 and
        // 24389.
        result = 29 * result + style;
        result = 29 * result + ( lang != null ? lang.hashCode() : 0 );
        result = 29 * result + ( country != null ? country.hashCode() : 0 );
        result = 29 * result + ( variant != null ? variant.hashCode() : 0 );
        return result;
    }
}
