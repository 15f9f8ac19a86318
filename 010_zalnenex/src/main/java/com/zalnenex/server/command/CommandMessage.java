package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.console.ConsoleManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.IMessageListener;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.TextFormat;

import java.util.HashMap;

/**
 * This command instructs BloxServer to send the specified server message to a console or receiver,
 * or to show the message history (REVIEW).
 */
public class CommandMessage implements ICommand {
  /**
   * Return the name of the command
   */
  public String getName() {
    return "MESSAGE";
  }

  /**
   * Return the localized description of the command
   */
  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_MESSAGE_DESC");
  }

  /**
   * Return the localized usage syntax of the command
   */
  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_MESSAGE_USAGE");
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
   * Processes message request. For now, we allow destinations to be:
   * <receiver> or ALL or REVIEW<message_number>
   * @exception InvalidCommandArgumentException if the message command syntax is invalid
   */
  public void processCommand(Console source, Object[] params, CommandTokenizer tok) 
    throws InvalidCommandArgumentException, CommandException
  {
    // Valid destinations keyed by name; "ALL" maps to the server and "REVIEW" maps to an Integer
    // marker that selects the history display instead of sending.
    HashMap map = new HashMap();
    map.put("ALL",Server.getServer());
    map.put("REVIEW", new Integer(0));
    try {
      ConsoleManager mgr = (ConsoleManager)ServiceManager.getService(ServiceManager.SVC_CONMGR,null);
      Object[] c= mgr.getTopicElements("Console");
      // Each console is reachable by its full, primary or alternate name. Log entries are put
      // after Console entries, so a shared name resolves to the Log entry.
      for ( int i=0; i<c.length; i++ ) {
        map.put( ((Console)c[i]).getFullName(), c[i] );
        map.put( ((Console)c[i]).getPrimaryName(), c[i] );
        map.put( ((Console)c[i]).getAlternateName(), c[i] );
      }
      c = mgr.getTopicElements("Log");
      for ( int i=0; i<c.length; i++ ) {
        map.put( ((Console)c[i]).getFullName(), c[i] );
        map.put( ((Console)c[i]).getPrimaryName(), c[i] );
        map.put( ((Console)c[i]).getAlternateName(), c[i] );
      }
    } catch ( NotFoundException e2 ) {
      // A failed lookup is reported as an invalid argument with the message id of the lookup
      // failure.
      throw new InvalidCommandArgumentException(e2.getMessageId());
    }
    // Null means no destination matched. A listener receives the rest of the line as a SYSTEM
    // message from this console; the Integer marker shows the history filtered by the rest of the
    // line.
    Object obj = Command.findMatch( map, tok, true );
    if (obj == null )
      throw new InvalidCommandArgumentException(-136);
    else if ( obj instanceof IMessageListener )
      new Message( Message.SYSTEM, source.getFullName(), tok.remainder() ).send( (IMessageListener)obj );
    else if ( obj instanceof Integer )
      showMessageHistory(source, tok.remainder());
  }

  /**
   * The argument is tried first as a message level name, then as a count of the most recent
   * entries, then as case-insensitive search text. An empty argument lists every entry whose type
   * is not 0.
   */
  private void showMessageHistory(Console source, String arg) throws InvalidCommandArgumentException {

    // show message history
    Server.getServer().getMessageHistorySize();
    Object[] msgHistory = Server.getMessageHistory(); 

    int found;
    int msgThreshold = -1;
    int i = 0;

    String searchString = null;

    if ( arg != null && arg.length() > 0 ) {

      try {

        msgThreshold = Server.getMessageLevelFromName(arg);

      } catch ( NotFoundException nfe ) {

        try {

          int msgNumber = Integer.valueOf(arg).intValue();

          if ( msgNumber < msgHistory.length ) {

            // With 50 entries and argument 10, listing starts at index 40 and shows the last 10. A
            // count not below the history length starts at 0 and shows everything.
            i = msgHistory.length - msgNumber;

          }
        } catch ( Exception number_invalid ) {

          searchString = arg.toUpperCase();

        }
      }
    }

    found = -1;

    if ( searchString != null ) {
      String upperCaseString = searchString.toUpperCase();

      for ( ; i < msgHistory.length; i++ ) {
        Message message = (Message)msgHistory[i];
        String messageString = message.toString();

        // Entries of type 0 never match a search.
        if ( message.getType() != 0 && messageString.toUpperCase().indexOf(upperCaseString) != -1 ) {
          found = 1;
          // Numbers are 1-based history positions padded to four characters, e.g. "7: ".
          source.print( TextFormat.padRight(String.valueOf(i+1) + ": ", ' ', 4) );
          source.println( messageString );
        }
      }
    } else {

      for ( ; i < msgHistory.length; i++ ) {
        Message message = (Message)msgHistory[i];
        String messageString = message.toString();

        // Without a level, type 0 entries are skipped; with a level, only entries of exactly that
        // type are listed.
        if ( msgThreshold == -1 && message.getType() == 0 ) {
        } else if ( msgThreshold == -1 || ( msgThreshold != -1 && message.getType() == msgThreshold ) ) {
          found = 1;
          source.print( TextFormat.padRight(String.valueOf(i+1) + ": ", ' ', 4) );
          source.println( messageString );
        }
      }
    }

    if ( found == -1 ) {
      // Printed only when no entry was listed.
      source.printMessage( 116 );
    }
	}
}
