// Stand-in for a cube model of the database maker's OLAP metadata catalog.
package com.zalnenex.mdx.cvbridge;

/**
 * A cube model of the OLAP metadata catalog: its schema, name and cubes.
 */
public class DB2CubeViewsCubeModel {

    private String mSchema;

    private String mName;

    private DB2CubeViewsCube[] mCubes;

    public DB2CubeViewsCubeModel(String schema, String name, DB2CubeViewsCube[] cubes) {
        mSchema = schema;
        mName = name;
        mCubes = cubes;
    }

    public String getSchema() {
        return mSchema;
    }

    public String getName() {
        return mName;
    }

    public DB2CubeViewsCube[] getCubes() {
        return mCubes;
    }
}
