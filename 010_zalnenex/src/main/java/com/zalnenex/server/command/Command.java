package com.zalnenex.server.command;

import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PerfMonitorDump;
import com.zalnenex.util.PerfMonitorOff;
import com.zalnenex.util.PerfMonitorOn;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Command implements all activities of the command model.
 */
public class Command {
    public static HashMap commandMap = new HashMap();
    private static HashMap internalMap = new HashMap();

    public static ICommand[] commandTable = {
        new CommandAdd(),
        new CommandCluster(),
        new CommandCommand(),
        new CommandCreate(),
        new CommandDelete(),
        new CommandDisable(),
        new CommandEmptyCache(),
        new CommandEnable(),
        new CommandExit(),
        new CommandExtUserManager(),
        new CommandGet(),
        new CommandHelp(),
        new CommandJVM(),
        new CommandKill(),
        new CommandLoad(),
        new CommandLock(),
        new CommandLogout(),
        new CommandMessage(),
        new CommandObjects(),
        new CommandPath(),
        new CommandQuit(),
        new CommandRebuild(),
        new CommandRelease(),
        new CommandRemove(),
        new CommandReport(),
        new CommandResume(),
        new CommandRun(),
        new CommandSave(),
        new CommandSet(),
        new CommandShow(),
        new CommandStart(),
        new CommandStatistics(),
        new CommandStop(),
        new CommandSuspend(),
        new CommandUpdate()
    };

    static {
        // Visible commands go to commandMap and hidden ones to internalMap; processCommand
        // searches commandMap first, so a visible name wins over a hidden one.
        for (int i = 0; i < commandTable.length; ++i) {
            ICommand command = commandTable[i];
            if (command.isVisible())
                commandMap.put(command.getName(), command);
            else
                internalMap.put(command.getName(), command);
        }
    }

    /**
     * Processes a command.
     * @param console the client console.
     * @param commandLine the client command line.
     */
    public static void processCommand(Console console, String commandLine) {
        // A line starting with a single quote is treated as a comment and ignored, as are null and
        // empty input.
        if (console == null || commandLine == null || commandLine.length() == 0 || commandLine.charAt(0) == '\'')
            return;

        // Processing temporary performance monitoring commands
        if ("traceheap".startsWith(commandLine)) {
            // Turn on performance monitoring
           new PerfMonitorOn();
        }
        else if ("notraceheap".startsWith(commandLine)) {
            // Turn off performance monitoring
           new PerfMonitorOff();
        }
        else if ("tracedump".startsWith(commandLine)) {
            // Dump the trace heap data to a file
           new PerfMonitorDump();
        }

        // Make sure we process exceptions in this routine and not mess up the session if something goes wrong
        try {
            CommandTokenizer commandtok = new CommandTokenizer (commandLine);
            // A first token of "e" alone is rewritten below so that the remainder is parsed as
            // arguments to "exit ".
            boolean b = (new CommandTokenizer(commandLine)).nextToken().equalsIgnoreCase("e");
            if (b)
            {
            	String recomposedCommandLine = commandLine.trim();
            	char firstchar = recomposedCommandLine.charAt(0);
            	firstchar = Character.toLowerCase(firstchar);
            	if (firstchar=='e')
            	{
	            	StringBuffer newCommandLine = new StringBuffer("exit ");
	                // Dropping only the first character keeps the rest, so "e now" becomes "exit
	                // now".
	                newCommandLine.append( recomposedCommandLine.substring(1,recomposedCommandLine.length() )  );
	                String commandString = newCommandLine.toString();
	            	commandtok = new CommandTokenizer (commandString);
            	}
            }
            // Get root command.
            ICommand rootCommand = (ICommand) findMatch(commandMap, commandtok, true);
            if (rootCommand == null) {
                // Hidden commands are searched without consuming tokens, so they only match when
                // findMatch returns on an exact whole-key hit.
                rootCommand = (ICommand) findMatch(internalMap, commandtok, false);
                if (rootCommand == null)
                    throw new CommandException(-132);
            }

            // Check to see if this command is valid for this interface.
            if ((rootCommand.isLocalAllowed() == false && console.isRemote() == false) ||
                (rootCommand.isRemoteAllowed() == false && console.isRemote() == true))
                throw new CommandException(-139);

            // Find objects in object model.
            Object[] objects = null;
            // Format 0 takes no arguments, 2 and 3 resolve an object path, 4 resolves a service;
            // any other format passes a null object array.
            switch (rootCommand.getFormat()) {
                case 0:
                    // If more text, it's an error
                    if (commandtok.hasMoreElements())
                        throw new CommandException(-138, new Object[] { commandtok.remainder()});
                    break;
                case 2:
                    // Convert command into an array of objects.
                    objects = findObject(commandtok, rootCommand.allowPartialNames());
                    break;
                case 3:
                    // Convert command into an array of objects.
                    objects = findObject(commandtok, rootCommand.allowPartialNames());
                    break;
                case 4:
                    // Convert command into an array of objects.
                    objects = findService(commandtok);
                    // If more text other than "Cube", it's an error
                    if (commandtok.hasMoreElements()) {
                    	// hasMoreElements has already moved past the service name, so back()
                    	// re-reads the next token to test it for "Cube".
                    	commandtok.back();
                    	String nextToken = commandtok.nextToken();
                    	if (!nextToken.equalsIgnoreCase("Cube")) {
                    		throw new CommandException(-138, new Object[] { commandtok.remainder()});
                    	}
                    }
                    break;
            }

            // Pass the parameters onto the command.
            rootCommand.processCommand(console, objects, commandtok);

        } catch (Exception e) {
            //
            // Write all exceptions out to the correct output stream(s)
            // using this exception loop.
            //
            Throwable t = e;
            // Prints the exception and every cause in turn, indenting each cause with a tab.
            do {
                console.println(t);
                t = t.getCause();
                if (t != null)
                    console.print("\t");
            } while (t != null);
        }
    }

    /**
     * Finds the current match.
     * @param map list of command descriptions.
     * @param commandtok list of item to match against.
     * @param consume process and consume the tokens.
     */
    public static Object findMatch(HashMap map, CommandTokenizer commandtok, boolean consume) {
        // Any exception while matching is logged and reported as no match.
        try {
            // ALGORITHM:
            // --Match tokens in order entered
            // Loop 1:
            // --Compare each element in each key to the objects from commandtok
            //     to find the longest match on any one key we can make
            // --Count the total number of tokens and characters we can match
            //   on the objects
            // --If total characters > max_characters, log that key as being
            //     preferred over all other keys
            // --If total characters == max_characters, the match is ambiguous
            //
            Iterator keys = map.keySet().iterator();
            int max_characters = 0; // Max number of characters matched
            int max_tokens = 0;     // Max number of tokens consumed making the match
            String found = null;

            while (keys.hasNext()) {
                String key = (String) keys.next();
                CommandTokenizer keytok = new CommandTokenizer(key);
                int tokens_running = 0;         // Tokens read from commandtok for this key
                int characters_running = 0;     // Max number of characters found in
                                                 // this key.
                int num_tokens_running = 0;     // Number of tokens found in this pass
                // Stays true only while every token compared so far matched its key token in full.
                boolean exact_match = true;     // Only an exact match on this token

                // Process the command
                while (keytok.hasMoreTokens() && commandtok.hasMoreTokens()) {
                    ++tokens_running;
                    String keystr = keytok.nextToken();
                    String cmdstr = commandtok.nextToken();

                    if (keystr.equalsIgnoreCase(cmdstr)) {
                        // Exit early if the whole key matched exactly
                        if (!keytok.hasMoreTokens() && exact_match) {
                            // A key whose every token matched exactly returns at once, before any
                            // tied or longer prefix match is weighed, and leaves those tokens
                            // consumed.
                            return map.get(key);
                        }
                        ++num_tokens_running;
                        characters_running += cmdstr.length();
                    } else {
                        // A command token that is not a case-insensitive prefix of the key token
                        // ends this key; an empty token never matches.
                        if (cmdstr.length() <= 0 || keystr.regionMatches(true, 0, cmdstr, 0, cmdstr.length()) == false)
                            break;

                        characters_running += cmdstr.length();
                        // We found an imperfect match of the key
                        exact_match = false;
                        ++num_tokens_running;
                    }
                }

                // Pushback the tokens we used to determine this match.
                while (tokens_running-- > 0)
                    commandtok.back();

                // Check the characters matched vs. the characters max so
                //  far.  This will determine the command to execute
                if (characters_running > max_characters) {
                    // Example: for input "sh", keys "SHOW" and "SHUTDOWN" each score 2 characters,
                    // so the second clears found and the result is ambiguous.
                    max_characters = characters_running;
                    found = key;
                    max_tokens = num_tokens_running;
                } else {
                    // A check equal to the max_characters makes us go
                    //  ambiguous
                    if (characters_running == max_characters)
                        found = null;
                }
            }

            // If no ambiguous match, then report the command found
            if (consume && max_characters > 0 && found != null) {
                // Consume all the tokens that made the match.
                while (max_tokens-- > 0)
                    commandtok.nextToken();
                return map.get(found);
            }
            // Returns null on no match, on a tie, or when consume is false, in which case only
            // exact matches can be returned.
            return null;
        } catch (Exception e) {
            new Message(Message.DEBUG, "Command.findMatch", e).send();
        }
        return null;
    }

    /**
     * Finds the service named by the tokens on the command line.
     */
    private static Object[] findService(CommandTokenizer commandtok) throws NotFoundException {
        // Begin at the service manager.
        IControl obj = ServiceManager.getServiceManager();

        // Vector to capture all the objects.
        Vector objlist = new Vector();
        // List of services.
        try {
            // Each service is reachable under both its primary and alternate names.
            Object[] topics = obj.getTopicElements("Service");
            if (topics != null && topics.length > 0) {
                HashMap ht = new HashMap();
                for (int j = 0; j < topics.length; ++j) {
                	if (topics[j] instanceof IService) {
                    IService chobj = (IService) topics[j];
                    ht.put(chobj.getPrimaryName(), chobj);
                    ht.put(chobj.getAlternateName(), chobj);
                	}
                }
                if (ht.size() != 0) {
                    Object found = findMatch(ht, commandtok, true);
                    if (found != null) {
                        objlist.addElement(found);
                    }
                }
            }
        } catch (Exception e) {}

        // Check for no object found.
        if (objlist.size() == 0)
            throw new NotFoundException(-208,
                                        new Object[] {commandtok.remainder()});

        return objlist.toArray();
    }

    /**
     * Finds the current object of the item on the command line using
     * the tokens as an index.  First find the top level object and
     * then work down the object tree to the bottom.
     * @param commandtok the command line.
     * @param partial allow paritial matching.
     */
    public static Object[] findObject(CommandTokenizer commandtok, boolean partial) {
        // Begin at the server level.
        IControl obj = Server.getServer();

        // Vector to capture all the objects.
        Vector objlist = new Vector();

        try {
            while (obj != null) {
                objlist.addElement(obj);
                // List of levels
                String[] topics = obj.getTopics();
                if (topics == null) {
                    break;
                }
                // Arrange the levels into a hastable
                HashMap ht = new HashMap();
                for (int i = 0; i < topics.length; ++i) {
                    ht.put(topics[i], topics[i]);
                }

                // Determine the level that user is trying to go to
                String level = (String) findMatch(ht, commandtok, true);

                // No more objects, get out of loop
                if (level == null)
                    break;

                // If the level user is trying to go to is server, then we will
                // remove all the objects found earlier. We cannot allow the command 
                // line such as get server server server server.....
                // Order is important. Evverything found before this will be invalidated
                // so that we never hold onto the invalid references.
                
                if ((objlist.size() == 1) && (level.equalsIgnoreCase("Server"))) {
                	// A "server" level right after the server root resets the list, so repeated
                	// "server" tokens never build a chain of server objects.
                	objlist.removeAllElements();
                	continue;
                }
                
                // The list alternates control objects and topic names: server, topic, object,
                // topic, object, and so on.
                objlist.addElement(level);

                // Find a matching object using the next token.
                obj = findControlElement(obj.getTopicElements(level), commandtok, partial);
            }
        } catch (Exception e) {
        }
        
        // Any exception ends the walk and returns whatever path was resolved so far.
        return objlist.toArray();
    }

    /**
     * findControlElement - given a list of control elements and a search token
     * @param elements - array of control element objects
     * @param commandtok
     */
    public static com.zalnenex.server.IControl findControlElement(Object[] elements, CommandTokenizer commandtok, boolean partial) {
        // Arrange the items into a Hashtable
        HashMap ht = new HashMap();

        for (int j = 0; j < elements.length; ++j) {
        	if (elements[j] instanceof IControl) {
            IControl chobj = (IControl) elements[j];
            ht.put(chobj.getPrimaryName(), chobj);
            ht.put(chobj.getAlternateName(), chobj);
        	}
        }

        if (ht.size() == 0)
            return null;

        // Find the item user is trying to use.
        return (IControl) findMatch(ht, commandtok, partial);
    } // findControlElement
}
