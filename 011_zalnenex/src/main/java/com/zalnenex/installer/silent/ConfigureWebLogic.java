/*
 * Plugs ConfigureWebLogicCommon into the silent-mode action framework: getCommon returns
 * ConfigureWebLogicCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ConfigureWebLogicCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureWebLogic extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureWebLogicCommon.getInstance();
    }
}
