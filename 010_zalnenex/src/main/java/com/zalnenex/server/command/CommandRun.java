package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This command runs a command file. The command arguments (the first
 * being the file name) are substituted into each line with MessageFormat,
 * except for lines starting with a quote. Each line is echoed and then
 * executed.
 */
public class CommandRun implements ICommand {
  /**
   * Return the name of the command
   */
  public String getName() {
    return "RUN";
  }

  /**
   * Return the localized description of the command
   */
  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_RUN_DESC");
  }

  /**
   * Return the localized usage syntax of the command
   */
  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_RUN_USAGE");
  }

  /**
   * Returns the command format
   */
  public int getFormat() {
    return 1;
  }		

  /**
   * Specifies if command can be executed in remote consoles
   */
  public boolean isRemoteAllowed() {
    return true;
  }

  /**
   * Specifies if command can be executed by local consoles
   */
  public boolean isLocalAllowed() {
    return true;
  }

  /**
   * Specifies if command can be displayed on HELP
   */
  public boolean isVisible() {
    return true;
  }

  /**
   * Searching for partial names
   */
  public boolean allowPartialNames() {
    return true;
  }

  /**
   * Read file, replacing substitution variables, executing the result.
   * Each line is printed before it is processed.
   * @exception InvalidCommandArgumentException if the specified run
   * command argument is invalid
   */
  public void processCommand(Console source, Object[] params, CommandTokenizer tok)
    throws InvalidCommandArgumentException, CommandException 
  {
    String _line;
    Vector _params = new Vector();

    // Every remaining token becomes a substitution argument. "RUN setup.txt alpha" makes {0} the
    // file name and {1} "alpha".
    while ( tok.hasMoreTokens() ) {
      try {
        _params.add( tok.nextToken() );
      } catch ( NoSuchElementException e ) {
        // nothing special
      }
    }

    // At least the file name is required.
    Object[] fileParams = _params.toArray();
    if ( fileParams.length == 0 ) {
      // filename missing
      throw new InvalidCommandArgumentException( -202 );
    }

    try {
      String filename = (String)fileParams[0];
      FileInputStream file = new FileInputStream( filename );
      InputStreamReader fileReader = new InputStreamReader( file, "UTF-8" );
      BufferedReader reader = new BufferedReader(fileReader);
      // isRunning is checked before each line, so a long script stops once the server shuts down.
      while ( Server.isRunning() && (_line=reader.readLine()) != null ) {
        try {
          // Lines starting with a quote are run unchanged, so braces in them are not substituted.
          // An empty line throws here and is caught, as is a formatting error. Either way the line
          // runs as read.
          if ( _line.charAt(0) != '\'' ) 
            _line = MessageFormat.format(_line,fileParams);
        } catch ( Exception e ) {
        }
        source.println( "> " + _line );
        // Each line runs with this console as its source, so its output and permissions apply.
        Command.processCommand(source,_line);
      }
      reader.close();
    } catch ( FileNotFoundException e ) {
      // no such file
      throw new InvalidCommandArgumentException( -127, fileParams );
    } catch ( IOException e ) {
      // io error reading from the file
      throw new InvalidCommandArgumentException( -125, fileParams );
    } catch ( NullPointerException e ) {
      // a NullPointerException ends the run silently
    }
  }
}
