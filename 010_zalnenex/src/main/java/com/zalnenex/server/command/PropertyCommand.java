package com.zalnenex.server.command;

import com.zalnenex.server.IControl;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

import java.beans.PropertyDescriptor;
import java.util.HashMap;

/**
 * A command class that provides access to properties
 * on an object.  This command class assumes that the object
 * that owns the property implements IControl, to provide access
 * to its list of PropertyDescriptors.
 */
public abstract class PropertyCommand implements ICommand{
    
    /**
     * Returns the name of the command.  For naming conventions, 
     * see <code>ICommand</code>.
     */
    public abstract String getName();
    /**
     * Returns the description of the command.  For naming guidelines,
     * see <code>ICommand</code>.
     */
    public abstract String getDescription();
    /**
     * Returns usage instructions
     * @return usage instructions
     */
    public abstract String getUsage();
    /**
     * Returns CMDFMT_OBJARGS, as property commands
     * require both objects to act upon, and additional
     * arguments.
     * @return CMDFMT_OBJARGS, as property commands
     * require both objects to act upon, and additional
     * arguments.
     */
    public int getFormat() { return CMDFMT_OBJARGS; }
    /**
     * Returns whether remote use is allowed.  By default, this is true.
     */
    public boolean isRemoteAllowed() { return true; }
    /**
     * Returns whether this command can be used locally.  By default, it is true.
     */
    public boolean isLocalAllowed() { return true; }
    /**
     * Returns whether this command shows up in listings.  By default, it is true.
     */
    public boolean isVisible() { return true; }
    /**
     * Returns whether this command allows for partial matching of names.
     * By default, it is true.
     */
    public boolean allowPartialNames() { return true; }
    
    /**
     * Handles property operations.  See ICommand's processCommand
     * for more descriptions.
     */
    public abstract void processCommand(Console console, Object[] arguments, CommandTokenizer tokenizer) throws InvalidCommandArgumentException, CommandException;
    
    /**
     * Go through the list of arguments passed in, from the last one backwards, looking for an IControl.
     * Each non-IControl argument is treated as a string whose tokens are pushed back
     * onto the tokenizer (via back()).  If no IControl is found, it throws an 
     * exception.  It does not modify the arguments array.
     */
    protected static IControl findControl(Object[] arguments, CommandTokenizer tokenizer) throws InvalidCommandArgumentException{
        // Scanning starts at the last argument; an empty array makes pos -1 and throws
        // ArrayIndexOutOfBoundsException, not the -146 error.
        int pos = arguments.length - 1;
        while( !(arguments[pos]  instanceof IControl) ){
            // Reaching index 0 without an IControl raises -146, so the first argument is never
            // pushed back.
            if( pos == 0 )
                throw new InvalidCommandArgumentException(-146);
            //otherwise, we have a string
            CommandTokenizer ct = new CommandTokenizer((String)arguments[pos]);
            //push back one token of our tokenizer for each token in the string
            while( ct.hasMoreElements() ){
                // One back() per token of the skipped string restores those tokens, so callers
                // re-read them after locating the control.
                tokenizer.back();
                ct.nextElement();
            }
            --pos;
        }
        return (IControl)arguments[pos];
    }
    
    /**
     * From the list of property descriptors in the given control, find out which one matches
     * the name.  It first looks for a display name that matches the next token, and then
     * if that fails, it looks for a property name that matches.
     */
    protected PropertyDescriptor findPropertyDescriptor(com.zalnenex.server.IControl control, Object[] arguments, CommandTokenizer tokenizer) throws InvalidCommandArgumentException{
        //look for the property
        PropertyDescriptor[] props = control.getPropertyDescriptors();
        // A control with no descriptor array is reported as error -147.
        if( props == null )
            throw new InvalidCommandArgumentException(-147);
        HashMap map = new HashMap();
        for( int idx = 0; idx < props.length; ++idx){
            // Null descriptors are skipped; when display names repeat, the later descriptor wins
            // the map slot.
            if( props[idx] != null )
                map.put(props[idx].getDisplayName(), props[idx]);
        }
        
        // No remaining token means no property name was given, so error -149.
        if( !tokenizer.hasMoreTokens() )
            throw new InvalidCommandArgumentException(-149);
        // Display names are tried first; the internal property name is tried only if no display
        // name matches.
        PropertyDescriptor pd = (PropertyDescriptor)Command.findMatch(map, tokenizer, true);
        if( pd == null ){
            //try based on the property name
            map.clear();
            for( int idx = 0; idx < props.length; ++idx){
                if( props[idx] != null )
                    map.put(props[idx].getName(), props[idx]);
            }
            // A second miss returns null rather than throwing, so callers must check the result.
            pd = (PropertyDescriptor)Command.findMatch(map, tokenizer, true);
        }
        
        return pd;
    }
}
