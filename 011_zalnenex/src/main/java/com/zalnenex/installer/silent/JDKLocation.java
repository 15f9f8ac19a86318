/*
 * Plugs JDKLocationCommon into the silent-mode action framework: getCommon returns
 * JDKLocationCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.JDKLocationCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class JDKLocation extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return JDKLocationCommon.getInstance();
    }
}
