/*
 * Renders one form row with a text or password input for a field. When the RepositoryTabRequest
 * property is set, it shows the stored value as read-only text instead. In that mode, the
 * row-limit, column-limit, prefetch and password fields are left out entirely.
 */
package com.zalnenex.server.data.jdbc.DescriptionParser;

import com.zalnenex.util.PropertyMap;

import java.io.PrintWriter;

public
class JDBCEditField extends AbstractJDBCField
{
    private int width;
    private boolean hidden;
    /**
     * Index into fieldtype_names; it is used only to label the field in printTo.
     */
    private int fieldtype;
    private String defvalue = null;
    private static final String MAX_ROW_IDENT = "maxrows";
    public static final String MAX_COL_IDENT = "maxcols";
    private static final String DEFAULT_ROW_IDENT = "defaultRowPrefetch";
    private static final String PASSWORD_IDENT = "password";
    
    private final static String[] fieldtype_names =
    { "ANY_TEXT", "NUMERIC", "IDENTIFIER", "QUAL_IDENT", "ANY_NOSPACE" };


    public JDBCEditField(int width, boolean hidden, int fieldtype, String defvalue)
    {
        this.width = width;
        this.hidden = hidden;
        this.fieldtype = fieldtype;
        this.defvalue = defvalue;
    }
    
    public void produceHTMLFragment(PrintWriter out, PropertyMap properties)
    {
        String value = null;
        // Don't show Rowcount field on repository save tab.
        String tabRequest = properties.get("RepositoryTabRequest");
        // On the repository tab these four identifiers produce no output at all, not even an empty
        // row.
        if (tabRequest != null){
			if (identifier.equals(DEFAULT_ROW_IDENT) || identifier.equals(MAX_ROW_IDENT)
				|| identifier.equals(MAX_COL_IDENT) || identifier.equals(PASSWORD_IDENT)){
				return;
			}
		}
        produceOpeningHTML(out);
        produceHTMLForPrompt(out);
        // Editable mode: an input element named and identified by the field identifier.
        if (tabRequest == null){
			out.println("\t<td>");
			out.print("\t    <input class=\"FormValue\" type=");
			// hidden selects type=password so the browser masks what is typed.
			if (hidden){
            	out.print("password");
			}else {
				out.print("text");
			}
			out.print(" name=\"");
			out.print(identifier);
			out.print("\" id=\"");
			out.print(identifier);
			out.print("\" size=" + width);
            value = properties.getProperty(identifier);
            // Precedence: a non-empty current value wins, then a non-empty defvalue, else no value
            // attribute. Example: property "" and defvalue "10" give value="10".
            if (value != null && value.length() > 0)
            {
                out.print(" value=\"");
                // Escaping keeps a quote inside the value from closing the attribute early.
                out.print(makeHTMLString (value));
                out.print("\"");
            }
            else if (defvalue != null && defvalue.length() > 0){
                out.print(" value=\"");
                out.print(makeHTMLString (defvalue));
                out.print("\"");
            	
            }            
            out.println(">");
        }else {
            // Read-only mode: a missing value reaches PrintWriter.print as a null String, which
            // prints "null".
            value = properties.getProperty(identifier);
            out.println("\t<td class=\"FormValue\">");
			out.print(value != null ? makeHTMLString(value) : value);
        }        
        out.println("\t</td>");
        produceClosingHTML(out);
    }
    
    public void printTo(PrintWriter out, int indent)
    {
        printIndent(out, indent);
        out.print("Edit field: ");
        super.printTo(out, indent + 1);
        printIndent(out, indent + 1);
        out.println("width: " + width + ", hidden: " + hidden + ", " + getFieldType());
    }
    
    
    private String getFieldType()
    {
        // An index outside the names table is shown as "<?n?>", for example "<?7?>".
        return 0 <= fieldtype && fieldtype < fieldtype_names.length
               ? fieldtype_names[fieldtype]
               : new String("<?" + fieldtype + "?>");
    }
    
}
