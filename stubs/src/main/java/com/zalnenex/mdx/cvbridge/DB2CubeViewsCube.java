// Stand-in for a cube of the database maker's OLAP metadata catalog.
package com.zalnenex.mdx.cvbridge;

/**
 * A cube of a cube model of the OLAP metadata catalog.
 */
public class DB2CubeViewsCube {

    private String mSchema;

    private String mName;

    public DB2CubeViewsCube(String schema, String name) {
        mSchema = schema;
        mName = name;
    }

    public String getSchema() {
        return mSchema;
    }

    public String getName() {
        return mName;
    }
}
