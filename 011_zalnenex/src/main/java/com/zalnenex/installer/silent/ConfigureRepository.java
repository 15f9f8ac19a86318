/*
 * Plugs ConfigureRepositoryCommon into the silent-mode action framework: getCommon returns
 * ConfigureRepositoryCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ConfigureRepositoryCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureRepository extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureRepositoryCommon.getInstance();
    }
}
