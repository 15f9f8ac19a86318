/*
 * Handles the SAVE console command by saving the last object on the command path. That object must
 * be both an IPersistentServerObject and an IControl. save() runs first, and the confirmation
 * naming the object is printed only if save() does not throw. Any other object raises
 * CommandException -165.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

/**
 * This command instructs <app> to save state on the specified persistent
 * object.
 */
public class CommandSave implements ICommand {

  public String getName() {
    return "SAVE";
  }

  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_SAVE_DESC");
  }

  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_SAVE_USAGE");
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
    return true;
  }

  public void processCommand(Console source, Object[] params, CommandTokenizer tok)
    throws InvalidCommandArgumentException, CommandException, Exception {

    Object obj = params[params.length-1];
    // Both types are needed: save() comes from IPersistentServerObject and the full name in the
    // message from IControl.
    if ( (obj instanceof IPersistentServerObject) && (obj instanceof IControl) ) {
      ((IPersistentServerObject)obj).save();
      source.println( ZalneNex.getDefaultString("CMD_SAVE_SAVED", new Object[]{ ((IControl)obj).getFullName() }) );
    } else {
      throw new CommandException(-165);
    }

  }
}
