package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotSupportedException;

/**
 * CommandDisable implements the DISABLE command verb.
 */
public class CommandDisable implements ICommand {
    /**
     * Get command name.
     */
    public String getName() {
        return "DISABLE";
    }

    /**
     * Get command description.
     */
    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_DISABLE_DESC");
    }

    /**
     * Get command usage.
     */
    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_DISABLE_USAGE");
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
        // The target is the last element of the resolved path and must be a control object.
        Object o = obj[obj.length - 1];
        if (o instanceof IControl) {
            try {
                // Execute the command.
                Object ret = ((IControl)o).commandVerb(IControl.COMMAND_VERB_DISABLE, obj, commandtok);
                if (ret instanceof String)
                    console.println((String)ret);
                return;
            } catch (NotSupportedException e) {
            } catch (Exception e) {
                throw e;
            }
        }

        throw new CommandException(-9203);
    }
}
