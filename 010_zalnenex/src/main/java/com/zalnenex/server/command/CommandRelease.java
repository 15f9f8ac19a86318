package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.console.ConsoleManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;

/**
 * This command terminates the current connection.
 */
public class CommandRelease implements ICommand {
  /**
   * Return the name of the command
   */
  public String getName() {
    return "RELEASE";
  }

  /**
   * Return the localized description of the command
   */
  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_RELEASE_DESC");
  }

  /**
   * Return the localized usage syntax of the command
   */
  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_RELEASE_USAGE");
  }

  /**
   * Returns the command format
   */
  public int getFormat() {
    return 0;
  }		

  /**
   * Specifies if command can be executed in remote consoles
   */
  public boolean isRemoteAllowed() {
    return true;
  }

  /**
   * Specifies if command can be executed by local consoles
   */
  public boolean isLocalAllowed() {
    // Only remote consoles may issue RELEASE.
    return false;
  }

  /**
   * Specifies if command can be displayed on HELP
   */
  public boolean isVisible() {
    return true;
  }

  /**
   * Searching for partial names
   */
  public boolean allowPartialNames() {
    return true;
  }

  /**
   * Processes request from the specified source. Since there is only one
   * release command type, we ignore the parameters passed and always
   * treat command as a close of current connection.
   */
  public void processCommand(Console source, Object[] params, CommandTokenizer tok)
    throws InvalidCommandArgumentException, CommandException 
  {
    try {

      ConsoleManager mgr = (ConsoleManager)
        ServiceManager.getService(ServiceManager.SVC_CONMGR, null);
      // The console that issued the command is the one stopped; params and remaining tokens are
      // not used.
      mgr.stopConsole(source);

    } catch ( Exception e ) {

      // A failure in the lookup or the stop ends up here and is not rethrown, so the command
      // returns normally.
      new Message( Message.INTERNAL, this.getClass().getName(), e );

    }
  }
}
