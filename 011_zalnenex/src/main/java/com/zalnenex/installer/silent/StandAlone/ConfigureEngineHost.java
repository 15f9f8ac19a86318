/*
 * Plugs the StandAlone ConfigureEngineHostCommon into the silent-mode action framework: getCommon
 * returns its getInstance() result, and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureEngineHostCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureEngineHost extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureEngineHostCommon.getInstance();
    }

}
