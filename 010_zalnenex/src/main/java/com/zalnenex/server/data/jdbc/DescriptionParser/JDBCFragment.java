/*
 * A literal piece of URL text. It adds nothing to HTML or to the properties and appends frag
 * verbatim when the URL is built.
 */
package com.zalnenex.server.data.jdbc.DescriptionParser;

import com.zalnenex.util.PropertyMap;

import java.io.PrintWriter;

public
class JDBCFragment extends AbstractJDBCEntry
{
    private String frag;

    public JDBCFragment(String frag)
    {
        this.frag = frag;
    }

    public void produceHTMLFragment(PrintWriter out, PropertyMap properties)
    {
    }

    public void produceURLFragment(StringBuffer buffer, PropertyMap properties)
    {
        buffer.append(frag);
    }

    public void printTo(PrintWriter out, int indent)
    {
        printIndent(out, indent);
        out.println("Fragment: \"" + frag + "\"");
    }
}
