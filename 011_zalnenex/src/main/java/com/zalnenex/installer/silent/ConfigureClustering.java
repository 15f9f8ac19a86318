/*
 * Plugs ConfigureClusteringCommon into the silent-mode action framework: getCommon returns
 * ConfigureClusteringCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ConfigureClusteringCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureClustering extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureClusteringCommon.getInstance();
    }
}
