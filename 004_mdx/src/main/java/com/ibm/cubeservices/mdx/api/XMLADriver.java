/*
 * Opens an XMLA connection for a named cubing data source. It lists the data sources from a new
 * MDXDriver, takes the first one whose name equals the argument exactly, and wraps it in an
 * XMLAConnection; an unmatched name raises a plain Exception.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.xmla.api.XMLAConnection;

public class XMLADriver {
        
    public XMLADriver() {
    }

    public IConnection getConnection(String cubeSvrDataSourceName)
        throws Exception {
        MDXDriver driver = new MDXDriver();
        IDataSource[] dataSources = driver.getDataSources();
        IDataSource dataSource = null;
        for (int i = 0; i < dataSources.length; i++) {
            if (dataSources[i].getName().equals(cubeSvrDataSourceName)) {
                dataSource = dataSources[i]; break;
            }
        }
        if (dataSource == null) {
            throw new Exception(cubeSvrDataSourceName + " is not a cubing engine data source.");
        }
        return new XMLAConnection(dataSource);
    }
}
