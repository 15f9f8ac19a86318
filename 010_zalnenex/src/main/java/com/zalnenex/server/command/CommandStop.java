/*
 * Implements the STOP console command, which stops either a named cube or the service resolved as
 * the first target object. When the re-read token is Cube and more input follows, the cube is
 * looked up by the rest of the input and stopped, and an exception in that path is rethrown
 * wrapped with the cube name. In every other case the service in objs[0] is stopped, and a failure
 * is only reported as an internal message.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.cube.AASCube;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;

public class CommandStop implements ICommand {

    public String getName() {
        return "STOP";
    }

    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_STOP_DESC");
    }

    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_STOP_USAGE");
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
        //make sure it understands special cube stop command
    	tokens.back();
    	// Stepping back and reading again yields the token before the current position. Cube with
    	// no more input takes the service path instead.
    	String token = tokens.nextToken();
    	if (token.equalsIgnoreCase("Cube") && tokens.hasMoreTokens())
        {
    	   String cubeName = tokens.remainder();
    	   try
        {
        AASCube cube = CubeManager.getCubeManager().findCube(cubeName);
        if (cube == null)
             throw new CommandException(-138, new Object[]{ cubeName });
        // Unlike START, no early return is needed here, because the service stop sits in the else
        // branch.
        cube.stop(true);
        }
 	catch (Exception e)
        {
 		 throw new CommandException(-9208, new Object[]{cubeName}, e);
        }
        }
    	else
    	{
        final ServiceManager serviceMgr = ServiceManager.getServiceManager();
        try {
            serviceMgr.stopService((IService) objs[0]);
        } catch (Exception e) {
            // A failed service stop is reported as a message.
            new Message(Message.INTERNAL, "CommandStop.proccessCommand",
                    e).send();
        }
    	}
    }
}
