/*
 * Base class for the named fields of a JDBC connection description. It holds a field's identifier,
 * its prompt label and the prefix and postfix wrapped around its value in a URL. Subclasses build
 * their form rows from the shared pieces here: opening and closing table-row markup and the prompt
 * cell. The URL fragment and the choice of which properties to keep are also supplied here for
 * every field.
 */
package com.zalnenex.server.data.jdbc.DescriptionParser;

import com.zalnenex.util.PropertyMap;

import java.io.PrintWriter;

public abstract
class AbstractJDBCField extends AbstractJDBCEntry
{
    protected String identifier;
    private String prompt, prefix, postfix;
    private boolean include;
    
    private final static String unknown = "<unknown>";
    private final static String empty = "";
    
    
    public AbstractJDBCField()
    {
        // Defaults mean printTo and the prompt cell print "<unknown>" or "" instead of null when a
        // setter was never called.
        identifier = prompt = unknown;
        prefix = postfix = empty;
        include = true;
    }
    
    
    public void setIdentifier(String newValue)
    {
        identifier = newValue;
    }
    
    public void setPrompt(String newValue)
    {
        prompt = newValue;
    }
    
    /**
     * A null argument is ignored, so prefix is never null; getRelevantProperties relies on this
     * when it calls prefix.length().
     */
    public void setPrefix(String newValue)
    {
        if (newValue != null)
            prefix = newValue;
    }
    
    public void setPostfix(String newValue)
    {
        if (newValue != null)
            postfix = newValue;
    }
    
    
    public void printTo(PrintWriter out, int indent)
    {
        out.println("ident: " + identifier);
        printIndent(out, indent);
        out.println("prompt: \"" + prompt + "\"");
        printIndent(out, indent);
        out.println("prefix: \"" + prefix + "\"");
        printIndent(out, indent);
        out.println("postfix: \"" + postfix + "\"");
    }
    
    
    protected static void produceOpeningHTML(PrintWriter out)
    {
        out.println("    <tr>");
    }
    
    protected static void produceClosingHTML(PrintWriter out)
    {
        out.println("    </tr>");
    }
    
    
    protected void produceHTMLForPrompt(PrintWriter out)
    {
        out.print("\t<td class=\"FormLabel\">");
        // The prompt is written as raw markup, not passed through makeHTMLString.
        out.print(prompt);
        out.println("</td>");
    }
    
    
    /**
     * Looks the value up under the identifier and wraps it in prefix and postfix. Example: prefix
     * "host=", value "db1" and postfix ";" give "host=db1;".
     */
    public void produceURLFragment(StringBuffer buffer, PropertyMap properties)
    {
        buffer.append(prefix);
        buffer.append(properties.getProperty(identifier));
        buffer.append(postfix);
    }
    
    public void getRelevantProperties(PropertyMap target, PropertyMap source, boolean forURL)
    {
        String result = source.getProperty(identifier);
        // Nothing is copied when the source has no value or when include is false.
        if (result != null && include){
        	// Outside URL use, a non-empty prefix also becomes a key. Example: identifier "db",
        	// prefix "jdbc:x:" and value "sales" put db=sales and jdbc:x:=sales.
        	if (!forURL && prefix.length() != 0){
       			target.put(identifier, result);
        		target.put(prefix, result);
        	}else {
        		target.put(identifier, result);
        	}
        }
    }

	public boolean getInclude() { return include; }
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case; null or any other text turns
	 * inclusion off.
	 */
	public void setInclude(String newVal) { include = Boolean.valueOf(newVal).booleanValue(); }
}
