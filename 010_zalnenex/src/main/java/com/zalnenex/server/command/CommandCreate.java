package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotSupportedException;

/**
 * CommandCreate implements the CREATE command verb.
 */
public class CommandCreate implements ICommand {
    /**
     * Get command name.
     */
    public String getName() {
        return "CREATE";
    }

    /**
     * Get command description.
     */
    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_CREATE_DESC");
    }

    /**
     * Get command usage.
     */
    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_CREATE_USAGE");
    }

    /**
     * Get command format.
     */
    public int getFormat() {
        return 3;
    }

    /**
     * Is command allowed remotely.
     */
    public boolean isRemoteAllowed() {
        return true;
    }

    /**
     * Is command allowed locally.
     */
    public boolean isLocalAllowed() {
        return true;
    }

    /**
     * Is command visibile.
     */
    public boolean isVisible() {
        return true;
    }

    /**
     * Is command allowed to do a partial name match.
     */
    public boolean allowPartialNames() {
        return false;
    }

    /**
     * Execute the command.
     * @param console the client console.
     * @param obj array of IControl objects.
     * @param commandtok commnand string tokenized.
     */
    public void processCommand(Console console, Object[] obj, CommandTokenizer commandtok) throws Exception {
        // Find the container for the create.
        int i = obj.length;
        // Searches from the end for the deepest existing control object, which becomes the
        // container for the new object.
        while (--i >= 0) {
            Object o = obj[i];
            if (o instanceof IControl) {
                // A control object in the last position means the full name already resolved, so
                // the object already exists.
                if ( i == obj.length - 1)
                    throw new AlreadyExistsException(-207, new Object[] { ((IControl)o).getFullName()});

                try {
                    // Execute the command.
                    Object ret = ((IControl)o).commandVerb(IControl.COMMAND_VERB_CREATE, obj, commandtok);
                    if (ret instanceof String)
                        console.println((String)ret);
                    return;
                } catch (NotSupportedException e1) {
                    // If the nearest container does not support creation, the search stops instead
                    // of trying a higher container.
                    break;
                } catch (Exception e) {
                    throw e;
                }
            }
        }
        throw new CommandException(-144);
    }
}
