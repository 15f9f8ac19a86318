package com.zalnenex.installer.silent;

import com.zalnenex.installer.common.ConfigureAASCommon;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.silent.AbstractSilentAction;

/**
 * Silent-mode step that runs the shared ConfigureAASCommon logic in
 * com.zalnenex.installer.common.
 */
public class ConfigureAAS extends AbstractSilentAction {
    public ZalnenexCommonPanel getCommon() {
        return ConfigureAASCommon.getInstance();
    }
}
