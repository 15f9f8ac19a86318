package com.zalnenex.server.application;

/**
 * An interface for all updateables
 */
public interface UpdateCommand {

   /**
    * Implementations report failure with UpdateException.
    */
   public void processCommand(String args[]) throws UpdateException;

}
