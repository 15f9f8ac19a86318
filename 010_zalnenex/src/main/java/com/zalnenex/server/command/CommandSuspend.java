/*
 * Implements the SUSPEND console command, which asks the service manager to suspend the service
 * resolved as the first target object. The command reads no tokens of its own, and a failed
 * suspend is reported as an internal message instead of being thrown to the console.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;

public class CommandSuspend implements ICommand {

    public String getName() {
        return "SUSPEND";
    }

    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_SUSPEND_DESC");
    }

    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_SUSPEND_USAGE");
    }

    public int getFormat() {
        return 4;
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

    public void processCommand(Console console, Object[] objs,
            CommandTokenizer tokens) throws InvalidCommandArgumentException,
            CommandException {

        final ServiceManager serviceMgr = ServiceManager.getServiceManager();
        try {
            // objs[0] must be a service. Any other object fails the cast, which lands in the same
            // catch and is reported the same way.
            serviceMgr.suspendService((IService) objs[0]);
        } catch (Exception e) {
            // A failed suspend is reported as a message.
            new Message(Message.INTERNAL,
                    "CommandSuspend.proccessCommand", e).send();
        }
    }
}
