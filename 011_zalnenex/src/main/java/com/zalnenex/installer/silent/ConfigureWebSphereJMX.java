/*
 * Plugs ConfigureWebSphereJMXCommon into the silent-mode action framework: getCommon returns
 * ConfigureWebSphereJMXCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ConfigureWebSphereJMXCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureWebSphereJMX extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureWebSphereJMXCommon.getInstance();
    }
}
