/*
 * Plugs ConfigureWebLogicPasswordCommon into the silent-mode action framework: getCommon returns
 * ConfigureWebLogicPasswordCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ConfigureWebLogicPasswordCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureWebLogicPassword extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureWebLogicPasswordCommon.getInstance();
    }
}
