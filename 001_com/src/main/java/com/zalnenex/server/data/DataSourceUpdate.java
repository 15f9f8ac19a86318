/*
 * Walks every data source held by the data manager service and brings each one up to date inside
 * its own batch update. It swaps known old adapter names for new ones from two fixed tables, one
 * for relational and one for multidimensional sources. It also resets a source's name to its
 * primary name when the source's stored "Version" property differs from the data manager's current
 * version. Any failure other than a missing data manager is wrapped in an UpdateException.
 */
package com.zalnenex.server.data;

import com.zalnenex.server.application.UpdateCommand;
import com.zalnenex.server.application.UpdateException;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.NotFoundException;

import java.util.HashMap;

public class DataSourceUpdate implements UpdateCommand {

    public void processCommand(String[] args) throws UpdateException {
        try {
            HashMap rdMap = getDataSourceAdapterMappings();
            HashMap mdbMap = getMDBDataSourceAdapterMappings();
            DataManager dm = null;
            try {
                // A missing data manager service is not treated as an error: the command returns
                // with no source touched.
                dm = (DataManager) ServiceManager.getServiceManager().getService(ServiceManager.SVC_DATAMGR);
            }
            catch (NotFoundException nfe) {
                // The data manager is not available
                return;
            }
            DataSource[] dss = dm.getDataSources();
            int dss_size = dss.length;
            String version = dm.getVersion().toString();
            Object oldVersion = null;

            for (int i = 0; i < dss_size; i++) {
                boolean changed = false;
                DataSource ds =dss[i];
                try {
                    ds.beginBatchUpdate();
                    // adapter type 1 is relational, 0 is multidimensional
                    if (ds.getAdapterType() == DataSource.TYPE_RDB) {
                        // Lookup is by the current adapter name; names absent from the table give
                        // null and leave the adapter as it is.
                        String newAdapterName = (String) rdMap.get(ds.getAdapterName());
                        if (newAdapterName != null) {
                            ds.setAdapterName(newAdapterName);
                            changed = true;
                        }
                    }
                    else if (ds.getAdapterType() == DataSource.TYPE_MDB) {
                        String newAdapterName = (String) mdbMap.get(ds.getAdapterName());
                        if (newAdapterName != null) {
                            ds.setAdapterName(newAdapterName);
                            changed = true;
                        }
                    }
                    // A source with no "Version" property yields null here, which never equals the
                    // version string, so it is also renamed.
                    oldVersion = ds.getObjectProperties().get("Version");
                    if (!(version.equals(oldVersion))) {
                        ds.setName(ds.getPrimaryName());
                        changed = true;
                    }
                }
                finally {
                    // Runs in finally so every batch begun above is closed even if a step throws,
                    // with the flag telling it whether anything was modified.
                    ds.endBatchUpdate(changed);
                }
            }
        }
        catch (Exception e) {
            throw new UpdateException(e);
        }
    }

    private HashMap getDataSourceAdapterMappings() {
        HashMap adapterNameMap = new HashMap();
        adapterNameMap.put("WebLogic MS-SQL Server Driver", "Microsoft SQL Server Driver");
        adapterNameMap.put("Oracle Type 4 Driver", "Oracle Driver");
        return adapterNameMap;
    }

    private HashMap getMDBDataSourceAdapterMappings() {
        HashMap adapterNameMap = new HashMap();
        adapterNameMap.put("IBM DB2 OLAP Server", "Hyperion Essbase Adapter");
        adapterNameMap.put("IBM DB2 OLAP Server Deployment Services", "Hyperion Essbase Deployment Services");
        return adapterNameMap;
    }
}
