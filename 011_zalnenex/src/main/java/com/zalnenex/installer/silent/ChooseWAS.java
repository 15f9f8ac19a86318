/*
 * Plugs ChooseWASCommon into the silent-mode action framework: getCommon returns
 * ChooseWASCommon.getInstance(), and the class adds no logic of its own.
 */
package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ChooseWASCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

public class ChooseWAS extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ChooseWASCommon.getInstance();
    }
}
