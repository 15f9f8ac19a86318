/*
 * Plugs the StandAlone ConfigureAASCommon, not the one in the common package, into the silent-mode
 * action framework through getCommon, with no logic of its own.
 */
package com.zalnenex.installer.silent.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureAASCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureAAS extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureAASCommon.getInstance();
    }
}
