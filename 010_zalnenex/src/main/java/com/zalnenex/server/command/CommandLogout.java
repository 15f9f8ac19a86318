/*
 * Runs the LOGOUT verb, which only remote consoles may use, and closes the console the command
 * came from. It reuses EXIT's description and usage strings.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

/**
 * Command used to logout of the ServerAdmin program. Closes the remote console.
 * @see 	com.zalnenex.server.command.CommandHelp
 * @see 	com.zalnenex.server.command.Command
 * @see 	com.zalnenex.server.command.ICommand
 * @see 	com.zalnenex.server.IControl
 */
public class CommandLogout implements ICommand {
    public String getName () {
        return "LOGOUT";
    }

    /**
     * This is the same resource key CommandExit uses, so HELP shows identical descriptions for
     * EXIT and LOGOUT.
     */
    public String getDescription () {
        return ZalneNex.getDefaultString("CMD_EXIT_DESC");
    }

    public String getUsage () {
        return ZalneNex.getDefaultString("CMD_EXIT_USAGE");
    }

    public int getFormat () {
        return 0;
    }

	  public boolean isRemoteAllowed() {
  	  	  return true;
  	  }
  	  
  	  public boolean isLocalAllowed() {
  	  	  return false;
  	  }

  	  public boolean isVisible() {
  	  	  return true;
  	  }

  	   public boolean allowPartialNames() {
      	  return true;
       }

	  public void processCommand (Console console, Object[] contextPath, CommandTokenizer ct) throws InvalidCommandArgumentException, CommandException {
      // A null console is skipped, and the command then does nothing.
      if(console != null) {
         console.close();
      }
    }
}
