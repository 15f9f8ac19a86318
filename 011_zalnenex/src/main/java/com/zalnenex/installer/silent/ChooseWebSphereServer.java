/*
 * Plugs ChooseWebSphereServerCommon into the silent-mode action framework: getCommon returns
 * ChooseWebSphereServerCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ChooseWebSphereServerCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ChooseWebSphereServer extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ChooseWebSphereServerCommon.getInstance();
    }
}
