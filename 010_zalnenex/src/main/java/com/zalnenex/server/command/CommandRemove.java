package com.zalnenex.server.command;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IControlInfo;
import com.zalnenex.server.console.Console;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotSupportedException;

/**
 * Command used to remove an object from the system. The removal is
 * dispatched to the nearest container on the path whose topic allows
 * adding or removing objects.
 */
public class CommandRemove implements ICommand {
  /**
   * Return the name of the command
   */
  public String getName() {
    return "REMOVE";
  }

  /**
   * Return the localized description of the command
   */
  public String getDescription() {
    return ZalneNex.getDefaultString("CMD_REMOVE_DESC");
  }

  /**
   * Return the localized usage syntax of the command
   */
  public String getUsage() {
    return ZalneNex.getDefaultString("CMD_REMOVE_USAGE");
  }

  /**
   * Returns the command format
   */
  public int getFormat() {
    return 3;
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
   * Processes request from the specified source inside context of parent.
   * Context determines who the parent is.
   * @exception Exception on any error in processing
   */
  public void processCommand(Console source, Object[] params, CommandTokenizer tok) throws Exception {
    // Verify that Remove has a context to work in.
    // If there is none, do not proceed further

    if ( params.length < 1 )
      throw new CommandException(-137);

    // Search for the first control that has a child topic that can be removed.
    int idx;
    if ( (idx=_findContainerIndex(params)) == -1 )
      throw new CommandException(-184);
    // With the container at index 2 of five params, the loop below pushes back two tokens.
    IControl topParent = (IControl)params[idx];

    // Push back the tokens that follow the container so that the
    // container can parse them when the command is dispatched below.
    for (idx=idx+1; idx<params.length; idx++)
      tok.back();

    try {
      // The container gets the full path and the rewound tokenizer.
      Object rc = topParent.commandVerb(IControl.COMMAND_VERB_REMOVE,params,tok);
      if ( rc instanceof String )
        source.println((String)rc);
      return;
    } catch ( NotSupportedException e ) {
      // no op
    } catch ( Exception e ) {
      throw e;
    }

    // A container rejecting the remove verb gives the same error as finding no container.
    throw new CommandException(-184);
  }

  /**
   * params alternates control and topic name, e.g. [root, "A", x, "B", y]. A trailing control is
   * skipped. Pairs are then walked from the end, and the index of the first control whose
   * following topic passes canAddOrRemoveTopic is returned. For that example, x is checked with
   * "B" and 2 is returned. The walk ends before the first pair, so index 0 is never returned. The
   * result is -1 when no control qualifies or when a non-control sits where a control is expected.
   */
  private int _findContainerIndex(Object[] params) {
    String topic;

    // For a Remove action to work, then an object must follow
    // that object needs to identify a topic where the remove
    // actually occurs.
    int top = params.length-1;

    if ( params[top] instanceof IControl )
      top--;

    // For each pair they are <IControl,String>
    // String is always the child topic
    for ( ; top > 1; top-- ) {
      topic = (String)params[top--];
      if ( !(params[top] instanceof IControl) )
        return -1;
      IControl parent = (IControl)params[top];
      if ( parent instanceof IControlInfo && ((IControlInfo)parent).canAddOrRemoveTopic(topic) )
        return top;
    }

    return -1;
  }
}
