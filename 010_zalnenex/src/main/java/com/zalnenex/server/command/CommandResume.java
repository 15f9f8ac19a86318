package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;

/**
 * This command resumes a previously paused service. Only services
 * in ServiceManager can be paused and resumed.
 */
public class CommandResume implements ICommand {
  /**
   * Return the name of the command
   */
  public String getName() {
    return "RESUME";
  }

  /**
   * Return the localized description of the command
   */
  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_RESUME_DESC");
  }

  /**
   * Return the localized usage syntax of the command
   */
  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_RESUME_USAGE");
  }

  /**
   * Returns the command format
   */
  public int getFormat() {
    return 4;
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
    return true;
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
   * Processes request from the specified source. Resumes the service
   * given in params[0].
   */
  public void processCommand(Console source, Object[] params, CommandTokenizer tok)
    throws InvalidCommandArgumentException, CommandException 
  {
    // params[0] must be an IService. Any exception, including one from a missing or wrong
    // params[0], is sent as an INTERNAL message and not thrown back to the console.
    ServiceManager mgr = ServiceManager.getServiceManager();
    try {
      mgr.resumeService((IService)params[0]);
    } catch ( Exception ex ) {
      new Message( Message.INTERNAL, "CommandResume.proccessCommand", ex ).send();
    }
  }
}
