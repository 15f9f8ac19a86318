/*
 * Renders one form row with a drop-down list whose options come from the Entry array. A stored
 * property value selects the matching option; without one, the entries flagged as default are
 * selected. On the repository tab, the trace and authorization fields are omitted.
 */
package com.zalnenex.server.data.jdbc.DescriptionParser;

import com.zalnenex.util.PropertyMap;

import java.io.PrintWriter;

public
class JDBCSelectField extends AbstractJDBCField
{
    /**
     * Options are written in array order.
     */
    private Entry[] entries;
    private static final String TRACE_ENABLED = "traceenabled";
    private static final String USE_AAS_AUTH = "useaasauthorization";
    
    public JDBCSelectField(Entry[] entries)
    {
        this.entries = entries;
    }
    
	public void produceHTMLFragment(PrintWriter out, PropertyMap properties)
	{
        // Don't show TraceEnabled and UseAASAuthorization fields on repository save tab.
        String tabRequest = properties.get("RepositoryTabRequest");
        // With RepositoryTabRequest set, these two identifiers produce no output at all.
        if (tabRequest != null){
			if (identifier.equals(TRACE_ENABLED) || identifier.equals(USE_AAS_AUTH)){
				return;
			}
		}

        String selectedValue = properties.getProperty(identifier);
		produceHTMLForPrompt(out);
		out.println("\t<td>");
		out.print("\t    <select class=\"FormValue\"");
		out.print(" name=\"");
		out.print(identifier);
		out.print("\" id=\"");
		out.print(identifier);
		out.println("\">");
			
        for (int i=0; i < entries.length; i++) {
        	out.print("\t\t<option value=\"");
			// An entry with a null value is written as an empty value attribute.
			if (entries[i].value != null){
            	out.print(entries[i].value);
            }

			out.print("\"");

            // If a value is stored, only options equal to it are selected and defval is ignored.
            // Example: stored "b" with entries a(default) and b selects only b; stored "z" selects
            // none.
            if (selectedValue != null) 
            {
				if (selectedValue.equals(entries[i].value)){
	                out.print(" selected");
				}
            }else if (entries[i].defval){
	        	out.print(" selected");
			}
				
        	out.print(">");
        	out.println(entries[i].description);
        }
		out.println("\t    </select>");
		out.println("\t</td>");
        produceClosingHTML(out);
    }
    
    public void printTo(PrintWriter out, int indent)
    {
        printIndent(out, indent);
        out.print("Select field: ");
        super.printTo(out, indent + 1);
        printIndent(out, indent + 1);
        out.println("Select entries: " + entries.length);
        for (int i=0; i < entries.length; i++) {
            printIndent(out, indent + 1);
            out.print("Desc: [");
            out.print(entries[i].description);
            out.print("]");
            out.println(entries[i].defval ? " default" : "");

            printIndent(out, indent + 2);
            out.print("Value: [");
        	if (entries[i].value == null){
                out.print("<no value>");
            }else {
                out.print(entries[i].value);
            }
        	out.println("]");
        }
    }
    
    /**
     * One option: description is the visible text, value is what is submitted and may be null, and
     * defval marks it as selected when no value is stored.
     */
    public static
    class Entry
    {
        String description;
        String value;
        boolean defval;
        
        public Entry(String desc, String value, boolean defval)
        {
            this.description = desc;
            this.value = value;
            this.defval = defval;
        }
    }

}
