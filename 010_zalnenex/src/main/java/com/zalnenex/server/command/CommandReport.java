package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;

import java.util.HashMap;

/**
 * This command sets the message level that server console should print.
 */
public class CommandReport implements ICommand {
  /**
   * Map from message type names to message levels
   */
  static private HashMap msgLevels = new HashMap();

  static {
    // Maps the type names for levels 1 to 8; level 0 is matched by name in processCommand instead.
    // A level with no type name exits the JVM while this class is loading.
    for (int i=0; i <= 8; i++) {
      if ( i != 0 ) {
        if (Message.getTypeName(i) == null) {
          System.err.println("Zalnenex internal inconsistency: Type name for " +i+ " is unknown.");
          System.exit(1);
        }
        msgLevels.put(Message.getTypeName(i), new Integer(i));
      }
    }
  }

  /**
   * Return the name of the command
   */
  public String getName() {
    return "REPORT";
  }

  /**
   * Return the localized description of the command
   */
  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_REPORT_DESC");
  }

  /**
   * Return the localized usage syntax of the command
   */
  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_REPORT_USAGE");
  }

  /**
   * Returns the command format
   */
  public int getFormat() {
    return 1;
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
   * Processes request from the specified source. Sets the console's message
   * level if one is given and prints the current level.
   * @exception InvalidCommandArgumentException if the specified level is invalid
   */
  public void processCommand(Console source, Object[] params, CommandTokenizer tok)
    throws InvalidCommandArgumentException, CommandException 
  {

    // check to see if user specified a report level

    if ( tok.hasMoreTokens() ) {
      Integer level = null;
      // The name for level 0 must match the whole rest of the line, ignoring case. It is never
      // matched as a partial name through findMatch.
      if ( !tok.remainder().equalsIgnoreCase(Message.getTypeName(0)) ) {
        level = (Integer)Command.findMatch( msgLevels, tok, true );

        if ( level == null ) {
          throw new InvalidCommandArgumentException(-134);
        }
      } else {
        level = 0;
      }

      source.setMessageLevel(level.intValue());

    }

    // Printed whether or not a level was set, so REPORT with no argument only shows the current
    // level.
    source.printMessage( 107, new Object[]{ Message.getTypeName(source.getMessageLevel()) } );

  }
}
