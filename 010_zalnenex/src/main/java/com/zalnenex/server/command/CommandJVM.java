/*
 * Runs the JVM verb, which loads the class named by the first token and calls its main(String[])
 * through reflection. The remaining tokens become the arguments, and each one is echoed as it is
 * read. The verb is hidden from HELP listings and must be typed in full.
 */
package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Command used to run the main method of a named class with the remaining tokens as arguments.
 * @see 	com.zalnenex.server.command.CommandHelp
 * @see 	com.zalnenex.server.command.Command
 * @see 	ICommand
 * @see 	com.zalnenex.server.IControl
 */
public class CommandJVM implements ICommand {
    public String getName () {
        return "JVM";
    }

    public String getDescription () {
        return ZalneNex.getDefaultString("CMD_JVM_DESC");
    }

    public String getUsage () {
        return ZalneNex.getDefaultString("CMD_JVM_USAGE");
    }

    public int getFormat () {
        return 1;
    }

  	  public boolean isRemoteAllowed() {
  	  	  return true;
  	  }
  	  
  	  public boolean isLocalAllowed() {
  	  	  return true;
  	  }

  	  public boolean isVisible()
  	  {
  	  	  return false;
  	  }

  	   public boolean allowPartialNames()
      {
      	  return false;
       }

	  public void processCommand (Console console, Object[] contextPath, CommandTokenizer ct) throws InvalidCommandArgumentException, CommandException {
      // A missing class name gives error -601.
      if (!ct.hasMoreTokens())
        throw new InvalidCommandArgumentException(-601);
      String com = ct.nextToken();
      String arg;
      Method m = null;
      Vector a = null;

      Class c;
      try {
        // An unknown class gives error -602, with the name included in the message.
        c = Class.forName(com);
      } catch (ClassNotFoundException cnfe) {
        throw new InvalidCommandArgumentException(-602, new String[] { com});
      }

      try {
        // getDeclaredMethod finds only a main declared on this class itself, not an inherited one.
        // Its absence gives error -603.
        m = c.getDeclaredMethod("main", new Class[] { String[].class});
      } catch (Exception ex) {
        throw new InvalidCommandArgumentException(-603, new String[] { com});
      }

      a = new Vector();
      while (ct.hasMoreTokens()) {
        try {
          arg = ct.nextToken();
          a.addElement(arg);
          console.println("arg " + arg);
        } catch (NoSuchElementException nsee) {
        }
      }

      String[] args = new String [a.size()];
      for (int i = 0;
           i < args.length; i++)
        args[i] = (String) a.elementAt(i);

      try {
        // The Class object passed as the target is ignored when main is static. The command blocks
        // until main returns. Any exception, including one thrown inside main, is wrapped in a
        // CommandException.
        m.invoke(c, new Object[] { args});
      } catch (Exception ex) {
        throw new CommandException(ex);
      }
    }
}
