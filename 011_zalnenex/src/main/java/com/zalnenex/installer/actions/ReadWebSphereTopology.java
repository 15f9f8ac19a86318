/*
 * Installer action whose install step delegates to
 * ChooseWebSphereServerCommon.determineWebSphereTopology and prints any exception's stack trace
 * instead of failing the install.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.common.ChooseWebSphereServerCommon;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

public class ReadWebSphereTopology extends ZalnenexAction  {

    public void install(InstallerProxy ip) throws InstallException {
        try {
            ChooseWebSphereServerCommon.determineWebSphereTopology(ip);
        }//try
        catch (Exception e) { e.printStackTrace();}
    }//install

}//ReadWebSphereTopology
