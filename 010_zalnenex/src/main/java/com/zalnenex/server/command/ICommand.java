package com.zalnenex.server.command;

import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

/**
 * An interface for console commands.  The value returned by <code>getFormat()</code>
 * describes how the arguments passed to <code>processCommand</code> are prepared.
 */
public interface ICommand {

    /**
     * A command that is not passed any arguments
     */
    public static final int CMDFMT_NONE    = 0;
    /**
     * A command that receives options as its arguments.
     */
    public static final int CMDFMT_ARGS    = 1;
    /**
     * A command that receives a list of objects to act upon.
     */
    public static final int CMDFMT_OBJECTS = 2;
    /**
     * A command that receives both objects to act upon and additional arguments.
     */
    public static final int CMDFMT_OBJARGS = 3;
    /**
     * A command that does its own parsing of the command line.
     */
    public static final int CMDFMT_SERVICE = 4;
    
    /**
     * The name of this command.
     * @return the name of the command.
     */
    public String getName();
    /**
     * The description of this command.
     * @return A description of what the command does.
     */
    public String getDescription();
    /**
     * The usage documentation for this command.
     * @return a String describing the usage of the command.
     */
    public String getUsage();
    /**
     * Return the format of this command, either:
     * CMDFMT_NONE (command which ignores arguments)<br>
     * CMDFMT_ARGS (command which receives options as its arguments)<br> 
     * CMDFMT_OBJECTS (command which receives a list of objects to apply the command to)<br>
     * CMDFMT_OBJARGS (command which receives both a set of arguments and a list of objects)<br>
     * CMDFMT_SERVICE (command which defines its own parsing method)
     * @return the command format desired
     */
    public int getFormat();
    /**
     * Whether this command can be executed remotely.
     * @return whether the command can be executed remotely
     */
    public boolean isRemoteAllowed();
    /**
     * Whether this command can be executed locally
     * @return whether the command can be executed locally
     */
    public boolean isLocalAllowed();
    /**
     * Whether this command will appear in the help list of commands.
     * @return whether this command will appear in the help list of commands.
     */
    public boolean isVisible();
    /**
     * Whether this command allows for partial names.
     * @return whether this command allows partial matching or not.
     */
    public boolean allowPartialNames();
    
    /**
     * Executes this command.
     * 
     * @param console The console running this command.
     * @param arguments The argument list.
     * @param tokenizer A tokenizer over the remaining arguments of the command.
     */
    public void processCommand(Console console, Object[] arguments, com.zalnenex.util.CommandTokenizer tokenizer) throws InvalidCommandArgumentException, CommandException, Exception;
}
