package com.zalnenex.server.command;

/**
 * The EXIT command under the name QUIT.
 */
class CommandQuit extends CommandExit {
  /**
   * Return the name of the command
   */
  public String getName() {
    // Only the name differs; all behaviour comes from CommandExit.
    return "QUIT";
  }
}
