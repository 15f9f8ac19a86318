// Stand-in for the bridge that reads cube models from the database maker's OLAP metadata catalog; that catalog is not available here.
package com.zalnenex.mdx.cvbridge;

import com.zalnenex.mdx.CubeDefinition;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Converts cube models of the database's OLAP metadata catalog into cube definitions. No
 * database here carries that catalog: a source is never reported as capable, it lists no cube
 * models, and a conversion fails with a message saying so.
 */
public class CubeViewsBridge {

    private Connection mConnection;

    private ArrayList mMessages = new ArrayList();

    public CubeViewsBridge() {
    }

    public CubeViewsBridge(Connection connection) {
        mConnection = connection;
    }

    /** Whether the connected database carries the OLAP metadata catalog. */
    public boolean isCubeViewsEnabled() {
        return false;
    }

    /** The cube models of the catalog. */
    public DB2CubeViewsCubeModel[] getCubes() {
        return new DB2CubeViewsCubeModel[0];
    }

    public CubeDefinition convert(String cubeSchema, String cubeName, boolean useBusinessNames) throws Exception {
        throw unavailable(cubeSchema + "." + cubeName);
    }

    public void convert(String source, String server, String cubeName, CubeDefinition definition, boolean useBusinessNames, boolean withMeasures, boolean withDimensions) throws Exception {
        throw unavailable(cubeName);
    }

    private Exception unavailable(String what) {
        String msg = "The OLAP metadata catalog is not available; cube " + what + " cannot be read from it.";
        mMessages.add(msg);
        return new Exception(msg);
    }

    /** The messages of the last conversion. */
    public ArrayList getMessages() {
        return mMessages;
    }
}
