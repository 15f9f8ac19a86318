package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Server;
import com.zalnenex.server.console.Console;
import com.zalnenex.server.service.IService;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.Message;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.TextFormat;

import java.util.Arrays;
import java.util.Vector;

/**
 * This command shows objects on which the specified object acts as parent.
 * This command lists managed objects so that the includes
 * hierarchy is explicit. There are cases where the same object may show up
 * more than once. This happens when multiple parents have a contains relationship
 * to one child.
 */
public class CommandObjects implements ICommand {
  /**
   * Return the name of the command
   */
  public String getName() {
    return "OBJECTS";
  }

  /**
   * Return the localized description of the command
   */
  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_OBJECTS_DESC");
  }

  /**
   * Return the localized usage syntax of the command
   */
  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_OBJECTS_USAGE");
  }

  /**
   * Returns the command format
   */
  public int getFormat() {
    return 2;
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
   * Processes request from the specified source. Lists the objects under the
   * current object; if a topic is given, only that topic is listed.
   */
  public void processCommand(Console source, Object[] params, CommandTokenizer tok)
    throws InvalidCommandArgumentException, CommandException 
  {
    Vector parents = new Vector();
    Server.getServer();

    String[] topics = null;
    // The last path element is either a topic name or the current control. When it is a topic, the
    // control before it is listed under that topic only.
    int refpoint = params.length-1;

    if ( params[refpoint] instanceof String ) {
      topics = new String[1];
      topics[0]=(String)params[refpoint];
      refpoint--;
    }
    // parents holds the chain of controls being printed, starting with just the listed object.
    parents.addElement( (IControl)params[refpoint] );

    showObjects(source,parents,topics);
  }

  /**
   * Lists each topic of the last control in parents and recurses into child controls. With depth d
   * = parents.size()-1, headers get 8*d spaces and children 8*d+4; at depth 1 that is 8 and 12.
   */
  private static void showObjects( Console console, Vector parents, String[] topics ) {
    IControl parent;
    String parentSpaces, childSpaces;

    parent = (IControl)parents.lastElement();
    int s = (parents.size()-1) * 2;
    childSpaces = TextFormat.spaces((s+1) * 4);
    parentSpaces = TextFormat.spaces(s * 4);

    // Only the top call can pass topics; recursive calls pass null, so each child lists all of its
    // own topics.
    if ( topics == null )
      topics = parent.getTopics();
    if ( topics == null ) {
      console.print( parentSpaces );
      console.println( ZalneNex.getDefaultString("CMD_OBJECTS_NOTOPICS") );
    } else {
      Arrays.sort( topics, ObjectComparator.getStringComparator(console.getLocale()) );
      for (int i=0; i<topics.length; i++) {
        try {
          Object[] elements = parent.getTopicElements(topics[i]);
          // A null or empty topic prints nothing, not even its header.
          if (elements != null && elements.length != 0) {
            console.print( parentSpaces );
            console.println("[" + topics[i] + "]");
            Arrays.sort( elements, ObjectComparator.getControlComparator(console.getLocale()) );
            for (int j=0; j<elements.length; j++ ) {
              Object o = elements[j];
              console.print (childSpaces);
              // A child already on the parents chain is only named, not descended into, which
              // stops endless recursion on cycles. Services that are also controls are treated the
              // same way.
              if ( o == null )
                console.println( ZalneNex.getDefaultString("NULL") );
              else if ( parents.contains(o) ||
                (o instanceof IService && o instanceof IControl) )
              {
                // circular reference or service: do not descend
                String desc;
                if ( (desc=parent.topicToString(topics[i],o)) != null )
                  console.println( ZalneNex.getDefaultString("CMD_OBJECTS_CIRCULAR", new Object[] {desc})
                );
                else {
                  console.println();
                }
              } else if (o instanceof IControl) {
                String primaryName = ((IControl)o).getPrimaryName();
                String altName = ((IControl)o).getAlternateName();
                if (primaryName.equals(altName))
                  console.println(primaryName);
                else
                  console.println( primaryName + " (" + altName + ")");
                // Pushed before and removed after the recursion, so parents always mirrors the
                // current branch. A child held by two parents is therefore printed under each.
                parents.addElement(o);
                showObjects(console,parents,null);
                parents.removeElement(o);
              } else {
                String desc;
                if ( (desc=parent.topicToString(topics[i],o)) != null )
                  console.println( ZalneNex.getDefaultString("CMD_OBJECTS_UNMNG", new Object[] {desc}) );
                else
                  console.println();
              }
            }
          }
        } catch (Exception ex) {
          // A failure in one topic is sent as a DEBUG message, and the remaining topics are still
          // listed.
          new Message( Message.DEBUG, "", ex ).send();
        }
      }
    }
  }
}
