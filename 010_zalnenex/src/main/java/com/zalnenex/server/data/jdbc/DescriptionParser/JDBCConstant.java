/*
 * A fixed key/value pair from the description. It renders no HTML and only writes itself into
 * property maps.
 */
package com.zalnenex.server.data.jdbc.DescriptionParser;

import com.zalnenex.util.PropertyMap;

import java.io.PrintWriter;

public
class JDBCConstant extends AbstractJDBCEntry
{
    private String key;
    private String value;

    public JDBCConstant(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public void produceHTMLFragment(PrintWriter out, PropertyMap properties)
    {
    }

    /**
     * Writes into the caller's properties map, not into the buffer, so entries processed after it
     * in the same pass can read the constant.
     */
    public void produceURLFragment(StringBuffer buffer, PropertyMap properties)
    {
        /* Need to add the default value to the properties! */
        properties.put(key, value);
    }

    /**
     * Always added, whatever the source holds and whatever forData is.
     */
    public void getRelevantProperties(PropertyMap target, PropertyMap source, boolean forData)
    {
        /* Need to add the default value to the properties! */
        target.put(key, value);
    }

    public void printTo(PrintWriter out, int indent)
    {
        printIndent(out, indent);
        out.print("Constant: key=[");
        out.print(key);
        out.print("]");
        // A constant may have a null value; the dump then shows only the key.
        if (value != null) {
            out.print(", value=[");
            out.print(value);
            out.print("]");
        }
        out.println();
    }
}
