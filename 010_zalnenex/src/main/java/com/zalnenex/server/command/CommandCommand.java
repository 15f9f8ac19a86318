package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

/**
 * CommandCommand implements the COMMAND command verb.
 */
public class CommandCommand implements ICommand {
    /**
     * Get command name.
     */
    public String getName() {
        return "COMMAND";
    }

    /**
     * Get command description.
     */
    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_COMMAND_DESC");
    }

    /**
     * Get command usage.
     */
    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_COMMAND_USAGE");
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
        return false;
    }

    /**
     * Is command allowed to do a partial name match.
     */
    public boolean allowPartialNames() {
        return true;
    }

    /**
     * Execute the command.
     * @param console the client console.
     * @param obj array of IControl objects.
     * @param commandtok commnand string tokenized.
     */
    public void processCommand(Console console, Object[] obj, CommandTokenizer commandtok) throws InvalidCommandArgumentException, CommandException {
        // The target is the last element of the resolved path, and it must be a control object.
        Object target = obj[obj.length - 1];
        if (target instanceof IControl) {
            // Any failure in the handler is swallowed and reported as the generic message below.
            try {
                // Execute the command.
                Object ret = ((IControl)target).commandVerb(IControl.COMMAND_VERB_COMMAND, obj, commandtok);
                if (ret instanceof String)
                    console.println((String)ret);
                return;
            } catch (Exception e) {
            }
        }
        console.println();
        console.printMessage(-153);
        console.println();
    }
}
