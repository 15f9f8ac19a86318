/*
 * Runs the EXIT verb, which only the local console may use. Any text after the verb is taken as
 * the answer. When there is none, the user is asked to confirm. The server shuts down only on a
 * yes answer.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

import java.io.IOException;

/**
 * Command used to exit out of the ServerAdmin program. Asks for confirmation if no answer is given with the command.
 * @see 	com.zalnenex.server.command.CommandHelp
 * @see 	Command
 * @see 	ICommand
 * @see 	com.zalnenex.server.IControl
 */
public class CommandExit implements ICommand {
    public String getName () {
        return "EXIT";
    }

    public String getDescription () {
        return ZalneNex.getDefaultString("CMD_EXIT_DESC");
    }

    public String getUsage () {
        return ZalneNex.getDefaultString("CMD_EXIT_USAGE");
    }

    public int getFormat () {
        return 1;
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

	  public void processCommand (Console console, Object[] contextPath, CommandTokenizer ct) throws InvalidCommandArgumentException, CommandException {
      // The answer can come inline, so "exit y" shuts down without a prompt. A blank remainder
      // triggers the prompt instead.
      String yn = ct.remainder();
      if(yn == null || yn.length() == 0) { 
         try { 
            console.print(ZalneNex.getDefaultString("CONFIRM_ACTION"));
            yn = console.readLine();
         } catch (IOException ioe) {
            // If reading the reply fails, the command ends quietly and nothing is shut down.
            return;
         }
      }
      String Yes = "yes";
      // Yes.substring(0,1) is "y", so "yes", "YES", "y" and "Y" all confirm. Any other reply,
      // including an empty line, leaves the server running.
      if(yn.equalsIgnoreCase(Yes) || yn.equalsIgnoreCase(Yes.substring(0,1))) {
         Server.getServer().shutdown();
      }
   }
}
