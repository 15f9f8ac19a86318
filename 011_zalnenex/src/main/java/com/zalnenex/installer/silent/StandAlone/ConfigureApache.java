/*
 * Plugs the StandAlone ConfigureApacheCommon into the silent-mode action framework: getCommon
 * returns its getInstance() result, and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureApacheCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureApache extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureApacheCommon.getInstance();
    }
}
