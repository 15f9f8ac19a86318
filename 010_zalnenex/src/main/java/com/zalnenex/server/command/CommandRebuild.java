/*
 * Handles the REBUILD console command by passing the rebuild verb, with the full path and
 * tokenizer, to the last object on the command path. A String reply is printed. A target that is
 * not an IControl, or whose commandVerb throws NotSupportedException, ends in CommandException
 * -9206.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotSupportedException;

/**
 * This command instructs the current object to rebuild itself.
 */
public class CommandRebuild implements ICommand {

  public String getName() {
    return "REBUILD";
  }

  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_REBUILD_DESC");
  }

  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_REBUILD_USAGE");
  }

  public int getFormat() {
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
    return false;
  }

  public void processCommand(Console source, Object[] params, CommandTokenizer tok) throws Exception {
    // params[params.length - 1] should be IControl. The object indicated is 
    // the one to rebuild.

    Object obj = params[params.length-1];
    if ( obj instanceof IControl ) {
      try {
        Object rc = ((IControl)obj).commandVerb(IControl.COMMAND_VERB_REBUILD,params,tok);
        if ( rc instanceof String )
          source.println((String)rc);
        // Returning here skips the generic error below, so any non-String reply, including null,
        // counts as a success with nothing printed.
        return;
      } catch ( NotSupportedException e ) {
        // do nothing, continue to the exception below
      } catch ( Exception e ) {
        // Other exceptions are rethrown unchanged, so only NotSupportedException reaches the
        // generic error.
        throw e;
      }
    }
    throw new CommandException(-9206);

  }
}
