/*
 * Subclasses supply a common panel through getCommon(), which install calls once to check
 * selection and again to validate it.
 */
package com.zalnenex.installer.internal.silent;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.util.Log;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

public abstract class AbstractSilentAction extends ZalnenexAction {
    /**
     * Validates the common panel settings when the panel is selected;
     * any failure is only logged.
     */
    @Override
    public void install(InstallerProxy ip) throws InstallException {
        try {
            if (getCommon().isSelected(ip)) {
                getCommon().validate(ip);
            }
        } catch (Exception e) {
            // Catching Exception here means a validation failure never aborts the install step,
            // despite the declared InstallException.
            Log.getLog().printStackTrace(e);
        }
    }
    
    public abstract ZalnenexCommonPanel getCommon();
}
