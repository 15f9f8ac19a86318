/*
 * Implements the START console command, which starts either a cube named in the command or the
 * service resolved as the first target object. When the re-read token is Cube and more input
 * follows, the rest of the input names the cube. The cube is looked up through the cube manager
 * and started, and any failure becomes a CommandException. Otherwise the service in objs[0] is
 * started through the service manager, and a failure there is only reported as an internal
 * message.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.cube.AASCube;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;

public class CommandStart implements ICommand {

    public String getName() {
        return "START";
    }

    public String getDescription() {
        return ZalneNex.getDefaultString("CMD_START_DESC");
    }

    public String getUsage() {
        return ZalneNex.getDefaultString("CMD_START_USAGE");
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
            	//make sure it understands the special cube start command
            	tokens.back();
            	// Stepping back and reading again yields the token just before the current
            	// position, which decides whether the cube form is used.
            	String token = tokens.nextToken();
            	if (token.equalsIgnoreCase("Cube"))
                {
            	  // Cube with nothing after it falls through to the service path below.
            	  if (tokens.hasMoreTokens())
                         {
            	   String cubeName = tokens.remainder();
            	   try
		        {
		        AASCube cube = CubeManager.getCubeManager().findCube(cubeName);
		        if (cube == null)
		             throw new CommandException(-138, new Object[]{ cubeName });
			       cube.start(true);
		        // Returning here keeps the service start from also running.
		        return;
		        }
		 	catch (DataException de)
		        {
		        	 // A DataException keeps its own message id and arguments. Other failures are
		        	 // wrapped with the cube name.
		        	 throw new CommandException(de.getMessageId(), de.getArgumentList(), de);
		        }
		 	catch (Exception e)
		        {
		        	 throw new CommandException(-9211, new Object[]{cubeName}, e);
		        }
		 	}
                }
            	//processing start service command
        final ServiceManager serviceMgr = ServiceManager.getServiceManager();  
        try {
            serviceMgr.startService((IService) objs[0]);
        } catch (Exception e) {
            // A failed service start is reported as a message.
            new Message(Message.INTERNAL, "CommandStart.proccessCommand",
                    e).send();
        }
    }
}
