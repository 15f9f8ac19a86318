/*
 * Groups child entries. Property collection and HTML output are forwarded to each child in array
 * order. Its URL fragment is empty, so children, including constants that would add properties,
 * contribute nothing to the URL through this group.
 */
package com.zalnenex.server.data.jdbc.DescriptionParser;

import com.zalnenex.util.PropertyMap;

import java.io.PrintWriter;

public
class JDBCOptional extends AbstractJDBCEntry
{
    private AbstractJDBCEntry[] entries;
    
    public JDBCOptional(AbstractJDBCEntry[] entries)
    {
        this.entries = entries;
    }
    
    public void getRelevantProperties(PropertyMap target, PropertyMap source, boolean forData)
    {
        for (int i=0; i < entries.length; i++) {
            entries[i].getRelevantProperties(target, source, forData);
        }
    }
    
    public void produceHTMLFragment(PrintWriter out, PropertyMap properties)
    {
        for (int i=0; i < entries.length; i++) {
            entries[i].produceHTMLFragment(out, properties);
        }
    }
    
    /**
     * Deliberately empty: the children's produceURLFragment is never called from here.
     */
    public void produceURLFragment(StringBuffer buffer, PropertyMap properties)
    {
    }
    
    public void printTo(PrintWriter out, int indent)
    {
        printIndent(out, indent);
        out.println("Optional: Entries(" + entries.length + ")");
        // Children are dumped one indent level deeper than the group header.
        for (int i=0; i < entries.length; i++) {
            entries[i].printTo(out, indent+1);
        }
    }
}
