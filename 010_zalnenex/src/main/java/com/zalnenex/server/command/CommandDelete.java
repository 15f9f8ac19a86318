package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotSupportedException;

/**
 * CommandDelete implements the DELETE command verb.
 */
public class CommandDelete implements ICommand {
    /**
     * Get command name.
     */
    public String getName() {
        return "DELETE";
    }

    /**
     * Get command description.
     */
    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_DELETE_DESC");
    }

    /**
     * Get command usage.
     */
    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_DELETE_USAGE");
    }

    /**
     * Get command format.
     */
    public int getFormat() {
        return 2;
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
        // Only the last resolved element is acted on; the path before it just locates it.
        Object target = obj[obj.length - 1];
        if (target instanceof IControl) {
            try {
                // Execute the command.
                Object ret = ((IControl)target).commandVerb(IControl.COMMAND_VERB_DELETE, obj, commandtok);
                if (ret instanceof String)
                    console.println((String)ret);
                return;
            } catch (NotSupportedException e) {
            } catch (Exception e) {
                throw e;
            }
        }

        throw new CommandException(-164);
    }
}
