/*
 * Plugs the StandAlone ChooseWebServerCommon into the silent-mode action framework: getCommon
 * returns its getInstance() result, and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent.StandAlone;

import com.zalnenex.installer.common.StandAlone.ChooseWebServerCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ChooseWebServer extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ChooseWebServerCommon.getInstance();
    }
}
