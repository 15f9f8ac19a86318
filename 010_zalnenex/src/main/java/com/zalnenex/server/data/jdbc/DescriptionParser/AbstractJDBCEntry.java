package com.zalnenex.server.data.jdbc.DescriptionParser;

import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;

import java.io.PrintWriter;

public abstract
class AbstractJDBCEntry 
{
    public abstract void produceHTMLFragment(PrintWriter out, PropertyMap properties);
    public abstract void produceURLFragment(StringBuffer buffer, PropertyMap properties);
    
    /**
     * Entries that contribute no properties inherit this no-op.
     */
    public void getRelevantProperties(PropertyMap target, PropertyMap source, boolean forData)
    {
        /* do nothing */
    }

    public abstract void printTo(PrintWriter out, int indent);

    protected static void printIndent(PrintWriter out, int indent)
    {
        // Prints four spaces per level; zero or a negative indent prints nothing.
        while (--indent >= 0)
	    out.print("    ");
    }
    
    /**
     * Take a String and HTML-escape it.
	 * Escapes the following characters: & > < \"
     */
	public static String makeHTMLString (String source) {
		// Ampersands are replaced first; doing it later would turn the entities produced for the
		// other characters into "&amp;gt;" and similar double escapes.
		String dest = TextFormat.replace(source, "&", "&amp;");
		dest = TextFormat.replace(dest, ">", "&gt;");
		dest = TextFormat.replace(dest, "<", "&lt;");
		dest = TextFormat.replace(dest, "\"", "&quot;");
		return dest;
	}
}
