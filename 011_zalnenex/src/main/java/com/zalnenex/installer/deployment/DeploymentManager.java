package com.zalnenex.installer.deployment;

import com.zalnenex.util.TextFormat;
import com.zalnenex.installer.websphere.WSAdminClient;

public class DeploymentManager {

  private static boolean require_save = false;

  public DeploymentManager() {
  }

  public static boolean isRequire_save() {
    return require_save;
  }

  public static void setRequire_save(boolean require_save) {
    DeploymentManager.require_save = require_save;
  }

  private static void usage() {
    System.out.println(ResourceManager.getResource("deployer.usage"));
  }

  public static void main(String[] args) {
    // Options come as flag/value pairs, so an odd count cannot be parsed.
    if (args.length % 2 != 0) {
      usage();
      return;
    }
    String[] optionList = { "-conntype", "-username", "-password" };
    String[] listValues = new String[optionList.length];
    for (int i = 0; i < args.length; i += 2) {
      for (int j = 0; j < optionList.length; j++) {
        // Unknown flags are skipped; a repeated flag keeps its last value.
        if (args[i].equals(optionList[j])) {
          listValues[j] = args[i + 1];
        }
      }
    }
    if (listValues[0] == null) {//by default conntype is soap
      listValues[0] = "SOAP";
    }
    // Any connection type but NONE needs both a username and a password.
    if (!listValues[0].equals("NONE") && // if conntype is not none then it requires a username and a password
            (listValues[1] == null || listValues[2] == null)) {
      usage();
      return;
    }
    // Rebuilds only the given options, e.g. "-conntype SOAP -username u -password p ".
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < optionList.length; i++) {
      if (listValues[i] != null) {
        sb.append(optionList[i]);
        sb.append(" ");
        sb.append(listValues[i]);
        sb.append(" ");
      }
    }
    // set the global command line args
    WSAdminClient.setCmdLineArgs(sb.toString());

    MenuController controller = new MenuController();
    controller.init(new MainMenu(controller));

    // Backslashes in the zalnenex.dir property become forward slashes before use.
    CurrentConfiguration.setInstallDir(TextFormat.replace(System.getProperty("zalnenex.dir"),"\\\\","/"));
    // here the menu will actually run and keep running until the user
    // chooses to exit
    controller.doWork();

    try {
      // After the menu ends, only a session marked as changed asks whether to save; any other
      // answer discards the changes.
      if (isRequire_save()) {
        controller.println(ResourceManager.getResource("deployer.conroller.savechanges"));
        String saveChangesInput = controller.readLine().trim().toLowerCase();
        if (saveChangesInput.equals("y") || saveChangesInput.equals("yes")) {
          // save changes
          WSAdminClient.getWSAdminClient().closeAndSave();
        } else {
          WSAdminClient.getWSAdminClient().closeWithoutSaving();
        }
      } else {
        // the WSAdminClient may not exist; only close it if it does
        if (WSAdminClient.getWSAdminClient() != null) {
          WSAdminClient.getWSAdminClient().closeWithoutSaving();
        }
      }
    } catch (Exception e) {
      // At this point it doesn't matter
    }
  }

}
