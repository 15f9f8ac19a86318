package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

/**
 * Command used to lock the ServerAdmin program. Requires reauthorization of the username and password.
 * Command verb is "lock"
 * @see 	com.zalnenex.server.command.CommandHelp
 * @see 	com.zalnenex.server.command.Command
 * @see 	com.zalnenex.server.command.ICommand
 * @see 	com.zalnenex.server.IControl
 */
public class CommandLock implements ICommand {
    public String getName () {
        return "LOCK";
    }

    public String getDescription () {
        return ZalneNex.getDefaultString("CMD_LOCK_DESC");
    }

    public String getUsage () {
        return ZalneNex.getDefaultString("CMD_LOCK_USAGE");
    }

    public int getFormat () {
        return 0;
    }

	  public boolean isRemoteAllowed() {
  	  	  return false;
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

	  /**
	   * Blocks until consoleLogin succeeds, printing the locked banner again before each attempt.
	   * Offered on local consoles only.
	   */
	  public void processCommand (Console console, Object[] contextPath, CommandTokenizer ct) throws Exception {
    	do {
    	  console.println();
    	  console.println(ZalneNex.getDefaultString("CONSOLE_LOCKED"));
    	  console.println();
    	} while (!console.consoleLogin());
    }
}
