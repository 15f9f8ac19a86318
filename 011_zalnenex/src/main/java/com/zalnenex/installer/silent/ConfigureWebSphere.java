/*
 * Plugs ConfigureWebSphereCommon into the silent-mode action framework: getCommon returns
 * ConfigureWebSphereCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ConfigureWebSphereCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureWebSphere extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureWebSphereCommon.getInstance();
    }
}
