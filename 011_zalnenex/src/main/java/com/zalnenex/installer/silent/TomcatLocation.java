/*
 * Plugs TomcatLocationCommon into the silent-mode action framework: getCommon returns
 * TomcatLocationCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.TomcatLocationCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class TomcatLocation extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return TomcatLocationCommon.getInstance();
    }
}
