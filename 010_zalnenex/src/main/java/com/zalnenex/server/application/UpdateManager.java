package com.zalnenex.server.application;

/**
 * This manager takes update requests and executes them.
 */
public class UpdateManager {
   
   public UpdateManager() {   
   }


   /**
    * Handles the requested update. An exception will be thrown
    * if the operation fails.
    */
   public void handleRequest(UpdateRequest req) throws UpdateException {
      req.execute();
   }

}
