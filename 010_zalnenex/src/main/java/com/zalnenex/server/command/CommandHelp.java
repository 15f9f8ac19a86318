/*
 * Runs the HELP verb. With an argument, it looks up that command in Command.commandMap and prints
 * its name, usage and description. Without one, it prints each command in Command.commandTable as
 * an aligned name and description list. Both paths show a command only if it is visible and
 * allowed on the kind of console in use.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.TextFormat;

/**
 * Command used to display the commands available and their uses. Command Verb is "help".
 * @see     com.zalnenex.server.command.Command
 * @see     com.zalnenex.server.command.ICommand
 * @see     com.zalnenex.server.IControl
 */
public class CommandHelp implements ICommand {
    public String getName () {
        return "HELP";
    }

    public String getDescription () {
        return ZalneNex.getDefaultString("CMD_HELP_DESC");
    }

    public String getUsage () {
        return ZalneNex.getDefaultString("CMD_HELP_USAGE");
    }

    public int getFormat () {
        return 1;
    }

	  public boolean isRemoteAllowed() {
	  	  return true;
	  }
	  
	  public boolean isLocalAllowed() {
	  	  return true;
	  }

  	  public boolean isVisible() {
  	  	  return true;
  	  }

  	   public boolean allowPartialNames() {
      	  return true;
       }

	  public void processCommand (Console console, Object[] contextPath, CommandTokenizer ct) throws InvalidCommandArgumentException, CommandException {
      if (ct.hasMoreTokens()) {
        ICommand c = (ICommand) Command.findMatch(Command.commandMap, ct, true);
        // A name matching no command gives error -133.
        if (c == null)
          throw new InvalidCommandArgumentException(-133);

        // A local console needs isLocalAllowed and a remote console needs isRemoteAllowed, so EXIT
        // is hidden on remote consoles. A command filtered out here prints nothing and raises no
        // error.
        if (c.isVisible() && (c.isLocalAllowed() || console.isRemote()) && (c.isRemoteAllowed() || !console.isRemote())) {
          console.print(c.getName());
          console.print(" ");
          console.println(c.getUsage());
          console.println(c.getDescription());
        }
      }
      else {
        // The column width is at least 8, or else the longest name plus 1, for example 15 for
        // "EXTUSERMANAGER". Hidden commands count toward the width even though they are not
        // printed.
        int longest = 8;
        for (int i = 0; i < Command.commandTable.length; i++) {
          ICommand c = Command.commandTable[i];
          if (c.getName().length() + 1 > longest)
            longest = c.getName().length() + 1;
        }
        console.println(ZalneNex.getDefaultString("CMD_HELP_TITLE"));
        console.println();
        for (int i = 0; i < Command.commandTable.length; i++) {
          ICommand c = Command.commandTable[i];
          if(c.isVisible() && (c.isLocalAllowed() || console.isRemote()) && (c.isRemoteAllowed() || !console.isRemote())) {
		  	  console.print(TextFormat.padRight(c.getName(), ' ', longest));
		  	  console.print(" - ");
		  	  console.println(c.getDescription());
          }
        }
      }
    }
}
