/*
 * Plugs ConfigureConversionUtilityCommon into the silent-mode action framework: getCommon returns
 * ConfigureConversionUtilityCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ConfigureConversionUtilityCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ConfigureConversionUtility extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureConversionUtilityCommon.getInstance();
    }
}
