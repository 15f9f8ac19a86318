/*
 * Plugs InstallLocationCommon into the silent-mode action framework: getCommon returns
 * InstallLocationCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.InstallLocationCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class InstallLocation extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return InstallLocationCommon.getInstance();
    }
}
