/*
 * Marks models that name the controller class to attach and accept the controller instance.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.blox.uimodel.core.Controller;

public interface IUsesPeerBasedController {

    public abstract Class getPeerControllerClass();

    public abstract void setController(Controller controller)
        throws Exception;
}
