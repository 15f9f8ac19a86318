package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IControlInfo;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotSupportedException;

/**
 * CommandAdd implements the ADD command verb.
 */
public class CommandAdd implements ICommand {
    /**
     * Get command name.
     */
    public String getName() {
        return "ADD";
    }

    /**
     * Get command description.
     */
    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_ADD_DESC");
    }

    /**
     * Get command usage.
     */
    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_ADD_USAGE");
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
        return true;
    }

    /**
     * Execute the command.
     * @param console the client console.
     * @param obj array of IControl objects.
     * @param commandtok commnand string tokenized.
     */
    public void processCommand(Console console, Object[] obj, CommandTokenizer commandtok) throws Exception {
        // Needs at least the resolved root object in the path.
        if (obj.length < 1)
            throw new CommandException(-137);

        // Find where the container object is, Start search from end to start.
        int ix = _findContainerIndex(obj);
        if (ix == -1)
            throw new CommandException(-181);

        IControl objcnt = (IControl) obj[ix];

        // Backup the tokens to the container object.
        for (int i = ix + 1; i < obj.length; ++i)
            commandtok.back();

        try {
            // Execute the command.
            Object ret = objcnt.commandVerb(IControl.COMMAND_VERB_ADD, obj, commandtok);
            if (ret instanceof String)
                console.println((String)ret);
        } catch (NotSupportedException e) {
            throw new CommandException(-181);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Find the container for this add.
     */
    private int _findContainerIndex(Object[] obj) {
        // Find where the container object is, Start search from end to start.
        int top = obj.length - 1;
        // A trailing control object is skipped so the search starts at the last topic name.
        if (obj[top] instanceof IControl)
            --top;

        // Look for the container for this ADD.
        while (top > 1) {
            int i = top;
            top -= 2;
            String topname = (String) obj[i--];
            if (!(obj[i] instanceof IControl))
                return -1;

            IControl objcnt = (IControl) obj[i];
            if (objcnt instanceof IControlInfo && ((IControlInfo)objcnt).canAddOrRemoveTopic(topname))
                return i;
        }
        return -1;
    }
}
