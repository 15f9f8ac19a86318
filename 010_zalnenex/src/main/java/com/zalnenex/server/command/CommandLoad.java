/*
 * Runs the LOAD verb. It scans the context path from the innermost entry outward and hands the
 * load verb to the first IControl it finds. A String result from that control is printed. If no
 * control is found, or the control throws NotSupportedException, error -163 is raised.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotSupportedException;

/**
 * Command used to load the innermost control of the context path.
 * @see 	com.zalnenex.server.command.CommandHelp
 * @see 	com.zalnenex.server.command.Command
 * @see 	com.zalnenex.server.command.ICommand
 * @see 	com.zalnenex.server.IControl
 */
public class CommandLoad implements ICommand {
    public String getName () {
        return "LOAD";
    }

    public String getDescription () {
        return ZalneNex.getDefaultString("CMD_LOAD_DESC");
    }

    public String getUsage () {
        return ZalneNex.getDefaultString("CMD_LOAD_USAGE");
    }

    public int getFormat () {
        return 2;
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

	  public void processCommand (Console console, Object[] contextPath, CommandTokenizer ct) throws Exception {
      Object obj;
      int i = contextPath.length;
      try {
        // The loop visits indices length-1 down to 0, so a path of three entries checks 2, 1, 0.
        // An empty path skips the loop and goes straight to the error.
        while (i-- > 0) {
          obj = contextPath[i];
          if (obj instanceof IControl) {
            Object ret = ((IControl) obj).commandVerb(IControl.COMMAND_VERB_LOAD, contextPath, ct);
            if (ret instanceof String)
              console.println((String) ret);
            // Only the innermost control is tried; outer controls never receive the verb, even
            // when the result is not a String.
            return;
          }
        }
      } catch (NotSupportedException ex) {
      }

      catch (Exception ex) {
        throw ex;
      }

      throw new CommandException(-163);
    }
}
