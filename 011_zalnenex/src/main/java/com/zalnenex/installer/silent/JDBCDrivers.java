/*
 * Plugs JDBCDriversCommon into the silent-mode action framework: getCommon returns
 * JDBCDriversCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.JDBCDriversCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class JDBCDrivers extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return JDBCDriversCommon.getInstance();
    }
}
