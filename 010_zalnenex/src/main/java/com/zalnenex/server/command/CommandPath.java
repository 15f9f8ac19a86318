package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

/**
 * This command displays the path to the current object, one element
 * per line; topic elements are marked.
 */
public class CommandPath implements ICommand {
  /**
   * Return the name of the command
   */
  public String getName() {
    return "PATH";
  }

  /**
   * Return the localized description of the command
   */
  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_PATH_DESC");
  }

  /**
   * Return the localized usage syntax of the command
   */
  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_PATH_USAGE");
  }

  /**
   * Returns the command format
   */
  public int getFormat() {
    return 2;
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
    return false;
  }

  /**
   * Searching for partial names
   */
  public boolean allowPartialNames() {
    return true;
  }

  /**
   * Processes request from the specified source. Path prints the path to the
   * current object.
   */
  public void processCommand(Console source, Object[] params, CommandTokenizer tok)
    throws InvalidCommandArgumentException, CommandException 
  {
    // Every path element is printed with its index in params. String elements are topic names and
    // get the [topic] mark, e.g. "1 - Consoles [topic]".
    for (int i=0; i<params.length; i++) {
      source.print( i + " - " + params[i] );
      if (params[i] instanceof String)
        source.println(" [topic]");
      else
        source.println();
    }
  }
}
