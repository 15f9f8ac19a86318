package com.zalnenex.installer.actions;

import com.zalnenex.installer.common.ConfigureWebSphereCommon;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.CleanUpCollector;
import com.zalnenex.installer.util.DeleteDirTask;
import com.zalnenex.installer.util.FileUtils;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.ICleanUpTask;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.websphere.ZalnenexScript;
import com.zalnenex.installer.websphere.WSAdminClient;
import com.zerog.ia.api.pub.IAProxy;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

public class ReadWebSphereConfiguration extends ZalnenexAction {

    // shared by all instances; the scripts are extracted only once
    private static String temporaryScriptPath = null;

    /**
     * Main install method
     */
    public void install(InstallerProxy ip) throws InstallException {
        try {
            String profilePath = ConfigureWebSphereCommon.getProfileHome(ip);
            String cell = ip.substitute("$WEBSPHERE_CELL$");
            String node = ip.substitute("$WEBSPHERE_NODE$");
            String server = ip.substitute("$WEBSPHERE_SERVER$");

            // Static, so the script is extracted and the close-and-save cleanup registered once
            // per installer run even if this action runs several times.
            if (temporaryScriptPath == null) {
                //extract the wsadmin scripts to temporary directory
                File scriptDir = FileUtils.createTempDirectory("abx_scripts");
                //add the file to the clean up collector
                CleanUpCollector.addInstall(new DeleteDirTask(scriptDir));
                temporaryScriptPath = scriptDir.getAbsolutePath();
                String scriptFileName = "zalnenex.py";

                // Copy the inquiry script to do the first WSAdmin inquiries
                // Where can I find it? Check the IA variable.
                String zalnenexScriptSource = "/$IA_PROJECT_DIR$/to_pack/bin/" + scriptFileName;
                // The IA variable inside the resource path is resolved by the extraction call
                // against the installer project.
                File installerZalnenexScript = FileUtils.extractResourceToDirectory(zalnenexScriptSource, scriptFileName, scriptDir, ip);
                if (installerZalnenexScript == null) {
                    throw new Exception(LocaleResource.getResource("Global.error.extraction", scriptFileName));
                }//if
                
                // Registered as a cleanup so the wsadmin session is saved and closed at the end of
                // install rather than after each inquiry.
                CleanUpCollector.addInstall(new ICleanUpTask() {
                    public void go(IAProxy ip) throws Exception {
                        WSAdminClient.getWSAdminClient().closeAndSave();
                    }//go
                });
            }//if

            String httpPort = null;
            String portalHome = null;
            String portalSoapPort = null;

            // Running inquiry will need the WSAdmin running first
            WSAdminClient.initialize(profilePath, true);

            // Use the temporary scripts to run the inquiries
            ZalnenexScript.init(temporaryScriptPath);
            ZalnenexScript.setCell(cell);
            ZalnenexScript.setNode(node);
            ZalnenexScript.setServer(server);
            // Cleared so port values from an earlier cell/node/server selection are not reused.
            ZalnenexScript.resetPortNumbers();

            // Now grab some Websphm/WebSphere Portal specific information
            httpPort = ZalnenexScript.getHttpPort();
            portalSoapPort = ZalnenexScript.getSoapPort();
            portalHome = ZalnenexScript.getNodeVariable("WPS_HOME");

            // Store this inquired information to IA variables
            IAVariableStore.setVariable(ip, "$REQUEST_PORT$", httpPort);
            IAVariableStore.setVariable(ip, "$WEBSPHERE_JMX_PORT$", portalSoapPort);
            IAVariableStore.setVariable(ip, "$WEBSPHERE_PORTAL_PATH$", portalHome);
            if (ConfigureWebSphereCommon.isPortal(ip)) {
                IAVariableStore.setVariable(ip, "$Portal$", "true");
            }//if
        }//try
        catch (Exception e) {
            e.printStackTrace();
            Log.getLog().printlnError(e.getMessage());
        }//catch
    }//install


}//ReadWebSphereConfiguration
